/*
 * Shows one two-person chat stored in Firebase Realtime Database, with images kept in Firebase
 * Storage. init reads the other user's id and the channel from the launching intent and watches
 * that user's Users node for name, photo and online state. It then opens the given channel, or
 * finds or creates one, before setMessageData attaches the adapter and the live message listener.
 * Every outgoing message is a map written under Channel_Message/<channel>/<millisecond timestamp>,
 * and changes flow back through the child listener into messagesList, which the adapter renders.
 * Pull-to-refresh inserts older pages at the top, and most actions are gated on the message count
 * and the first message's sender.
 */
package net.solvotia.chat;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.logger.Logger;
import com.theartofdev.edmodo.cropper.CropImage;
import com.tooltip.OnDismissListener;
import com.tooltip.Tooltip;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.intercom.android.sdk.Intercom;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.solvotia.R;
import net.solvotia.apis.ConnectionDetector;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.ChatChannelModel;
import net.solvotia.model.ChatMessageModel;
import net.solvotia.model.CommonInterestsDetails;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.view.PhotoFullPopupWindow;
import net.solvotia.view.Utils;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The activity is its own click listener for the input bar and toolbar, its own adapter action
 * listener, and its own PermissionListener. That last listener serves only the audio path; the
 * camera path builds a separate listener.
 */
public class ChatActivity extends GestureBaseAppCompatActivity implements PermissionListener, ChatFirebaseAdapter.OnActionListener, View.OnClickListener {

    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Copied from globals in init; when true, the tooltips are shown once after a delay, and
     * showTooltip clears the stored flag.
     */
    boolean isShowTooltip;
    /**
     * Overlay made visible while the tooltips are up; it is hidden again only when the video-call
     * tooltip is dismissed.
     */
    AppCompatImageView ll_main;
    Globals globals;
    /**
     * Set by the Users listener from the other user's is_online value; while false, each send path
     * also posts a push-notification request through generateNotification.
     */
    boolean isOnline;
    String ImageUrl;
    /**
     * Id of the other participant, taken from the intent. doRequestForConnectionData and
     * showProfile pass it to Integer.parseInt, so it must hold a number.
     */
    String UserId;
    /**
     * Channel key taken from the intent; init calls isEmpty() on it, so the intent must carry
     * Chat_Channel, with an empty string meaning "look up or create one".
     */
    String chatChannelID;
    /**
     * Root of the default storage bucket; image uploads go to images/<timestamp>.png beneath it.
     */
    StorageReference mImageStorage;
    private FirebaseStorage storage;
    /**
     * Kept as a field because loadMoreMessages scrolls through it after inserting an older page.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Display name handed to the adapter along with ImageUrl.
     */
    String mName;

    Toolbar toolbar;
    AppCompatImageView iv_back;
    AppCompatImageView iv_video;
    AppCompatImageView iv_call;
    CircleImageView iv_profile_image;
    AppCompatTextView tv_name;
    AppCompatTextView tv_online;
    LinearLayout ll_chat;
    RecyclerView rv_messages_list;
    /**
     * Set to this activity in init and passed to the adapter, which calls back for audio play,
     * delete, reactions and full-screen views.
     */
    ChatFirebaseAdapter.OnActionListener actionListener;
    SwipeRefreshLayout swipe_refresh_layout;
    AppCompatEditText et_message;
    AppCompatImageView iv_send;
    AppCompatImageView iv_camera;
    AppCompatImageView iv_mic;
    AppCompatImageView iv_que;
    AppCompatImageView iv_sticker;
    /**
     * Holds the photo-source picker so both of its buttons can cancel it after starting the camera
     * or gallery.
     */
    AlertDialog dialog;
    PermissionListener permissionListener;
    StickerAdapter stickerAdapter;
    /**
     * Sticker resource names in grid order; a grid position indexes straight into this list.
     */
    ArrayList<String> stickerData;
    /**
     * Page size: the first window and each older page load up to 10 messages.
     */
    public static final int TOTAL_ITEM_TO_LOAD = 10;
    /**
     * Progress dialog shown during image uploads; it is built in init and hidden straight away so
     * it is ready later.
     */
    Dialog pg_dialog;
    ProgressUtil progressUtil;
    RecyclerView sticker_list;
    /**
     * Sticker grid panel toggled by openSticker; several actions and focus changes close it and
     * scroll to the newest message.
     */
    LinearLayout ll_sticker;
    RelativeLayout ll_main_view;
    private ChatFirebaseAdapter mMessageAdapter;
    /**
     * Position counter shared by both child listeners. The live listener increments it for each
     * added message. Pull-to-refresh resets it to 0, and loadMoreMessages then uses it as the
     * insert index so an older page lands at the top in key order.
     */
    private int itemPos = 0;
    /**
     * Key of the oldest message currently loaded; loadMoreMessages uses it as the inclusive end of
     * its query and replaces it with the oldest key of each new page.
     */
    private String mLastKey = "";
    /**
     * Key the page query is expected to return last (the previously oldest message, already
     * shown); when it arrives, the page is complete and the listener is removed.
     */
    private String mPrevKey = "";
    /**
     * Incremented on each pull-to-refresh; loadMessages multiplies it by TOTAL_ITEM_TO_LOAD for
     * its limit, so only its value at that call matters.
     */
    private int mCurrentPage = 1;
    /**
     * Database root; fireBaseConfig must set it before any other method here touches the database.
     */
    private DatabaseReference ref;
    /**
     * Users-node and live-message listeners are kept so onDestroy can detach them.
     */
    private ValueEventListener userListener;
    private Query messagesQuery;
    private ChildEventListener messagesListener;
    /**
     * Remembered so showRateDialog never stacks a second rating dialog over one already showing.
     */
    private Dialog rateDialog;
    /**
     * min and max bound the random background index: nextInt(8) + 0 yields 0 to 7, so
     * R.array.myImages needs at least eight entries.
     */
    final int min = 0;
    final int max = 7;
    int random;
    /**
     * Counters filled once the first window is read; exactly one message each way triggers the
     * common-interests note.
     */
    int rCount;
    int sCount;
    Uri selectedImage = null;

    DialogPlus dialogPlus;
    /**
     * Shared with the adapter and kept oldest first. Listeners append or insert into it, and every
     * change here must be followed by a notify call on mMessageAdapter.
     */
    ArrayList<ChatMessageModel> messagesList = new ArrayList<>();
    /**
     * Set true once the single-value read of the first window returns.
     */
    boolean isAllChildLoad = false;
    /**
     * Filled from the Users node and forwarded to the profile screen; empty until that listener
     * first fires.
     */
    String firtsname = "";
    String lastname = "";

