/*
 * Shows another user's profile card. It first fills views from the starting intent, then sends
 * several authenticated requests whose callbacks fill text views, chip-style RecyclerViews and an
 * image ViewPager: favourite places, lookup details, social links, chat permission and, when the
 * card is not opened from discovery, the full profile detail. Each request carries userId and the
 * session token from globals. The user can send a hi, open chat, block, report, like or dislike,
 * open social links, or play and pause an intro voice clip. Block, report, like and dislike finish
 * the activity with RESULT_OK; like and dislike add a "status" extra. initView must run before
 * init, because init and every callback use the looked-up views.
 */
package net.solvotia.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.rd.PageIndicatorView;
import com.tooltip.OnDismissListener;
import com.tooltip.Tooltip;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.io.IOException;
import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.chat.ChatActivity;
import net.solvotia.model.BlockUserModel;
import net.solvotia.model.CheckUserConnectionModel;
import net.solvotia.model.GetFavouritePlaceModel;
import net.solvotia.model.GetProfileDetailModel;
import net.solvotia.model.GetProfileSingleModel;
import net.solvotia.model.GetUserHintModel;
import net.solvotia.model.ReportUserModel;
import net.solvotia.model.SocialDetail;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.Errorcode;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.Singleton;

import org.json.JSONObject;

/**
 * Activity for a single profile card. It implements View.OnClickListener so one switch in onClick
 * can handle most image buttons. The scroll-change and swipe hooks it overrides have empty bodies.
 */
