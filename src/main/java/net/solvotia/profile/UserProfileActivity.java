/*
 * Shows another user's profile card and lets the viewer greet, chat with, block or report that
 * user, or play the user's recorded voice intro. onCreate binds the views, then init fires four
 * independent GET requests keyed by the UserId extra, each of which fills its own part of the
 * screen when its response arrives, plus a check that decides whether chat is open. Greeting,
 * blocking and reporting go out as POST requests carrying the viewer's token from Globals. A
 * single MediaPlayer field is shared by the play and pause handlers and the lifecycle methods, and
 * it is released when the screen pauses, goes back or is destroyed. The first scroll to the bottom
 * reveals the extra detail section and the report link.
 */
package net.solvotia.profile;

import android.animation.ObjectAnimator;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.Errorcode;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.Singleton;

import org.json.JSONObject;

/**
 * Acts as its own click handler for the buttons bound in initView and for the report link, and as
 * the scroll listener that reveals the extra details; swipe gestures arrive through the
 * onSwipeRight and onSwipeLeft overrides.
 */
public class UserProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, ViewTreeObserver.OnScrollChangedListener {


    /**
     * Text views filled from the profile responses; the relationship, education, sexual identity,
     * ethnicity, religion and home country views are hidden or shown per response, and
     * tv_report_user is made visible by onScrollChanged on the first bottom scroll.
     */
    AppCompatTextView tv_name_age, tv_profession, tv_location, tv_display_heading, tv_intro, tv_report_user, tv_what_tickle, tv_relationship, tv_education, home_toolbar_title, tv_display_home_country, tv_display_sexsual_identity, tv_display_ethnicity, tv_display_religion;
    /**
     * Greeting button; its checked, clickable and enabled flags are set from the stored like when
     * the profile loads and again after a successful greeting, which locks it so a second greeting
     * cannot be sent from this screen.
     */
    SparkButton iv_hi;
    /**
     * Shown only during the 1.5 second delay before the extra details appear.
     */
    ProgressBar progress;
    PageIndicatorView indicator;
    Toolbar toolbar;
    /**
     * ll_main is an image view used as an overlay: made visible while the tooltips are up and
     * hidden again when any one of them is dismissed.
     */
    AppCompatImageView iv_chat, iv_block, iv_sound_play, iv_sound_pause, ll_main, iv_insta, iv_tweet, iv_youtube;
    NestedScrollView scroll_view;
    RecyclerView rv_what_tickle, rv_why_tickle, rv_place, rv_romantice_expression, rv_enticements;
    ViewPager vp_user_profile_images;
    UserProfilesAdapter userProfilesAdapter;
    Globals globals;
    /**
     * Filled with the screen metrics in init; its widthPixels sizes the favourite place cards.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    View mSwipeBackView;
    ProfileWhyTickleAdapter profileWhyTickleAdapter;
    ProfileWhatTickleAdapter profileWhatTickleAdapter;
    ProfileRomanticeExpressionAdapter profileRomanticeExpressionAdapter;
    ProfileEnticementsAdapter profileEnticementsAdapter;
    FavouritePlaceAdapter favouritePlaceAdapter;
    AppCompatTextView tv_favourite;
    LinearLayout ll_more_detail, ll_data, llMain;
    /**
     * Id of the profile being viewed, read from the UserId extra; it is 0 when the extra is
     * missing, and every request URL and request body is built from it.
     */
    int userId;
    /**
     * Page index and pixel offset of the photo pager, kept by the pager listener and read by
     * onSwipeRight; both stay 0 until the photos are loaded.
     */
    private int mPagerPosition;
    private int mPagerOffsetPixels;
    /**
     * Root reference of the Firebase database, used here only to write the block records.
     */
    DatabaseReference ref;
    /**
     * Single player shared by playSound, the play and pause handlers and the lifecycle methods; it
     * is null whenever no voice intro is loaded.
     */
    MediaPlayer mediaPlayer;
    /**
     * Each starts empty so the click handlers can test it with isEmpty, and each is overwritten
     * only by its own response.
     */
    String soundUrl = "", instaLink="", twitterLink="", youTubeLink="";
    /**
     * Playback position in milliseconds, saved on pause and restored with seekTo on the next play
     * tap.
     */
    int playbackPosition = 0;
    /**
     * Replaced wholesale by the favourite places response and handed to the adapter on each
     * refresh.
     */
    ArrayList<GetFavouritePlaceModel.Data> favouritePlaceArrayList = new ArrayList<>();
    /**
     * Held in fields so the row click listeners created inside each dialog can dismiss the dialog
     * that contains them.
     */
    Dialog reportDialog, reportOtherDialog;
    /**
     * Both flags are set in init; isShowTooltip copies the stored tooltip flag from Globals, which
     * decides whether the tooltips appear.
     */
    boolean showExtendedProfile,isShowTooltip;
    /**
     * Country code of the viewed user, filled by the profile detail response; the greeting check
     * compares it case-insensitively with the viewer's own code.
     */
    public String user_country_code = "";

    /**
     * Main profile picture URL, the same one shown on the first pager page, passed to the chat
     * screen as the url extra.
     */
    String ImageUrl;
    /**
     * Null until the profile detail response arrives; used in the report dialog text and passed to
     * chat, and String.format renders a null name as the text null.
     */
    String firstName;
    /**
     * Copied from Globals in init; a super user may open chat without the connection check.
     */
    boolean isSuperUser = false;

    /**
     * Set by callCheckChatApi from the server flag; it stays false until a response says otherwise
     * and keeps its last value when a check fails.
     */
    boolean isGotoChat=false;

