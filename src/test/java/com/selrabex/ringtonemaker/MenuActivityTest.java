/*
 * Robolectric tests of MenuActivity: the grid's entries and the activities they start, the
 * drawer's settings and promotion entries, and the theme dialog. Each case starts a fresh activity
 * through start, which idles the main looper so posted work finishes before anything is checked.
 * The theme case also opens RecordActivity afterwards, to show that the chosen theme outlives the
 * screen where it was picked.
 */
package com.selrabex.ringtonemaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrabex.ringtonemaker.activities.RecordActivity;
import com.selrabex.ringtonemaker.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
  private MenuActivity start() {
    // setupActivity runs create, start and resume; the idle then lets posted work, such as filling
    // the grid, finish.
    MenuActivity activity = Robolectric.setupActivity(MenuActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static void tapGrid(MenuActivity activity, int position) {
    RecyclerView grid = activity.findViewById(R.id.recyclerView);
    grid.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  @Test
  public void gridShowsFourEntriesAndTheFourthStartsTheRecorder() {
    MenuActivity activity = start();
    RecyclerView grid = activity.findViewById(R.id.recyclerView);
    assertEquals(4, grid.getAdapter().getItemCount());
    // getChildAt(3) assumes all four cells are laid out, so the child index equals the adapter
    // position.
    assertEquals("Recorder", ((TextView) grid.getChildAt(3).findViewById(R.id.textView2)).getText().toString());
    tapGrid(activity, 3);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(RecordActivity.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void thirdEntryOpensTheMainScreenOnTheSavedTab() {
    MenuActivity activity = start();
    tapGrid(activity, 2);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    // Building the main screen from the intent the menu started proves the tab choice travels in
    // that intent's extras.
    MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
    assertEquals(2, main.viewPager.getCurrentItem());
  }

  @Test
  public void drawerOpensSettingsAndDropsThePromotionWhenItsAppIsInstalled() {
    MenuActivity activity = start();
    NavigationView navigation = activity.findViewById(R.id.navigation_view);
    // With the promoted package absent, the promotion entry is listed.
    assertNotNull(navigation.getMenu().findItem(R.id.drawer_ad));
    navigation.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
    assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // Registers a package under the promoted name with the shadow package manager.
    shadowOf(activity.getPackageManager()).installPackage(packageInfo("com.selrabex.musicplayer"));
    // Only a newly started menu is checked, so the entry is decided when the drawer is built, not
    // updated on the open screen.
    navigation = start().findViewById(R.id.navigation_view);
    assertNull(navigation.getMenu().findItem(R.id.drawer_ad));
  }

  private static android.content.pm.PackageInfo packageInfo(String name) {
    android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
    info.packageName = name;
    return info;
  }

  @Test
  public void themeChosenInTheDialogRepaintsTheWindowAndIsKept() {
    MenuActivity activity = start();
    NavigationView navigation = activity.findViewById(R.id.navigation_view);
    navigation.getMenu().performIdentifierAction(R.id.drawer_themes, 0);
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    RecyclerView themes = dialog.findViewById(R.id.theme_recyclerView);
    // Position 2 is the orange theme, stored as index 2.
    themes.findViewHolderForAdapterPosition(2).itemView.performClick();

    // The choice is stored under "write_theme_index" in the default shared preferences.
    assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("write_theme_index", 0));
    int orange = ContextCompat.getColor(activity, R.color.theme_orange);
    // The current window is repainted at once, without a restart.
    assertEquals(orange, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    RecordActivity record = Robolectric.setupActivity(RecordActivity.class);
    // A screen opened afterwards takes both its window colour and its button tint from the stored
    // choice.
    assertEquals(orange, ((ColorDrawable) record.getWindow().getDecorView().getBackground()).getColor());
    FloatingActionButton fab = record.findViewById(R.id.record_fab);
    assertEquals(ContextCompat.getColor(activity, R.color.accent_orange), fab.getBackgroundTintList().getDefaultColor());
  }
}
