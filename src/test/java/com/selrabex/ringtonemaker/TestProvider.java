/*
 * Test content provider that answers both the MediaStore and the ContactsContract authority from
 * SQLite held in memory. install registers one instance per authority, so each has its own
 * database, and the static helpers insert and query through the app's ContentResolver, so their
 * rows are routed just like the app's own calls. table picks contacts or media by authority, while
 * id, where and args turn a trailing numeric path segment into an _id filter joined with the
 * caller's selection.
 */
package com.selrabex.ringtonemaker;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's MediaStore and Contacts providers for tests: one table each, in memory, whatever
 * the volume in the uri.
 */
public class TestProvider extends ContentProvider {
  /**
   * Opened in onCreate and kept only in memory, so its rows are lost with the provider instance.
   */
  private SQLiteDatabase db;

  /**
   * Registers the providers and grants the storage and contacts permissions.
   */
  public static void install() {
    // Two separate instances: media uris reach the first and contacts uris the second, each with
    // its own tables.
    Robolectric.setupContentProvider(TestProvider.class, MediaStore.AUTHORITY);
    Robolectric.setupContentProvider(TestProvider.class, ContactsContract.AUTHORITY);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
  }

  public static Uri addAudio(String path, String title, String artist) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Audio.Media.DATA, path);
    // The file name after the last slash, e.g. /sdcard/Music/a.mp3 gives a.mp3; a path with no
    // slash gives lastIndexOf -1, so the whole path is kept.
    values.put(MediaStore.Audio.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
    values.put(MediaStore.Audio.Media.TITLE, title);
    values.put(MediaStore.Audio.Media.ARTIST, artist);
    return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
  }

  public static long addContact(String name) {
    ContentValues values = new ContentValues();
    values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
    // The id is the new rowid that insert appended to the contacts uri.
    return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values));
  }

  public static Cursor query(Uri uri) {
    Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
    // Positions on the first row so callers can read columns at once; on an empty result the
    // cursor is left with no current row.
    cursor.moveToFirst();
    return cursor;
  }

  @Override
  public boolean onCreate() {
    // A null path makes SQLiteDatabase.create open a database in memory.
    db = SQLiteDatabase.create(null);
    // Column names match the MediaStore constants, so values keyed by them land in these columns;
    // a key with no matching column makes db.insert fail and return -1.
    db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, artist TEXT,"
        + " duration INTEGER, _size INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 2, is_music INTEGER,"
        + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
    db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT)");
    return true;
  }

  private String table(Uri uri) {
    // Any authority other than contacts is served from media, so a uri's volume segment (external
    // or internal) makes no difference.
    return ContactsContract.AUTHORITY.equals(uri.getAuthority()) ? "contacts" : "media";
  }

  private String id(Uri uri) {
    String last = uri.getLastPathSegment();
    // For example, .../audio/media/7 gives "7", while .../audio/media gives null, so the call
    // covers the whole table.
    return last != null && last.matches("\\d+") ? last : null;
  }

  private String where(Uri uri, String selection) {
    if (id(uri) == null) return selection;
    // For example, a uri ending in 7 with selection "title = ?" gives "_id = ? AND (title = ?)";
    // without a selection the id filter stands alone.
    return "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
  }

  private String[] args(Uri uri, String[] args) {
    if (id(uri) == null) return args;
    String[] all = new String[1 + (args == null ? 0 : args.length)];
    // The id goes first so it binds to the leading "_id = ?" placeholder and the caller's
    // arguments keep their own order after it.
    all[0] = id(uri);
    if (args != null) System.arraycopy(args, 0, all, 1, args.length);
    return all;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    return db.query(table(uri), projection, where(uri, selection), args(uri, args), null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // The new rowid is appended to the uri as given, e.g. EXTERNAL_CONTENT_URI with row 1 ends in
    // /1; a failed insert returns -1, which is appended as well.
    return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    // Returns the number of rows changed; an id in the uri limits the update to that one row.
    return db.update(table(uri), values, where(uri, selection), args(uri, args));
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return db.delete(table(uri), where(uri, selection), args(uri, args));
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}