    /**
     * Looks up every view by id and registers this activity as click handler for the block,
     * social, chat and sound buttons; the report link gets its listener later, in init. Any
     * exception is printed, and the lookups after the failing one are skipped, leaving those
     * fields null.
     */
    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            vp_user_profile_images = findViewById(R.id.vp_user_profile_images);
            indicator = findViewById(R.id.indicator);
            tv_name_age = findViewById(R.id.tv_name_age);
            iv_hi = (SparkButton) this.findViewById(R.id.iv_hi);
            tv_profession = findViewById(R.id.tv_profession);
            tv_location = findViewById(R.id.tv_location);
            tv_display_heading = findViewById(R.id.tv_display_heading);
            tv_intro = findViewById(R.id.tv_intro);
            tv_report_user = (AppCompatTextView) findViewById(R.id.tv_report_user);
            scroll_view = findViewById(R.id.scroll_view);
            tv_what_tickle = (AppCompatTextView) findViewById(R.id.tv_what_tickle);
            rv_place = (RecyclerView) findViewById(R.id.rv_place);
            iv_insta = (AppCompatImageView) findViewById(R.id.iv_insta);
            iv_tweet = (AppCompatImageView) findViewById(R.id.iv_tweet);
            iv_youtube = (AppCompatImageView) findViewById(R.id.iv_youtube);
            ll_data = findViewById(R.id.ll_data);
            rv_what_tickle = findViewById(R.id.rv_what_tickle);
            rv_why_tickle = findViewById(R.id.rv_why_tickle);
            tv_relationship = findViewById(R.id.tv_relationship);
            tv_education = findViewById(R.id.tv_education);
            ll_main = findViewById(R.id.ll_main);
            iv_chat = (AppCompatImageView) findViewById(R.id.iv_chat);
            iv_block = (AppCompatImageView) findViewById(R.id.iv_block);
            iv_sound_pause = findViewById(R.id.iv_sound_pause);
            iv_sound_play = findViewById(R.id.iv_sound_play);
            tv_favourite = findViewById(R.id.tv_favourite);
            ll_more_detail = (LinearLayout) findViewById(R.id.ll_more_detail);
            llMain = findViewById(R.id.llMain);
            tv_display_home_country = findViewById(R.id.tv_display_home_country);
            tv_display_sexsual_identity = findViewById(R.id.tv_display_sexsual_identity);
            tv_display_ethnicity = findViewById(R.id.tv_display_ethnicity);
            tv_display_religion = findViewById(R.id.tv_display_religion);
            rv_romantice_expression = findViewById(R.id.rv_romantice_expression);
            rv_enticements = findViewById(R.id.rv_enticements);
            progress = findViewById(R.id.progress);
            iv_block.setOnClickListener(this);
            iv_insta.setOnClickListener(this);
            iv_tweet.setOnClickListener(this);
            iv_youtube.setOnClickListener(this);
            iv_chat.setOnClickListener(this);
            iv_sound_play.setOnClickListener(this);
            iv_sound_pause.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes each registered view id to its handler; ids without a case do nothing, and any
     * exception a handler throws is printed rather than crashing the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // tv_report_user reaches this switch through the listener set in init rather than
                // in initView.
                case R.id.tv_report_user: {
                    reportDialog();
                    break;
                }
                case R.id.iv_block: {
                    onBlockClick();
                    break;
                }
                case R.id.iv_insta: {
                    onInstaClick();
                    break;
                }
                case R.id.iv_tweet: {
                    onTwitterClick();
                    break;
                }
                case R.id.iv_youtube: {
                    onYoutubeClick();
                    break;
                }
                case R.id.iv_chat: {
                    onChatClick();
                    break;
                }
                case R.id.iv_sound_pause: {
                    onSoundPauseClick();
                    break;
                }
                case R.id.iv_sound_play: {
                    onSoundPlayClick();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init runs outside the try block, so it still runs if the layout or the view lookup fails;
     * its own catch then absorbs the resulting errors from null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_user_profile);
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    /**
     * Closes the screen only when the photo pager sits exactly on its first page with no drag in
     * progress, so a right swipe while a later photo is shown, or in the middle of a drag, is left
     * to the pager.
     */
    @Override
    protected void onSwipeRight() {
        if (mPagerPosition == 0 && mPagerOffsetPixels == 0) {
            onBackPressed();
        }

    }

    @Override
    protected void onSwipeLeft() {

    }