    /**
     * Binds every view and registers this activity for nine of them. Any exception is printed, and
     * the remaining bindings after the failing line are skipped.
     */
    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            iv_back = findViewById(R.id.iv_back);
            iv_video = findViewById(R.id.iv_video);
            iv_call = findViewById(R.id.iv_call);
            iv_profile_image = findViewById(R.id.iv_profile_image);
            tv_name = findViewById(R.id.tv_name);
            tv_online = findViewById(R.id.tv_online);
            ll_chat = findViewById(R.id.ll_chat);
            rv_messages_list = findViewById(R.id.messages_list);
            swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
            et_message = findViewById(R.id.et_message);
            iv_send = findViewById(R.id.iv_send);
            iv_camera = findViewById(R.id.iv_camera);
            iv_mic = findViewById(R.id.iv_mic);
            iv_que = findViewById(R.id.iv_que);
            iv_sticker = findViewById(R.id.iv_sticker);
            ll_main = findViewById(R.id.ll_main);
            ll_main_view = findViewById(R.id.ll_main_view);
            ll_sticker = findViewById(R.id.ll_sticker);
            sticker_list = findViewById(R.id.sticker_list);
            iv_back.setOnClickListener(this);
            iv_profile_image.setOnClickListener(this);
            iv_send.setOnClickListener(this);
            iv_camera.setOnClickListener(this);
            iv_video.setOnClickListener(this);
            iv_call.setOnClickListener(this);
            iv_mic.setOnClickListener(this);
            iv_sticker.setOnClickListener(this);
            iv_que.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_back:
                    howItWork();
                    break;
                case R.id.iv_call:
                    phoneCall();
                    break;
                case R.id.iv_camera:
                    sendImage();
                    break;
                case R.id.iv_mic:
                    sendSound();
                    break;
                case R.id.iv_profile_image:
                    showProfile();
                    break;
                case R.id.iv_que:
                    openQue();
                    break;
                case R.id.iv_send:
                    send();
                    break;
                case R.id.iv_sticker:
                    openSticker();
                    break;
                case R.id.iv_video:
                    videoCall();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the epoch milliseconds for today plus days; Calendar.add carries across month and
     * year ends. For example, 7 yields the same wall time one week ahead, which the rating dialog
     * stores as its next eligible time.
     */
    public static long getCalculatedDate(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, days);
        return (cal.getTimeInMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initView();
        init();
    }

