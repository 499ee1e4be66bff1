/*
 * Records a voice clip through RecordingService, lets the user replay it, and sends it as an audio
 * chat message. Sending uploads the file to Firebase Storage, then writes a message node under
 * Channel_Message/<channel>/<id> in the Realtime Database. When started with a non-empty
 * "intro_voice" extra, the activity works in playback mode instead: it resolves that storage
 * reference to a download URL and streams it. The record, play, upload and reset steps all read
 * the local clip path from Globals.getSoundPath(). mStartRecording alternates the record button
 * between start and stop, isPlaying and mMediaPlayer track playback, and a timer thread presses
 * Send by itself after a configured number of seconds.
 */
package net.solvotia.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.tooltip.OnDismissListener;
import com.tooltip.Tooltip;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;
import net.solvotia.R;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.RecordingService;
import net.solvotia.utility.Singleton;

public class ChatSoundActivity extends BaseAppCompatActivity implements View.OnClickListener  {
    AppCompatImageView iv_gif_record_play,iv_gif_record,iv_record,iv_play_recording,iv_reset,ll_main;
    AppCompatTextView tv_save,tv_cancel;
    StorageReference mImageStorage;
    private FirebaseStorage storage;
    private DatabaseReference ref;
    Chronometer chronometer;
    Thread thread;
    Intent intent;
    Globals globals;
    String chatChannelID,UserId;
    Dialog pg_dialog;
    ProgressUtil progressUtil;
    Singleton singleton;
    /**
     * Non-empty only in playback mode, where it holds a Firebase Storage reference string. It
     * starts as "" so the isEmpty checks in startPlaying and audioDuration have a non-null value
     * in recording mode.
     */
    String soundPAth="";
    /**
     * Copied from the "isFromPlay" extra. When true, cancel and back keep the Globals sound path,
     * audioDuration is skipped, and stopPlaying finishes the activity once playback has ended.
     */
    Boolean isFromPlay = false;
    /**
     * Chronometer offset saved at pause. With base 10,000 ms and elapsedRealtime 13,500 ms it is
     * -3,500, and resumePlaying sets base to now - 3,500, so the display carries on from 00:03.
     * stopPlaying resets it to 0.
     */
    long timeWhenStopped = 0L;
    /**
     * Copied once from Globals in init; it decides whether the record tooltip is scheduled.
     */
    boolean isShowTooltip;
    RecordingService recordingService ;
    /**
     * Binds the views and routes clicks from five of them to onClick. It must run after
     * setContentView and before init, which sets text and visibility on these views. Any exception
     * is only printed, so a view that failed to bind stays null.
     */
    public void initView()
    {
        try {
            iv_gif_record = findViewById(R.id.iv_gif_record);
            iv_gif_record_play = findViewById(R.id.iv_gif_record_play);
            iv_record=findViewById(R.id.iv_record);
            tv_save=findViewById(R.id.tv_save);
            tv_cancel=findViewById(R.id.tv_cancel);
            chronometer=findViewById(R.id.chronometer);
            iv_play_recording=findViewById(R.id.iv_play_recording);
            iv_reset=findViewById(R.id.iv_reset);
            ll_main=findViewById(R.id.ll_main);

            iv_record.setOnClickListener(this);
            tv_save.setOnClickListener(this);
            iv_reset.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
            iv_play_recording.setOnClickListener(this);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Dispatches on the clicked view's id. The record button toggles start and stop, and the play
     * button toggles start, pause and resume. Exceptions thrown by any handler are printed and
     * swallowed.
     */
    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                case R.id.iv_record:
                    startRecording();
                    break;
                case R.id.tv_save:
                    saveSound();
                    break;
                case R.id.iv_play_recording:
                    playRecording();
                    break;
                case R.id.tv_cancel:
                    cancelSoundRecording();
                    break;
                case R.id.iv_reset:
                    resetAudio();
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_sound);
        initView();
        init();
    }
    /**
     * Shows a dismissable tooltip anchored to the record button while ll_main is visible, and
     * hides ll_main again on dismiss. The Globals flag is cleared before showing, so the next init
     * reads false and schedules no tooltip.
     */
    private void showTooltip() {

        try {
            Typeface font = ResourcesCompat.getFont(this, R.font.source_sanspro_bold);

            ll_main.setVisibility(View.VISIBLE);
            globals.setIsShowingTooltipChatSound(false);
            new Tooltip.Builder(iv_record, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(20f)
                    .setPadding(30)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.START)
                    .setDismissOnClick(true)
                    .setBackgroundColor(Color.WHITE)
                    .setText(getString(R.string.tooltop_text_record))
                    .setTextSize(R.dimen._10sdp)
                    .setTypeface(font)
                    .setDismissOnClick(true)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ll_main.setVisibility(View.GONE);
                        }
                    })
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the state that the click handlers use. It chooses playback mode or recording mode
     * from the intent extras and schedules the tooltip if one is due.
     */
    public void init() {
        singleton = Singleton.getInstance();
        if (Build.VERSION.SDK_INT >= 19) {
            // Lets the window lay out beyond the screen decoration limits; this is only applied on
            // API 19 and above.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        globals=(Globals) getApplicationContext();
        storage = FirebaseStorage.getInstance();
        isShowTooltip=globals.isShowingTooltipChatSound();
        tv_save.setText("Send");
        chronometer.setVisibility(View.GONE);
        recordingService= new RecordingService();
        progressUtil = ProgressUtil.getInstance();
        // Creates the one progress dialog kept in pg_dialog and hides it straight away. showDialog
        // and hideDialog reuse this same dialog for the upload and URL lookup.
        Dialog pgDialog = progressUtil.initProgressBar(ChatSoundActivity.this);
        ProgressBar progressBar = new ProgressBar(ChatSoundActivity.this);
        pg_dialog=pgDialog;
        progressUtil.hideDialog(ChatSoundActivity.this,pgDialog, progressBar);
        // Playback mode needs the extras to hold a non-empty "intro_voice". performClick then runs
        // onPlay, which reaches fetchAudioUrlFromFirebase because soundPAth has just been set.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("intro_voice") && (!getIntent().getExtras().getString("intro_voice").isEmpty())){
            isFromPlay = getIntent().getExtras().getBoolean("isFromPlay");
            soundPAth = getIntent().getExtras().getString("intro_voice");
            iv_play_recording.performClick();
            tv_cancel.setText(getResources().getString(R.string.text_close));
            chatChannelID=getIntent().getExtras().getString("Chat_Channel");
            UserId=getIntent().getExtras().getString("UserId");
            // Hides the record button, so in playback mode the user can only play or close.
            visiblityFromPlay();

                   }
        else{
            // In recording mode the channel id and receiver id are read here; upload_Voice uses
            // them for the database path and Receiver_ID.
            chatChannelID=getIntent().getExtras().getString("Chat_Channel");
            UserId=getIntent().getExtras().getString("UserId");
        }
        // Root storage and database references. upload_Voice builds its object path and message
        // path from these two roots.
        mImageStorage = FirebaseStorage.getInstance().getReference();
        ref = FirebaseDatabase.getInstance().getReference();
        // Loads the animated indicators that playImageVisibility and recordImageVisibility show
        // and hide.
        Glide.with(getApplicationContext()).load(R.drawable.audio_play).into(iv_gif_record_play);
        Glide.with(getApplicationContext()).load(R.drawable.audio_record).into(iv_gif_record);


        if (isShowTooltip){
            // The handler is created on the main thread inside onCreate, so showTooltip runs on
            // the UI thread after one second.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTooltip();
                }
            },1000);
        }

    }

    /************** Recording **********************/
    private boolean mStartRecording = true;
    /**
     * Alternates between start and stop: the first call passes true, the next passes false, and so
     * on. Because the flag flips after onRecord, a false value means a recording is in progress,
     * which the auto-stop runnable checks.
     */
    public void startRecording() {
            onRecord(mStartRecording);
            mStartRecording = !mStartRecording;
    }
    private void onRecord(boolean start) {
        // Stored in the field because saveSound and resetAudio pass this same intent to
        // stopService, so they rely on onRecord having run first.
        intent = new Intent(ChatSoundActivity.this, RecordingService.class);
        if (start) {
            Log.e("START","START");
            recordImageVisibility(true);
            tv_save.setVisibility(View.GONE);
            iv_record.setImageResource(R.drawable.ic_stop_record);
            // mkdir creates only the last folder level, under the root of external storage.
            File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
            if (!folder.exists()) {
                folder.mkdir();
            }
            // Setting base to now makes the chronometer count up from 00:00 while recording.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            chronometer.setVisibility(View.VISIBLE);
            iv_play_recording.setVisibility(View.GONE);
            startService(intent);
            automaticallyRecord();
            // Keeps the screen on while recording; the stop branch clears the flag again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            // Stop branch: shows reset, send and play, and resets the chronometer. Interrupting
            // the timer thread cancels the automatic Send before the service is stopped.
            Log.e("STOP","STOP");
            iv_record.setVisibility(View.GONE);
            iv_reset.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
            iv_play_recording.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.GONE);
            iv_play_recording.setBackgroundDrawable(ContextCompat.getDrawable(ChatSoundActivity.this,R.drawable.ic_play_record));
            recordImageVisibility(false);
            chronometer.stop();
            chronometer.setBase(SystemClock.elapsedRealtime());
            thread.interrupt();
            stopService(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /**
     * Ends any recording timer, the recording service, the chronometer and playback before
     * uploading. The null check covers a Send press when no timer thread was ever started.
     */
    public void saveSound()
    {
        if (thread != null) {
            thread.interrupt();
        }
        stopService(intent);
        chronometer.stop();
        mediaPlayerStop();
        upload_Voice();
    }

    /**
     * Discards the clip by clearing the Globals path and returns the screen to its first record
     * state. mStartRecording is already true after a stop toggle, so the next record press starts
     * a new take.
     */
    public void resetAudio(){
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
     * Leaves without sending. In playback mode the Globals path is kept; otherwise it is cleared
     * so no stale clip remains.
     */
    public void cancelSoundRecording(){
        stopService(new Intent(ChatSoundActivity.this, RecordingService.class));
        mediaPlayerStop();
        if (!isFromPlay){
            globals.setSoundPath("");
        }
        finish();

    }
    /************** For Playing Sound **********************/
    public void playRecording()
    {
        onPlay();
    }
    /**
     * The first press starts playback. Later presses pause or resume the existing player, until
     * stopPlaying releases it and flips isPlaying back to false.
     */
    private void onPlay() {
        if (!isPlaying)
        {
            isPlaying = true;
            iv_play_recording.setBackgroundDrawable(ContextCompat.getDrawable(ChatSoundActivity.this,R.drawable.ic_stop_record));
            startPlaying();
        }
        else
        {
            if (mMediaPlayer!=null){
                if (mMediaPlayer.isPlaying()){
                    pausePlaying();
                }else{
                    resumePlaying();
                }
            }

        }
    }
    private boolean isPlaying = false;
    /**
     * Plays from one of two sources: a remote reference when soundPAth is set, or else the local
     * clip at the Globals path. The screen is kept on in either case.
     */
    private void startPlaying() {
        try {
                if (soundPAth!=null && !soundPAth.isEmpty()){
                    fetchAudioUrlFromFirebase();
                }else{
                    mMediaPlayer = new MediaPlayer();
                    // In this branch soundPAth is empty, so only the Globals path decides whether
                    // anything plays.
                    if ((globals.getSoundPath() != null && !globals.getSoundPath().isEmpty()) || (!soundPAth.isEmpty())) {
                        recordImageVisibility(true);
                        // Reset is greyed out and made unclickable during playback; stopPlaying
                        // restores it.
                        iv_reset.setClickable(false);
                        iv_reset.setFocusable(false);
                        iv_reset.setAlpha(0.5f);
                        if (!isFromPlay){
                            audioDuration();
                        }
                        playImageVisibility(true);
                        chronometer.setVisibility(View.VISIBLE);
                        iv_play_recording.setImageResource(R.drawable.ic_stop_record);
                        recordImageVisibility(false);
                        if (globals.getSoundPath() != null && !globals.getSoundPath().isEmpty()) {
                            mMediaPlayer.setDataSource(globals.getSoundPath());
                        } else {
                            mMediaPlayer.setDataSource(soundPAth);
                        }
                        // prepareAsync returns at once, and the audio starts only when onPrepared
                        // fires.
                        mMediaPlayer.prepareAsync();
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                mMediaPlayer.start();
                                Log.e("Music", String.valueOf(globals.getSoundPath()));
                            }
                        });
                    } else {
                        recordImageVisibility(false);
                        playImageVisibility(true);
                    }
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopPlaying();
                        }
                    });
                }
        }
        catch (IOException e) {
            Log.e("Ex", String.valueOf(e));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private MediaPlayer mMediaPlayer = null;
    /**
     * Called on completion. In playback mode a player that has stopped playing finishes the
     * activity. In every mode it releases the player, flips isPlaying, restores the idle controls
     * and clears the pause offset.
     */
    private void stopPlaying() {
        if (isFromPlay){
            if (mMediaPlayer!=null){
                if (!mMediaPlayer.isPlaying()){
                    finish();
                }

            }
            mediaPlayerStop();
        }
        if (mMediaPlayer!=null){
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        chronometer.setVisibility(View.GONE);
        mMediaPlayer = null;
        // This is a flip, not an assignment. For example, true after startPlaying becomes false
        // here, so the next press starts fresh.
        isPlaying = !isPlaying;
        recordImageVisibility(false);
        playImageVisibility(false);
        iv_play_recording.setImageResource(R.drawable.ic_play_record);
        iv_reset.setClickable(true);
        iv_reset.setFocusable(true);
        iv_reset.setAlpha((float) 1.0);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.stop();
        timeWhenStopped=0;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Auto-stop timer. It sleeps for getAudioSecond() seconds, so a setting of 30 gives 30,000 ms,
     * or 90,000 ms when no settings are loaded. If a recording is still running after that, it
     * presses Send on the UI thread. saveSound then interrupts this thread, and the loop exits
     * through the interrupt check or an InterruptedException thrown from sleep.
     */
    private void automaticallyRecord() {
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!thread.isInterrupted()) {
                        Thread.sleep(singleton!=null&&(singleton.getDefaultAppSetting()!=null)?(singleton.getDefaultAppSetting().getAudioSecond()*1000):90000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(!mStartRecording)
                                {
                                    tv_save.setVisibility(View.VISIBLE);
                                    recordImageVisibility(false);
                                    iv_play_recording.setVisibility(View.GONE);
                                    tv_save.performClick();
                                }

                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        thread.start();
    }
    /**
     * Uploads the clip at the Globals path to voiceRecording/rec<id>.m4a. On success it writes the
     * message node, returns a result and closes. A failed upload hides the dialog and shows a
     * toast, while a failed database write is only logged.
     */
    public void upload_Voice() {
        showDialog();
        Uri fileUti = Uri.fromFile(new File(globals.getSoundPath()));
        Date currenttime = Calendar.getInstance().getTime();

        @SuppressLint("SimpleDateFormat")
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        final String formattedDate = sdf.format(currenttime);
        // The epoch milliseconds value serves as the message node key and as the storage file name
        // "rec<id>.m4a".
        final String mEstimoteID=String.valueOf(System.currentTimeMillis());
         // Message node path Channel_Message/<chatChannelID>/<id>. The local ref declared next
         // shadows the database field ref within this method.
         final DatabaseReference user_message_push =  ref.child("Channel_Message").child(chatChannelID).child(mEstimoteID);
        StorageReference ref = mImageStorage.child("voiceRecording").child("rec"+mEstimoteID+ ".m4a");
        ref.putFile(fileUti).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                if (task.isSuccessful()) {
                    // The stored Message is the storage reference string of the uploaded object,
                    // not a download URL; fetchAudioUrlFromFirebase accepts this form through
                    // getReferenceFromUrl.
                    final String download_url = task.getResult().getMetadata().getReference().toString();
                    Map messageMap = new HashMap();
                    messageMap.put("Message", download_url);
                    messageMap.put("isDeleted", "0");
                    messageMap.put("Reaction", "0");
                    messageMap.put("Message_Date", formattedDate);
                    messageMap.put("Sender_ID", String.valueOf(globals.getUserDetails().data.id_user));
                    messageMap.put("Receiver_ID", UserId);
                    messageMap.put("Message_ID", mEstimoteID);
                    messageMap.put("Message_Type", "Audio");
                    messageMap.put("isNew", Boolean.valueOf(true));
                    // updateChildren merges these keys into the node and leaves any other children
                    // unchanged.
                    user_message_push.updateChildren(messageMap, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError == null) {
                                hideDialog();
                                Intent intent = new Intent();
                                // -1 is Activity.RESULT_OK, telling the caller that the message
                                // was sent.
                                setResult(-1, intent);
                                finish();
                                if (globals.isSoundON()) {
                                    globals.soundPlay(ChatSoundActivity.this, R.raw.chat_send_message);
                                }
                            }
                            else {
                                Log.e("TAG", "Cannot add message to database");
                            }
                        }
                    });
                }
                else {
                    hideDialog();
                    Toast.makeText(ChatSoundActivity.this, "Could not send the audio message", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    /**
     * Playback-mode layout: only the play control and its animation are visible.
     */
    private void visiblityFromPlay(){
        chronometer.setVisibility(View.GONE);
        iv_play_recording.setVisibility(View.VISIBLE);
        playImageVisibility(true);
        recordImageVisibility(false);
        iv_record.setVisibility(View.GONE);
    }
    /**
     * The offset is computed from the running base before the chronometer stops. This is only
     * reached when mMediaPlayer is non-null.
     */
    private void pausePlaying(){
        chronometer.setVisibility(View.GONE);
        iv_play_recording.setImageResource(R.drawable.ic_play_record);
        timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();
        iv_gif_record_play.setVisibility(View.GONE);
        chronometer.stop();
        mMediaPlayer.pause();
        Log.e("PAUSE","PAUSE");

    }
    /**
     * Adds the saved negative offset to now, so the elapsed time shown picks up where the pause
     * left it.
     */
    private void resumePlaying(){
        chronometer.setVisibility(View.VISIBLE);
        iv_play_recording.setImageResource(R.drawable.ic_stop_record);
        iv_gif_record_play.setVisibility(View.VISIBLE);
        mMediaPlayer.start();
        chronometer.setBase(SystemClock.elapsedRealtime()+timeWhenStopped);
        chronometer.start();
        Log.e("RESUME","RESUME");

    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the retriever calls pass through without
     * being declared. The duration metadata is read in milliseconds as a string and parsed with
     * parseLong.
     */
    @SneakyThrows
    private void audioDuration(){
        String path="";
        if (soundPAth!=null && !soundPAth.isEmpty()){
            path=soundPAth;

        }else{
            path=globals.getSoundPath();

        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Log.e("Sound", duration);
        retriever.release();
        timeDiffChronometer(Long.parseLong(duration));
    }
    /**
     * Sets base to the current elapsedRealtime, so the chronometer counts up from 00:00.
     */
    private void timeDiffChronometer(long audioDuration) {
        long timeFromBootInMillis = SystemClock.elapsedRealtime();
        chronometer.setBase(timeFromBootInMillis);
        Log.e("Sound", String.valueOf(SystemClock.elapsedRealtime()+ chronometer.getBase()));
        chronometer.start();
    }
    @Override
    protected void onSwipeLeft() { }

    @Override
    protected void onSwipeRight() {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopService(new Intent(ChatSoundActivity.this, RecordingService.class));
        mediaPlayerStop();
        if (!isFromPlay){globals.setSoundPath("");}
    }

    @Override
    protected void onDestroy() {
        if (thread != null) {
            thread.interrupt();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Shows or hides the playback animation.
     * @param val true to show it
     **/
    private void playImageVisibility(boolean val){
        if (val){
            iv_gif_record_play.setVisibility(View.VISIBLE);

        }else{
            iv_gif_record_play.setVisibility(View.GONE);

        }
    }
    /**
     * Shows or hides the recording animation.
     */
    private void recordImageVisibility(boolean val){
        if (val){
            iv_gif_record.setVisibility(View.VISIBLE);

        }else{
            iv_gif_record.setVisibility(View.GONE);

        }
    }
    /**
     * Stops the player but does not release it; release happens in stopPlaying or onDestroy. An
     * IllegalStateException from stopping a player in an invalid state is caught and printed.
     */
    private void mediaPlayerStop(){
        if (mMediaPlayer!=null){
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Resolves the stored reference string into a download URL, then plays it. On failure the
     * dialog is hidden and nothing plays.
     */
    private  void fetchAudioUrlFromFirebase() {
        showDialog();
        FirebaseStorage.getInstance().getReferenceFromUrl(soundPAth).getDownloadUrl().
                addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUrl) {
                        hideDialog();
                        String path=downloadUrl.toString();
                         PlayOnlineUrl(path);

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        hideDialog();
                        // Resetting isPlaying and the play icon lets the next press try the lookup
                        // again.
                        isPlaying = false;
                        iv_play_recording.setBackgroundDrawable(ContextCompat.getDrawable(ChatSoundActivity.this,R.drawable.ic_play_record));
                        Log.i("TAG", exception.getMessage());
                    }
                });
    }

    /**
     * Streams the resolved download URL on the music stream and starts it once prepared. Because
     * onError returns false, MediaPlayer then calls the completion listener, so errors also end in
     * stopPlaying.
     */
    private void PlayOnlineUrl(String downloadUrl){
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mMediaPlayer.setDataSource(downloadUrl);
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
     * Posts to the UI thread, so Firebase callbacks can call it too. It does nothing while the
     * activity is finishing, and a BadTokenException from a detached window is only logged.
     */
    public void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    try {
                        ProgressBar progressBar = new ProgressBar(ChatSoundActivity.this);
                        progressUtil.showDialog(ChatSoundActivity.this,pg_dialog,progressBar, true);
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }
        });
    }
    /**
     * Same threading and finishing checks as showDialog, but hides the shared pg_dialog.
     */
    public void hideDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    try {
                        ProgressBar progressBar = new ProgressBar(ChatSoundActivity.this);
                        progressUtil.hideDialog(ChatSoundActivity.this,pg_dialog,progressBar);
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }
        });
    }

}
