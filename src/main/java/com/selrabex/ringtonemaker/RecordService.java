package com.selrabex.ringtonemaker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service that records the microphone to a timestamped AMR file. An intent with "reset"
 * true discards the current recording and stops the service instead; one with "pause" pauses
 * (true) or resumes (false) the recording.
 */
public class RecordService extends Service {

    private String outputPath = null;
    private MediaRecorder recorder = null;
    private int elapsedSeconds = 0;
    private final TickListener listener = null;
    private TimerTask timerTask = null;
    private Timer timer = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ++elapsedSeconds;
                if (listener != null) listener.onTick(elapsedSeconds);
            }
        };
        // First tick comes after one second, then one per second, all on the Timer's own thread.
        // Cancelling timerTask stops the ticks, and cancelling timer ends its thread.
        timer.scheduleAtFixedRate(timerTask, 1000, 1000);
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            try {
                stopRecording();
            } catch (IllegalStateException ignored) {}
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Recreated after its process was killed: the recording died with it, so nothing is left
            // to do.
            stopSelf();
            return START_NOT_STICKY;
        }
        boolean reset = intent.getBooleanExtra("reset", false);
        if (reset) {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            // Cancelling the Timer also discards its tick task.
            if (timer != null) timer.cancel();

            if (outputPath != null) {
                File file2 = new File(outputPath);
                // The partial file is deleted and no path broadcast is sent, so a reset keeps
                // nothing.
                file2.delete();
            }
            this.stopService(intent);
        } else if (intent.hasExtra("pause")) {
            // MediaRecorder can pause only from API 24.
            if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (intent.getBooleanExtra("pause", false)) recorder.pause();
                else recorder.resume();
            }
        } else {
            startRecording();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void createOutputFile() {
        File file;
        // Retries until the name is unused. Names differ only by the second, so a clash loops
        // until the clock moves on, e.g. <name>_yyyy_MM_dd_HH_mm_ss.amr.
        while (true) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String currentTimeStamp = sdf.format(new Date());
            String fileName = getString(R.string.default_file_name) + "_" + currentTimeStamp + ".amr";

            // outputPath first holds the folder, then the full file path.
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SRingtoneMaker/recordings";
            File folder = new File(outputPath);
            folder.mkdirs();

            outputPath = outputPath + "/" + fileName;
            file = new File(outputPath);
            if (!file.exists() || file.isDirectory()) break;
        }
    }

    public void startRecording() {
        createOutputFile();

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder requires this order: source, output format, output file and encoder, then
        // prepare and start.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); //AMRNB
        recorder.setAudioChannels(1);
        // AMR-NB is defined at 8000 Hz mono.
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(12000);

        try {
            recorder.prepare();
            recorder.start();
            startTimer();
        } catch (IOException | RuntimeException e) {
            // start() throws a RuntimeException when the microphone is held by another app.
            Log.e("RecordService", "prepare() or start() failed");
            // Nothing is recorded, so no finished file is reported when the service stops.
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        try {
            // stop() throws when no valid audio was captured, e.g. when stopped right after start.
            // It is swallowed so that release and the broadcast still happen.
            recorder.stop();
        } catch (RuntimeException ignored) {}
        recorder.release();
        Toast.makeText(this, getString(R.string.toast_recording_finish) + " " + outputPath, Toast.LENGTH_LONG).show();

        // Receivers registered for "com.selrabex.record.path" get the finished file's path in
        // "last_record_path".
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.selrabex.record.path")
                .putExtra("last_record_path", outputPath));
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
        }

        recorder = null;
    }

    public interface TickListener {
        void onTick(int seconds);
    }

}
