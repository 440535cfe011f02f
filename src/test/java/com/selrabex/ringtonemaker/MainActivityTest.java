/*
 * Robolectric tests of MainActivity's tabs. setUp puts one real file, a.mp3, on external storage
 * and registers audio rows for it and for b.mp3, which has no file. start opens the screen on the
 * tab given by the "index" extra and lets posted work run. mediaList and playIconShown read the
 * media tab's RecyclerView through its AllMediaFragment. Each test then drives taps, menus,
 * dialogs or activity results and checks the rows, files and provider contents.
 */
package com.selrabex.ringtonemaker;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.selrabex.ringtonemaker.activities.BrowseActivity;
import com.selrabex.ringtonemaker.fragments.AllMediaFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private File song;
  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    TestProvider.install();
    song = new File(Environment.getExternalStorageDirectory(), "a.mp3");
    // Only a.mp3 exists on disk; the delete test expects its row at position 0 and b.mp3's row
    // after it.
    song.createNewFile();
    TestProvider.addAudio(song.getAbsolutePath(), "a", "x");
    TestProvider.addAudio(new File(Environment.getExternalStorageDirectory(), "b.mp3").getAbsolutePath(), "b", "x");
  }

  private void start(int index) {
    // setup takes the activity through create, start and resume before the looper is idled.
    activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", index)).setup().get();
    idle();
  }

  private static void idle() {
    // Moves the main looper clock on by 100 ms, so posted and short delayed tasks run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  private RecyclerView mediaList() {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof AllMediaFragment) return ((AllMediaFragment) fragment).getRecyclerView();
    }
    // With no AllMediaFragment attached, this returns null and the callers fail with an exception.
    return null;
  }

  private boolean playIconShown(int position) {
    return mediaList().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.playIcon).getVisibility() == TextView.VISIBLE;
  }

  @Test
  public void tapPlaysAPreviewASecondTapStopsItAndTheEndClearsTheIcon() {
    // Registers a 1000 ms clip for a.mp3 so the shadow media player has something to prepare and
    // play.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    start(0);
    mediaList().findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    assertTrue(playIconShown(0));
    mediaList().findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    assertFalse(playIconShown(0));

    mediaList().findViewHolderForAdapterPosition(0).itemView.performClick();
    // 1500 ms passes the clip's 1000 ms end, so only the completion path can hide the icon.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertFalse(playIconShown(0));
  }

  @Test
  public void overflowDeleteRemovesTheFileTheRowAndTheMediaStoreEntry() {
    start(0);
    deleteFirstRow();

    // Deletion is checked at three levels: the file on disk, the adapter row and the provider row.
    assertFalse(song.exists());
    assertEquals(1, mediaList().getAdapter().getItemCount());
    assertEquals(1, activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());

    // The same after the screen is made again, as on rotation.
    activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().recreate().get();
    // The recreated screen has no "index" extra, so the media tab must still be found by default.
    idle();
    // This second delete hits b.mp3, whose row has no file behind it, and the row must still go.
    deleteFirstRow();
    assertEquals(0, mediaList().getAdapter().getItemCount());
  }

  private void deleteFirstRow() {
    mediaList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imOverflow).performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // Calls the popup's click listener directly with the delete item, then confirms the dialog.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_delete));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test
  public void aPickedRingtoneIsSetOnTheContactAndShown() {
    long ann = TestProvider.addContact("Ann");
    Uri ringtone = TestProvider.addAudio("/r.mp3", "Bell", "x");
    // Index 1 opens the contacts tab.
    start(1);
    RecyclerView contacts = activity.findViewById(R.id.fast_scroller_recycler);
    // Position 1, because position 0 in the contact list is the letter header above Ann.
    contacts.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
    // Replies to the ringtone picker as if the user had chosen the Bell row.
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone));
    idle();

    Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(ann));
    // The contact row's third column must hold the picked URI, and the list row must show the
    // title found for it rather than the URI.
    assertEquals(ringtone.toString(), TestProvider.query(contact).getString(2));
    TextView shown = contacts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_rintone);
    assertEquals("Bell", shown.getText().toString());
  }

  @Test
  public void listsSurviveLeavingTheirTab() {
    start(0);
    // Jumping two tabs away can drop tab 0's view; coming back must rebuild it with both rows.
    activity.viewPager.setCurrentItem(2, false);
    idle();
    activity.viewPager.setCurrentItem(0, false);
    idle();
    assertEquals(2, mediaList().getAdapter().getItemCount());
  }

  @Test
  public void browseEntryStartsTheBrowser() {
    start(0);
    // Fires the options menu entry as if it had been tapped in the toolbar.
    shadowOf(activity).clickMenuItem(R.id.action_browse);
    assertEquals(BrowseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
