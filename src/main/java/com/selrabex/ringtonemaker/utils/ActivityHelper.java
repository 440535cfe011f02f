package com.selrabex.ringtonemaker.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.selrabex.ringtonemaker.R;

/**
 * Applies the stored theme (write_theme_index) to the parts of a screen outside its layout.
 */
public class ActivityHelper {
  /**
   * Colours the status bar with the theme's accent from theme_accent.
   */
  public static void applyTheme(Activity activity) {
    int themeIndex = PreferenceManager.getDefaultSharedPreferences(activity).getInt("write_theme_index", 0);
    TypedArray accents = activity.getResources().obtainTypedArray(R.array.theme_accent);
    activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, accents.getResourceId(themeIndex, 0)));
    accents.recycle();
  }
}
