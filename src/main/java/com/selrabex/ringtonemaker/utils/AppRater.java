/*
 * Static helpers with no shared state except the MediaStore column list. openLink tries an
 * app-scheme store link and falls back to a web address. rateApp and openMoreApps feed it, while
 * shareApp sends the web address through a chooser. queryMedia turns a MediaStore audio query into
 * MediaItem objects by column position. getContacts reads contacts and then runs one extra query
 * per contact that has a custom ringtone, to show its title.
 */
package com.selrabex.ringtonemaker.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.model.ContactItem;
import com.selrabex.ringtonemaker.model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Store links, sharing, and the MediaStore and Contacts queries behind the app's lists.
 */
public class AppRater {
  /**
   * queryMedia reads these by position: 0 id, 1 display name, 2 title, 3 artist, 4 path, 5
   * duration, 6 is-music. Reordering this array means changing every index there.
   */
  private static final String[] MEDIA_COLUMNS = {
      MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE,
      MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
      MediaStore.Audio.Media.IS_MUSIC};

  public static boolean isInstalled(Context context, String packageName) {
    try {
      // Flags 0 ask for no extra details; only whether the lookup throws matters.
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Opens the link in a store app, or else the web address; neither being handled does nothing.
   */
  private static void openLink(Context context, String appLink, String webLink) {
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
    } catch (ActivityNotFoundException e) {
      // Reached only when no activity handles the app-scheme link; any other exception from the
      // first call still propagates.
      try {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
      } catch (ActivityNotFoundException ignored) {
      }
    }
  }

  public static void openMoreApps(Context context) {
    // Searches the store by publisher, with the publisher's web page as the fallback.
    openLink(context, "market://search?q=pub:Selrabex", "https://play.google.com/store/apps/developer?id=Selrabex");
  }

  public static void rateApp(Context context) {
    // Both addresses use the running package's own name, so they point at whichever package id
    // this build carries.
    openLink(context, "market://details?id=" + context.getPackageName(),
        "https://play.google.com/store/apps/details?id=" + context.getPackageName());
  }

  public static void shareApp(Context context) {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
    share.putExtra(Intent.EXTRA_TEXT,
        "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    // Plain text whose subject is the app name and whose body is the store address; the chooser
    // lets the user pick a target every time.
    context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
  }

  public static int dpToPx(int dp) {
    // Uses the system display metrics, so no Context is needed; for example, density 2.75 gives 8
    // dp × 2.75 = 22 px, and 3 dp gives 8.25, rounded to 8.
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }

  public static ArrayList<MediaItem> getAllMedia(Context context) {
    // A null selection and null arguments return every external audio row.
    return queryMedia(context, null, null);
  }

  public static ArrayList<MediaItem> getMediaByArtist(Context context, String artist) {
    // The artist is bound as an argument, so it must match exactly, quotes included, without
    // escaping.
    return queryMedia(context, MediaStore.Audio.Media.ARTIST + " = ?", new String[] {artist});
  }

  private static ArrayList<MediaItem> queryMedia(Context context, String selection, String[] args) {
    ArrayList<MediaItem> list = new ArrayList<>();
    // Rows come back in the provider's title order.
    Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        MEDIA_COLUMNS, selection, args, MediaStore.Audio.Media.TITLE);
    if (cursor == null) {
      // A null cursor gives the same empty list as no rows, so callers cannot tell a failed query
      // from an empty library.
      return list;
    }
    while (cursor.moveToNext()) {
      // The constructor's argument order differs from the column order: name, title, artist, path,
      // duration, id, then is-music, where any non-zero value counts as true.
      list.add(new MediaItem(cursor.getString(1), cursor.getString(2), cursor.getString(3),
          cursor.getString(4), cursor.getLong(5), cursor.getLong(0), cursor.getInt(6) != 0));
    }
    cursor.close();
    return list;
  }

  /**
   * Contacts with a name, in name order, each with the title of its custom ringtone or "".
   */
  public static ArrayList<ContactItem> getContacts(Context context) {
    ArrayList<ContactItem> list = new ArrayList<>();
    ContentResolver resolver = context.getContentResolver();
    // Columns are read by position: 0 id, 1 name, 2 custom ringtone URI string.
    Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
        ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, ContactsContract.Contacts.DISPLAY_NAME);
    if (cursor == null) {
      return list;
    }
    while (cursor.moveToNext()) {
      String name = cursor.getString(1);
      // Contacts with a null or empty name are dropped, so every kept item has a first letter for
      // the section headers.
      if (name != null && !name.isEmpty()) {
        // Each contact with a ringtone costs one more provider query, inside the loop over the
        // open cursor.
        list.add(new ContactItem(cursor.getLong(0), name, ringtoneTitle(resolver, cursor.getString(2))));
      }
    }
    cursor.close();
    // The provider orders upper case before lower case; the letter headers need one order for both.
    Collections.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
    return list;
  }

  private static String ringtoneTitle(ContentResolver resolver, String ringtone) {
    // Contacts without a custom ringtone show an empty title.
    if (ringtone == null) {
      return "";
    }
    // Try-with-resources closes the cursor even when the query or a read throws.
    try (Cursor cursor = resolver.query(Uri.parse(ringtone), new String[] {MediaStore.MediaColumns.TITLE},
        null, null, null)) {
      // A title is used only when the URI gives a row whose first column is non-null.
      if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
        return cursor.getString(0);
      }
    } catch (RuntimeException ignored) {
    }
    // When no title can be found, the stored URI text itself is shown.
    return ringtone;
  }
}