public class UserProfileActivity1 extends BaseAppCompatActivity implements View.OnClickListener,
        ViewTreeObserver.OnScrollChangedListener {

    /**
     * Read from the "UserId" intent extra in init and 0 when the extra is absent. It is formatted
     * into every GET URL and put into every POST body.
     */
    int userId;
    /**
     * Set only by the profile detail callback. When the card is opened from discovery that request
     * is never sent, so this stays "" and the hi button always falls through to the error dialog.
     */
    public String user_country_code = "";
    /**
     * Assigned in init from the application context. It is null until then, so nothing that reads
     * it may run before init.
     */
    Globals globals;
    /**
     * Millisecond position saved by onSoundPauseClick and used as the seek target when playback
     * resumes.
     */
    int playbackPosition = 0;
    UserProfilesAdapter userProfilesAdapter;
    ProfileWhyTickleAdapter profileWhyTickleAdapter;
    Dialog reportDialog, reportOtherDialog;
    ProfileWhatTickleAdapter profileWhatTickleAdapter;
    ProfileEnticementsAdapter profileEnticementsAdapter;
    ProfileRomanticeExpressionAdapter profileRomanticeExpressionAdapter;
    FavouritePlaceAdapter favouritePlaceAdapter;
    /**
     * Created by playSound and released and set to null in onPause, onDestroy and onBackPressed. A
     * null value means the next play click builds a new player.
     */
    MediaPlayer mediaPlayer;
    /**
     * Root Firebase database reference. The block flow writes its BlockUser records through it.
     */
    DatabaseReference ref;
    /**
     * soundUrl stays "" unless the detail response carries an intro voice, and the play click does
     * nothing while it is empty. ImageUrl and firstName come from the same response and are later
     * used by chat and by the report dialogs.
     */
    String soundUrl = "",
            ImageUrl,
            firstName;
    boolean showExtendedProfile;
    /**
     * Replaced by the list reference from the favourite-places response before that list is handed
     * to the adapter.
     */
    ArrayList<GetFavouritePlaceModel.Data> favouritePlaceArrayList = new ArrayList<>();
    /**
     * An empty link means the network has no URL for this user, and the matching click handler
     * then does nothing.
     */
    String instaLink = "",
            twitterLink = "",
            youTubeLink = "";
    /**
     * Filled in init from the default display. Half of widthPixels becomes the favourite-place
     * item width.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * True only after a pause that kept the player alive, so the next play click resumes from
     * playbackPosition instead of reloading the clip.
     */
    boolean isFromPause = false;
    boolean isFirstTime = true, isShowTooltip;
    /**
     * Read once in init. When true, onChatClick skips the connection check.
     */
    boolean isSuperUser = false;
    /**
     * Written by the asynchronous chat check and false until its first successful response
     * arrives, so a chat tap before that shows the error dialog.
     */
    boolean isGotoChat = false;
    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    ViewPager vp_user_profile_images;
    private int mPagerOffsetPixels;
    private int mPagerPosition;
    PageIndicatorView indicator;
    AppCompatTextView tv_name_age, tv_profession, tv_location, tv_display_heading,
            tv_intro, tv_report_user, tv_what_tickle, tv_relationship, tv_education, tv_favourite,
            tv_display_sexsual_identity, tv_display_ethnicity, tv_display_religion, tv_display_home_country;
    RecyclerView rv_place, rv_what_tickle, rv_why_tickle, rv_romantice_expression, rv_enticements;
    /**
     * ll_main is an image view here. showTooltip makes it visible and each tooltip's dismiss hides
     * it.
     */
    AppCompatImageView iv_insta, iv_tweet, iv_youtube, ll_main, iv_chat, iv_sound_play, iv_sound_pause,
            iv_block, ivBackTo, ivDislike, ivLike;
    LinearLayout ll_data, ll_more_detail, llMain, llLikeDisLike;
    SparkButton iv_hi;
    NestedScrollView scroll_view;
    ProgressBar progress;
    View mSwipeBackView;

    @Override
    public void onScrollChanged() {

    }

    @Override
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {

    }

    /**
     * Looks up every view by ID and registers this activity as the click listener for ten image
     * views. tv_report_user gets its listener later, in init. Any exception is caught and printed,
     * so a missing ID leaves that field and the ones after it null.
     */
    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            vp_user_profile_images = findViewById(R.id.vp_user_profile_images);
            indicator =  findViewById(R.id.indicator);
            tv_name_age =  findViewById(R.id.tv_name_age);
            tv_profession =  findViewById(R.id.tv_profession);
            tv_location =  findViewById(R.id.tv_location);
            tv_display_heading =  findViewById(R.id.tv_display_heading);
            tv_intro =  findViewById(R.id.tv_intro);
            tv_report_user =  findViewById(R.id.tv_report_user);
            scroll_view =  findViewById(R.id.scroll_view);
            tv_what_tickle =  findViewById(R.id.tv_what_tickle);
            rv_place =  findViewById(R.id.rv_place);
            iv_insta =  findViewById(R.id.iv_insta);
            iv_tweet =  findViewById(R.id.iv_tweet);
            iv_youtube =  findViewById(R.id.iv_youtube);
            ll_data =  findViewById(R.id.ll_data);
            iv_hi = findViewById(R.id.iv_hi);
            rv_what_tickle =  findViewById(R.id.rv_what_tickle);
            rv_why_tickle =  findViewById(R.id.rv_why_tickle);
            tv_relationship =  findViewById(R.id.tv_relationship);
            tv_education =  findViewById(R.id.tv_education);
            ll_main =  findViewById(R.id.ll_main);
            iv_chat =  findViewById(R.id.iv_chat);
            iv_block =  findViewById(R.id.iv_block);
            iv_sound_pause =  findViewById(R.id.iv_sound_pause);
            iv_sound_play =  findViewById(R.id.iv_sound_play);
            tv_favourite =  findViewById(R.id.tv_favourite);
            ll_more_detail =  findViewById(R.id.ll_more_detail);
            llMain =  findViewById(R.id.llMain);
            tv_display_home_country =  findViewById(R.id.tv_display_home_country);
            tv_display_sexsual_identity =  findViewById(R.id.tv_display_sexsual_identity);
            tv_display_ethnicity =  findViewById(R.id.tv_display_ethnicity);
            tv_display_religion =  findViewById(R.id.tv_display_religion);
            rv_romantice_expression =  findViewById(R.id.rv_romantice_expression);
            rv_enticements =  findViewById(R.id.rv_enticements);
            progress =  findViewById(R.id.progress);
            ivBackTo = findViewById(R.id.ivBackTo);
            ivDislike = findViewById(R.id.ivDislike);
            ivLike = findViewById(R.id.ivLike);
            llLikeDisLike = findViewById(R.id.llLikeDisLike);

            // These IDs must match the cases in onClick. A view registered here without a case in
            // the switch does nothing when tapped.
            iv_block.setOnClickListener(this);
            iv_insta.setOnClickListener(this);
            iv_tweet.setOnClickListener(this);
            iv_youtube.setOnClickListener(this);
            iv_chat.setOnClickListener(this);
            iv_sound_play.setOnClickListener(this);
            iv_sound_pause.setOnClickListener(this);
            ivBackTo.setOnClickListener(this);
            ivDislike.setOnClickListener(this);
            ivLike.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirmation dialog. Yes posts the block request; on a successful response it writes
     * block records to Firebase, plays a sound if sound is on, and finishes with RESULT_OK. No, or
     * cancelling the dialog, only dismisses it.
     */
    public void onBlockClick() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_block_user);
        // Stretches the dialog to full screen width while keeping its height to the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A transparent window background leaves only the dialog layout's own drawing visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final AppCompatButton btnNo = dialog.findViewById(R.id.btn_no);
        final AppCompatButton btnYes = dialog.findViewById(R.id.btn_yes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the JSON body from the blocked user's id as a string.
                JSONObject jsonObject = HttpRequestHandler.getInstance().blockUser(String.valueOf(userId));
                PostRequest upDateProfileRequest = new PostRequest(UserProfileActivity1.this, jsonObject,
                        getString(R.string.block_user_url), true, true,
                        new ResponseListener() {
                            @Override
                            public void onSucceedToPostCall(String json) {
                                // Gson returns null for an empty body, hence the null check before
                                // reading success and data.
                                BlockUserModel model = new Gson().fromJson(json, BlockUserModel.class);
                                if (model != null) {
                                    if (model.success && model.data != null) {

                                        // push() makes a unique child key under BlockUser/<own
                                        // id>, and the other user's id is stored there. The next
                                        // block writes the mirror entry under BlockUser/<other
                                        // id>, holding the own id, so the record exists in both
                                        // directions.
                                        String key = ref.child("BlockUser").child(String.valueOf(globals.getUserDetails().data.id_user)).push().getKey();
                                        // A write happens only when push produced a key.
                                        if (key != null) {
                                            ref.child("BlockUser").child(String.valueOf(globals.getUserDetails().data.id_user)).child(key).setValue(String.valueOf(userId));
                                        }
                                        String key1 = ref.child("BlockUser").child(String.valueOf(userId)).push().getKey();
                                        if (key1 != null) {
                                            ref.child("BlockUser").child(String.valueOf(userId)).child(key1).setValue(String.valueOf(globals.getUserDetails().data.id_user));
                                        }


                                        if (globals.isSoundON()) {
                                            globals.soundPlay(UserProfileActivity1.this, R.raw.profilecard_user_block);
                                        }
                                        // The dialog is dismissed before finish so its window is
                                        // not left attached to a finishing activity.
                                        dialog.dismiss();
                                        // The result carries an empty intent with no "status"
                                        // extra, unlike the like and dislike results.
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();

                                    }
                                }
                            }

                            // A failed block leaves the dialog open so the user can retry or
                            // dismiss it.
                            @Override
                            public void onFailedToPostCall(int responseCode, String json) {
                            }
                        });

                // Runs the request with the signed-in user's token.
                upDateProfileRequest.execute(globals.getUserDetails().data.token);
            }
        });


        // The dialog is newly built, so this shows it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sends each registered view to its handler by ID. Like and dislike set RESULT_OK with a
     * "status" extra and then call onBackPressed, which releases the player and finishes. For
     * example, tapping ivLike hands the caller an intent whose "status" is "like". Exceptions from
     * handlers, such as startActivity finding no app for a link, are caught and printed here.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.tv_report_user:
                    reportDialog();
                    break;
                case R.id.iv_block:
                    onBlockClick();
                    break;
                case R.id.iv_insta:
                    onInstaClick();
                    break;
                case R.id.iv_tweet:
                    onTwitterClick();
                    break;
                case R.id.iv_youtube:
                    onYoutubeClick();
                    break;
                case R.id.iv_chat:
                    onChatClick();
                    break;
                case R.id.iv_sound_play:
                    onSoundPlayClick();
                    break;
                case R.id.iv_sound_pause:
                    onSoundPauseClick();
                    break;
                case R.id.ivBackTo:
                    onBackPressed();
                    break;
                case R.id.ivDislike:
                    Intent intent = new Intent();
                    intent.putExtra("status", "dislike");
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                    break;
                case R.id.ivLike:
                    Intent intent1 = new Intent();
                    intent1.putExtra("status", "like");
                    setResult(RESULT_OK, intent1);
                    onBackPressed();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the layout, hides the status bar, then runs initView before init, because init
     * reads the views that initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_user_profile1);

            Globals.hideStatusBar(getWindow());
            initView();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the intent, fills the card from its extras, starts the data requests, wires the hi
     * button and schedules the first-run tooltips. Every step sits in one try block, so an
     * exception skips everything after it.
     */
    private void init() {
        try {
            // Records an analytics event for opening the card.
            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_OPEN);
            // globals must be set here, before the tooltip flag, the super-user flag and the
            // requests read it.
            globals = (Globals) this.getApplicationContext();
            Singleton singleton = Singleton.getInstance();
            // The heading comes from default app settings when they are loaded and from a string
            // resource otherwise. showExtendedProfile is set true on both paths.
            if (singleton.getDefaultAppSetting() != null) {
                tv_what_tickle.setText(singleton.getDefaultAppSetting().getFavoritActivies());
                showExtendedProfile = true;
            } else {
                tv_what_tickle.setText(getString(R.string.text_what_tickles));
                showExtendedProfile = true;
            }

            // The database reference must exist before a block can succeed.
            ref = FirebaseDatabase.getInstance().getReference();
            setupToolbar();

            // The metrics must be filled before the favourite-places callback sizes its items.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            Glide.with(getApplicationContext()).load(R.drawable.ic_profile_audio_pause).into(iv_sound_pause);
            // userId has to be read before any request URL or body is built below.
            userId = getIntent().getIntExtra("UserId", 0);

            if (getIntent() != null) {
                // The name line shows these extras at once; setProfileData later overwrites it
                // with name, age and gender when the detail response arrives.
                String first_name = getIntent().getStringExtra("first_name");
                String last_name = getIntent().getStringExtra("last_name");
                tv_name_age.setText(first_name + " " + last_name);
                // The images passed in the "Image" extra are shown first; the detail response,
                // when requested, replaces the pager adapter.
                ArrayList<String> image = getIntent().getStringArrayListExtra("Image");
                setProfileImageAdapter(image);
                // From discovery, the like and dislike bar is shown and location and headline come
                // from extras, with no detail request. Otherwise the bar is hidden and
                // doRequestForProfileCardDetail fills those fields and the hi state.
                if (getIntent().getBooleanExtra(Constant.BT_From_Discover, false)) {
                    llLikeDisLike.setVisibility(View.VISIBLE);
                    int age = getIntent().getIntExtra("age", 0);
                    String display_location = getIntent().getStringExtra("display_location");
                    String display_headline = getIntent().getStringExtra("display_headline");
                    tv_location.setText(display_location);
                    tv_display_heading.setText(Globals.decodeFromNonLossyAscii(display_headline));
                } else {
                    llLikeDisLike.setVisibility(View.GONE);
                    doRequestForProfileCardDetail();
                }
                // These three requests are sent on both paths. Their callbacks arrive
                // independently and in no fixed order.
                doRequestForFavouriteLocation();
                doRequestForProfileCardSingleDetail();
                doRequestForSocialUrl();
            }

            tv_report_user.setOnClickListener(this);
            // onEvent fires when the spark button is tapped. The hi is sent only when the user's
            // own country code is non-empty and equals user_country_code ignoring case. For
            // example, "US" and "us" pass, while an empty user_country_code shows the error
            // dialog.
            iv_hi.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean buttonState) {
                    String countryCode = globals.getCountryCode();
                    if (countryCode != null && !countryCode.isEmpty() && user_country_code != null) {
                        if (!user_country_code.isEmpty() && user_country_code.equalsIgnoreCase(countryCode)) {
                            if (globals.isSoundON()) {
                                globals.soundPlay(UserProfileActivity1.this, R.raw.profile_like_animation);
                            }
                            // Sends code "1301" for this user. The detail callback checks the same
                            // code to show a hi as already sent.
                            JSONObject jsonObject = HttpRequestHandler.getInstance().doHi(String.valueOf(userId), "1301");
                            PostRequest setUserHintPost = new PostRequest(UserProfileActivity1.this, jsonObject,
                                    getString(R.string.set_user_hint), false, false, new ResponseListener() {
                                @Override
                                public void onSucceedToPostCall(String json) {
                                    // On success the hi is recorded in analytics, both as an event
                                    // and as a per-person counter, and the button is locked
                                    // checked and disabled so it cannot be sent twice.
                                    GetUserHintModel model = new Gson().fromJson(json, GetUserHintModel.class);
                                    if (model != null) {
                                        if (model.success && model.data != null) {
                                            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_LIKE);
                                            Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_LIKE, 1);
                                            iv_hi.setChecked(true);
                                            iv_hi.setClickable(false);
                                            iv_hi.setEnabled(false);
                                        }
                                    }
                                    // Re-runs the chat check after every successful post callback,
                                    // whatever the response body held.
                                    callCheckChatApi();
                                }

                                @Override
                                public void onFailedToPostCall(int responseCode, String json) {

                                }
                            });
                            setUserHintPost.execute(globals.getUserDetails().data.token);

                        } else {
                            // A mismatch resets the button to unchecked and tappable, so the tap's
                            // visual state is undone, then shows the local error for Error_0090.
                            iv_hi.setChecked(false);
                            iv_hi.setClickable(true);
                            iv_hi.setEnabled(true);
                            openLocalErrorDialog(Errorcode.Error_0090);
                        }
                    } else {
                        // Same reset and error when the own or the card's country code is missing.
                        iv_hi.setChecked(false);
                        iv_hi.setClickable(true);
                        iv_hi.setEnabled(true);
                        openLocalErrorDialog(Errorcode.Error_0090);
                    }
                }

                @Override
                public void onEventAnimationEnd(ImageView button, boolean buttonState) {

                }

                @Override
                public void onEventAnimationStart(ImageView button, boolean buttonState) {

                }
            });
            // Tooltips appear only while the stored flag is set. They are posted 2500 ms later on
            // a Handler bound to the main looper, because onCreate runs on the main thread.
            isShowTooltip = globals.isShowingTooltipProfileCard();
            if (isShowTooltip) {
                int delay = 2500;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showTooltip();
                    }
                }, delay);
            }
            // The chat check starts here, so isGotoChat is usually known before the user taps
            // chat.
            isSuperUser = globals.isSuperUser();
            callCheckChatApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ll_main overlay and three tooltips: above the hi button, below the chat button and
     * above the block button. Dismissing any one of them hides the overlay, even if the others are
     * still showing.
     */
    private void showTooltip() {
        try {
            // One typeface is loaded and shared by all three tooltips.
            Typeface myTypeface = ResourcesCompat.getFont(UserProfileActivity1.this, R.font.source_sanspro_bold);

            ll_main.setVisibility(View.VISIBLE);
            // The flag is cleared before the tooltips are built, so they will not be shown again
            // even if building one throws.
            globals.setIsShowingTooltipProfileCard(false);
            new Tooltip.Builder(iv_hi, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(20f)
                    .setPadding(30)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.TOP)
                    .setDismissOnClick(true)
                    .setBackgroundColor(Color.WHITE)
                    .setText(getString(R.string.tooltip_text_profilecard_hi))
                    .setTextSize(R.dimen._10sdp)
                    .setTypeface(myTypeface)
                    .setDismissOnClick(true)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ll_main.setVisibility(View.GONE);
                        }
                    })
                    .show();

            new Tooltip.Builder(iv_chat, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(20f)
                    .setPadding(30)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.BOTTOM)
                    .setDismissOnClick(true)
                    .setBackgroundColor(Color.WHITE)
                    .setText(getString(R.string.tooltip_text_profilecard_chat))
                    .setTextSize(R.dimen._10sdp)
                    .setTypeface(myTypeface)
                    .setDismissOnClick(true)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ll_main.setVisibility(View.GONE);
                        }
                    })
                    .show();

            new Tooltip.Builder(iv_block, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(20f)
                    .setPadding(30)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.TOP)
                    .setDismissOnClick(true)
                    .setBackgroundColor(Color.WHITE)
                    .setText(getString(R.string.tooltip_text_profilecard_block))
                    .setTextSize(R.dimen._10sdp)
                    .setTypeface(myTypeface)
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
     * Fetches the lookup entries for this card and sorts them in one pass by
     * profile_code_lookup_category. Categories 3 and 5 and the romantic-expression and enticement
     * ids are collected into lists for chip adapters. Categories 4 and 7 and the sexual-identity,
     * ethnicity and religion ids each drive one text view. That view is hidden when desc_lookup is
     * empty; otherwise it shows white text on a green fill when is_same is true, and
     * primary-colour text on a red rounded rectangle when it is false.
     */
    private void doRequestForProfileCardSingleDetail() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_DETAIL);

        String url = String.format(getString(R.string.get_profilecard_single_url), userId);
        GetCall request = new GetCall(UserProfileActivity1.this, url, null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String json) {
                try {
                    GetProfileSingleModel model = new Gson().fromJson(json, GetProfileSingleModel.class);
                    if (model != null) {
                        if (model.success && model.data != null) {
                            // The extra-detail section and the report link become visible only
                            // after this request succeeds.
                            ll_more_detail.setVisibility(View.VISIBLE);
                            tv_report_user.setVisibility(View.VISIBLE);
                            ArrayList<GetProfileSingleModel.Data> what_tickle_Array_List = new ArrayList<>();
                            ArrayList<GetProfileSingleModel.Data> why_tickle_Array_List = new ArrayList<>();
                            ArrayList<GetProfileSingleModel.Data> romantic_expression_Array_List = new ArrayList<>();
                            ArrayList<GetProfileSingleModel.Data> enticements_Array_List = new ArrayList<>();
                            // For example, entries with categories 3, 3, 5 and 4 put two items in
                            // the what list and one in the why list, and set the relationship text
                            // from the last entry. If a single-value category appears twice, the
                            // later entry wins.
                            for (int i = 0; i < model.data.size(); i++) {
                                if (model.data.get(i).profile_code_lookup_category == 3) {
                                    what_tickle_Array_List.add(model.data.get(i));
                                } else if (model.data.get(i).profile_code_lookup_category == 4) {
                                    if (model.data.get(i).desc_lookup.isEmpty()) {
                                        tv_relationship.setVisibility(View.GONE);
                                    } else {
                                        tv_relationship.setVisibility(View.VISIBLE);
                                        if (model.data.get(i).is_same) {
                                            tv_relationship.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_relationship.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_relationship.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_relationship.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_relationship.setText(model.data.get(i).desc_lookup);
                                    }
                                } else if (model.data.get(i).profile_code_lookup_category == 5) {
                                    why_tickle_Array_List.add(model.data.get(i));
                                } else if (model.data.get(i).profile_code_lookup_category == 7) {
                                    if (model.data.get(i).desc_lookup.isEmpty()) {
                                        tv_education.setVisibility(View.GONE);
                                    } else {
                                        tv_education.setVisibility(View.VISIBLE);
                                        if (model.data.get(i).is_same) {
                                            tv_education.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_education.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_education.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_education.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_education.setText(model.data.get(i).desc_lookup);
                                    }
                                } else if (model.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.sexualidentity_Lookup_Code.getId()) {
                                    if (model.data.get(i).desc_lookup.isEmpty()) {
                                        tv_display_sexsual_identity.setVisibility(View.GONE);
                                    } else {
                                        tv_display_sexsual_identity.setVisibility(View.VISIBLE);
                                        if (model.data.get(i).is_same) {
                                            tv_display_sexsual_identity.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_display_sexsual_identity.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_display_sexsual_identity.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_display_sexsual_identity.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_display_sexsual_identity.setText(model.data.get(i).desc_lookup);
                                    }
                                } else if (model.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.ethnicity_Lookup_Code.getId()) {
                                    if (model.data.get(i).desc_lookup.isEmpty()) {
                                        tv_display_ethnicity.setVisibility(View.GONE);
                                    } else {
                                        tv_display_ethnicity.setVisibility(View.VISIBLE);
                                        if (model.data.get(i).is_same) {
                                            tv_display_ethnicity.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_display_ethnicity.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_display_ethnicity.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_display_ethnicity.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_display_ethnicity.setText(model.data.get(i).desc_lookup);
                                    }
                                } else if (model.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.religion_Lookup_Code.getId()) {
                                    if (model.data.get(i).desc_lookup.isEmpty()) {
                                        tv_display_religion.setVisibility(View.GONE);
                                    } else {
                                        tv_display_religion.setVisibility(View.VISIBLE);
                                        if (model.data.get(i).is_same) {
                                            tv_display_religion.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_display_religion.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_display_religion.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_display_religion.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_display_religion.setText(model.data.get(i).desc_lookup);
                                    }
                                } else if (model.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.my_romantice_expression_Lookup_Code.getId()) {
                                    romantic_expression_Array_List.add(model.data.get(i));
                                } else if (model.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.my_enticements_Lookup_Code.getId()) {
                                    enticements_Array_List.add(model.data.get(i));
                                }
                            }
                            // The adapters are refreshed even when a list is empty, which clears
                            // any chips shown earlier.
                            setWhyTickledAdapter(why_tickle_Array_List);
                            setWhatTickledAdapter(what_tickle_Array_List);
                            setRomanticeExpression(romantic_expression_Array_List);
                            setEnticements(enticements_Array_List);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedToPostCall(int responseCode, String json) {
                // A failure is only logged and leaves the detail section hidden.
                Logger.e("onFailedToPostCall - > " + responseCode + " -> " + json);
            }
        });

        request.execute(globals.getUserDetails().data.token);
    }

    /**
     * Creates the adapter once and refreshes it with the new list on every call. The layout
     * manager and adapter are attached only while the RecyclerView has no adapter, so repeated
     * responses never stack layout managers. The flexbox manager lays chips in rows packed to the
     * start, wrapping onto new lines.
     */
    private void setWhatTickledAdapter(ArrayList<GetProfileSingleModel.Data> array_list) {
        if (profileWhatTickleAdapter == null) {
            profileWhatTickleAdapter = new ProfileWhatTickleAdapter(UserProfileActivity1.this);
        }
        profileWhatTickleAdapter.doRefresh(array_list);
        if (rv_what_tickle.getAdapter() == null) {
            rv_what_tickle.setHasFixedSize(true);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(UserProfileActivity1.this);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rv_what_tickle.setLayoutManager(layoutManager);
            rv_what_tickle.setAdapter(profileWhatTickleAdapter);
        }
    }

    /**
     * Same create-once, refresh, attach-once sequence, for the why list.
     */
    private void setWhyTickledAdapter(ArrayList<GetProfileSingleModel.Data> array_list) {
        if (profileWhyTickleAdapter == null) {
            profileWhyTickleAdapter = new ProfileWhyTickleAdapter(UserProfileActivity1.this);
        }
        profileWhyTickleAdapter.doRefresh(array_list);
        if (rv_why_tickle.getAdapter() == null) {
            rv_why_tickle.setHasFixedSize(true);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(UserProfileActivity1.this);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rv_why_tickle.setLayoutManager(layoutManager);
            rv_why_tickle.setAdapter(profileWhyTickleAdapter);
        }
    }

    /**
     * Same sequence, for the romantic-expression chips.
     */
    private void setRomanticeExpression(ArrayList<GetProfileSingleModel.Data> array_list) {
        if (profileRomanticeExpressionAdapter == null) {
            profileRomanticeExpressionAdapter = new ProfileRomanticeExpressionAdapter(UserProfileActivity1.this);
        }
        profileRomanticeExpressionAdapter.doRefresh(array_list);
        if (rv_romantice_expression.getAdapter() == null) {
            rv_romantice_expression.setHasFixedSize(true);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(UserProfileActivity1.this);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rv_romantice_expression.setLayoutManager(layoutManager);
            rv_romantice_expression.setAdapter(profileRomanticeExpressionAdapter);
        }
    }

    /**
     * Same sequence, for the enticement chips.
     */
    private void setEnticements(ArrayList<GetProfileSingleModel.Data> array_list) {
        if (profileEnticementsAdapter == null) {
            profileEnticementsAdapter = new ProfileEnticementsAdapter(UserProfileActivity1.this);
        }
        profileEnticementsAdapter.doRefresh(array_list);
        if (rv_enticements.getAdapter() == null) {
            rv_enticements.setHasFixedSize(true);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(UserProfileActivity1.this);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rv_enticements.setLayoutManager(layoutManager);
            rv_enticements.setAdapter(profileEnticementsAdapter);
        }
    }

    /**
     * Matches each social entry's lookup code against the Instagram, Twitter and YouTube ids and
     * ignores any other code. A non-empty URL stores the link, switches to the selected icon and
     * makes the view clickable; a null or empty URL clears the link and restores the plain icon. A
     * network with no entry keeps its "" link and its layout icon.
     */
    private void doRequestForSocialUrl() {
        String url = String.format(getString(R.string.get_social_by_id_url), userId);
        GetCall request = new GetCall(UserProfileActivity1.this, url, null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String json) {
                SocialDetail socialDetail = new Gson().fromJson(json, SocialDetail.class);
                if (socialDetail != null) {
                    if (socialDetail.success && socialDetail.data != null) {
                        for (int i = 0; i < socialDetail.data.size(); i++) {
                            if (socialDetail.data.get(i).social_url_code_lookup.equals(ConstantEnum.SocialCodeLookUp.Instagram.getId())) {
                                if (socialDetail.data.get(i).url != null && !socialDetail.data.get(i).url.isEmpty()) {
                                    instaLink = socialDetail.data.get(i).url;
                                    iv_insta.setImageResource(R.drawable.ic_selected_insta_profile);
                                    iv_insta.setClickable(true);
                                } else {
                                    instaLink = "";
                                    iv_insta.setImageResource(R.drawable.ic_insta_profile);
                                    iv_insta.setClickable(false);
                                }
                            } else if (socialDetail.data.get(i).social_url_code_lookup.equals(ConstantEnum.SocialCodeLookUp.Twitter.getId())) {
                                if (socialDetail.data.get(i).url != null && !socialDetail.data.get(i).url.isEmpty()) {
                                    twitterLink = socialDetail.data.get(i).url;
                                    iv_tweet.setImageResource(R.drawable.ic_selected_twit_profile);
                                    iv_tweet.setClickable(true);
                                } else {
                                    twitterLink = "";
                                    iv_tweet.setImageResource(R.drawable.ic_twit_profile);
                                    iv_tweet.setClickable(false);
                                }
                            } else if (socialDetail.data.get(i).social_url_code_lookup.equals(ConstantEnum.SocialCodeLookUp.YouTube.getId())) {
                                if (socialDetail.data.get(i).url != null && !socialDetail.data.get(i).url.isEmpty()) {
                                    youTubeLink = socialDetail.data.get(i).url;
                                    iv_youtube.setImageResource(R.drawable.ic_selected_youtube_profile);
                                    iv_youtube.setClickable(true);
                                } else {
                                    youTubeLink = "";
                                    iv_youtube.setImageResource(R.drawable.ic_youtube_profile);
                                    iv_youtube.setClickable(false);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int responseCode, String json) {
            }
        });

        // Uses the same token as every other request here.
        request.execute(globals.getUserDetails().data.token);
    }

    /**
     * Fetches the favourite places. A successful response with data shows the header and list and
     * fills the adapter; a response with success false hides both. A null body or a failed request
     * leaves the layout's visibility unchanged.
     */
    private void doRequestForFavouriteLocation() {
        String url = String.format(getString(R.string.get_favourite_location_url), userId);
        GetCall request = new GetCall(UserProfileActivity1.this, url, null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String json) {
                GetFavouritePlaceModel model = new Gson().fromJson(json, GetFavouritePlaceModel.class);
                if (model != null) {
                    if (model.success && model.data != null) {
                        tv_favourite.setVisibility(View.VISIBLE);
                        rv_place.setVisibility(View.VISIBLE);
                        favouritePlaceArrayList = model.data;
                        setFavouritePlaceAdapter();
                    } else {
                        tv_favourite.setVisibility(View.GONE);
                        rv_place.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int responseCode, String json) {
            }
        });
        request.execute(globals.getUserDetails().data.token);
    }

    /**
     * Item width is half the screen width; for example, a display 1080 px wide gives 540 px items.
     * A horizontal linear layout manager is attached once, then the adapter is refreshed with the
     * current favouritePlaceArrayList.
     */
    private void setFavouritePlaceAdapter() {
        if (favouritePlaceAdapter == null) {
            favouritePlaceAdapter = new FavouritePlaceAdapter(UserProfileActivity1.this, displayMetrics.widthPixels / 2);
        }
        if (rv_place.getAdapter() == null) {
            rv_place.setLayoutManager(new LinearLayoutManager(Globals.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv_place.setAdapter(favouritePlaceAdapter);
        }
        favouritePlaceAdapter.doRefresh(favouritePlaceArrayList);
    }

    /**
     * Installs the toolbar as the action bar, hides the default title, enables the up arrow and
     * sets the custom title, then hides the whole toolbar. On screen, ivBackTo is the back
     * control.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_profile));
        }
        toolbar.setVisibility(View.GONE);
    }

    /**
     * The up item routes through onBackPressed, so the media player is released before finishing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the full profile, which is sent only when the card is not opened from discovery. It
     * sets the country code used by the hi gate, rebuilds the image pager with the main picture
     * first, fills the text fields, restores an already-sent hi, and shows or hides the voice
     * controls.
     */
    private void doRequestForProfileCardDetail() {
        String url = String.format(getString(R.string.get_profile_card_detail_url), userId);
        GetCall request = new GetCall(UserProfileActivity1.this, url, null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String json) {
                GetProfileDetailModel model = new Gson().fromJson(json, GetProfileDetailModel.class);
                if (model != null) {
                    if (model.success && model.data != null) {
                        user_country_code = model.data.profile_card.country_code;
                        // For example, main media "a" with pictures "b" and "c" gives pager pages
                        // a, b, c.
                        ArrayList<String> array_list = new ArrayList<>();
                        array_list.add(model.data.profile_card.media);
                        for (int i = 0; i < model.data.profile_card_pictures.size(); i++) {
                            array_list.add(model.data.profile_card_pictures.get(i).media);
                        }
                        ImageUrl = model.data.profile_card.media;
                        setProfileImageAdapter(array_list);
                        setProfileData(model.data);

                        // Only the first like entry is examined. Code "1301", the code doHi sends,
                        // locks the button checked with its animation and sound; any other code
                        // leaves it tappable. An empty list leaves the button as it was.
                        if (!model.data.profile_card_like.isEmpty()) {
                            if (model.data.profile_card_like.get(0).hint_code_lookup.equals("1301")) {
                                iv_hi.setChecked(true);
                                iv_hi.playAnimation();
                                iv_hi.setClickable(false);
                                iv_hi.setEnabled(false);
                                if (globals.isSoundON()) {
                                    globals.soundPlay(UserProfileActivity1.this, R.raw.profile_like_animation);
                                }
                            } else {
                                iv_hi.setChecked(false);
                                iv_hi.setClickable(true);
                                iv_hi.setEnabled(true);
                            }
                        }
                        // With no intro voice both controls are hidden. Otherwise the URL is
                        // stored and only the play control is shown; the pause control appears
                        // once playback starts.
                        if (model.data.profile_card.intro_voice.isEmpty()) {
                            iv_sound_play.setVisibility(View.GONE);
                            iv_sound_pause.setVisibility(View.GONE);
                        } else {
                            soundUrl = model.data.profile_card.intro_voice;
                            iv_sound_play.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int responseCode, String json) {
            }
        });

        request.execute(globals.getUserDetails().data.token);
    }

    /**
     * Maps the gender lookup code, compared ignoring case against four enum ids, to O, F, M or A;
     * a code matching none leaves it empty. The name line reads "first last, age/letter", for
     * example "first last, 29/F". Headline and person details pass through
     * Globals.decodeFromNonLossyAscii, the same as the headline extra on the discovery path.
     */
    private void setProfileData(@NonNull GetProfileDetailModel.Data profile_card) {
        String gender = "";
        if (profile_card.profile_card.gender_code_lookup.equalsIgnoreCase(ConstantEnum.genderLookup.Other.getId())) {
            gender = "O";
        } else if (profile_card.profile_card.gender_code_lookup.equalsIgnoreCase(ConstantEnum.genderLookup.Female.getId())) {
            gender = "F";
        } else if (profile_card.profile_card.gender_code_lookup.equalsIgnoreCase(ConstantEnum.genderLookup.Male.getId())) {
            gender = "M";
        } else if (profile_card.profile_card.gender_code_lookup.equalsIgnoreCase(ConstantEnum.genderLookup.All.getId())) {
            gender = "A";
        }
        // firstName is kept for the report dialog text and the chat intent.
        firstName = profile_card.profile_card.first_name;
        tv_name_age.setText(profile_card.profile_card.first_name + " " + profile_card.profile_card.last_name + ", " + profile_card.profile_card.age + "/" + gender);
        tv_profession.setText(profile_card.profile_card.display_name);
        tv_location.setText(profile_card.profile_card.display_location);
        tv_display_heading.setText(Globals.decodeFromNonLossyAscii(profile_card.profile_card.display_headline));
        tv_intro.setText(Globals.decodeFromNonLossyAscii(profile_card.profile_card.person_details));
        // A null home country leaves the view's visibility as it was; an empty one hides the view.
        if (profile_card.profile_card.home_country != null) {
            if (!profile_card.profile_card.home_country.isEmpty()) {
                tv_display_home_country.setVisibility(View.VISIBLE);
                tv_display_home_country.setText(profile_card.profile_card.home_country);
            } else {
                tv_display_home_country.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new adapter on each call, replacing the previous one, and rebinds the indicator so
     * its dots follow the new page count. The page-change listener replaces any earlier one and
     * records the current position and pixel offset on every scroll frame.
     */
    private void setProfileImageAdapter(ArrayList<String> array_list) {
        userProfilesAdapter = new UserProfilesAdapter(UserProfileActivity1.this, array_list);
        vp_user_profile_images.setAdapter(userProfilesAdapter);
        indicator.setViewPager(vp_user_profile_images);

        vp_user_profile_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                mPagerPosition = position;
                mPagerOffsetPixels = positionOffsetPixels;
            }
        });
    }

    /**
     * Builds the report dialog. The abusive, spam and inappropriate rows each post a report with a
     * fixed code and no text, then finish with RESULT_OK without waiting for the response. The
     * other row opens the free-text dialog with code "4004" and dismisses this one. The
     * description is formatted with firstName, which is filled only once the detail response has
     * arrived.
     */
    public void reportDialog() {
        reportDialog = new Dialog(UserProfileActivity1.this, R.style.DialogSlideAnim);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.setCancelable(true);
        reportDialog.setContentView(R.layout.layout_report_user);
        reportDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (reportDialog.getWindow() != null) {
            reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        AppCompatButton btn_dissmiss = reportDialog.findViewById(R.id.btn_dissmiss);
        AppCompatTextView tv_report_description = reportDialog.findViewById(R.id.tv_report_description);

        LinearLayout ll_other = reportDialog.findViewById(R.id.ll_other);
        LinearLayout ll_abusive = reportDialog.findViewById(R.id.ll_abusive);
        LinearLayout ll_spam = reportDialog.findViewById(R.id.ll_spam);
        LinearLayout ll_inappropriate = reportDialog.findViewById(R.id.ll_inappropriate);
        tv_report_description.setText(String.format(getString(R.string.text_report_desc), firstName));
        ll_abusive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestForReportOtherUser("4003", "");
                // The request is already sent when finish runs; its callback does not depend on
                // the dialog.
                reportDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ll_spam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestForReportOtherUser("4002", "");
                reportDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ll_inappropriate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestForReportOtherUser("4001", "");
                reportDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ll_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOtherReportUser(firstName, "4004");
                reportDialog.dismiss();
            }
        });

        btn_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        if (!reportDialog.isShowing()) {
            reportDialog.show();
        } else {
            reportDialog.dismiss();
        }
    }

    /**
     * Free-text report dialog. Submit does nothing until the trimmed text is non-empty. It then
     * posts the report with the given code and the trimmed text and finishes with RESULT_OK.
     * Cancel only dismisses the dialog.
     */
    private void openOtherReportUser(String userName, String comment_code_lookup) {
        reportOtherDialog = new Dialog(UserProfileActivity1.this, R.style.DialogSlideAnim);
        reportOtherDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportOtherDialog.setCancelable(true);
        reportOtherDialog.setContentView(R.layout.dialog_report_other);
        reportOtherDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (reportOtherDialog.getWindow() != null) {
            reportOtherDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        AppCompatButton btn_submit = reportOtherDialog.findViewById(R.id.btn_submit);
        AppCompatButton btn_cancel = reportOtherDialog.findViewById(R.id.btn_cancel);
        AppCompatTextView tv_report_description = reportOtherDialog.findViewById(R.id.tv_report_description);
        final AppCompatEditText et_additional = reportOtherDialog.findViewById(R.id.et_additional);

        tv_report_description.setText(String.format(getString(R.string.text_report_desc), userName));

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, input of only spaces trims to length 0, so the dialog stays open.
                if (et_additional.getText().toString().trim().length() > 0) {
                    doRequestForReportOtherUser(comment_code_lookup, et_additional.getText().toString().trim());
                    reportOtherDialog.dismiss();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportOtherDialog.dismiss();
            }
        });

        if (!reportOtherDialog.isShowing()) {
            reportOtherDialog.show();
        } else {
            reportOtherDialog.dismiss();
        }
    }

    /**
     * Builds the body from the reported user's id, the fixed value "40", the reason code and the
     * optional text, then posts it with the session token.
     */
    private void doRequestForReportOtherUser(String lookUpCode, String additionalText) {
        JSONObject jsonObject = HttpRequestHandler.getInstance().reportUserWithOther(String.valueOf(userId), "40", lookUpCode, additionalText);
        PostRequest reportUserPost = new PostRequest(UserProfileActivity1.this, jsonObject,
                getString(R.string.report_user_url), false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                ReportUserModel reportUserModel = new Gson().fromJson(response, ReportUserModel.class);
                if (reportUserModel != null) {
                    if (reportUserModel.success) {
                        ReportUserModel.Data data = reportUserModel.data;
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int responseCode, String json) {

            }
        });
        reportUserPost.execute(globals.getUserDetails().data.token);
    }

    public void onInstaClick() {
        if (!instaLink.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + instaLink)));
        }
    }

    /**
     * The Twitter link is parsed as stored, with nothing added.
     */
    public void onTwitterClick() {
        if (!twitterLink.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterLink)));
        }
    }

    public void onYoutubeClick() {
        if (!youTubeLink.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + youTubeLink)));
        }
    }

    /**
     * Asks whether this user may be messaged from the profile and stores the response's flag in
     * isGotoChat. It runs at the end of init and after each successful hi post. A failed or
     * unsuccessful response keeps the previous value.
     */
    public void callCheckChatApi() {
        try {
            String url = String.format(getString(R.string.send_message_from_profile_url), userId);
            GetCall request = new GetCall(UserProfileActivity1.this, url, null, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String json) {
                    CheckUserConnectionModel model = new Gson().fromJson(json, CheckUserConnectionModel.class);
                    if (model != null) {
                        if (model.success && model.data != null) {
                            if (model.data.flag) {
                                isGotoChat = true;
                            } else {
                                isGotoChat = false;
                            }
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int responseCode, String json) {

                }
            });
            request.execute(globals.getUserDetails().data.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Super users always go straight to chat. Other users go only when the last chat check allowed
     * it; otherwise they see the chat-once-profile error dialog.
     */
    public void onChatClick() {
        if (!isSuperUser) {
            if (isGotoChat) {
                redirectTOChat();
            } else {
                Globals.showDialog(UserProfileActivity1.this, new Globals.OnDialogClickListener() {
                    @Override
                    public void OnDialogNegativeClick() {
                    }
                }, getString(R.string.whoops), getString(R.string.err_chat_once_profile), true, Gravity.CENTER);
            }
        } else {
            redirectTOChat();
        }
    }

    /**
     * Opens chat with the user id as a string, an empty channel, and firstName and ImageUrl. Both
     * stay null until the detail response arrives.
     */
    public void redirectTOChat() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_CHAT);
        Intent intent = new Intent(Globals.getContext(), ChatActivity.class);
        intent.putExtra("UserId", String.valueOf(userId));
        intent.putExtra("Chat_Channel", "");
        intent.putExtra("name", firstName);
        intent.putExtra("url", ImageUrl);
        startActivity(intent);
    }

    /**
     * Does nothing without an intro voice URL. It swaps to the pause control, then resumes the
     * paused player at playbackPosition or, when there is no paused player, starts a fresh one
     * through playSound.
     */
    public void onSoundPlayClick() {
        if (!soundUrl.isEmpty()) {
            iv_sound_play.setVisibility(View.GONE);
            iv_sound_pause.setVisibility(View.VISIBLE);
            if (mediaPlayer != null && isFromPause) {
                mediaPlayer.seekTo(playbackPosition);
                mediaPlayer.start();
                isFromPause = false;
            } else {
                playSound();
            }
        }
    }

    /**
     * Releases any old player and creates a new one on the music stream, pointed at soundUrl. If
     * the data source is rejected, the player is released and set to null and the play control is
     * shown again. Otherwise it prepares asynchronously and starts once prepared.
     */
    private void playSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(soundUrl);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            iv_sound_pause.setVisibility(View.GONE);
            iv_sound_play.setVisibility(View.VISIBLE);
            return;
        }
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != null) {
                    // Starts the field instead of the callback argument, so the field must still
                    // hold this same player.
                    mediaPlayer.start();
                }
            }
        });
        // On completion the play control returns. isFromPause is false at that point, so the next
        // play click calls playSound and the clip restarts from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_sound_pause.setVisibility(View.GONE);
                iv_sound_play.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Acts only while audio is playing: it saves the position, pauses, and marks isFromPause so
     * the next play click resumes from that position.
     */
    public void onSoundPauseClick() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                iv_sound_play.setVisibility(View.VISIBLE);
                iv_sound_pause.setVisibility(View.GONE);
                playbackPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                isFromPause = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a playing clip before release so the player is freed when the activity is
        // destroyed.
        if (mediaPlayer != null) {
            // make sure to release the MediaPlayer!
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen releases the player entirely and resets the flags and controls.
        // Coming back and pressing play therefore starts the clip from the beginning.
        if (mediaPlayer != null) {
            // make sure to release the MediaPlayer!
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
            isFromPause = false;
            iv_sound_pause.setVisibility(View.GONE);
            iv_sound_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the player, hides the back arrow, then lets the superclass handle back.
     * supportFinishAfterTransition finishes the activity, running any activity exit transition.
     * Errors are caught and printed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mediaPlayer != null) {
                // make sure to release the MediaPlayer!
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ivBackTo.setVisibility(View.GONE);
            super.onBackPressed();
            supportFinishAfterTransition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls scroll_view vertically so that the given view's top edge lines up with the top of
     * the scroll view. The view must sit somewhere inside scroll_view.
     */
    private void scrollToView(@NonNull View view) {

        Point childOffset = new Point();
        getDeepChildOffset(scroll_view, view.getParent(), view, childOffset);

        scroll_view.smoothScrollTo(0, childOffset.y);
    }

    /**
     * Adds the child's left and top, measured within its parent, then climbs one level and repeats
     * until the parent is mainParent. For example, a view at top 40 inside a layout at top 300,
     * inside a child at top 0 of the scroll view, gives y = 340. A child outside mainParent
     * eventually meets a parent that is not a ViewGroup, and the cast throws.
     */
    private void getDeepChildOffset(@NonNull final ViewGroup mainParent, @NonNull final ViewParent parent, @NonNull final View child, @NonNull final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }


    /**
     * Shows a centred dialog titled with the oops string, whose message ErrorHelper.showLocalError
     * produces from the error code. The negative-click callback has an empty body.
     */
    public void openLocalErrorDialog(String ErrorCode) {
        Globals.showDialog(UserProfileActivity1.this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {

            }
        }, getResources().getString(R.string.text_oops), ErrorHelper.showLocalError(ErrorCode), true, Gravity.CENTER);
    }
}