    /**
     * Sets up everything once the views exist. The order matters: globals must be read before any
     * request, because each request passes the viewer's token from it, and the user id must be
     * read from the intent before the four GETs, which format it into their URLs. The requests run
     * independently, so their responses may arrive in any order, and each one writes only its own
     * views and fields.
     */
    private void init() {
        try {
            // Counts one profile opening in analytics each time the screen is created.
            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_OPEN);
            globals = (Globals) getApplicationContext();

            Singleton singleton = Singleton.getInstance();
            // Only the heading text depends on whether app settings are loaded; both branches set
            // showExtendedProfile to true.
            if(singleton.getDefaultAppSetting()!=null)
            {
                // The heading above the category 3 chips comes from the server's app settings when
                // they are loaded, and from the bundled string otherwise.
                tv_what_tickle.setText(singleton.getDefaultAppSetting().getFavoritActivies());
                showExtendedProfile=true;
            }
            else
            {
                tv_what_tickle.setText(getString(R.string.text_what_tickles));
                showExtendedProfile=true;
            }

            ref = FirebaseDatabase.getInstance().getReference();

            setupToolbar();
            // Must run before the favourite places response arrives, because that response sizes
            // its cards from these metrics.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Loads the pause icon once; the pause button itself stays hidden until playback
            // starts.
            Glide.with(getApplicationContext()).load(R.drawable.ic_profile_audio_pause).into(iv_sound_pause);

            if (getIntent() != null) {
                // getIntExtra falls back to 0 when the extra is absent or was not stored as an
                // int, and the requests below then run for user id 0.
                userId = getIntent().getIntExtra("UserId", 0);
                doRequestForProfileCardDetail();
                doRequestForFavouriteLocation();
                doRequestForProfileCardSingleDetail();
                doRequestForSocialUrl();

            }

            tv_report_user.setOnClickListener(this);
            // The spark button reports each tap here. Until the profile detail response has set
            // user_country_code it is empty, so a tap in that window falls into the error branch
            // and the button is reset. For example, viewer code "IN" and viewed code "in" pass,
            // because the comparison ignores case.
            iv_hi.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean buttonState) {
                    String country_code=globals.getCountryCode();
                    // A "hi" is only allowed between users of the same country
                    if(country_code!=null && !country_code.isEmpty() && user_country_code!=null && !user_country_code.isEmpty() && user_country_code.equalsIgnoreCase(country_code)) {
                        if (globals.isSoundON()) {
                            globals.soundPlay(UserProfileActivity.this, R.raw.profile_like_animation);
                        }
                        // Builds the greeting body with the viewed user's id and the hint code
                        // 1301, the same code the profile load compares against profile_card_like
                        // to show the button as already checked.
                        JSONObject jsonObject = HttpRequestHandler.getInstance().doHi(String.valueOf(userId),"1301");
                        // The POST carries the viewer's token; a failed call takes no action.
                        new PostRequest(UserProfileActivity.this, jsonObject, getString(R.string.set_user_hint), false, false, new ResponseListener() {
                            @Override
                            public void onSucceedToPostCall(String response) {
                                GetUserHintModel getUserHintModel = new Gson().fromJson(response, GetUserHintModel.class);
                                if (getUserHintModel != null && getUserHintModel.success) {
                                    if (getUserHintModel.data != null) {
                                        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_LIKE);
                                        Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_LIKE, 1);
                                        iv_hi.setChecked(true);
                                        // Clickable and enabled are both turned off so no further
                                        // greeting can be sent from this screen.
                                        iv_hi.setClickable(false);
                                        iv_hi.setEnabled(false);
                                    }
                                }
                                // Runs after every parsed response, whether or not the greeting
                                // succeeded, so isGotoChat is refreshed after each greeting
                                // attempt.
                                callCheckChatApi();
                            }

                            @Override
                            public void onFailedToPostCall(int errorCode, String errorMessage) {

                            }

                        }).execute(globals.getUserDetails().data.token);

                       } else {
                        // Puts the button back to unchecked and tappable before the error dialog
                        // appears, so the viewer can try again.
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

                // showTooltip clears the stored flag, so the tooltips appear only while that flag
                // is still set.
                isShowTooltip=globals.isShowingTooltipProfileCard();
                if(isShowTooltip) {
                    // Runs showTooltip 2500 ms later through the main thread's message queue.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTooltip();
                        }
                    }, 2500);
                }


            // Registers onScrollChanged for the scroll view, which watches for the first scroll to
            // the bottom.
            scroll_view.getViewTreeObserver().addOnScrollChangedListener(this);
            isSuperUser=globals.isSuperUser();
            // First chat check; until it answers, a chat tap from a non-super user shows the
            // whoops dialog.
            callCheckChatApi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows three tooltips at once, above the greeting button, below the chat button and above the
     * block button, with the ll_main overlay visible behind them. The stored tooltip flag is
     * cleared before the tooltips are built, so even if building one of them fails, they do not
     * come back on the next open. Dismissing any one of the three hides the overlay, even while
     * the other two are still up.
     */
    private void showTooltip() {

        try
        {
            // Loads the bold source_sanspro_bold font once and shares it among all three tooltips.
            Typeface robotoRegular = ResourcesCompat.getFont(this, R.font.source_sanspro_bold);
            ll_main.setVisibility(View.VISIBLE);
            globals.setIsShowingTooltipProfileCard(false);
            Tooltip toolTip = new Tooltip.Builder(iv_hi, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(20f)
                    .setPadding(30)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.TOP)
                    .setDismissOnClick(true)
                    .setBackgroundColor(Color.WHITE)
                    .setText(getString(R.string.tooltip_text_profilecard_hi))
                    .setTextSize(R.dimen._10sdp)
                    .setTypeface(robotoRegular)
                    .setDismissOnClick(true)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ll_main.setVisibility(View.GONE);
                        }
                    })
                    .show();

            Tooltip toolTip1 = new Tooltip.Builder(iv_chat, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(20f)
                    .setPadding(30)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.BOTTOM)
                    .setDismissOnClick(true)
                    .setBackgroundColor(Color.WHITE)
                    .setText(getString(R.string.tooltip_text_profilecard_chat))
                    .setTextSize(R.dimen._10sdp)
                    .setTypeface(robotoRegular)
                    .setDismissOnClick(true)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ll_main.setVisibility(View.GONE);
                        }
                    })
                    .show();

            Tooltip toolTip2 = new Tooltip.Builder(iv_block, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(20f)
                    .setPadding(30)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.TOP)
                    .setDismissOnClick(true)
                    .setBackgroundColor(Color.WHITE)
                    .setText(getString(R.string.tooltip_text_profilecard_block))
                    .setTextSize(R.dimen._10sdp)
                    .setTypeface(robotoRegular)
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
     * Fetches the list of lookup entries for the profile and sorts them by
     * profile_code_lookup_category. Categories 3 and 5 and the romantic expression and enticement
     * ids collect into four lists shown as chip grids, while categories 4 and 7 and the sexual
     * identity, ethnicity and religion ids each drive one text chip. For example, an entry with
     * category 7, a non-empty desc_lookup and is_same true shows the education chip with white
     * text on the green filled background.
     */
    private void doRequestForProfileCardSingleDetail() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_DETAIL);
        String url = String.format(getString(R.string.get_profilecard_single_url), userId);

        new GetCall(this, url, null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                try {
                    GetProfileSingleModel getProfileSingleModel = new Gson().fromJson(response, GetProfileSingleModel.class);
                    if (getProfileSingleModel != null && getProfileSingleModel.success) {
                        if (getProfileSingleModel.data != null) {

                            ArrayList<GetProfileSingleModel.Data> whyTickledeArray = new ArrayList<>();
                            ArrayList<GetProfileSingleModel.Data> whatTickledeArray = new ArrayList<>();
                            ArrayList<GetProfileSingleModel.Data> romanticExpressionArray = new ArrayList<>();
                            ArrayList<GetProfileSingleModel.Data> enticementsArray = new ArrayList<>();
                            // If the response holds several entries for a single-chip category,
                            // the last one processed sets that chip; a category that never appears
                            // leaves its chip as the layout set it.
                            for (int i = 0; i < getProfileSingleModel.data.size(); i++) {
                                if (getProfileSingleModel.data.get(i).profile_code_lookup_category == 3) {
                                    whatTickledeArray.add(getProfileSingleModel.data.get(i));
                                } else if (getProfileSingleModel.data.get(i).profile_code_lookup_category == 4) {
                                    // An empty description hides the chip; otherwise is_same picks
                                    // white text on the green fill, or the primary color on the
                                    // red rounded rectangle, and the description becomes the chip
                                    // text.
                                    if (getProfileSingleModel.data.get(i).desc_lookup.isEmpty()) {
                                        tv_relationship.setVisibility(View.GONE);
                                    } else {
                                        tv_relationship.setVisibility(View.VISIBLE);
                                        if (getProfileSingleModel.data.get(i).is_same) {
                                            tv_relationship.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_relationship.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_relationship.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_relationship.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_relationship.setText(getProfileSingleModel.data.get(i).desc_lookup);
                                    }

                                } else if (getProfileSingleModel.data.get(i).profile_code_lookup_category == 5) {
                                    whyTickledeArray.add(getProfileSingleModel.data.get(i));

                                } else if (getProfileSingleModel.data.get(i).profile_code_lookup_category == 7) {
                                    if (getProfileSingleModel.data.get(i).desc_lookup.isEmpty()) {
                                        tv_education.setVisibility(View.GONE);
                                    } else {
                                        tv_education.setVisibility(View.VISIBLE);
                                        if (getProfileSingleModel.data.get(i).is_same) {
                                            tv_education.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_education.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_education.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_education.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_education.setText(getProfileSingleModel.data.get(i).desc_lookup);
                                    }
                                } else if (getProfileSingleModel.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.sexualidentity_Lookup_Code.getId()) {
                                    if (getProfileSingleModel.data.get(i).desc_lookup.isEmpty()) {
                                        tv_display_sexsual_identity.setVisibility(View.GONE);
                                    } else {
                                        tv_display_sexsual_identity.setVisibility(View.VISIBLE);
                                        if (getProfileSingleModel.data.get(i).is_same) {
                                            tv_display_sexsual_identity.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_display_sexsual_identity.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_display_sexsual_identity.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_display_sexsual_identity.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_display_sexsual_identity.setText(getProfileSingleModel.data.get(i).desc_lookup);
                                    }
                                } else if (getProfileSingleModel.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.ethnicity_Lookup_Code.getId()) {
                                    if (getProfileSingleModel.data.get(i).desc_lookup.isEmpty()) {
                                        tv_display_ethnicity.setVisibility(View.GONE);
                                    } else {
                                        tv_display_ethnicity.setVisibility(View.VISIBLE);
                                        if (getProfileSingleModel.data.get(i).is_same) {
                                            tv_display_ethnicity.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_display_ethnicity.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_display_ethnicity.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_display_ethnicity.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_display_ethnicity.setText(getProfileSingleModel.data.get(i).desc_lookup);
                                    }
                                } else if (getProfileSingleModel.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.religion_Lookup_Code.getId()) {
                                    if (getProfileSingleModel.data.get(i).desc_lookup.isEmpty()) {
                                        tv_display_religion.setVisibility(View.GONE);
                                    } else {
                                        tv_display_religion.setVisibility(View.VISIBLE);
                                        if (getProfileSingleModel.data.get(i).is_same) {
                                            tv_display_religion.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
                                            tv_display_religion.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fill_rounded_green_rectangle, null));
                                        } else {
                                            tv_display_religion.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                            tv_display_religion.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_red_rectangle, null));
                                        }
                                        tv_display_religion.setText(getProfileSingleModel.data.get(i).desc_lookup);
                                    }
                                }else if (getProfileSingleModel.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.my_romantice_expression_Lookup_Code.getId()) {
                                    romanticExpressionArray.add(getProfileSingleModel.data.get(i));
                                }else if (getProfileSingleModel.data.get(i).profile_code_lookup_category == ConstantEnum.TickledType.my_enticements_Lookup_Code.getId()) {
                                    enticementsArray.add(getProfileSingleModel.data.get(i));
                                }
                            }
                            // All four lists are pushed even when empty, so a refresh also clears
                            // chips left from an earlier response.
                            setWhyTickledAdapter(whyTickledeArray);
                            setWhatTickledAdapter(whatTickledeArray);
                            setRomanticeExpression(romanticExpressionArray);
                            setEnticements(enticementsArray);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {

            }
        }).execute(globals.getUserDetails().data.token);

    }

    /**
     * Reuses one adapter across calls and gives it the new list each time; the RecyclerView gets
     * its layout manager and adapter only on the first call, while it still has none. The flexbox
     * manager lays the chips left to right, wraps them into new rows and aligns each row to the
     * left edge.
     */
    private void setWhatTickledAdapter(ArrayList<GetProfileSingleModel.Data> whatTickledeArray) {
        if (profileWhatTickleAdapter == null) {
            profileWhatTickleAdapter = new ProfileWhatTickleAdapter(UserProfileActivity.this);
        }
        profileWhatTickleAdapter.doRefresh(whatTickledeArray);
        if (rv_what_tickle.getAdapter() == null) {
            rv_what_tickle.setHasFixedSize(true);
            final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rv_what_tickle.setLayoutManager(flexboxLayoutManager);
            rv_what_tickle.setAdapter(profileWhatTickleAdapter);
        }
    }

    /**
     * Same pattern as setWhatTickledAdapter, applied to the why-tickle chips and their own
     * adapter.
     */
    private void setWhyTickledAdapter(ArrayList<GetProfileSingleModel.Data> whyTickledeArray) {
        if (profileWhyTickleAdapter == null) {
            profileWhyTickleAdapter = new ProfileWhyTickleAdapter(UserProfileActivity.this);
        }
        profileWhyTickleAdapter.doRefresh(whyTickledeArray);
        if (rv_why_tickle.getAdapter() == null) {
            rv_why_tickle.setHasFixedSize(true);
            final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rv_why_tickle.setLayoutManager(flexboxLayoutManager);
            rv_why_tickle.setAdapter(profileWhyTickleAdapter);
        }
    }
    /**
     * Same pattern as setWhatTickledAdapter, applied to the romantic expression chips.
     */
    private void setRomanticeExpression(ArrayList<GetProfileSingleModel.Data> romanticExpressionArray) {

        if (profileRomanticeExpressionAdapter == null) {
            profileRomanticeExpressionAdapter = new ProfileRomanticeExpressionAdapter(UserProfileActivity.this);
        }
        profileRomanticeExpressionAdapter.doRefresh(romanticExpressionArray);
        if (rv_romantice_expression.getAdapter() == null) {
            rv_romantice_expression.setHasFixedSize(true);
            final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rv_romantice_expression.setLayoutManager(flexboxLayoutManager);
            rv_romantice_expression.setAdapter(profileRomanticeExpressionAdapter);
        }
    }

    /**
     * Same pattern as setWhatTickledAdapter, applied to the enticement chips.
     */
    private void setEnticements(ArrayList<GetProfileSingleModel.Data> enticementsArray) {

        if (profileEnticementsAdapter == null) {
            profileEnticementsAdapter = new ProfileEnticementsAdapter(UserProfileActivity.this);
        }
        profileEnticementsAdapter.doRefresh(enticementsArray);
        if (rv_enticements.getAdapter() == null) {
            rv_enticements.setHasFixedSize(true);
            final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rv_enticements.setLayoutManager(flexboxLayoutManager);
            rv_enticements.setAdapter(profileEnticementsAdapter);
        }
    }
    /**
     * Looks up the viewed user's social links. Each entry is matched to Instagram, Twitter or
     * YouTube by its lookup code; a non-empty url is stored and lights up the selected icon, while
     * an empty or null url clears the stored link and restores the plain icon. Platforms absent
     * from the response keep their empty link, so the matching click handler does nothing.
     */
    private void doRequestForSocialUrl() {
        String url = String.format(getString(R.string.get_social_by_id_url), userId);
        new GetCall(this, url, null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                SocialDetail data = new Gson().fromJson(response, SocialDetail.class);
                if (data != null && data.success) {
                    if (data.data != null) {
                        for (int i = 0; i < data.data.size(); i++) {
                            if (data.data.get(i).social_url_code_lookup.equals(ConstantEnum.SocialCodeLookUp.Instagram.getId())) {
                                if (data.data.get(i).url != null && !data.data.get(i).url.isEmpty()) {
                                    instaLink = data.data.get(i).url;
                                    iv_insta.setImageResource(R.drawable.ic_selected_insta_profile);
                                    // Clickable is switched on only together with a stored link,
                                    // and off when the link is cleared.
                                    iv_insta.setClickable(true);
                                } else {
                                    instaLink="";
                                    iv_insta.setImageResource(R.drawable.ic_insta_profile);
                                    iv_insta.setClickable(false);
                                }
                            } else if (data.data.get(i).social_url_code_lookup.equals(ConstantEnum.SocialCodeLookUp.Twitter.getId())) {
                                if (data.data.get(i).url != null && !data.data.get(i).url.isEmpty()) {
                                    twitterLink = data.data.get(i).url;
                                    iv_tweet.setImageResource(R.drawable.ic_selected_twit_profile);
                                    iv_tweet.setClickable(true);
                                } else {
                                    twitterLink="";
                                    iv_tweet.setImageResource(R.drawable.ic_twit_profile);
                                    iv_tweet.setClickable(false);
                                }
                            } else if (data.data.get(i).social_url_code_lookup.equals(ConstantEnum.SocialCodeLookUp.YouTube.getId())) {
                                if (data.data.get(i).url != null && !data.data.get(i).url.isEmpty()) {
                                    youTubeLink = data.data.get(i).url;
                                    iv_youtube.setImageResource(R.drawable.ic_selected_youtube_profile);
                                    iv_youtube.setClickable(true);
                                } else {
                                    youTubeLink="";
                                    iv_youtube.setImageResource(R.drawable.ic_youtube_profile);
                                    iv_youtube.setClickable(false);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {

            }
        }).execute(globals.getUserDetails().data.token);

    }
    /**
     * Shows the favourite places strip only when the response succeeds with data; a parsed failure
     * hides both the heading and the list, and a null parse or a failed call leaves them as they
     * were. A present but empty list still shows the heading with no cards.
     */
    private void doRequestForFavouriteLocation() {
        String url = String.format(getString(R.string.get_favourite_location_url), userId);
        new GetCall(this, url, null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                GetFavouritePlaceModel getFavouritePlaceModel = new Gson().fromJson(response, GetFavouritePlaceModel.class);
                if (getFavouritePlaceModel != null) {
                    if (getFavouritePlaceModel.success && getFavouritePlaceModel.data != null) {
                        tv_favourite.setVisibility(View.VISIBLE);
                        rv_place.setVisibility(View.VISIBLE);
                        // Kept in the field so setFavouritePlaceAdapter can hand it to the
                        // adapter.
                        favouritePlaceArrayList = getFavouritePlaceModel.data;
                        setFavouritePlaceAdapter();
                    } else {
                        tv_favourite.setVisibility(View.GONE);
                        rv_place.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {

            }
        }).execute(globals.getUserDetails().data.token);

    }


    /**
     * Each card width is half the screen width in pixels, fixed when the adapter is first made: on
     * a 1080 pixel wide screen that is 540. The list is attached once, and every call refreshes
     * the adapter with the current favouritePlaceArrayList.
     */
    private void setFavouritePlaceAdapter() {
        if (favouritePlaceAdapter == null) {
            favouritePlaceAdapter = new FavouritePlaceAdapter(this, displayMetrics.widthPixels / 2);
        }
        if (rv_place.getAdapter() == null) {
            // Horizontal layout without reverse order, so the first place sits at the left edge.
            rv_place.setLayoutManager(new LinearLayoutManager(Globals.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv_place.setAdapter(favouritePlaceAdapter);
        }
        favouritePlaceAdapter.doRefresh(favouritePlaceArrayList);
    }

    /**
     * Hides the action bar's own title in favour of the custom title view and shows the up arrow,
     * which onOptionsItemSelected routes to onBackPressed.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_profile));
        }
    }

    /**
     * The up arrow is consumed here and returns true; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Fetches the main profile card and fills the photo pager, the text fields, the greeting state
     * and the voice intro. It also sets user_country_code, ImageUrl and, through setProfileData,
     * firstName, which the greeting check, the chat screen and the report dialog read later.
     */
    private void doRequestForProfileCardDetail() {
        String url = String.format(getString(R.string.get_profile_card_detail_url), userId);

        new GetCall(this, url, null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                GetProfileDetailModel getProfileDetailModel = new Gson().fromJson(response, GetProfileDetailModel.class);
                if (getProfileDetailModel != null && getProfileDetailModel.success) {
                    if (getProfileDetailModel.data != null) {
                        // Set before the rest of the card is processed; from here on a greeting
                        // tap can pass the country check.
                        user_country_code = getProfileDetailModel.data.profile_card.country_code;
                        // The main picture is always first in the pager, followed by the extra
                        // pictures in response order; with two extra pictures the pager has three
                        // pages.
                        ArrayList<String> imageArray = new ArrayList<>();
                        imageArray.add(getProfileDetailModel.data.profile_card.media);
                        for (int i = 0; i < getProfileDetailModel.data.profile_card_pictures.size(); i++) {
                            imageArray.add(getProfileDetailModel.data.profile_card_pictures.get(i).media);
                        }
                        ImageUrl=getProfileDetailModel.data.profile_card.media;
                        setProfileImageAdapter(imageArray);
                        setProfileData(getProfileDetailModel.data);
                        // Only the first like entry is checked. Code 1301 marks the user as
                        // already greeted: the button is shown checked with its animation and
                        // locked, and the like sound plays if sound is on. An empty like list
                        // leaves the button in whatever state it already has.
                        if (!getProfileDetailModel.data.profile_card_like.isEmpty()) {
                            if (getProfileDetailModel.data.profile_card_like.get(0).hint_code_lookup.equals("1301")) {
                                iv_hi.setChecked(true);
                                iv_hi.playAnimation();
                                iv_hi.setClickable(false);
                                iv_hi.setEnabled(false);
                                if (globals.isSoundON()) {
                                    globals.soundPlay(UserProfileActivity.this, R.raw.profile_like_animation);
                                }
                            } else {
                                iv_hi.setChecked(false);
                                iv_hi.setClickable(true);
                                iv_hi.setEnabled(true);
                            }
                        }

                        // An empty voice intro hides both sound buttons; otherwise the URL is kept
                        // for playSound and only the play button is shown.
                        if (getProfileDetailModel.data.profile_card.intro_voice.isEmpty()) {
                            iv_sound_play.setVisibility(View.GONE);
                            iv_sound_pause.setVisibility(View.GONE);
                        } else {
                            soundUrl = getProfileDetailModel.data.profile_card.intro_voice;
                            iv_sound_play.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {

            }
        }).execute(globals.getUserDetails().data.token);

    }

    /**
     * Builds the header line from first name, last name, age and a one-letter gender; for example,
     * a 29 year old with the female lookup id shows "first last, 29/F". A gender id matching none
     * of the four lookups leaves the letter empty, giving "first last, 29/".
     */
    private void setProfileData(GetProfileDetailModel.Data data) {

        String gender = "";
        // Lookup ids are compared ignoring case, in the order Other, Female, Male, All, and the
        // first match wins.
        if (data.profile_card.gender_code_lookup.equalsIgnoreCase(ConstantEnum.genderLookup.Other.getId())) {
            gender = "O";
        } else if (data.profile_card.gender_code_lookup.equalsIgnoreCase(ConstantEnum.genderLookup.Female.getId())) {
            gender = "F";
        } else if (data.profile_card.gender_code_lookup.equalsIgnoreCase(ConstantEnum.genderLookup.Male.getId())) {
            gender = "M";
        } else if (data.profile_card.gender_code_lookup.equalsIgnoreCase(ConstantEnum.genderLookup.All.getId())) {
            gender = "A";
        }
        firstName=data.profile_card.first_name;
        tv_name_age.setText(data.profile_card.first_name + " " + data.profile_card.last_name + ", " + data.profile_card.age + "/" + gender);
        tv_profession.setText(data.profile_card.display_name);
        tv_location.setText(data.profile_card.display_location);
        // Headline and introduction pass through Globals.decodeFromNonLossyAscii before display;
        // the other fields are shown as received.
        tv_display_heading.setText(Globals.decodeFromNonLossyAscii(data.profile_card.display_headline));
        tv_intro.setText(Globals.decodeFromNonLossyAscii(data.profile_card.person_details));
        // A null home country leaves the view's visibility as it was; only an empty string hides
        // it.
        if(data.profile_card.home_country!=null) {
            if (!data.profile_card.home_country.isEmpty()) {
                tv_display_home_country.setVisibility(View.VISIBLE);
                tv_display_home_country.setText(data.profile_card.home_country);
            } else {
                tv_display_home_country.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Creates a new adapter on each call and binds the page indicator to the pager. The listener
     * only records the current page and drag offset for onSwipeRight: on page 0 with offset 0 a
     * right swipe closes the screen.
     */
    private void setProfileImageAdapter(ArrayList<String> imageArray) {

        userProfilesAdapter = new UserProfilesAdapter(this, imageArray);
        vp_user_profile_images.setAdapter(userProfilesAdapter);
        indicator.setViewPager(vp_user_profile_images);
        // setOnPageChangeListener replaces any listener set this way before, so repeated loads
        // keep a single recorder.
        vp_user_profile_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPagerPosition = position;
                mPagerOffsetPixels = positionOffsetPixels;
            }
        });

    }
    /**
     * Builds a fresh dialog on every tap of the report link. Abusive, spam and inappropriate each
     * send their own fixed reason code with empty notes, then close the dialog and finish the
     * screen with RESULT_OK straight away, without waiting for the report response. Other opens a
     * second dialog that asks for notes, and the dismiss button only closes this one.
     */
    public void reportDialog() {

        // FEATURE_NO_TITLE must be requested before setContentView, so the window feature call
        // comes first.
        reportDialog = new Dialog(this, R.style.DialogSlideAnim);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.setCancelable(true);
        reportDialog.setContentView(R.layout.layout_report_user);
        // Full width with height fitted to the content; the ColorDrawable of 0 is fully
        // transparent, so only the dialog layout draws a background.
        reportDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (reportDialog != null && reportDialog.getWindow() != null)
            reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final AppCompatButton btn_dissmiss = reportDialog.findViewById(R.id.btn_dissmiss);
        final AppCompatTextView tv_report_description = reportDialog.findViewById(R.id.tv_report_description);
        final LinearLayout ll_other = reportDialog.findViewById(R.id.ll_other);
        final LinearLayout ll_abusive = reportDialog.findViewById(R.id.ll_abusive);
        final LinearLayout ll_spam = reportDialog.findViewById(R.id.ll_spam);
        final LinearLayout ll_inappropriate = reportDialog.findViewById(R.id.ll_inappropriate);
        // The description names the viewed user, using firstName as set by the profile detail
        // response.
        tv_report_description.setText(String.format(getString(R.string.text_report_desc), firstName));
        ll_abusive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRequestForReportOtherUser("4003", "");
                reportDialog.dismiss();
                Intent intentMessage = new Intent();
                // An empty Intent carries only the result code back to the caller.
                setResult(RESULT_OK, intentMessage);
                finish();
            }
        });
        ll_spam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRequestForReportOtherUser("4002", "");
                reportDialog.dismiss();
                Intent intentMessage = new Intent();
                setResult(RESULT_OK, intentMessage);
                finish();
            }
        });
        ll_inappropriate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRequestForReportOtherUser("4001", "");
                reportDialog.dismiss();
                Intent intentMessage = new Intent();
                setResult(RESULT_OK, intentMessage);
                finish();
            }
        });
        ll_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the reason code 4004 to the second dialog, which sends it only together
                // with the typed notes.
                openOtherReportUser(firstName,"4004");
                reportDialog.dismiss();
            }
        });
        btn_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportDialog.dismiss();
            }
        });
        if (! reportDialog.isShowing()) {
            reportDialog.show();
        } else {
            reportDialog.dismiss();
        }
    }

    /**
     * Second report dialog for a free-text reason. Submit sends the given code with the trimmed
     * notes, then closes and finishes the screen with RESULT_OK; with nothing but spaces typed,
     * for example "   ", submit does nothing and the dialog stays open. Cancel closes it without
     * reporting.
     */
    private void openOtherReportUser(String name,final String user_lookup) {

        reportOtherDialog = new Dialog(this, R.style.DialogSlideAnim);
        reportOtherDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportOtherDialog.setCancelable(true);
        reportOtherDialog.setContentView(R.layout.dialog_report_other);
        reportOtherDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (reportOtherDialog != null && reportOtherDialog.getWindow() != null) {
            reportOtherDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        final AppCompatButton btnSubmit = reportOtherDialog.findViewById(R.id.btn_submit);
        final AppCompatButton btn_cancel = reportOtherDialog.findViewById(R.id.btn_cancel);
        final AppCompatTextView tv_report_description = reportOtherDialog.findViewById(R.id.tv_report_description);
        final AppCompatEditText et_additional = reportOtherDialog.findViewById(R.id.et_additional);
        tv_report_description.setText(String.format(getString(R.string.text_report_desc), name));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_additional.getText().toString().trim().length() > 0) {
                    doRequestForReportOtherUser(user_lookup, et_additional.getText().toString().trim());
                    reportOtherDialog.dismiss();
                    Intent intentMessage = new Intent();
                    setResult(RESULT_OK, intentMessage);
                    finish();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportOtherDialog.dismiss();
            }
        });
        if (! reportOtherDialog.isShowing()) {
            reportOtherDialog.show();
        } else {
            reportOtherDialog.dismiss();
        }
    }

    /**
     * Posts the report with the viewed user's id, the fixed value 40, the reason code and the
     * notes. The response is parsed but no further action follows on success or failure, since
     * every caller has already started finishing the screen.
     */
    private void doRequestForReportOtherUser(String user_lookup, String report_notes) {
        JSONObject jsonObject = HttpRequestHandler.getInstance().reportUserWithOther(String.valueOf(userId), "40", user_lookup, report_notes);
        new PostRequest(this, jsonObject, getString(R.string.report_user_url), false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                ReportUserModel reportUserModel = new Gson().fromJson(response, ReportUserModel.class);
                if (reportUserModel != null && reportUserModel.success) {
                    if (reportUserModel.data != null) {

                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {

            }

        }).execute(globals.getUserDetails().data.token);
    }
    /**
     * Asks for confirmation before blocking. On yes the block request is posted, and only a
     * successful response with data records the block in Firebase, plays the block sound, closes
     * the dialog and finishes with RESULT_OK. Any other outcome leaves the dialog open and the
     * screen unchanged.
     */
    public void onBlockClick() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_block_user);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final AppCompatButton btn_no = dialog.findViewById(R.id.btn_no);
        final AppCompatButton btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The block body holds only the viewed user's id; the viewer's token goes with it
                // through execute.
                JSONObject jsonObject = HttpRequestHandler.getInstance().blockUser(String.valueOf(userId));
                new PostRequest(UserProfileActivity.this, jsonObject, getString(R.string.block_user_url), true, true, new ResponseListener() {
                    @Override
                    public void onSucceedToPostCall(String response) {
                        BlockUserModel blockUserModel = new Gson().fromJson(response, BlockUserModel.class);
                        if (blockUserModel != null && blockUserModel.success) {
                            if (blockUserModel.data != null) {
                                // Record the block in both directions in Firebase
                                String Channel_Key = ref.child("BlockUser").child(String.valueOf(globals.getUserDetails().data.id_user)).push().getKey();
                                if (Channel_Key != null) {
                                    ref.child("BlockUser").child(String.valueOf(globals.getUserDetails().data.id_user)).child(Channel_Key).setValue(String.valueOf(userId));
                                }

                                String Channel_Key1 = ref.child("BlockUser").child(String.valueOf(userId)).push().getKey();
                                if (Channel_Key1 != null) {
                                    ref.child("BlockUser").child(String.valueOf(userId)).child(Channel_Key1).setValue(String.valueOf(globals.getUserDetails().data.id_user));
                                }
                                if (globals.isSoundON()) {
                                    globals.soundPlay(UserProfileActivity.this, R.raw.profilecard_user_block);
                                }
                                dialog.dismiss();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailedToPostCall(int errorCode, String errorMessage) {

                    }
                }).execute(globals.getUserDetails().data.token);

            }
        });

        if (! dialog.isShowing()) {
            dialog.show();
        }
    }
    public void onInstaClick(){
        if(!instaLink.isEmpty()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + instaLink));
            startActivity(intent);
        }

    }
    /**
     * Unlike the other two links, this one is parsed exactly as stored, with no scheme added.
     */
    public void onTwitterClick(){
        if(!twitterLink.isEmpty()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterLink));
            startActivity(intent);
        }
    }
    public void onYoutubeClick(){
        if(!youTubeLink.isEmpty()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + youTubeLink));
            startActivity(intent);
        }
    }

    /**
     * Asks the server whether the viewer may message this user and stores the answer in
     * isGotoChat. A failed call or a response without data leaves the previous value, and
     * exceptions while building the request are printed.
     */
    public void callCheckChatApi() {
        try
        {
            String url = String.format(getString(R.string.send_message_from_profile_url), userId);

            new GetCall(this, url, null, true, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    CheckUserConnectionModel checkUserConnectionModel = new Gson().fromJson(response, CheckUserConnectionModel.class);
                    if (checkUserConnectionModel != null && checkUserConnectionModel.success) {
                        if (checkUserConnectionModel.data != null) {
                            if (checkUserConnectionModel.data.flag) {
                                isGotoChat = true;
                            }
                            else
                            {
                                isGotoChat = false;
                            }
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int errorCode, String errorMessage) {

                }
            }).execute(globals.getUserDetails().data.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Super users go straight to chat; other users need isGotoChat, and otherwise get the whoops
     * dialog with the err_chat_once_profile text.
     */
    public void onChatClick(){


        if(!isSuperUser) {
            if (isGotoChat) {
                redirectTOChat();
            } else {
                Globals.showDialog(UserProfileActivity.this, new Globals.OnDialogClickListener() {
                    @Override
                    public void OnDialogNegativeClick() {
                    }
                }, getString(R.string.whoops), getString(R.string.err_chat_once_profile), true, 17);
            }
        }
        else
        {
            redirectTOChat();
        }

    }

    /**
     * Opens ChatActivity with the user id as a string extra, although this screen received it as
     * an int, an empty channel, the first name and the main picture URL; the name and URL are null
     * if the profile detail has not arrived.
     */
    public void redirectTOChat() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_CHAT);
        Intent intent = new Intent(Globals.getContext(), ChatActivity.class);
        intent.putExtra("UserId", String.valueOf(userId));
        intent.putExtra("Chat_Channel", "");
        intent.putExtra("name", firstName);
        intent.putExtra("url",ImageUrl);
        startActivity(intent);
    }

    /**
     * Swaps the play button for pause, then either resumes the paused player from playbackPosition
     * or builds a new one. Resuming needs both a live player and isFromPause, so after completion,
     * or after onPause released the player, playback starts again from the beginning.
     */
    public void onSoundPlayClick(){
        if (!soundUrl.isEmpty()) {
            iv_sound_play.setVisibility(View.GONE);
            iv_sound_pause.setVisibility(View.VISIBLE);
            if ((mediaPlayer != null) && (isFromPause)) {
                mediaPlayer.seekTo(playbackPosition);
                mediaPlayer.start();
                isFromPause = false;
            } else {
                playSound();

            }
        }
    }

    /**
     * True only between a pause tap and the next play tap; onPause resets it because it releases
     * the player.
     */
    boolean isFromPause = false;

    /**
     * Releases any previous player and streams soundUrl in a new one. prepareAsync returns at once
     * and playback starts in the prepared callback; a bad URL caught at setDataSource drops the
     * player and puts the play button back. On completion the play button returns, and since
     * isFromPause stays false the next play builds a fresh player.
     */
    private void playSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // STREAM_MUSIC plays the intro at the media volume.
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
            public void onPrepared(MediaPlayer player) {
                if (player != null) {
                    mediaPlayer.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                iv_sound_pause.setVisibility(View.GONE);
                iv_sound_play.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Acts only while audio is actually playing; saves the position in milliseconds, for example
     * 4200 after 4.2 seconds, so the next play tap resumes there.
     */
    public void onSoundPauseClick(){
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            iv_sound_play.setVisibility(View.VISIBLE);
            iv_sound_pause.setVisibility(View.GONE);
            playbackPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            isFromPause = true;
        }
    }
    /**
     * Stops and frees the player if onPause or onBackPressed has not already done so.
     */
    @Override

    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Frees the player whenever the screen leaves the foreground, so the audio stops with it. The
     * saved position is kept but isFromPause is cleared, so returning and tapping play restarts
     * the intro from the start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            mediaPlayer.release();
            mediaPlayer = null;
            isFromPause = false;
            // The pause button is swapped back to play because the player no longer exists.
            iv_sound_pause.setVisibility(View.GONE);
            iv_sound_play.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The superclass handles the back press first; the player is then stopped and freed and finish
     * is called explicitly, with any error printed.
     */
    @Override

    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                mediaPlayer.release();
                mediaPlayer = null;
            }
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cleared on the first bottom scroll so the reveal in onScrollChanged runs once per screen.
     */
    boolean isFirstTime = true;

    /**
     * Detects reaching the bottom when the content's bottom edge is no lower than the visible
     * bottom: with content bottom 3000, view height 1800 and scrollY 1200, 3000 <= 3000 triggers.
     * The spinner shows for 1500 ms, then the report link and extra details appear and scrollY
     * animates from 0 to 1200 pixels over 1500 ms, starting from the top whatever the current
     * position.
     */
    @Override
    public void onScrollChanged() {
        // On the first scroll to the bottom, reveal the extra details and scroll down to them
        if (scroll_view.getChildAt(0).getBottom()
                <= (scroll_view.getHeight() + scroll_view.getScrollY()) && isFirstTime) {
            progress.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_report_user.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    ll_more_detail.setVisibility(View.VISIBLE);


                    // Runs the animation on a later pass of the scroll view's message queue, after
                    // the visibility changes above have been requested.
                    scroll_view.post(new Runnable() {

                        @Override
                        public void run() {
                            ObjectAnimator.ofInt(scroll_view, "scrollY", 0, 1200).setDuration(1500).start();
                        }
                    });
                }
            }, 1500);

            // Cleared right away, before the delayed reveal runs, so further scroll events during
            // the delay do not post a second reveal.
            isFirstTime = false;
        }
    }

    /**
     * Smoothly scrolls so the given view's top edge, measured within the scroll view's content,
     * lands at the top of the visible area; only the vertical offset is used.
     */
    private void scrollToView(View view) {
        Point childOffset = new Point();
        getDeepChildOffset(scroll_view, view.getParent(), view, childOffset);
        scroll_view.smoothScrollTo(0, childOffset.y);
    }

    /**
     * Adds the child's left and top to the running offset, then climbs one level and repeats until
     * the parent is mainParent. For a view at top 40 inside a section at top 500 inside the scroll
     * child at top 0, y ends at 540. The view must sit inside mainParent, because past the
     * window's root view the parent is no longer a ViewGroup and the cast fails.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        final ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        // Stops once the direct child of mainParent has been added, so the offset is measured
        // within mainParent's content.
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }
    /**
     * Shows the oops dialog with the message ErrorHelper gives for the local error code; here it
     * is used when a greeting fails the country check.
     */
    public void openLocalErrorDialog(String errocode) {

        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), ErrorHelper.showLocalError(errocode), true, 17);
    }


}
