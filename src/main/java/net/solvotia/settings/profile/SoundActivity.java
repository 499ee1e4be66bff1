/*
 * Records, replays and uploads a voice clip for the profile. Tapping record toggles
 * RecordingService on and off, while a Chronometer counts up and stops the recording by itself
 * after stopSecond seconds; the recorded file path lives in Globals. Playback uses one MediaPlayer
 * held in mMediaPlayer. It streams the intro_voice extra when one is passed and otherwise plays
 * the Globals path, and isPlaying decides whether a tap starts playback or pauses and resumes it.
 * Save uploads the Globals file through Retrofit and returns RESULT_OK on success, while cancel,
 * back and isFromPlay decide whether that path is cleared.
 */
package net.solvotia.settings.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.model.UserUpdateDetail;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.RecordingService;
import net.solvotia.utility.Singleton;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoundActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Filled from the intro_voice extra. When non-empty, startPlaying streams it through
     * PlayOnlineUrl instead of playing the recording path stored in Globals.
     */
    String  soundPAth= "";
    /**
     * Read from the isFromPlay extra. When true, cancel and back leave the Globals path and the
     * recording service alone.
     */
    Boolean isFromPlay= false;
    ProgressUtil progressUtil;
    Dialog pg_dialog;
    AppCompatImageView iv_gif_record_play, iv_gif_record;
    AppCompatTextView tv_save, tv_cancel;
    AppCompatImageView iv_record,iv_reset,iv_play_recording;
    Chronometer chronometer;
    Intent intent;
    RecordingService recordingService;
    /**
     * Pause offset in milliseconds, stored as base minus now so resume can add it back. Example:
     * base 10000 and pause at 25000 give -15000; resuming at 40000 sets base 25000, so the display
     * continues at 15 s.
     */
    long timeWhenStopped=0;
    /**
     * Longest allowed recording in seconds. It comes from the default app setting when one exists,
     * otherwise 90.
     */
    int stopSecond;
    Singleton singleton;
    /**
     * Dispatches on view id. Any exception from an action is printed and swallowed, so the screen
     * stays open.
     */
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_save:
                    saveSound();
                    break;

                case R.id.tv_cancel:
                    cancelSoundRecording();
                    break;

                case R.id.iv_record:
                    startRecording();
                    break;

                case R.id.iv_play_recording:
                    playRecording();
                    break;

                case R.id.iv_reset:
                    resetAudio();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {

    }

    /**
     * Must run before init, which uses these views for performClick and for the chronometer tick
     * listener.
     */
    public void initView() {
        try {
            iv_gif_record= findViewById(R.id.iv_gif_record);
            iv_gif_record_play= findViewById(R.id.iv_gif_record_play);
            iv_record = findViewById(R.id.iv_record);
            tv_save = findViewById(R.id.tv_save);
            tv_cancel = findViewById(R.id.tv_cancel);
            chronometer=findViewById(R.id.chronometer);
            iv_play_recording=findViewById(R.id.iv_play_recording);
            iv_reset=findViewById(R.id.iv_reset);

            iv_record.setOnClickListener(SoundActivity.this);
            tv_save.setOnClickListener(SoundActivity.this);
            iv_reset.setOnClickListener(SoundActivity.this);
            tv_cancel.setOnClickListener(SoundActivity.this);
            iv_play_recording.setOnClickListener(SoundActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    Globals globals;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        initView();
        init();
    }

    public void init() {

        singleton = Singleton.getInstance();
        if (singleton!=null&&singleton.getDefaultAppSetting()!=null){
            stopSecond= singleton.getDefaultAppSetting().getAudioSecond();
        }else {
            stopSecond=90;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        globals = (Globals) getApplicationContext();
        recordingService= new RecordingService();
        progressUtil = ProgressUtil.getInstance();
        pg_dialog = progressUtil.initProgressBar(SoundActivity.this);
        // Starts the shared progress dialog hidden; showDialog and hideDialog later reuse this
        // same pg_dialog.
        progressUtil.hideDialog(this, pg_dialog, new ProgressBar(SoundActivity.this));


        // A passed, non-empty intro_voice opens the screen in playback mode instead of recording
        // mode.
        if (getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("intro_voice")&&!getIntent().getExtras().getString("intro_voice").isEmpty()){
             soundPAth = getIntent().getExtras().getString("intro_voice");
             isFromPlay = getIntent().getExtras().getBoolean("isFromPlay");
            // Goes through onClick to playRecording, and because soundPAth is now set, playback
            // streams the passed voice right away.
            iv_play_recording.performClick();
            tv_cancel.setText(getResources().getString(R.string.text_close));
            visiblityFromPlay();
        }

        Glide.with(getApplicationContext())
                .load(R.drawable.audio_play)
                .into(iv_gif_record_play);

        Glide.with(getApplicationContext())
                .load(R.drawable.audio_record)
                .into(iv_gif_record);

        // Checked on every tick. Once elapsed time exceeds stopSecond*1000 ms, it repeats the stop
        // branch of onRecord. Example: with stopSecond 90, recording ends on the first tick after
        // 90000 ms.
        chronometer.setOnChronometerTickListener(chronometer -> {
            if (SystemClock.elapsedRealtime() - chronometer.getBase() > stopSecond*1000) {
                iv_record.setVisibility(View.GONE);
                iv_reset.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.VISIBLE);
                iv_play_recording.setVisibility(View.VISIBLE);
                iv_play_recording.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_record));
                recordImageVisibility(false);
                chronometer.stop();
                chronometer.setBase(SystemClock.elapsedRealtime());
                stopService(intent);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The auto-stop skips the toggle in startRecording, so the flag is set back by
                // hand; otherwise the next record tap would run the stop branch again.
                mStartRecording = true;
            }
        });
    }

    /**
     * True means the next record tap starts recording; false means it stops.
     */
    private boolean mStartRecording = true;

    /**
     * Each tap flips the flag after acting. Trace: true → start, then false → stop, then true
     * again.
     */
    public void startRecording() {
        onRecord(mStartRecording);
        mStartRecording = !mStartRecording;
    }

    private void onRecord(boolean start) {

        // A fresh Intent each time. stopService matches on the service component, so this new
        // Intent still stops the running service.
        intent = new Intent(this, RecordingService.class);

        if (start) {
            recordImageVisibility(true);
            tv_save.setVisibility(View.GONE);
            iv_record.setImageResource(R.drawable.ic_stop_record);
            // start recording
            File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
            if (!folder.exists()) {
                folder.mkdir();
            }
            // Resetting the base to now makes the display count from zero.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            iv_play_recording.setVisibility(View.GONE);
            startService(intent);
            // Keeps the screen on while recording; every stop path clears this flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            //stop recording
            iv_record.setVisibility(View.GONE);
            iv_reset.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
            iv_play_recording.setVisibility(View.VISIBLE);
            iv_play_recording.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_record));
            recordImageVisibility(false);
            chronometer.stop();
            chronometer.setBase(SystemClock.elapsedRealtime());
            stopService(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Stops recording and playback before uploading. The activity closes only when the upload
     * succeeds.
     */
    public void saveSound() {
        stopService(intent);
        chronometer.stop();
        mediaPlayerStop();
        uploadVoice();
    }

    /**
     * Returns the screen to its initial record state and clears the Globals path. mStartRecording
     * is already true after a stop, so the next record tap starts a new take.
     */
    public void resetAudio() {
        // Resetting this makes the next play tap call startPlaying rather than pause or resume.
        isPlaying=false;
        stopService(intent);
        globals.setSoundPath("");

        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());

        iv_play_recording.setVisibility(View.GONE);
        playImageVisibility(false);
        recordImageVisibility(false);
        iv_record.setImageResource(R.drawable.ic_mic_record);
        iv_record.setVisibility(View.VISIBLE);

        iv_reset.setVisibility(View.GONE);
        tv_save.setVisibility(View.GONE);

    }

    /**
     * When the screen was opened only to play a clip, the Globals path and the service are left
     * untouched.
     */
    public void cancelSoundRecording() {
        mediaPlayerStop();
        if (!isFromPlay) {
            globals.setSoundPath("");
            if (intent!=null) {
                stopService(intent);
            }
        }
        finish();
    }

    private MediaPlayer mMediaPlayer = null;

    public void playRecording() {
        onPlay();
    }
    private boolean isPlaying=false;

    /**
     * The first tap starts playback. Later taps pause or resume while a player exists, until
     * stopPlaying flips isPlaying back after completion.
     */
    private void onPlay() {
        if (!isPlaying){
            isPlaying=true;
            iv_play_recording.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stop_record));
            startPlaying();
        }else {
            // No player exists, so there is nothing to pause or resume.
            if (mMediaPlayer==null){
                return;
            }
            if (mMediaPlayer.isPlaying()){
                pausePlaying();
            }else {
                resumePlaying();
            }
        }
    }

    /**
     * A passed soundPAth is streamed; otherwise a new MediaPlayer plays the recording path stored
     * in Globals.
     */
    private void startPlaying() {
        try {
            if (soundPAth!=null&&!soundPAth.isEmpty()){
                PlayOnlineUrl(soundPAth);
            }else{
                mMediaPlayer = new MediaPlayer();
                if (globals.getSoundPath()!=null&&!globals.getSoundPath().isEmpty()||!soundPAth.isEmpty()) {
                    recordImageVisibility(true);
                    iv_reset.setClickable(false);
                    iv_reset.setFocusable(false);
                    iv_reset.setAlpha(0.5f);
                    // Skipped for passed clips. For a local recording, it restarts the chronometer
                    // from zero alongside playback.
                    if (!isFromPlay) {
                        audioDuration();
                    }
                    playImageVisibility(true);
                    iv_play_recording.setImageResource(R.drawable.ic_stop_record);
                    recordImageVisibility(false);

                    if (globals.getSoundPath()!=null&&!globals.getSoundPath().isEmpty()){
                        mMediaPlayer.setDataSource(globals.getSoundPath());
                    }else{
                        mMediaPlayer.setDataSource(soundPAth);
                    }

                    // Preparation runs asynchronously, and the player starts only in the
                    // onPrepared callback.
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer.start();
                            Log.e("Music", String.valueOf(globals.getSoundPath()));
                        }
                    });

                }else {
                    // No recording path is available, so the new player gets no data source and is
                    // not prepared.
                    recordImageVisibility(false);
                    playImageVisibility(true);
                }
            }
        } catch (IOException e) {
            Log.e("Ex", String.valueOf(e));
        }

        // Set on whichever player exists, so playback of either source ends in stopPlaying.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Releases the player and restores the idle playback UI. In isFromPlay mode, a player that is
     * no longer playing also closes the screen.
     */
    private void stopPlaying() {

        if (isFromPlay){
            if (mMediaPlayer!=null&&!mMediaPlayer.isPlaying()) {
                finish();
                mediaPlayerStop();
            }
        }
        if (mMediaPlayer!=null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        // Flipped rather than assigned. After a play run it goes from true to false, so the next
        // tap starts fresh.
        isPlaying=!isPlaying;

        recordImageVisibility(false);
        playImageVisibility(false);
        iv_play_recording.setImageResource(R.drawable.ic_play_record);
        iv_reset.setClickable(true);
        iv_reset.setFocusable(true);
        iv_reset.setAlpha(1f);

        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.stop();
        // Cleared so that a later resume does not add an old pause offset.
        timeWhenStopped=0;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void uploadVoice() {
        showDialog();
        File file = new File(globals.getSoundPath());

        String url = getString(R.string.update_profile_master_url);
        APIService apiService =
                RetrofitClient.getClient("https://api.dating-app.example/").create(APIService.class);
        Call<UserUpdateDetail> call =
                apiService.uploadIntroVoice("TOKEN " + globals.getUserDetails().data.token,
                        url, MultipartBody.Part.createFormData("intro_voice", file.getName(), RequestBody.create(MediaType.parse("audio/*"), file)));
        call.enqueue(new Callback<UserUpdateDetail>() {
            @Override
            public void onResponse(Call<UserUpdateDetail> call, Response<UserUpdateDetail> response) {
                Log.e("EditProfile Response =>", "onResponse" + response.message());
                hideDialog();
                // On an error response the dialog is hidden but the activity stays open, so the
                // user can retry.
                if (!response.isSuccessful()) {
                    return;
                }
                // On success, RESULT_OK lets the caller know the voice was updated before this
                // screen closes.
                Intent intent1 = new Intent();
                setResult(Activity.RESULT_OK, intent1);
                finish();
            }

            @Override
            public void onFailure(Call<UserUpdateDetail> call, Throwable t) {
                Log.e("EditProfile Response =>", "onFailure, " + t.getMessage());
                hideDialog();
            }
        });
    }

    /**
     * Playback-only layout: no chronometer and no record button, with the play button and play
     * animation shown.
     */
    private void visiblityFromPlay() {
        chronometer.setVisibility(View.GONE);
        iv_play_recording.setVisibility(View.VISIBLE);
        playImageVisibility(true);
        recordImageVisibility(false);
        iv_record.setVisibility(View.GONE);
    }

    /**
     * Saves the chronometer offset before stopping it, so resumePlaying can continue from the same
     * reading.
     */
    private void pausePlaying() {
        iv_play_recording.setImageResource(R.drawable.ic_play_record);
        timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();

        iv_gif_record_play.setVisibility(View.GONE);

        chronometer.stop();
        mMediaPlayer.pause();
    }

    /**
     * Sets the base to now plus the saved negative offset, which puts the display back at the
     * paused time.
     */
    private void resumePlaying() {
        iv_play_recording.setImageResource(R.drawable.ic_stop_record);
        iv_gif_record_play.setVisibility(View.VISIBLE);
        mMediaPlayer.start();

        chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chronometer.start();
    }

    private static final String ARG_POSITION = "position";

    @SneakyThrows
    private void audioDuration() {
        String uri = "";

            if (soundPAth!=null&&!soundPAth.isEmpty()){
                uri=soundPAth;
            }else{
                uri=globals.getSoundPath();
            }
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            mmr.setDataSource(uri);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.e("Sound", durationStr);
            mmr.release();
            timeDiffChronometer(Long.parseLong(durationStr));
    }

    /**
     * Sets the base to the current elapsed time and starts the chronometer, so it counts up from
     * 0:00 during playback.
     */
    private void timeDiffChronometer(long duration) {
        long timeSinceBoot = SystemClock.elapsedRealtime() ;
        chronometer.setBase(timeSinceBoot);
        Log.e("Sound",String.valueOf(SystemClock.elapsedRealtime()+chronometer.getBase()));
        chronometer.start();
    }

    /**
     * super.onBackPressed finishes the activity first, then the same cleanup as cancel runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mediaPlayerStop();
        if (!isFromPlay){
            globals.setSoundPath("");
            if (intent!=null) {
                stopService(intent);
            }
        }
    }

    private void playImageVisibility(boolean isVisible){
        if (isVisible){
            iv_gif_record_play.setVisibility(View.VISIBLE);
        }else {
            iv_gif_record_play.setVisibility(View.GONE);
        }
    }
    private void recordImageVisibility(boolean isVisible){
        if (isVisible){
            iv_gif_record.setVisibility(View.VISIBLE);
        }else {
            iv_gif_record.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the player without releasing it; release happens in stopPlaying or onDestroy. An
     * IllegalStateException from a player in the wrong state is caught and printed.
     */
    private void mediaPlayerStop(){
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

    }

    /**
     * Frees the player if playback never reached stopPlaying.
     */
    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
    /**
     * Streams the given source on the music stream. A data-source failure is only printed, and
     * prepareAsync still runs.
     */
    private void PlayOnlineUrl(String url) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mMediaPlayer.setDataSource( url );
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.start();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer call the completion listener, so an error ends
                // in stopPlaying.
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
    }



    /**
     * Posts to the UI thread and skips the dialog once the activity is finishing. A
     * BadTokenException from a detached window is logged.
     */
    public void showDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    try {
                        progressUtil.showDialog(SoundActivity.this, pg_dialog, new ProgressBar(SoundActivity.this), true);
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }
        });
    }

    /**
     * Also called from the Retrofit callbacks, so it uses the same UI-thread and isFinishing guard
     * as showDialog.
     */
    public void hideDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    try {
                        progressUtil.hideDialog(SoundActivity.this, pg_dialog, new ProgressBar(SoundActivity.this));
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }
        });
    }


}
