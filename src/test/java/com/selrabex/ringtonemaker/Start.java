/*
 * Runs as a plain program: main hands this class's single Robolectric test to JUnitCore, which
 * builds and shows the launcher screen and prints its action bar title and the visible rows of its
 * list.
 */
package com.selrabex.ringtonemaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: the activity of the manifest's launcher intent,
 * then prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  public static void main(String[] args) {
    // Exit status 0 on success and 1 on any failure, so a caller can tell the two apart.
    System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // The launcher class comes from the manifest's launch intent; the cast is unchecked and fails
    // later if the class is not an Activity.
    Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    // setup() runs create, start and resume so the screen is laid out; the cast fails with
    // ClassCastException if the launcher is not an AppCompatActivity.
    AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    System.out.println("Screen: " + launcher.getSimpleName() + ", title: " + activity.getSupportActionBar().getTitle());
    RecyclerView grid = activity.findViewById(R.id.recyclerView);
    // getChildCount counts only the rows laid out on screen, not every adapter item.
    for (int i = 0; i < grid.getChildCount(); i++) {
      System.out.println("  [" + ((TextView) grid.getChildAt(i).findViewById(R.id.textView2)).getText() + "]");
    }
  }
}
