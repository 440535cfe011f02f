/*
 * Robolectric tests that drive the app's screens against TestProvider's in-memory media and
 * contacts tables. setUp registers fresh providers before each test, so every test starts with
 * empty tables, and tearDown clears the static folder path the browser keeps. A test builds an
 * activity and calls idle so work posted to the main looper runs. It taps list rows through tap,
 * then checks provider rows, toasts, dialogs and the activities or services the screen asked to
 * start.
 */
package com.selrabex.ringtonemaker;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrabex.ringtonemaker.activities.AboutActivity;
import com.selrabex.ringtonemaker.activities.BrowseActivity;
import com.selrabex.ringtonemaker.activities.RecordActivity;
import com.selrabex.ringtonemaker.activities.SettingsActivity;
import com.selrabex.ringtonemaker.adapter.ContactAdapter;
import com.selrabex.ringtonemaker.fragments.FileBrowserFragment;
import com.selrabex.ringtonemaker.model.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  @Before
  public void setUp() {
    // Each setupContentProvider call creates a new provider whose onCreate opens a new in-memory
    // database, so rows never carry over from an earlier test.
    TestProvider.install();
  }

  @After
  public void tearDown() {
    // currentPath is static and so outlives the activity; clearing it keeps a folder opened by one
    // test from being where the next test's browser starts.
    FileBrowserFragment.currentPath = null;
  }

  private static void idle() {
    // Runs the main-looper tasks due within the next 100 ms, so posted callbacks and short delays
    // complete; anything delayed longer stays queued.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  private static void tap(RecyclerView list, int position) {
    // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so the
    // position must be on screen or this throws a NullPointerException.
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    idle();
  }

  @Test
  public void chooserGivesTheTappedContactTheUrisRingtone() {
    TestProvider.addContact("Bob");
    long ann = TestProvider.addContact("Ann");
    Uri ringtone = Uri.parse("content://media/external/audio/media/7");
    ContactChooserActivity activity = Robolectric.buildActivity(ContactChooserActivity.class,
        new Intent().putExtra("uri", ringtone)).setup().get();
    idle();
    // Rows are sorted with a letter header before each group, so the list reads header A, the
    // contact added second, header B, the contact added first; position 1 is therefore the contact
    // whose id is kept.
    tap(activity.scrollRecyclerView, 1);

    Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(ann));
    // A null projection returns the contacts table's columns in creation order (_id, display_name,
    // custom_ringtone), so index 2 is the ringtone the chooser stored.
    assertEquals(ringtone.toString(), TestProvider.query(contact).getString(2));
    assertEquals("Ringtone assigned to Ann", ShadowToast.getTextOfLatestToast());
    // The chooser is expected to close itself once the ringtone is assigned.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void chooserPutsALowerCaseNameUnderTheHeaderOfItsLetter() {
    for (String name : new String[] {"Maria", "bob", "Björn"}) TestProvider.addContact(name);
    ContactChooserActivity activity = Robolectric.buildActivity(ContactChooserActivity.class,
        new Intent().putExtra("uri", Uri.parse("content://media/external/audio/media/7"))).setup().get();
    ContactAdapter adapter = (ContactAdapter) activity.scrollRecyclerView.getAdapter();
    // Only one B header is expected: the lower-case name joins the group of the upper-case letter
    // and is sorted there after the accented name.
    assertEquals(Arrays.asList("B1", "Björn2", "bob2", "M1", "Maria2"), RulesTest.names(adapter.getItems()));
  }

  @Test
  public void chooserRegistersTheSelectedMediaAsARingtoneForTheContact() {
    long ann = TestProvider.addContact("Ann");
    MediaItem song = new MediaItem("a.mp3", "A", "x", "/a.mp3", 1000, 0, true);
    ContactChooserActivity activity = Robolectric.buildActivity(ContactChooserActivity.class,
        new Intent().putExtra("media_selected", song)).setup().get();
    idle();
    tap(activity.scrollRecyclerView, 1);

    Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(ann));
    Uri ringtone = Uri.parse(TestProvider.query(contact).getString(2));
    Cursor row = TestProvider.query(ringtone);
    assertEquals("/a.mp3", row.getString(row.getColumnIndex(MediaStore.Audio.Media.DATA)));
    assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
  }

  @Test
  public void browserListsFoldersLeadingToIndexedMp3sAndOpensTheEditorOnAFile() throws Exception {
    File root = Environment.getExternalStorageDirectory();
    File song = new File(root, "Music/a.mp3");
    song.getParentFile().mkdirs();
    song.createNewFile();
    // Other/b.mp3 exists on disk but is never added to the media table, so the single expected row
    // shows the browser lists folders from indexed rows, not from a disk scan.
    new File(root, "Other").mkdirs();
    new File(root, "Other/b.mp3").createNewFile();
    TestProvider.addAudio(song.getAbsolutePath(), "a", "x");

    BrowseActivity activity = Robolectric.setupActivity(BrowseActivity.class);
    idle();
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    assertEquals(1, list.getAdapter().getItemCount());
    TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_title);
    TextView count = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_count);
    assertEquals("Music", title.getText().toString());
    assertEquals("1", count.getText().toString());

    // The first tap opens the Music folder; the list is looked up again by id so the tap reaches
    // whichever RecyclerView now holds that folder's rows, where row 0 is the file.
    tap(list, 0);
    tap((RecyclerView) activity.findViewById(R.id.recycler_view), 0);
    Intent editor = shadowOf(activity).getNextStartedActivity();
    assertEquals(MediaEditActivity2.class.getName(), editor.getComponent().getClassName());
    // Compared with the canonical path, so the editor is expected to receive the resolved path
    // even if the storage directory is reached through a link.
    assertEquals(song.getCanonicalPath(), ((MediaItem) editor.getSerializableExtra("media")).getPath());
  }

  @Test
  public void savingARecordingOpensTheEditorOnItsFile() {
    // With the microphone permission granted, the record button starts the service instead of
    // asking for permission.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    RecordActivity activity = Robolectric.setupActivity(RecordActivity.class);
    activity.findViewById(R.id.record_fab).performClick();
    Intent start = shadowOf(activity).getNextStartedService();
    // Robolectric only records the started intent, so the test creates the service from it and
    // delivers onStartCommand by hand with start id 1.
    ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, start).create().startCommand(0, 1);
    assertEquals("Recording.", ((TextView) activity.findViewById(R.id.recording_status_text)).getText().toString());
    activity.findViewById(R.id.record_fab).performClick();
    Intent pause = shadowOf(activity).getNextStartedService();
    assertTrue(pause.getBooleanExtra("pause", false));
    // The second click's intent carries pause=true; it is delivered to the same service instance
    // with start id 2, as a second start would be.
    service.withIntent(pause).startCommand(0, 2);

    shadowOf(activity).clickMenuItem(R.id.action_save);
    assertEquals(RecordService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    // The activity's stop request is only recorded, so the test destroys the service itself; idle
    // then lets the work that follows the destroy run before the editor intent is read.
    service.destroy();
    idle();
    Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(MediaEditActivity2.class.getName(), editor.getComponent().getClassName());
    String path = ((MediaItem) editor.getSerializableExtra("media")).getPath();
    // Recordings are expected under SRingtoneMaker/recordings on external storage, with file names
    // starting with Record_.
    assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/SRingtoneMaker/recordings/Record_"));
    // Recreated by the system after a kill, with no intent.
    assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(RecordService.class).create().get().onStartCommand(null, 0, 3));
  }

  @Test
  public void deniedMicrophoneShowsTheExplanationAndRecordsNothing() {
    RecordActivity activity = Robolectric.setupActivity(RecordActivity.class);
    activity.findViewById(R.id.record_fab).performClick();
    // -1 is PackageManager.PERMISSION_DENIED; setUp grants storage and contacts but not the
    // microphone, so the button has to ask and this answers with a refusal.
    activity.onRequestPermissionsResult(12, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {-1});
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // No recording service may be started after the refusal.
    assertNull(shadowOf(activity).getNextStartedService());
  }

  @Test
  public void settingsPrivacyEntryOpensThePolicyAndConsentEntryIsRemovedWithoutAdFree() {
    SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
    // The settings screen is a framework PreferenceFragment hosted in android.R.id.content.
    PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    // With nothing stored, the consent stub reports no ad-free choice, and the test expects the
    // consent entry to be removed in that case.
    assertNull(fragment.findPreference("consent_selection_math"));
    // Calls the entry's click listener directly, as a tap on it would.
    fragment.findPreference("privacy_key").getOnPreferenceClickListener().onPreferenceClick(fragment.findPreference("privacy_key"));
    assertEquals("https://docs.example/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void aboutShowsTheVersionAndRates() {
    AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
    assertEquals("1.1.7", ((TextView) activity.findViewById(R.id.textView9)).getText().toString());
    ((Button) activity.findViewById(R.id.button4)).performClick();
    // The rate button is expected to open the app's store page through the market scheme with the
    // package id.
    assertEquals("market://details?id=com.selrabex.ringtonemaker", shadowOf(activity).getNextStartedActivity().getDataString());
  }
}
