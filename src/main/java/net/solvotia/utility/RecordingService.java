/*
 * Captures microphone audio for as long as the service is alive. onStartCommand begins a
 * recording, and onDestroy, reached through stopService, ends it. mRecorder doubles as the state
 * flag: it is non-null only while a recorder is capturing, so repeated starts do nothing and
 * destroying a service that never began recording skips the stop step. Globals gets the file path
 * only after capture has started, and is reset to "" when stop finds nothing captured.
 */
package net.solvotia.utility;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an .m4a file under external storage SoundRecorder/ while the service
 * runs. The file path goes to Globals.setSoundPath when recording starts; stopService ends the
 * recording.
 */
public class RecordingService extends Service {

    private static final String LOG_TAG = "RecordingService";

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartingTimeMillis;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startRecording();
        // If the process is killed, the system does not recreate the service, so recording is not
        // resumed on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }

    private void startRecording() {
        // A start command that arrives while recording is ignored, keeping a single file per
        // session.
        if (mRecorder != null) return;
        File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mFilePath = new File(folder, "rec" + System.currentTimeMillis() + ".m4a").getAbsolutePath();

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);
        mRecorder.setOutputFile(mFilePath);
        // On failure the recorder is released and nulled, so Globals keeps its previous path and
        // onDestroy skips stopping.
        try {
            mRecorder.prepare();
            mRecorder.start();
            mStartingTimeMillis = System.currentTimeMillis();
            ((Globals) getApplicationContext()).setSoundPath(mFilePath);
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "prepare() failed " + e.getMessage());
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void stopRecording() {
        try {
            mRecorder.stop();
            Log.d(LOG_TAG, "recorded " + (System.currentTimeMillis() - mStartingTimeMillis) + " ms to " + mFilePath);
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured; the empty file is not kept as the sound.
            Log.e(LOG_TAG, "stop() failed " + e.getMessage());
            ((Globals) getApplicationContext()).setSoundPath("");
        }
        // Release runs whether or not stop succeeded, so the recorder is always freed.
        mRecorder.release();
        mRecorder = null;
    }
}
