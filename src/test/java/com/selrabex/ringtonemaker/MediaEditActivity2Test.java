/*
 * Robolectric tests of the audio editor. They build MPEG and AMR files byte by byte with a known
 * frame size, open each through a MediaItem extra and move the markers with synthetic drags. They
 * save through the dialog, then check the saved bytes against the source, the new MediaStore row
 * and the actions offered after saving. selectAndSave depends on both markers starting at the
 * file's ends and on MarkerView reporting exactly the dragged distance.
 */
package com.selrabex.ringtonemaker;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.selrabex.ringtonemaker.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaEditActivity2Test {
  /**
   * Every MPEG frame here is exactly this many bytes, so frame n of the source starts at
   * ID3.length + n × MP3_FRAME.
   */
  private static final int MP3_FRAME = 417;
  /**
   * The size of each AMR frame, header byte included; frame n starts at 6 + n × AMR_FRAME.
   */
  private static final int AMR_FRAME = 32;
  /**
   * The offsets below use ID3.length, so the tag counts as whatever bytes this array holds.
   */
  private static final byte[] ID3 = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 5, 1, 2, 3, 4, 5};

  @Before
  public void setUp() {
    TestProvider.install();
  }

  /**
   * MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, mono, frame i with global gain i, after an
   * ID3v2 tag.
   */
  private static byte[] mp3(int frames) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(ID3, 0, ID3.length);
    for (int i = 0; i < frames; i++) {
      byte[] frame = new byte[MP3_FRAME];
      frame[0] = (byte) 0xFF;
      // The same header bytes on every frame keep every frame the same length.
      frame[1] = (byte) 0xFB;
      frame[2] = (byte) 0x90;
      frame[3] = (byte) 0xC0;
      // global gain: bits 39 to 46 of the side information, which starts at byte 4
      frame[8] = (byte) (i >> 1);
      frame[9] = (byte) (i << 7);
      out.write(frame, 0, MP3_FRAME);
    }
    return out.toByteArray();
  }

  /**
   * AMR-NB 12.2 kbit/s speech frames.
   */
  private static byte[] amr(int frames) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The six-byte AMR file header, which a saved AMR file must repeat ahead of its frames.
    out.write("#!AMR\n".getBytes(), 0, 6);
    for (int i = 0; i < frames; i++) {
      byte[] frame = new byte[AMR_FRAME];
      frame[0] = 0x3C;
      // Making each frame's second byte its index lets the byte comparison catch a range shifted
      // by even one frame.
      frame[1] = (byte) i;
      out.write(frame, 0, AMR_FRAME);
    }
    return out.toByteArray();
  }

  private static File file(String name, byte[] data) throws Exception {
    File file = new File(Environment.getExternalStorageDirectory(), name);
    Files.write(file.toPath(), data);
    return file;
  }

  private static MediaEditActivity2 open(File file) {
    MediaEditActivity2 activity = Robolectric.buildActivity(MediaEditActivity2.class,
        new Intent().putExtra("media", new MediaItem(file.getName(), "Artist", file.getPath()))).setup().get();
    idle();
    return activity;
  }

  private static void idle() {
    // Runs only tasks due now; the main looper clock is not moved on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void drag(View marker, float dx) {
    long now = SystemClock.uptimeMillis();
    marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
    // Both events use the same Y, and the move lands dx to the right of the press, so the marker
    // reports exactly dx.
    marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
  }

  /**
   * Selects frames first to last (exclusive) of all, then saves them under the name as the type.
   */
  private static void selectAndSave(MediaEditActivity2 activity, int all, int first, int last, String name, int type) {
    float scale = activity.mWaveformView.getScale();
    // The start marker begins at frame 0, so moving it right by first × scale pixels lands it on
    // frame first.
    drag(activity.mStartMarker, first * scale);
    // The end marker begins at frame all, so a negative move moves it left; for 40, 10, 30 this is
    // −10 × scale.
    drag(activity.mEndMarker, (last - all) * scale);
    shadowOf(activity).clickMenuItem(R.id.action_save);
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.nameEditText)).setText(name);
    ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.typeRadioGroup)).getChildAt(type)).setChecked(true);
    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  private static Cursor mediaRow(File file) {
    Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
        MediaStore.Audio.Media.DATA + " = ?", new String[] {file.getAbsolutePath()}, null);
    assertTrue(row.moveToFirst());
    return row;
  }

  @Test
  public void mp3OpensWithItsFramesDurationAndZoomLimits() throws Exception {
    MediaEditActivity2 activity = open(file("song.mp3", mp3(40)));
    // 40 frames of 1152 samples at 44.1 kHz
    assertEquals("1.04 s", activity.mEndText.getText().toString());
    assertEquals("1.04 s", activity.mInfo.getText().toString());
    assertEquals("0.00 s", activity.mStartText.getText().toString());
    // Zoom out is off at level 0, the fit-to-width view.
    assertFalse(activity.zoomOutButton.isEnabled());
    float scale = activity.mWaveformView.getScale();
    for (int i = 0; i < 4; i++) activity.zoomInButton.performClick();
    // Four steps reach MAX_ZOOM and double the scale each time, 2^4 = 16 times the start; zoom in
    // is then off.
    assertEquals(16 * scale, activity.mWaveformView.getScale(), 0.01);
    assertFalse(activity.zoomInButton.isEnabled());
    assertTrue(activity.zoomOutButton.isEnabled());
  }

  @Test
  public void savedMp3HoldsTheSelectedFramesAndGoesToAContact() throws Exception {
    byte[] data = mp3(40);
    MediaEditActivity2 activity = open(file("song.mp3", data));
    selectAndSave(activity, 40, 10, 30, "Cut", 0);

    File saved = new File(Environment.getExternalStorageDirectory(), "SRingtoneMaker/ringtones/Cut.mp3");
    // The saved file holds only frames 10 to 29 of the source, without the leading tag.
    int start = ID3.length + 10 * MP3_FRAME;
    assertArrayEquals(Arrays.copyOfRange(data, start, start + 20 * MP3_FRAME), Files.readAllBytes(saved.toPath()));
    // Reading the output back as a sound file must find exactly the 20 selected frames.
    assertEquals(20, MediaEditActivity2.SoundFile.read(saved).frameCount());
    Cursor row = mediaRow(saved);
    assertEquals("Cut", row.getString(row.getColumnIndex(MediaStore.Audio.Media.TITLE)));
    assertEquals("Ringtone Maker", row.getString(row.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
    assertEquals("audio/mpeg", row.getString(row.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
    assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
    assertEquals(0, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)));

    ShadowDialog.getLatestDialog().findViewById(R.id.button_choose_contact).performClick();
    idle();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(ContactChooserActivity.class.getName(), chooser.getComponent().getClassName());
    Uri uri = chooser.getParcelableExtra("uri");
    // The contact chooser gets the new row's content URI, whose last segment is the row id.
    assertEquals(row.getLong(row.getColumnIndex(MediaStore.Audio.Media._ID)), Long.parseLong(uri.getLastPathSegment()));
    // Handing off to the chooser also closes the editor.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void savedAmrHoldsTheSelectedFramesAndBecomesTheDefaultNotification() throws Exception {
    byte[] data = amr(50);
    MediaEditActivity2 activity = open(file("voice.amr", data));
    // 50 frames of 20 ms
    assertEquals("1.00 s", activity.mEndText.getText().toString());
    selectAndSave(activity, 50, 5, 45, "Voice", 1);

    File saved = new File(Environment.getExternalStorageDirectory(), "SRingtoneMaker/notifications/Voice.amr");
    byte[] expected = new byte[6 + 40 * AMR_FRAME];
    System.arraycopy(data, 0, expected, 0, 6);
    // The expected file is the six-byte header followed by frames 5 to 44 copied unchanged.
    System.arraycopy(data, 6 + 5 * AMR_FRAME, expected, 6, 40 * AMR_FRAME);
    assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
    Cursor row = mediaRow(saved);
    assertEquals("audio/amr", row.getString(row.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
    assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION)));
    // 40 frames × 20 ms = 800 ms.
    assertEquals(800, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.DURATION)));

    ShadowDialog.getLatestDialog().findViewById(R.id.button_make_default).performClick();
    idle();
    Uri chosen = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
    // The default notification must now point at the saved row, matched by id.
    assertEquals(row.getLong(row.getColumnIndex(MediaStore.Audio.Media._ID)), Long.parseLong(chosen.getLastPathSegment()));
  }

  @Test
  public void aFileInAnotherFormatClosesTheEditorWithAMessage() throws Exception {
    // The bytes start like a WAV file rather than MPEG frames, under an .mp3 name, so the name
    // alone must not decide the format.
    MediaEditActivity2 activity = open(file("notes.mp3", "RIFF....WAVEfmt not audio we cut".getBytes()));
    assertTrue(activity.isFinishing());
    assertEquals("This file can't be read", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void anEmptyNameSavesNothing() throws Exception {
    MediaEditActivity2 activity = open(file("song.mp3", mp3(10)));
    // A name of spaces only counts as empty.
    selectAndSave(activity, 10, 0, 10, "  ", 0);
    assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
    // Nothing is written, not even the output folder.
    assertFalse(new File(Environment.getExternalStorageDirectory(), "SRingtoneMaker").exists());
  }
}
