/*
 * Drives a voice recorder screen: the floating button starts a recording on the first tap and then
 * alternates pause and resume, each time sending a command to RecordService through startService
 * extras. A chronometer shows elapsed time and is frozen and shifted across pauses using
 * pausedElapsed. Save stops the service, reset and leaving the screen send a reset command. While
 * the screen is in the foreground, a local broadcast receiver takes the path of a finished
 * recording, asks the media scanner to index it and opens the editor on it. The microphone
 * permission is asked on first use and a grant carries on the interrupted tap.
 */
package com.selrabex.ringtonemaker.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrabex.ringtonemaker.MediaEditActivity2;
import com.selrabex.ringtonemaker.R;
import com.selrabex.ringtonemaker.RecordService;
import com.selrabex.ringtonemaker.model.MediaItem;

import java.io.File;

public class RecordActivity extends AppCompatActivity {

    /**
     * Kept in a static field and registered only between onResume and onPause through
     * LocalBroadcastManager, so it fires only while this screen is in front and uses only the
     * context handed to onReceive.
     */
    private static final BroadcastReceiver recordPathReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked against the same string the filter in onResume registers.
            if (intent.getAction() != null && intent.getAction().equals("com.selrabex.record.path")) {
                String path = intent.getStringExtra("last_record_path");
                File recordFile = new File(path);

                // Asks the media scanner to index the new file so other apps can see it.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(recordFile)));

                // get the details of the recorded file
                MediaItem item = new MediaItem(recordFile.getName(), "", "", path, 0, 0, false);

                // open editing activity
                Intent i = new Intent(context, MediaEditActivity2.class);
                i.putExtra("media", item);
                // The context is the application's, so the editor needs a task of its own.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    };

    Chronometer mChronometer;
    TextView mRecordingPrompt;

    /**
     * Cycles 0, 1, 2 on each chronometer tick to animate one to three dots after the recording
     * prompt.
     */
    private int dotCount = 0;
    /**
     * idle is true until a recording starts; pauseToggle is true when the next tap should pause
     * rather than resume.
     */
    private boolean idle = true;
    private boolean pauseToggle = true;
    Toolbar toolbar;
    FloatingActionButton recordFab;

    /**
     * First tap while idle starts recording and clears idle; later taps alternate setPaused(true)
     * and setPaused(false). Example: tap 1 starts, tap 2 pauses, tap 3 resumes, tap 4 pauses
     * again.
     */
    private void toggleRecording() {
        if (!idle) {
            setPaused(pauseToggle);
            pauseToggle = !pauseToggle;
        } else {
            // Always passes true here, since this branch runs only while idle.
            startRecording(idle);
            idle = !idle;
        }
    }

    /**
     * Puts the flags, button icon, chronometer and prompt back to their idle state, then starts
     * the service with reset=true rather than stopping it; this runs even if no recording was ever
     * started.
     */
    private void resetRecording() {
        idle = true;
        pauseToggle = true;
        recordFab.setImageResource(R.drawable.ic_mic_white_24dp);
        mChronometer.stop();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        // Cleared so a later resume cannot shift the chronometer by an offset left from this
        // session.
        pausedElapsed = 0;
        mRecordingPrompt.setText(getString(R.string.record_prompt));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = new Intent(RecordActivity.this, RecordService.class);
        intent.putExtra("reset", true);
        startService(intent);
    }

    /**
     * Same idle reset of flags and UI as resetRecording, but ends by stopping the service instead
     * of sending a reset extra.
     */
    private void stopRecording() {
        idle = true;
        pauseToggle = true;
        Intent intent = new Intent(RecordActivity.this, RecordService.class);
        recordFab.setImageResource(R.drawable.ic_mic_white_24dp);
        mChronometer.stop();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        pausedElapsed = 0;
        mRecordingPrompt.setText(getString(R.string.record_prompt));
        stopService(intent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns true when the microphone permission is held or the platform is below API 23, where
     * it is granted at install. Otherwise it starts a request with code 12 and returns false, so
     * the tap does nothing now and onRequestPermissionsResult continues it.
     */
    public boolean checkRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        12);
                return false;
            } else {
                return true;
            }
        } else {

            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Fills mChronometer, mRecordingPrompt, toolbar and recordFab; it must follow
        // setContentView and come before recordFab is tinted below.
        ButterKnife.bind(this);
        SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int theme_index = shared_preferences.getInt("write_theme_index", 0);
        TypedArray theme_background = getResources().obtainTypedArray(R.array.theme_array);
        getWindow().getDecorView().setBackgroundResource(theme_background.getResourceId(theme_index, 0));
        theme_background.recycle();
        TypedArray theme_accent = getResources().obtainTypedArray(R.array.theme_accent);
        // The accent tint uses the same theme index as the background, from a parallel resource
        // array.
        recordFab.setBackgroundTintList(ContextCompat.getColorStateList(this, theme_accent.getResourceId(theme_index, 0)));
        theme_accent.recycle();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.recorder_activity_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recordFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkRecordPermission())
                    toggleRecording();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.record_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Leaving the screen always sends the reset command to the service, even mid-recording.
        resetRecording();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Finishing without stopping is fine because onDestroy resets the recording.
            finish();
        }
        // need to stop recording on save
        else if(item.getItemId() == R.id.action_save) {
            stopRecording();
        }
        // need to reset recording on delete
        else if(item.getItemId() == R.id.action_reset) {
            resetRecording();
        }
        else if (item.getItemId() == R.id.action_path) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog_Alert));
            builder.setTitle(R.string.dialog_title_path);
            // The message is the external storage root plus a fixed subfolder, computed at the
            // time the menu item is chosen.
            builder.setMessage(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SRingtoneMaker/recordings");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so recordings finished while paused are not
        // picked up here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(recordPathReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 12 is the request code used in checkRecordPermission.
        if (requestCode == 12) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant replays the tap that triggered the request.
                toggleRecording();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog_Alert));
                builder.setMessage(R.string.dialog_message_record_permission);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rationale is true when the user denied but can still be asked, so the
                        // request is shown again; false after a permanent denial, which leads to
                        // the settings screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(RecordActivity.this,
                                Manifest.permission.RECORD_AUDIO)) {
                            checkRecordPermission();
                        } else {
                            // Permission permanently denied: open the app's settings screen
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
            }
        }


        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        // Must match the action string checked in recordPathReceiver.
        filter.addAction("com.selrabex.record.path");

        LocalBroadcastManager.getInstance(this).registerReceiver(recordPathReceiver, filter);
    }

    /**
     * Chronometer base minus the current time at the moment of pausing, so zero or negative;
     * resume adds it back to the clock.
     */
    long pausedElapsed = 0;

    /**
     * Acts only when idle is true; with false it builds the intent and does nothing with it.
     */
    private void startRecording(boolean idle) {
        final Intent intent = new Intent(RecordActivity.this, RecordService.class);
        intent.putExtra("reset", false);
        if (idle) {
            recordFab.setImageResource(R.drawable.ic_pause_white);
            Toast.makeText(RecordActivity.this, R.string.toast_recording_start, Toast.LENGTH_SHORT).show();

            // mkdir creates only the last folder level and its result is not checked.
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + "SSoundRecorder");
            if (!folder.exists()) folder.mkdir();
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // dotCount 0 shows one dot, 1 two, 2 three and is set to -1 so the increment
                    // below returns it to 0, repeating every three ticks.
                    if (dotCount == 0) {
                        mRecordingPrompt.setText(getString(R.string.record_in_progress) + ".");
                    } else if (dotCount == 1) {
                        mRecordingPrompt.setText(getString(R.string.record_in_progress) + "..");
                    } else if (dotCount == 2) {
                        mRecordingPrompt.setText(getString(R.string.record_in_progress) + "...");
                        dotCount = -1;
                    }
                    dotCount++;
                }
            });
            // The intent carries reset=false, which starts a recording in the service.
            startService(intent);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The prompt starts with one dot and dotCount is bumped so the first tick, counting
            // from 0, moves on to two dots.
            mRecordingPrompt.setText(getString(R.string.record_in_progress) + ".");
            dotCount++;
        }
    }

    /**
     * Every call sends the pause flag to the service, true to pause and false to resume, then
     * updates the icon and chronometer to match.
     */
    private void setPaused(boolean pause) {
        startService(new Intent(RecordActivity.this, RecordService.class).putExtra("pause", pause));
        if (pause) {
            recordFab.setImageResource(R.drawable.ic_mic_white_24dp);
            mRecordingPrompt.setText(getString(R.string.resume_recording_button).toUpperCase());
            // paused elapsed is negative
            pausedElapsed = mChronometer.getBase() - SystemClock.elapsedRealtime();
            mChronometer.stop();
        } else {
            recordFab.setImageResource(R.drawable.ic_pause_white);
            // Example: base 1000 ms, paused at 6000 gives -5000; resuming at 9000 sets base 4000,
            // so the display picks up at 5 seconds.
            mChronometer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
            mChronometer.start();


        }
    }
}
