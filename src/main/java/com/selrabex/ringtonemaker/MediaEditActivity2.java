package com.selrabex.ringtonemaker;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.selrabex.ringtonemaker.model.MediaItem;
import com.selrabex.ringtonemaker.view.MarkerView;
import com.selrabex.ringtonemaker.view.WaveformView2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The ringtone editor: shows the waveform of the "media" item's file, lets the user drag the start
 * and end markers, plays the selection, and saves it as a new file of the same format.
 */
public class MediaEditActivity2 extends AppCompatActivity implements MarkerView.MarkerListener {
  private static final String[] TYPE_FOLDERS = {"ringtones", "notifications", "alarms", "music"};
  private static final int[] DEFAULT_TYPES = {
      RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};

  WaveformView2 mWaveformView;
  MarkerView mStartMarker;
  MarkerView mEndMarker;
  TextView mStartText;
  TextView mEndText;
  TextView mInfo;
  AppCompatImageButton mPlayButton;
  AppCompatImageButton mRewindButton;
  AppCompatImageButton mFfwdButton;
  AppCompatImageButton zoomInButton;
  AppCompatImageButton zoomOutButton;
  Toolbar toolbar;

  private MediaItem item;
  private SoundFile soundFile;
  private float startFrame;
  private float endFrame;
  private MediaPlayer player;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable playbackTick = new Runnable() {
    @Override
    public void run() {
      if (player == null) return;
      int position = player.getCurrentPosition();
      if (position >= soundFile.frameToMillis(endFrame)) {
        stopPlayback();
      } else {
        mWaveformView.setPlayFrame(soundFile.millisToFrame(position));
        handler.postDelayed(this, 50);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit);
    ButterKnife.bind(this);
    int themeIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("write_theme_index", 0);
    TypedArray themes = getResources().obtainTypedArray(R.array.theme_array);
    getWindow().getDecorView().setBackgroundResource(themes.getResourceId(themeIndex, 0));
    themes.recycle();
    setSupportActionBar(toolbar);

    item = (MediaItem) getIntent().getSerializableExtra("media");
    try {
      soundFile = SoundFile.read(new File(item.getPath()));
    } catch (IOException e) {
      Toast.makeText(this, R.string.read_error, Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(item.getName());
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    mWaveformView.setLevels(soundFile.levels());
    endFrame = soundFile.frameCount();
    mStartMarker.setListener(this);
    mEndMarker.setListener(this);
    // The end marker is laid out last, after the waveform and the start marker.
    mEndMarker.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        updateDisplay();
      }
    });
    mPlayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (player != null) stopPlayback();
        else startPlayback();
      }
    });
    mRewindButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        jumpTo(startFrame);
      }
    });
    mFfwdButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        jumpTo(endFrame);
      }
    });
    zoomInButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mWaveformView.zoomIn();
        updateDisplay();
      }
    });
    zoomOutButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mWaveformView.zoomOut();
        updateDisplay();
      }
    });
    updateDisplay();
  }

  /**
   * Moves the dragged marker by dx pixels; the start stays between 0 and the end, the end between
   * the start and the last frame.
   */
  @Override
  public void onMarkerMoved(MarkerView marker, float dx) {
    float frames = dx / mWaveformView.getScale();
    if (marker == mStartMarker) {
      startFrame = Math.max(0, Math.min(endFrame, startFrame + frames));
    } else {
      endFrame = Math.max(startFrame, Math.min(soundFile.frameCount(), endFrame + frames));
    }
    updateDisplay();
  }

  private void updateDisplay() {
    mWaveformView.setSelection(startFrame, endFrame);
    mStartMarker.setTranslationX(mWaveformView.frameToScreen(startFrame) - mStartMarker.getWidth() / 2f);
    mEndMarker.setTranslationX(mWaveformView.frameToScreen(endFrame) - mEndMarker.getWidth() / 2f);
    mStartText.setText(seconds(soundFile.frameToMillis(startFrame)));
    mEndText.setText(seconds(soundFile.frameToMillis(endFrame)));
    mInfo.setText(seconds(soundFile.frameToMillis(endFrame) - soundFile.frameToMillis(startFrame)));
    zoomInButton.setEnabled(mWaveformView.getZoom() < WaveformView2.MAX_ZOOM);
    zoomOutButton.setEnabled(mWaveformView.getZoom() > 0);
  }

  private static String seconds(int millis) {
    return String.format(Locale.US, "%.2f s", millis / 1000f);
  }

  private void startPlayback() {
    player = new MediaPlayer();
    try {
      player.setDataSource(item.getPath());
      player.prepare();
    } catch (IOException | RuntimeException e) {
      player.release();
      player = null;
      Toast.makeText(this, R.string.read_error, Toast.LENGTH_SHORT).show();
      return;
    }
    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        stopPlayback();
      }
    });
    player.seekTo(soundFile.frameToMillis(startFrame));
    player.start();
    mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
    handler.post(playbackTick);
  }

  private void stopPlayback() {
    handler.removeCallbacks(playbackTick);
    if (player != null) {
      player.release();
      player = null;
    }
    mPlayButton.setImageResource(android.R.drawable.ic_media_play);
    mWaveformView.setPlayFrame(-1);
  }

  private void jumpTo(float frame) {
    mWaveformView.setPlayFrame((int) frame);
    if (player != null) {
      player.seekTo(soundFile.frameToMillis(frame));
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    stopPlayback();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.edit_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    if (menuItem.getItemId() == android.R.id.home) {
      finish();
    } else if (menuItem.getItemId() == R.id.action_save) {
      Message message = Message.obtain(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
          saveSelection(msg.obj.toString().trim(), msg.arg1);
          return true;
        }
      }));
      new FileSaveDialogBuilder(this, getResources(), item.getArtist(), message).show();
    }
    return super.onOptionsItemSelected(menuItem);
  }

  /**
   * Writes the selected frames to SRingtoneMaker/<type folder>/<name>, registers the file in
   * MediaStore with the chosen type's flag, and then asks what to do with it.
   */
  private void saveSelection(String name, int type) {
    if (name.isEmpty()) {
      Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
      return;
    }
    type = Math.max(0, type);
    File folder = new File(Environment.getExternalStorageDirectory(), "SRingtoneMaker/" + TYPE_FOLDERS[type]);
    folder.mkdirs();
    File file = new File(folder, name + soundFile.extension());
    for (int n = 1; file.exists(); n++) {
      file = new File(folder, name + "_" + n + soundFile.extension());
    }
    int first = Math.min(soundFile.frameCount() - 1, Math.round(startFrame));
    int last = Math.max(first + 1, Math.round(endFrame));
    try (OutputStream out = new FileOutputStream(file)) {
      soundFile.write(out, first, last);
    } catch (IOException e) {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
      return;
    }

    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
    values.put(MediaStore.MediaColumns.TITLE, name);
    values.put(MediaStore.MediaColumns.SIZE, file.length());
    values.put(MediaStore.MediaColumns.MIME_TYPE, soundFile.mimeType());
    values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.artist_name));
    values.put(MediaStore.Audio.Media.DURATION, soundFile.frameToMillis(last) - soundFile.frameToMillis(first));
    values.put(MediaStore.Audio.Media.IS_RINGTONE, type == 0);
    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == 1);
    values.put(MediaStore.Audio.Media.IS_ALARM, type == 2);
    values.put(MediaStore.Audio.Media.IS_MUSIC, type == 3);
    final Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
    Toast.makeText(this, getString(R.string.saved_as) + " " + file.getName(), Toast.LENGTH_SHORT).show();
    if (type == 3) {
      finish();
      return;
    }
    final int defaultType = DEFAULT_TYPES[type];
    new AfterSaveDialog(this, Message.obtain(new Handler(Looper.getMainLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        afterSave(msg.arg1, uri, defaultType);
        return true;
      }
    }))).show();
  }

  private void afterSave(int choice, Uri uri, int defaultType) {
    if (choice == R.id.button_make_default) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
        return;
      }
      RingtoneManager.setActualDefaultRingtoneUri(this, defaultType, uri);
      Toast.makeText(this, R.string.made_default, Toast.LENGTH_SHORT).show();
    } else if (choice == R.id.button_choose_contact) {
      startActivity(new Intent(this, ContactChooserActivity.class).putExtra("uri", uri));
    }
    finish();
  }

  /**
   * An MP3 (MPEG audio layer III, after any ID3v2 tag) or AMR-NB file cut into its frames, each
   * with a level for the waveform: the MP3 frame's global gain, or how many bits the AMR frame's
   * mode gives its speech (none for silence).
   */
  static class SoundFile {
    private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    private static final int[] AMR_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] AMR_MAGIC = "#!AMR\n".getBytes();

    private final boolean amr;
    private final byte[] data;
    private final ArrayList<int[]> frames = new ArrayList<>();
    private int maxLevel = 1;
    private double frameMillis;

    private SoundFile(boolean amr, byte[] data) {
      this.amr = amr;
      this.data = data;
    }

    static SoundFile read(File file) throws IOException {
      byte[] data = Files.readAllBytes(file.toPath());
      SoundFile sound;
      if (startsWith(data, AMR_MAGIC)) {
        sound = new SoundFile(true, data);
        sound.readAmr();
      } else {
        sound = new SoundFile(false, data);
        sound.readMp3();
      }
      if (sound.frames.isEmpty()) {
        throw new IOException("No MP3 or AMR-NB frames in " + file);
      }
      return sound;
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
      if (data.length < prefix.length) return false;
      for (int i = 0; i < prefix.length; i++) {
        if (data[i] != prefix[i]) return false;
      }
      return true;
    }

    private void add(int offset, int length, int level) {
      frames.add(new int[] {offset, length, level});
      maxLevel = Math.max(maxLevel, level);
    }

    private void readAmr() {
      frameMillis = 20;
      int pos = AMR_MAGIC.length;
      while (pos < data.length) {
        int frameType = (data[pos] >> 3) & 0x0F;
        int length = 1 + AMR_SIZES[frameType];
        if (pos + length > data.length) break;
        add(pos, length, frameType < 8 ? AMR_SIZES[frameType] * 8 : 0);
        pos += length;
      }
    }

    private void readMp3() {
      int pos = 0;
      if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
        pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
        if ((data[5] & 0x10) != 0) pos += 10;
      }
      while (pos + 4 <= data.length) {
        int length = mp3FrameLength(pos);
        boolean alone = frames.isEmpty() && pos + length + 4 <= data.length && mp3FrameLength(pos + length) == 0;
        if (length <= 0 || pos + length > data.length || alone) {
          pos++;
          continue;
        }
        add(pos, length, mp3GlobalGain(pos));
        pos += length;
      }
    }

    /**
     * The length of the layer III frame whose header starts at pos, or 0 where there is none.
     */
    private int mp3FrameLength(int pos) {
      int b1 = data[pos + 1] & 0xFF;
      int b2 = data[pos + 2] & 0xFF;
      int version = (b1 >> 3) & 3;
      if ((data[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || version == 1 || ((b1 >> 1) & 3) != 1) return 0;
      int bitrateIndex = b2 >> 4;
      int rateIndex = (b2 >> 2) & 3;
      if (bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return 0;
      boolean mpeg1 = version == 3;
      int sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
      int bitrate = (mpeg1 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex] * 1000;
      int samples = mpeg1 ? 1152 : 576;
      if (frames.isEmpty()) frameMillis = samples * 1000.0 / sampleRate;
      return samples / 8 * bitrate / sampleRate + ((b2 >> 1) & 1);
    }

    /**
     * The largest global gain among the frame's granules and channels, read from its side
     * information.
     */
    private int mp3GlobalGain(int pos) {
      boolean mpeg1 = ((data[pos + 1] >> 3) & 3) == 3;
      boolean mono = ((data[pos + 3] & 0xFF) >> 6) == 3;
      int channels = mono ? 1 : 2;
      int bit = (pos + ((data[pos + 1] & 1) == 0 ? 6 : 4)) * 8;
      bit += mpeg1 ? 9 + (mono ? 5 + 4 : 3 + 8) : 8 + (mono ? 1 : 2);
      int blocks = (mpeg1 ? 2 : 1) * channels;
      int gain = 0;
      for (int i = 0; i < blocks; i++) {
        gain = Math.max(gain, bits(bit + i * (mpeg1 ? 59 : 63) + 21, 8));
      }
      return gain;
    }

    private int bits(int start, int count) {
      int value = 0;
      for (int i = start; i < start + count; i++) {
        value = value << 1 | (i / 8 < data.length ? (data[i / 8] >> (7 - i % 8)) & 1 : 0);
      }
      return value;
    }

    int frameCount() {
      return frames.size();
    }

    float[] levels() {
      float[] levels = new float[frames.size()];
      for (int i = 0; i < levels.length; i++) {
        levels[i] = frames.get(i)[2] / (float) maxLevel;
      }
      return levels;
    }

    int frameToMillis(float frame) {
      return (int) Math.round(frame * frameMillis);
    }

    int millisToFrame(int millis) {
      return (int) (millis / frameMillis);
    }

    String extension() {
      return amr ? ".amr" : ".mp3";
    }

    String mimeType() {
      return amr ? "audio/amr" : "audio/mpeg";
    }

    /**
     * Writes frames first (inclusive) to last (exclusive), after the AMR header for AMR.
     */
    void write(OutputStream out, int first, int last) throws IOException {
      if (amr) out.write(AMR_MAGIC);
      for (int i = first; i < last; i++) {
        out.write(data, frames.get(i)[0], frames.get(i)[1]);
      }
    }
  }
}