    @Override
    protected void onDestroy() {
        if (userListener != null) {
            getRef().removeEventListener(userListener);
        }
        if (messagesQuery != null && messagesListener != null) {
            messagesQuery.removeEventListener(messagesListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {
    }

    /**
     * Order matters here. globals must be assigned before the tooltip flag is read, and
     * fireBaseConfig must set ref before getUserDataFromFirebase and the channel lookup. The
     * sticker panel is wired before messages load so it is ready when opened.
     */
    public void init() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_CHAT_OPEN);
        Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_CHAT_OPEN, 1);
        Globals.getInstance().IntercomInitialize();
        Intercom.client().logEvent(Utils.INTERCOM_EVENT_CHAT_OPEN, null);
        setupToolbar();
        globals = (Globals) getApplicationContext();
        // Extras are read only when UserId is present; otherwise UserId and chatChannelID stay
        // null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("UserId")) {
            UserId = getIntent().getExtras().getString("UserId");
            chatChannelID = getIntent().getExtras().getString("Chat_Channel");
            mName = getIntent().getExtras().getString("name");
            ImageUrl = getIntent().getExtras().getString("url");
        }
        isShowTooltip = globals.isShowingTooltipChat();
        actionListener = this;
        setStickerData();
        fireBaseConfig();
        getUserDataFromFirebase();
        TypedArray array = getResources().obtainTypedArray(R.array.myImages);
        Random rand = new Random();
        random = rand.nextInt((max - min) + 1) + min;
        Drawable drawable = array.getDrawable(random);
        ll_chat.setBackground(drawable);
        mImageStorage = FirebaseStorage.getInstance().getReference();
        storage = FirebaseStorage.getInstance();
        // A known channel opens at once; an empty one is first resolved by
        // doRequestForChatChannel, which calls setMessageData when done.
        if (!chatChannelID.isEmpty()) {
            setMessageData();
        } else {
            doRequestForChatChannel();
        }
        progressUtil = ProgressUtil.getInstance();
        pg_dialog = progressUtil.initProgressBar(this);
        progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));

        // Touching the input switches the bar to send mode. Returning false lets the EditText
        // still handle the touch for focus and the cursor.
        et_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideShow(true);
                return false;
            }
        });
        // The 2.5 second delay lets the layout settle before tooltips anchor to the toolbar icons.
        if (isShowTooltip) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showTooltip();
                }
            }, 2500);
        }
        Log.e("TEST", chatChannelID);


        // Each time the keyboard opens, the list jumps to the newest message and a fresh touch
        // listener is set on it (replacing the last one). That listener closes the keyboard,
        // resets the input bar and closes an open sticker panel.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            rv_messages_list.scrollToPosition(messagesList.size() - 1);
                            rv_messages_list.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    Globals.hideKeyboard(ChatActivity.this);
                                    hideShow(false);
                                    if (ll_sticker.getVisibility() == View.VISIBLE) {
                                        ll_sticker.setVisibility(View.GONE);
                                        rv_messages_list.scrollToPosition(messagesList.size() - 1);
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                });

        // Gaining focus closes the sticker panel so it and the keyboard never show together;
        // losing focus (including through clearFocus in openSticker) resets the bar to camera and
        // mic.
        et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ll_sticker.getVisibility() == View.VISIBLE) {
                        ll_sticker.setVisibility(View.GONE);
                        hideShow(true);
                        rv_messages_list.scrollToPosition(messagesList.size() - 1);
                    }
                } else {
                    hideShow(false);
                }
            }
        });
    }

    /**
     * Fetches common interests with the other user and posts a system note into the channel, with
     * "-1" as both sender and receiver and type CommonInterest. On success the note names the
     * first location in data, so success with an empty data list would throw. Otherwise it posts a
     * fixed hint text. The note is keyed by millisecond timestamp like any other message.
     */
    private void doRequestForConnectionData() {
        // The format receives 10 and the other user's id as a number; a non-numeric UserId throws
        // NumberFormatException here.
        String url = String.format(getResources().getString(R.string.get_common_interests_read_url), 10, +Integer.parseInt(UserId));
        new GetCall(ChatActivity.this, url, null, false, false, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String responseBody) {
                Logger.e(responseBody);

                CommonInterestsDetails commonInterestsDetails = new Gson().fromJson(responseBody, CommonInterestsDetails.class);
                Date c = Calendar.getInstance().getTime();
                // The pattern gives local time with a numeric zone offset such as +0530; every
                // message write here uses this same format for Message_Date.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                String formattedDate = df.format(c);
                String date = formattedDate;
                String timestamp = String.valueOf(System.currentTimeMillis());
                DatabaseReference saveToFireBase = ref.child("Channel_Message").child(chatChannelID).child(timestamp);
                Map<String, Object> updateUser;
                if (commonInterestsDetails.success) {
                    updateUser = new HashMap<>();
                    updateUser.put("Message", "You both like to visit " + commonInterestsDetails.data.get(0).loc_name + ". Why not set a meeting?");
                    updateUser.put("isDeleted", "0");
                    updateUser.put("Reaction", "0");
                    updateUser.put("Message_Date", date);
                    updateUser.put("Sender_ID", "-1");
                    updateUser.put("Receiver_ID", "-1");
                    updateUser.put("Message_ID", timestamp);
                    updateUser.put("Message_Type", "CommonInterest");
                    updateUser.put("isNew", true);
                } else {
                    updateUser = new HashMap<>();
                    updateUser.put("Message", "Tickle makes it easy to go from chatting to meeting in real life. You do not have any common 'points of interests' between the two of you yet. So, Tick and pick your fav places where you hangout!");
                    updateUser.put("isDeleted", "0");
                    updateUser.put("Reaction", "0");
                    updateUser.put("Message_Date", date);
                    updateUser.put("Sender_ID", "-1");
                    updateUser.put("Receiver_ID", "-1");
                    updateUser.put("Message_ID", timestamp);
                    updateUser.put("Message_Type", "CommonInterest");
                    updateUser.put("isNew", true);
                }

                // updateChildren writes only these fields under the timestamp key; the send sound
                // plays only after the server accepts the write.
                saveToFireBase.updateChildren(updateUser, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError == null) {
                            if (globals.isSoundON()) {
                                //Play Message send sound
                                globals.soundPlay(ChatActivity.this, R.raw.chat_send_message);
                            }
                        } else {
                            Log.e(TAG, "Cannot add message to database");
                        }
                    }
                });
            }

            @Override
            public void onFailedToPostCall(int responseCode, String responseBody) {
                Log.e(TAG, "Error" + responseBody + "  " + responseCode);
            }
        }).execute(globals.getUserDetails().data.token);
    }


    /**
     * Shows the video, voice-call and sticker tooltips together over the overlay. The stored flag
     * is cleared first, so they appear only on the first chat visit even if building one fails.
     */
    private void showTooltip() {
        try {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.source_sanspro_bold);
            ll_main.setVisibility(View.VISIBLE);
            globals.setIsShowingTooltipChat(false);
            new Tooltip.Builder(iv_video, R.style.Tooltip2).setCancelable(true).setCornerRadius(20f).setPadding(30).setTextColor(android.graphics.Color.BLACK).setGravity(Gravity.START).setDismissOnClick(true).setBackgroundColor(android.graphics.Color.WHITE).setText(getString(R.string.tooltip_text_video_call)).setTextSize(R.dimen._10sdp).setTypeface(typeface).setDismissOnClick(true).setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    ll_main.setVisibility(View.GONE);
                }
            }).show();
            new Tooltip.Builder(iv_call, R.style.Tooltip2).setCancelable(true).setCornerRadius(20f).setPadding(30).setTextColor(android.graphics.Color.BLACK).setGravity(Gravity.BOTTOM).setDismissOnClick(true).setTypeface(typeface).setTextSize(R.dimen._10sdp).setBackgroundColor(android.graphics.Color.WHITE).setText(getString(R.string.tooltip_text_voice_call)).show();
            new Tooltip.Builder(iv_sticker, R.style.Tooltip2).setCancelable(true).setCornerRadius(20f).setPadding(30).setTextColor(android.graphics.Color.BLACK).setGravity(Gravity.TOP).setDismissOnClick(true).setTypeface(typeface).setTextSize(R.dimen._10sdp).setBackgroundColor(android.graphics.Color.WHITE).setText(getString(R.string.tooltop_text_Stickers)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter over the shared messagesList, then starts the live listener through
     * loadMessages. chatChannelID must be resolved before this runs, since every query path
     * includes it.
     */
    public void setMessageData() {

        mMessageAdapter = new ChatFirebaseAdapter(getApplicationContext(), messagesList, globals, mName, ImageUrl, actionListener);
        mLinearLayoutManager = new LinearLayoutManager(ChatActivity.this);
        rv_messages_list.setLayoutManager(mLinearLayoutManager);
        // A pool size of 0 for view type 0 means those rows are never recycled and each one is
        // inflated fresh.
        rv_messages_list.getRecycledViewPool().setMaxRecycledViews(0, 0);
        RecyclerView.ItemAnimator animator = rv_messages_list.getItemAnimator();
        // Turning off change animations avoids the cross-fade when a row is redrawn in place, such
        // as after a reaction update.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        rv_messages_list.setAdapter(mMessageAdapter);
        loadMessages();

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting itemPos to 0 makes loadMoreMessages insert the older page from the top
                // of the list.
                itemPos = 0;
                mCurrentPage++;
                loadMoreMessages();
            }
        });
    }

    /**
     * Builds 36 sticker names by formatting the sticker_name resource with 1 to 36, shown in a
     * 4-column grid (9 rows). A tap writes a Sticker message whose Message is the chosen name.
     */
    public void setStickerData() {
        stickerData = new ArrayList<>();
        for (int i = 1; i <= 36; i++) {
            stickerData.add(String.format(getString(R.string.sticker_name), i));
        }
        stickerAdapter = new StickerAdapter(ChatActivity.this, stickerData);
        GridLayoutManager layoutManager = new GridLayoutManager(ChatActivity.this, 4);
        sticker_list.setLayoutManager(layoutManager);
        sticker_list.setAdapter(stickerAdapter);

        stickerAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int timestamp, long l) {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_CHAT_STICKER_SEND);
                Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_CHAT_STICKER_SEND, 1);
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                String formattedDate = df.format(c);
                String date = formattedDate;
                String timestamp2 = String.valueOf(System.currentTimeMillis());
                DatabaseReference user_message_push = ref.child("Channel_Message").child(chatChannelID).child(timestamp2);
                Map<String, Object> updateUser = new HashMap<>();
                updateUser.put("Message", stickerData.get(timestamp));
                updateUser.put("isDeleted", "0");
                updateUser.put("Reaction", "0");
                updateUser.put("Message_Date", date);
                updateUser.put("Sender_ID", String.valueOf(globals.getUserDetails().data.id_user));
                updateUser.put("Receiver_ID", UserId);
                updateUser.put("Message_ID", timestamp2);
                updateUser.put("Message_Type", "Sticker");
                updateUser.put("isNew", true);

                user_message_push.updateChildren(updateUser, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError == null) {
                            if (globals.isSoundON()) {
                                //Play Message send sound
                                globals.soundPlay(ChatActivity.this, R.raw.chat_send_message);
                            }
                        } else {
                            Log.e(TAG, "Cannot add message to database");
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks for an existing channel in either id order. With current user 12 and other user 34, it
     * matches key "12_34" or "34_12" under Chat_Channel/12 and opens whichever exists. If neither
     * exists, or the node is empty, it creates "12_34", with the current user's id first.
     */
    public void doRequestForChatChannel() {

        String chat_channel1 = globals.getUserDetails().data.id_user + "_" + UserId;
        String chat_channel2 = UserId + "_" + globals.getUserDetails().data.id_user;
        ref.child("Chat_Channel").child(String.valueOf(globals.getUserDetails().data.id_user)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    boolean isFound = false;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot.exists()) {
                            String cID = snapshot.getKey();
                            if (cID != null) {
                                if (cID.equals(chat_channel1)) {
                                    chatChannelID = chat_channel1;
                                    isFound = true;
                                    setMessageData();
                                    break;
                                } else if (cID.equals(chat_channel2)) {
                                    chatChannelID = chat_channel2;
                                    isFound = true;
                                    setMessageData();
                                    break;
                                }
                            }
                        }
                    }
                    if (!isFound) {
                        createNewChatChannel(chat_channel1);
                    }
                } else {
                    createNewChatChannel(chat_channel1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, databaseError.getMessage());
            }
        });
    }

    /**
     * Writes the same channel model under both users' Chat_Channel nodes so either side's lookup
     * finds it. Neither write is awaited; setMessageData runs 1.5 seconds later on the main
     * thread. The parameter is captured by the Runnable, so it must stay effectively final.
     */
    private void createNewChatChannel(String chat_channel_id) {
        ChatChannelModel chatChannelModel = new ChatChannelModel();
        chatChannelModel.setChat_Channel_ID(chat_channel_id);
        chatChannelModel.setChat_User1(String.valueOf(globals.getUserDetails().data.id_user));
        chatChannelModel.setChat_User2(UserId);
        ref.child("Chat_Channel").child(String.valueOf(globals.getUserDetails().data.id_user)).child(chat_channel_id).setValue(chatChannelModel);
        ref.child("Chat_Channel").child(UserId).child(chat_channel_id).setValue(chatChannelModel);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatChannelID = chat_channel_id;
                setMessageData();
            }
        }, 1500);
    }

    public void howItWork() {
        onBackPressed();
    }

    /**
     * The three shared-element names must match the transition names in the profile screen's
     * layout. The profile gets only the id and the names from the Users node; the other extras are
     * sent empty.
     */
    public void showProfile() {
        Pair<View, String> p1 = Pair.create((View) iv_profile_image, "viewpager");
        Pair<View, String> p2 = Pair.create((View) tv_name, "name");
        Pair<View, String> p3 = Pair.create((View) ll_main_view, "mainview");

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ChatActivity.this, p1, p2, p3);
        Intent intent = new Intent(ChatActivity.this, UserProfileActivity1.class);
        intent.putExtra("UserId", Integer.parseInt(UserId));
        intent.putExtra(Constant.BT_From_Discover, false);
        intent.putExtra("first_name", firtsname);
        intent.putExtra("last_name", lastname);
        intent.putExtra("age", "");
        intent.putExtra("display_location", "");
        intent.putExtra("Image", new ArrayList<>());
        intent.putExtra("display_headline", "");
        startActivity(intent, options.toBundle());
    }

    /**
     * Sending is gated by message count. With no messages, or more than one, it sends directly.
     * With exactly one message, it sends only if the current user did not send it. If they did,
     * the text is cleared and error 0049 shown, so an opener cannot send twice before a reply.
     * hasText is read before sendMessage because the field is cleared once the write succeeds.
     */
    public void send() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_CHAT_TEXT_SEND);
        Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_CHAT_TEXT_SEND, 1);
        boolean hasText = !TextUtils.isEmpty(et_message.getText());
        if (messagesList.size() > 1) {
            sendMessage("Text", null);

            if (!isOnline && hasText) {
                generateNotification();
            }
        } else if (messagesList.size() == 0) {
            sendMessage("Text", null);

            if (!isOnline && hasText) {
                generateNotification();
            }
        } else if (messagesList.size() == 1) {
            if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getSender_ID())) {
                et_message.setText("");
                openLocalErrorDialog(ErrorHelper.showLocalError("0049"), true);
            } else {
                if (ll_sticker.getVisibility() == View.VISIBLE) {
                    ll_sticker.setVisibility(View.GONE);
                    rv_messages_list.scrollToPosition(messagesList.size() - 1);
                }
                sendMessage("Text", null);
                if (!isOnline && hasText) {
                    generateNotification();
                }
            }

        }
    }

    /**
     * With no messages it shows 0055; with one, it shows 0059 if the current user received it and
     * 0049 if they sent it. A message matching neither id, such as the "-1" system note, falls
     * through to the picker. With two or more messages it logs the event, closes the sticker panel
     * and asks for camera and storage permissions.
     */
    public void sendImage() {
        if (messagesList.size() == 0) {
            openLocalErrorDialog(ErrorHelper.showLocalError("0055"), false);
        } else if (messagesList.size() == 1) {
            if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getReceiver_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0059"), false);
            } else if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getSender_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0049"), false);
            } else
                getPermissionForCamera_Gallery();
        } else {
            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_CHAT_IMAGE_SEND);
            Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_CHAT_IMAGE_SEND, 1);
            if (ll_sticker.getVisibility() == View.VISIBLE) {
                ll_sticker.setVisibility(View.GONE);
                rv_messages_list.scrollToPosition(messagesList.size() - 1);
            }
            getPermissionForCamera_Gallery();
        }
    }

    /**
     * Uses the same count and first-message gate as sendImage. Past the gate it only shows a
     * toast, and with one message matching neither id it does nothing.
     */
    public void videoCall() {
        if (messagesList.size() == 0) {
            openLocalErrorDialog(ErrorHelper.showLocalError("0055"), false);
        } else if (messagesList.size() == 1) {
            if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getReceiver_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0059"), false);
            } else if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getSender_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0049"), false);
            }
        } else {
            if (ll_sticker.getVisibility() == View.VISIBLE) {
                ll_sticker.setVisibility(View.GONE);
                rv_messages_list.scrollToPosition(messagesList.size() - 1);
            }
            Toast.makeText(this, "Coming Soon...", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Same gate and toast-only outcome as videoCall.
     */
    public void phoneCall() {
        if (messagesList.size() == 0) {
            openLocalErrorDialog(ErrorHelper.showLocalError("0055"), false);
        } else if (messagesList.size() == 1) {
            if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getReceiver_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0059"), false);
            } else if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getSender_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0049"), false);
            }
        } else {
            if (ll_sticker.getVisibility() == View.VISIBLE) {
                ll_sticker.setVisibility(View.GONE);
                rv_messages_list.scrollToPosition(messagesList.size() - 1);
            }
            Toast.makeText(this, "Coming Soon...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same gate as sendImage, but past the gate it first checks the microphone permission with
     * TedPermission. If TedPermission reports it cannot be requested, a dialog offers the app
     * settings. Otherwise getPermissionForLocation requests the permissions and, when granted,
     * opens the recorder.
     */
    public void sendSound() {
        if (messagesList.size() == 0) {
            openLocalErrorDialog(ErrorHelper.showLocalError("0055"), false);
        } else if (messagesList.size() == 1) {
            if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getReceiver_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0059"), false);
            } else if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getSender_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0049"), false);
            } else {

                if (!TedPermission.canRequestPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    showDisablePermissionDialog(getString(R.string.err_10009), getString(R.string.text_microphone));
                } else {
                    if (ll_sticker.getVisibility() == View.VISIBLE) {
                        ll_sticker.setVisibility(View.GONE);
                        rv_messages_list.scrollToPosition(messagesList.size() - 1);
                    }
                    getPermissionForLocation();
                }
            }
        } else {

            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_CHAT_AUDIO_SEND);
            Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_CHAT_AUDIO_SEND, 1);
            if (!TedPermission.canRequestPermission(this, Manifest.permission.RECORD_AUDIO)) {
                showDisablePermissionDialog(getString(R.string.err_10009), getString(R.string.text_microphone));
            } else {
                if (ll_sticker.getVisibility() == View.VISIBLE) {
                    ll_sticker.setVisibility(View.GONE);
                    rv_messages_list.scrollToPosition(messagesList.size() - 1);
                }
                getPermissionForLocation();
            }
        }
    }

    /**
     * After the usual gate, this toggles the sticker panel. Opening it hides the keyboard and
     * clears focus, which through the focus listener resets the input bar, then scrolls to the
     * newest message.
     */
    public void openSticker() {

        if (messagesList.size() == 0) {
            openLocalErrorDialog(ErrorHelper.showLocalError("0055"), false);
        } else if (messagesList.size() == 1) {
            if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getReceiver_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0059"), false);
            } else if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getSender_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0049"), false);
            } else {
                if (ll_sticker.getVisibility() == View.GONE) {
                    ll_sticker.setVisibility(View.VISIBLE);
                    Globals.hideKeyboard(ChatActivity.this);
                    et_message.clearFocus();
                    rv_messages_list.scrollToPosition(messagesList.size() - 1);
                } else {
                    ll_sticker.setVisibility(View.GONE);
                }
            }
        } else {
            if (ll_sticker.getVisibility() == View.GONE) {
                ll_sticker.setVisibility(View.VISIBLE);
                Globals.hideKeyboard(ChatActivity.this);
                et_message.clearFocus();
                rv_messages_list.scrollToPosition(messagesList.size() - 1);
            } else {
                ll_sticker.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Same gate as the other actions; past it, the event is logged and a toast shown.
     */
    public void openQue() {
        if (messagesList.size() == 0) {
            openLocalErrorDialog(ErrorHelper.showLocalError("0055"), false);
        } else if (messagesList.size() == 1) {
            if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getReceiver_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0059"), false);
            } else if (String.valueOf(globals.getUserDetails().data.id_user).equals(messagesList.get(0).getSender_ID())) {
                openLocalErrorDialog(ErrorHelper.showLocalError("0049"), false);
            }
        } else {
            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_CHAT_QUESTION_SEND);
            Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_CHAT_QUESTION_SEND, 1);
            if (ll_sticker.getVisibility() == View.VISIBLE) {
                ll_sticker.setVisibility(View.GONE);
                rv_messages_list.scrollToPosition(messagesList.size() - 1);
            }
            Toast.makeText(this, "Coming Soon...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests microphone and both storage permissions; the result comes back to this activity's
     * own onPermissionGranted and onPermissionDenied.
     */
    private void getPermissionForLocation() {
        permissionListener = this;

        TedPermission.with(this).
                setPermissionListener(permissionListener).
                setPermissions(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();

    }

    @Override
    public void onPermissionGranted() {
        redirectToSoundScreen(false);
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {

    }

    /**
     * Opens ChatSoundActivity in record mode for this channel and user with request code 1001; the
     * extra isFromPlay is always false here whatever the argument.
     */
    private void redirectToSoundScreen(Boolean isFromPlay) {
        Intent intent = new Intent(ChatActivity.this, ChatSoundActivity.class);
        intent.putExtra("isFromPlay", false);
        intent.putExtra("Chat_Channel", chatChannelID);
        intent.putExtra("UserId", UserId);
        startActivityForResult(intent, 1001);
    }

    /**
     * Shows a slide-in prompt with a title and description and cancel and settings buttons; the
     * settings button opens this app's details page and closes the prompt. The isFinishing check
     * keeps the dialog from being shown on an activity that is closing.
     */
    private void showDisablePermissionDialog(String description, String title) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_pop_up_user_input);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        AppCompatButton btn_cancel, btn_ok;
        AppCompatTextView tv_dec, tv_title;

        btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_ok = dialog.findViewById(R.id.btn_ok);
        tv_dec = dialog.findViewById(R.id.tv_dec);

        tv_title = dialog.findViewById(R.id.tv_title);

        tv_dec.setText(description);
        tv_title.setText(title);

        btn_cancel.setText(getResources().getText(R.string.text_cancel));
        btn_ok.setText(getResources().getString(R.string.text_settings));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * A "package:" URI with this app's package name makes the settings screen open on this app's
     * own details page.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Requests camera and storage access; a grant opens the camera or gallery picker, and a denial
     * shows the error dialog followed by the list of denied permissions.
     */
    public void getPermissionForCamera_Gallery() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                imageSourcePicker();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                openLocalErrorDialog(getString(R.string.permission_denied) + deniedPermissions.toString(), false);
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * Inflates the two-button picker and keeps the dialog in a field so each button can cancel it
     * after starting its source.
     */
    public void imageSourcePicker() {
        View layout = getLayoutInflater().inflate(R.layout.custom_popup_add_photo, null);
        AppCompatButton btn_gallery, btn_camera;
        AppCompatTextView tv_title;
        btn_gallery = layout.findViewById(R.id.btn_gallery);

        btn_camera = layout.findViewById(R.id.btn_camera);
        tv_title = layout.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.text_send_pic));

        AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
        mbuilder.setView(layout);
        mbuilder.setCancelable(true);

        dialog = mbuilder.create();

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.cancel();
            }
        });

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The camera opens only when the connectivity check passes; the 0 is the type value EasyImage
     * hands back in its callbacks.
     */
    private void openCamera() {
        if (ConnectionDetector.internetCheck(this, true))
            EasyImage.openCameraForImage(ChatActivity.this, 0);
    }

    private void openGallery() {
        if (ConnectionDetector.internetCheck(this, true))
            EasyImage.openGallery(ChatActivity.this, 0);
    }

    /**
     * Shows an error dialog with the given message; when isHide is true, its negative button also
     * resets the input bar to camera and mic.
     */
    public void openLocalErrorDialog(String message, boolean isHide) {
        Globals.showDialog(ChatActivity.this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
                if (isHide)
                    hideShow(false);
            }
        }, getResources().getString(R.string.text_oops), message, true, Gravity.CENTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (ConnectionDetector.internetCheck(this, true))
                    onPhotoReturned(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is fetched but nothing is shown, so the flow simply ends.
                result.getError();
            }
        }
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // Only the first picked file is cropped, with rotation and flipping disabled and
                // JPEG output.
                if (!imageFiles.isEmpty() && imageFiles.size() > 0) {
                    CropImage.activity(Uri.fromFile(imageFiles.get(0))).setAllowRotation(false).setAllowFlipping(false).setActivityMenuIconColor(ContextCompat.getColor(ChatActivity.this, R.color.text_gray_color)).setOutputCompressFormat(Bitmap.CompressFormat.JPEG).start(ChatActivity.this);
                }
            }

            @Override
            public void onImagePickerError(@NonNull Exception e, @NonNull EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onCanceled(@NonNull EasyImage.ImageSource source, int type) {
                // A cancelled camera capture can leave a file behind; it is deleted so it does not
                // build up.
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ChatActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Keeps the cropped image's URI, re-checks connectivity, uploads it as an Image message, and
     * notifies the other user if they are offline.
     */
    private void onPhotoReturned(Uri uri) {
        selectedImage = uri;
        if (ConnectionDetector.internetCheck(this, true)) {
            sendMessage("Image", selectedImage);
            if (!isOnline) {
                generateNotification();
            }

        }
    }

    /**
     * Resets the input bar first, then writes one message of the given type; nothing is written
     * while chatChannelID is null or empty. A Text message with empty input writes nothing. An
     * Image message uploads the file first and writes the message only after the upload succeeds,
     * reusing the same timestamp for the file name, the node key and Message_ID.
     */
    private void sendMessage(String type, Uri selectedImage) {
        hideShow(false);
        String message = et_message.getText().toString();
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        String formattedDate = df.format(c);
        String date = formattedDate;
        // The millisecond timestamp is both the child key and Message_ID. Paging, reactions
        // and deletion all locate a message by it.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        if (chatChannelID != null && !chatChannelID.isEmpty()) {
            if (type.equals("Text")) {
                if (TextUtils.isEmpty(message)) {
                } else {
                    DatabaseReference user_message_push = ref.child("Channel_Message").child(chatChannelID).child(timestamp);
                    Map<String, Object> updateUser = new HashMap<>();
                    updateUser.put("Message", message);
                    updateUser.put("isDeleted", "0");
                    updateUser.put("Reaction", "0");
                    updateUser.put("Message_Date", date);
                    updateUser.put("Sender_ID", String.valueOf(globals.getUserDetails().data.id_user));
                    updateUser.put("Receiver_ID", UserId);
                    updateUser.put("Message_ID", timestamp);
                    updateUser.put("Message_Type", type);
                    updateUser.put("isNew", true);
                    user_message_push.updateChildren(updateUser, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError == null) {
                                // The input is cleared only after a successful write, so on
                                // failure the typed text stays for another try.
                                et_message.setText("");
                                if (globals.isSoundON()) {
                                    //Play Message send sound
                                    globals.soundPlay(ChatActivity.this, R.raw.chat_send_message);
                                }
                            } else {
                                Log.e(TAG, "Cannot add message to database");
                            }
                        }
                    });
                }
            } else if (type.equals("Image")) {
                // The progress dialog is hidden once the upload or the message write finishes.
                progressUtil.showDialog(this, pg_dialog, new ProgressBar(this), true);
                final DatabaseReference user_message_push = ref.child("Channel_Message").child(chatChannelID).child(timestamp);
                mImageStorage.child("images").child(timestamp + ".png").putFile(selectedImage).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()) {
                            String download_url = task.getResult().getMetadata().getReference().toString();

                            Map<String, Object> updateUser = new HashMap<>();
                            updateUser.put("Message", download_url);
                            updateUser.put("isDeleted", "0");
                            updateUser.put("Reaction", "0");
                            updateUser.put("Message_Date", date);
                            updateUser.put("Sender_ID", String.valueOf(globals.getUserDetails().data.id_user));
                            updateUser.put("Receiver_ID", UserId);
                            updateUser.put("Message_ID", timestamp);
                            updateUser.put("Message_Type", type);
                            updateUser.put("isNew", true);
                            user_message_push.updateChildren(updateUser, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    if (databaseError == null) {
                                        et_message.setText("");
                                        ChatActivity.this.selectedImage = null;
                                        if (globals.isSoundON()) {
                                            //Play Message send sound
                                            globals.soundPlay(ChatActivity.this, R.raw.chat_send_message);
                                        }
                                        progressUtil.hideDialog(ChatActivity.this, pg_dialog, new ProgressBar(ChatActivity.this));
                                    } else {
                                        Log.e(TAG, "Cannot add message to database");
                                        progressUtil.hideDialog(ChatActivity.this, pg_dialog, new ProgressBar(ChatActivity.this));
                                        openLocalErrorDialog(databaseError.getMessage(), false);
                                    }
                                }
                            });
                        } else {
                            progressUtil.hideDialog(ChatActivity.this, pg_dialog, new ProgressBar(ChatActivity.this));
                            // With no exception attached, the dialog shows an empty message.
                            openLocalErrorDialog(task.getException() != null ? task.getException().getLocalizedMessage() : "", false);
                        }
                    }
                });
            }
        }
    }

    /**
     * true shows only the send button; false shows camera and mic, hides send and closes the
     * keyboard. The question icon stays hidden in both modes.
     */
    public void hideShow(boolean isTextShow) {
        if (isTextShow) {
            iv_camera.setVisibility(View.GONE);
            iv_mic.setVisibility(View.GONE);
            iv_que.setVisibility(View.GONE);
            iv_send.setVisibility(View.VISIBLE);
        } else {
            iv_camera.setVisibility(View.VISIBLE);
            iv_mic.setVisibility(View.VISIBLE);
            iv_que.setVisibility(View.GONE);
            iv_send.setVisibility(View.GONE);
            Globals.hideKeyboard(ChatActivity.this);
        }
    }

    private void fireBaseConfig() {

        ref = FirebaseDatabase.getInstance().getReference();

    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    /**
     * Points at Users/<UserId>; the listener is added and later removed through this path.
     */
    private Query getRef() {

        return ref.child("Users").child(UserId);
    }

    /**
     * Keeps a live listener on the other user's node and refreshes the header name, online label,
     * isOnline and profile photo on each change. A missing first_name, last_name, is_online or
     * profile_pic key throws JSONException, which is caught, so the update stops at that field.
     */
    private void getUserDataFromFirebase() {
        userListener = getRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    if (snapshot.exists() && snapshot.getValue() != null) {
                        // The node is expected to be a map of fields; wrapping it in a JSONObject
                        // gives typed getters for the values below.
                        Map<String, Object> taskMap = (Map<String, Object>) snapshot.getValue();

                        JSONObject object = new JSONObject(taskMap);
                        if (object.toString() != null) {
                            firtsname = object.getString("first_name");
                            lastname = object.getString("last_name");
                            tv_name.setText(firtsname + " " + lastname);
                            if (object.getBoolean("is_online")) {
                                tv_online.setText("Online");
                                isOnline = true;
                            } else {
                                tv_online.setText("Offline");
                                isOnline = false;
                            }
                            Glide.with(getApplicationContext()).load(object.getString("profile_pic")).into(iv_profile_image);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void loadMessages() {
        // Channel messages are keyed by send time in milliseconds, so key order is chronological.
        // limitToLast(1 * 10) loads the newest 10 on the first page. This listener stays attached,
        // so later messages are appended through onChildAdded.
        Query query = ref.child("Channel_Message").child(chatChannelID).limitToLast(mCurrentPage * TOTAL_ITEM_TO_LOAD);

        // One read of the same window, run once. It counts messagesList as the child listener has
        // filled it, with sCount for messages whose receiver is the current user and rCount for
        // the rest. For example, one message each way gives 1 and 1, which posts the
        // common-interests note.
        query.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                isAllChildLoad = true;
                if (snapshot.exists()) {
                    for (int i = 0; i < messagesList.size(); i++) {
                        if (messagesList.get(i).getReceiver_ID().equals(String.valueOf(globals.getUserDetails().data.id_user))) {
                            sCount++;
                        } else {
                            rCount++;
                        }
                    }

                    if (sCount == 1 && rCount == 1) {
                        doRequestForConnectionData();
                    }
                }

            }


            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        messagesQuery = query;
        // Each added message is marked read (isNew false) when the current user is its receiver,
        // then appended, and the list scrolls to the bottom. The first addition sets both paging
        // keys to the oldest key in the window.
        messagesListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // A child arriving first in the window once the list is filled was moved in from
                // below by a deletion; paging loads it in order instead.
                if (previousChildName == null && !messagesList.isEmpty()) {
                    return;
                }

                ChatMessageModel message = snapshot.getValue(ChatMessageModel.class);

                itemPos++;

                if (itemPos == 1) {
                    String messageKey = snapshot.getKey();
                    mLastKey = messageKey;
                    mPrevKey = messageKey;
                }
                if (message != null && message.getReceiver_ID().equals(String.valueOf(globals.getUserDetails().data.id_user))) {
                    FirebaseDatabase.getInstance().getReference().child("Channel_Message").child(chatChannelID).child(snapshot.getKey()).child("isNew").setValue(false);
                }
                messagesList.add(message);
                mMessageAdapter.notifyDataSetChanged();
                rv_messages_list.scrollToPosition(messagesList.size() - 1);
                swipe_refresh_layout.setRefreshing(false);

                // Rating check once at least 10 messages are loaded. When the not-happy flag is
                // off and the current time has passed the stored date, the flag is turned back on.
                // The dialog shows only while both the happy and not-happy flags are on. For
                // example, closing the dialog stores now plus 7 days, so it can return a week
                // later.
                if (messagesList.size() >= 10) {
                    if (!globals.getSelectedNotHappy()) {
                        long date = Calendar.getInstance().getTimeInMillis();
                        if (date >= globals.getNotHappyDate()) {
                            globals.setSelectedNotHappy(true);
                        }
                    }

                    if (globals.getSelectedHappy() && globals.getSelectedNotHappy()) {
                        showRateDialog();
                    }
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                ChatMessageModel message = snapshot.getValue(ChatMessageModel.class);
                if (message != null) {
                    for (int i = 0; i < messagesList.size(); i++) {
                        if (messagesList.get(i).getMessage_ID().equals(message.getMessage_ID())) {
                            messagesList.get(i).setReaction(message.getReaction());
                            mMessageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                // A message deleted on either side leaves this list too; the key is its Message_ID.
                // A message that only left the limitToLast window (newer ones arrived) still
                // exists and stays.
                snapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot current) {
                        if (current.exists()) {
                            return;
                        }
                        for (int i = 0; i < messagesList.size(); i++) {
                            if (messagesList.get(i).getMessage_ID().equals(snapshot.getKey())) {
                                messagesList.remove(i);
                                mMessageAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Loads the page just older than the oldest shown message. endAt is inclusive, so with
     * messages 50 to 59 loaded and mLastKey 50, the query returns 41 to 50. Keys 41 to 49 are
     * inserted at positions 0 to 8, and 41 becomes mLastKey. When 50 arrives, it matches mPrevKey,
     * which becomes 41, and the listener is removed. The next refresh then returns 32 to 41 and
     * stops at 41.
     */
    private void loadMoreMessages() {

        DatabaseReference messageRef = ref.child("Channel_Message").child(chatChannelID);
        Query messageQuery = messageRef.orderByKey().endAt(mLastKey).limitToLast(TOTAL_ITEM_TO_LOAD);


        messageQuery.addChildEventListener(new ChildEventListener() {

            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                ChatMessageModel message = dataSnapshot.getValue(ChatMessageModel.class);

                String messageKey = dataSnapshot.getKey();


                if (!mPrevKey.equals(messageKey)) {
                    if (message != null && message.getReceiver_ID().equals(String.valueOf(globals.getUserDetails().data.id_user))) {
                        FirebaseDatabase.getInstance().getReference().child("Channel_Message").child(chatChannelID).child(messageKey).child("isNew").setValue(false);
                    }
                    // Insertion at itemPos keeps the page in key order, since children arrive
                    // oldest first.
                    messagesList.add(itemPos++, message);

                } else {
                    mPrevKey = mLastKey;
                    swipe_refresh_layout.setRefreshing(false);
                    messageQuery.removeEventListener(this);
                }


                // itemPos reaches 1 only after the first and oldest child of this page, so that
                // key becomes the anchor for the next page.
                if (itemPos == 1) {
                    mLastKey = dataSnapshot.getKey();

                }

                mMessageAdapter.notifyDataSetChanged();

                swipe_refresh_layout.setRefreshing(false);

                // Scrolls so position 10 sits at the top, near the boundary between the new page
                // and the messages shown before.
                mLinearLayoutManager.scrollToPositionWithOffset(10, 0);

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onAudioPlay(int pos) {
        Intent intent = new Intent(ChatActivity.this, ChatSoundActivity.class);
        intent.putExtra("isFromPlay", true);
        intent.putExtra("intro_voice", messagesList.get(pos).getMessage());
        intent.putExtra("Chat_Channel", chatChannelID);
        intent.putExtra("UserId", UserId);
        startActivity(intent);
    }

    @Override
    public void onTextDelet(int pos, String type) {
        messageDeleteDialog(pos, type);
    }

    @Override
    public void onReactionClick(int position, CircleImageView iv_icon) {

        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_reaction, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                (int) getResources().getDimension(R.dimen._130sdp),
                (int) getResources().getDimension(R.dimen._30sdp)
        );
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(iv_icon, -80, -37);

        SparkButton ic_like = popupView.findViewById(R.id.ic_like);
        SparkButton ic_laugh = popupView.findViewById(R.id.ic_laugh);
        SparkButton ic_smile = popupView.findViewById(R.id.ic_smile);
        SparkButton ic_heart = popupView.findViewById(R.id.ic_heart);

        ic_like.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                String reaction = "105";
                updateReaction(reaction, position);
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                popupWindow.dismiss();
            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });
        ic_laugh.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                String reaction = "104";
                updateReaction(reaction, position);
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                popupWindow.dismiss();
            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });
        ic_smile.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                String reaction = "102";
                updateReaction(reaction, position);
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                popupWindow.dismiss();
            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });
        ic_heart.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                String reaction = "103";
                updateReaction(reaction, position);
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                popupWindow.dismiss();
            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });

    }

    @Override
    public void openImage(int pos, View view) {
        StorageReference photoReference = storage.getReferenceFromUrl(messagesList.get(pos).getMessage());
        photoReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                new PhotoFullPopupWindow(ChatActivity.this, R.layout.popup_photo_full, view, uri, null);
            }
        });
    }

    @Override
    public void openSticker(int pos, View view) {
        int resId = getResources().getIdentifier(messagesList.get(pos).getMessage(), "drawable", getPackageName());
        new PhotoFullPopupWindow(ChatActivity.this, R.layout.popup_photo_full, view, resId, null);

    }


    /**
     * Writes the reaction to the message's node and updates the local copy straight away;
     * onChildChanged later copies the same value back from the server.
     */
    public void updateReaction(String reaction, int pos) {
        ref.child("Channel_Message").child(chatChannelID).child(messagesList.get(pos).getMessage_ID()).child("Reaction").setValue(reaction);
        messagesList.get(pos).setReaction(reaction);
        mMessageAdapter.notifyDataSetChanged();
        swipe_refresh_layout.setRefreshing(false);
        if (globals.isSoundON()) {
            globals.soundPlay(ChatActivity.this, R.raw.chat_reaction);
        }
    }

    /**
     * Builds a bottom sheet with cancel, copy and delete. Copy puts the raw Message on the
     * clipboard, which for an image is its storage reference string.
     */
    private void messageDeleteDialog(int pos, String type) {
        dialogPlus = DialogPlus.newDialog(this).setCancelable(true).setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT).setInAnimation(R.anim.slide_in_bottom).setOutAnimation(R.anim.slide_out_bottom).setContentBackgroundResource(R.color.transparent).setContentHolder(new ViewHolder(R.layout.dialog_delete_message)).setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        if (dialogPlus != null) {
                            dialogPlus.dismiss();
                        }
                        break;
                    case R.id.tv_copy:
                        if (dialogPlus != null) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("text", messagesList.get(pos).getMessage());
                            clipboard.setPrimaryClip(clip);
                            dialogPlus.dismiss();
                        }
                        break;
                    case R.id.tv_delete:
                        if (dialogPlus != null) {
                            //Delete message
                            DeleteMessages(pos, type);
                            dialogPlus.dismiss();
                        }
                        break;
                    default:
                        break;

                }
            }
        }).setExpanded(true).create();

        dialogPlus.show();
    }

    /**
     * Text and sticker messages are removed from the database and from the list by index at once.
     * Any other type first deletes the stored file, and only after that succeeds removes the node
     * and the list entry. Removal by object is used there because the list may shift before the
     * callback runs, and if the file delete fails, nothing changes.
     */
    private void DeleteMessages(int pos, String type) {
        if (type.equals("Text") || type.equals("Sticker")) {
            ref.child("Channel_Message").child(chatChannelID).child(messagesList.get(pos).getMessage_ID()).removeValue();
            messagesList.remove(pos);
            mMessageAdapter.notifyDataSetChanged();
            swipe_refresh_layout.setRefreshing(false);
        } else {
            final ChatMessageModel deleted = messagesList.get(pos);
            StorageReference photoRef = storage.getReferenceFromUrl(deleted.getMessage());
            photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    ref.child("Channel_Message").child(chatChannelID).child(deleted.getMessage_ID()).removeValue();
                    messagesList.remove(deleted);
                    mMessageAdapter.notifyDataSetChanged();
                    swipe_refresh_layout.setRefreshing(false);
                    // File deleted successfully
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            });
        }
    }

    /**
     * Posts a push-notification request to the other user, with a title naming the current user
     * and a payload built by HttpRequestHandler, authorized with the user's token.
     */
    public void generateNotification() {

        String title = "You received new message from " + globals.getUserDetails().data.first_name;

        JSONObject jsonObject = HttpRequestHandler.getInstance().getNotiData(title, UserId);

        String url = getString(R.string.generate_notification_url);

        PostRequest request = new PostRequest(this, jsonObject, url, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String responseBody) {
                if (responseBody != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        boolean isSuccess = false;
                        if (jsonObject.has("success"))
                            isSuccess = jsonObject.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int responseCode, String responseBody) {

            }
        });
        request.execute(globals.getUserDetails().data.token);
    }

    /**
     * Shows the rating prompt unless one is already up; it cannot be cancelled by back or outside
     * taps. Close and not-happy turn the not-happy flag off and store now plus 7 days, and
     * not-happy also opens an email draft. Happy turns the happy flag off and stores 0, which
     * keeps the prompt from showing again while that flag stays off.
     */
    public void showRateDialog() {
        if (rateDialog != null && rateDialog.isShowing()) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        rateDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rateus);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        AppCompatButton btn_not_happy, btn_happy;
        AppCompatImageView iv_close;
        btn_not_happy = dialog.findViewById(R.id.btn_not_happy);
        iv_close = dialog.findViewById(R.id.iv_close);
        btn_happy = dialog.findViewById(R.id.btn_happy);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                globals.setSelectedNotHappy(false);
                long date = getCalculatedDate(7);
                globals.setNotHappyDate(date);
                dialog.cancel();
            }
        });
        btn_not_happy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globals.setSelectedNotHappy(false);
                long date = getCalculatedDate(7);
                globals.setNotHappyDate(date);
                sendEmail();
                dialog.cancel();
            }
        });

        btn_happy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globals.setSelectedHappy(false);
                long date = 0;
                globals.setNotHappyDate(date);
                dialog.cancel();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. resolveActivity
     * returns null when no email app is installed, and then a toast is shown instead of starting
     * the intent.
     */
    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String[] to = {"feedback@mail.example"};
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Do this and I’ll be happy");


        boolean isIntentSafe = intent.resolveActivity(getPackageManager()) != null;
        if (isIntentSafe) {
            startActivity(intent);
        } else {
            Toast.makeText(this,
                    "email app not installed", Toast.LENGTH_SHORT).show();
        }

    }

}
