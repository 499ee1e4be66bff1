/*
 * Runs the intro screen: an auto-advancing pager of app tour pages, a country detection request
 * whose result sets a flag image and a shared dialing code, a Facebook sign-in path, and buttons
 * that lead to signup or login. onCreate binds views, records device model and country into the
 * detectCountry JSON, then init() shows a progress dialog and fires the detection request. That
 * request logs itself under a dated Firebase node and falls back to the "us" flag and "+1" when no
 * flag was set. onResume attaches the adapter and starts a Handler loop that turns pages; dragging
 * pauses it and onPause removes it. Signup and login taps share one three-second debounce and
 * clear Facebook fields in SignupSingleton before navigating.
 */
package net.solvotia.intro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.orhanobut.logger.Logger;
import com.shuhart.bubblepagerindicator.BubblePageIndicator;

import io.intercom.android.sdk.Intercom;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.facebook.FacebookSingleton;
import net.solvotia.login.LoginActivity;
import net.solvotia.model.AppToursModel;
import net.solvotia.model.DetectCountryDetail;
import net.solvotia.signup.AddProfileActivity;
import net.solvotia.signup.AdditionalProfileActivity;
import net.solvotia.signup.InviteCodeActivity;
import net.solvotia.signup.SignupSingleton;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.view.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroScreenActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Milliseconds between automatic page advances while the slide loop runs.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;

    /**
     * Shorter wait used after the user lifts a finger, before the slide loop resumes.
     */
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 3000;

    ViewPager vp_app_tours;

    AppToursAdapter viewPagerAdapter;

    /**
     * While true, the animateViewPager runnable stops reposting itself; a drag sets it and a
     * release clears it.
     */
    boolean stopSliding = false;

    AppCompatImageView iv_flag;

    /**
     * Dialing code passed to the signup and login screens; it comes from the detection response's
     * country_code or is set to "+1" by setDefaultCountry, and stays null until one of those runs.
     */
    String countryCode;

    BubblePageIndicator indicator;

    AppCompatButton btn_signup;

    AppCompatTextView tv_already_login;

    AppCompatTextView tv_terms;

    /**
     * Must run before init() and onResume, which dereference these fields. Only the signup button
     * and the already-login text are routed to onClick here; the Facebook container gets its own
     * listener in init().
     */
    public void initView() {

        iv_flag = findViewById(R.id.iv_flag);

        indicator = findViewById(R.id.indicator);

        tv_terms = findViewById(R.id.tv_terms);

        tv_already_login = findViewById(R.id.tv_already_login);

        loginButton = (LoginButton) findViewById(R.id.login_button);

        btn_signup = findViewById(R.id.btn_signup);

        btnLoginWithFacebook = findViewById(R.id.btnLoginWithFacebook);

        vp_app_tours = findViewById(R.id.vp_app_tours);

        tv_already_login.setOnClickListener(this);

        btn_signup.setOnClickListener(this);

    }

    Globals globals;

/**
 * Receives login results forwarded from onActivityResult; null until init() copies it from
 * FacebookSingleton.
 */
CallbackManager callbackManager;

    LoginButton loginButton;

    LinearLayout btnLoginWithFacebook;

    /**
     * Root reference of the Firebase Realtime Database, used for detection logs and the
     * invite-screen flag.
     */
    private DatabaseReference ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_screen);
        Globals.hideStatusBar(getWindow());
        initView();
        // Must come before init(), because init() starts the detection request whose callbacks add
        // keys to the detectCountry object that this call replaces.
        getDeviceCountry();
        init();


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Progress dialog shown while country detection is pending; it is hidden in both request
     * callbacks.
     */
    Dialog pg_dialog;

    ProgressUtil progressUtil;

    /**
     * Any exception aborts the remaining steps after printing the stack trace, so a failure
     * partway through leaves the later listeners and Facebook setup unset.
     */
    private void init() {

        try {


            progressUtil = ProgressUtil.getInstance();

            pg_dialog = progressUtil.initProgressBar(this);

            // Starts with the dialog hidden; doRequestForCountry shows it a few lines later.
            progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));

            Globals.getInstance().IntercomInitialize();
            Intercom.client().logEvent(Utils.INTERCOM_EVENT_INTRO_OPEN,null);

            // The cast only works when the application class is Globals.
            globals = (Globals) getApplicationContext();
            ref = FirebaseDatabase.getInstance().getReference();

            // The adapter is only attached to the pager in onResume.
            viewPagerAdapter = new AppToursAdapter(this, AppToursModel.initAppTours(this));


            // progressUtil and pg_dialog must already be set, since the request shows the dialog
            // immediately.
            doRequestForCountry();

            // Dragging pauses the auto-slide; releasing restarts it after a shorter delay
            vp_app_tours.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops parent views from intercepting the pager's horizontal drags.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP: {
                            // Each initAppTours call builds the tour list again; its size decides
                            // where the slide loop wraps.
                            if (AppToursModel.initAppTours(IntroScreenActivity.this) != null && AppToursModel.initAppTours(IntroScreenActivity.this).size() != 0) {
                                stopSliding = false;
                                if (handler != null) {
                                    handler.removeCallbacks(animateViewPager);
                                }
                                // runnable() replaces handler and animateViewPager with new
                                // instances, so the old handler's pending callback is removed
                                // first to keep only one loop running.
                                runnable(AppToursModel.initAppTours(IntroScreenActivity.this).size());
                                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);

                            }
                            break;
                        }
                        // Only the first MOVE event of a drag removes the callback; stopSliding
                        // keeps the later MOVE events from repeating it.
                        case MotionEvent.ACTION_MOVE: {
                            if (handler != null && stopSliding == false) {
                                stopSliding = true;
                                handler.removeCallbacks(animateViewPager);
                            }

                            break;
                        }
                    }

                    // Returning false leaves the event to the ViewPager, so manual swiping still
                    // works.
                    return false;
                }
            });

            spannText();

            FacebookSdk.sdkInitialize(this.getApplicationContext());
            // FacebookSingleton wires up loginButton; its callbackManager is kept here so
            // onActivityResult can forward results to it.
            FacebookSingleton.getInstance().facebookInit(this, this, loginButton);
            callbackManager = FacebookSingleton.getInstance().callbackManager;

            // The custom container triggers the SDK LoginButton through performClick, then clears
            // stored signup data so the new Facebook session starts from empty fields.
            btnLoginWithFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_1_LOGIN_WITH_FB_BTN_CLK, "");
                    loginButton.performClick();
                    if(SignupSingleton.getInstance()!=null) {
                        SignupSingleton.getInstance().clearAllSignup();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * For each signing certificate, logs the Base64 of its SHA digest; flag 0 is Base64.DEFAULT,
     * which ends the string with a line break. Package lookup or digest failures are caught and
     * nothing is logged.
     */
    public void KeyHaashes() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String key = Base64.encodeToString(md.digest(), 0);
                Log.d("KeyHash:", key);
            }
        } catch (PackageManager.NameNotFoundException e) {


        } catch (NoSuchAlgorithmException e) {

        }

    }


    /**
     * Creates a new CallbackManager in the callbackManager field and registers a login callback on
     * loginButton with email, profile, birthday and gender read permissions. On success with a
     * current token it passes control to getUserProfile; cancel and error are only logged.
     */
    public void facebookInit() {
        try {

            KeyHaashes();

            FacebookSdk.sdkInitialize(getApplicationContext());
            Boolean loggedOut = AccessToken.getCurrentAccessToken() == null;
            if (!loggedOut) {
                Log.d("TAG", "Username is: " + Profile.getCurrentProfile().getName());
            }

            AccessTokenTracker tokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

                }
            };
            tokenTracker.startTracking();

            loginButton.setReadPermissions("email", "public_profile", "user_birthday", "user_gender");

            callbackManager = CallbackManager.Factory.create();

            // Register a callback to respond to the user
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Boolean loggedOut = AccessToken.getCurrentAccessToken() == null;
                    if (!loggedOut) {
                        getUserProfile(AccessToken.getCurrentAccessToken());
                    }
                }

                @Override
                public void onCancel() {
                    Logger.e("onCancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Logger.e("error");
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the Graph API "me" endpoint for the fields set in parameters and copies each field that
     * is present into SignupSingleton. Names are stored only as a pair, and a large-picture URL is
     * built from the id. The screen moves to AddProfileActivity only when first name, last name,
     * email and id all came back; otherwise it stays here with partial data stored.
     */
    private void getUserProfile(AccessToken currentAccessToken) {
        try {
            GraphRequest request = GraphRequest.newMeRequest(
                    currentAccessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {

                            if (object != null) {
                                try {
                                    String first_name = "";
                                    String last_name = "";
                                    if (object.has("first_name") && object.has("last_name")) {
                                        first_name = object.getString("first_name");
                                        last_name = object.getString("last_name");
                                        SignupSingleton.getInstance().setFirstname(first_name);
                                        SignupSingleton.getInstance().setLastname(last_name);
                                    }

                                    if (object.has("email")) {
                                        String email = object.getString("email");
                                        SignupSingleton.getInstance().setEmail(email);
                                    }

                                    if (object.has("birthday")) {
                                        String birthday = object.getString("birthday");
                                        SignupSingleton.getInstance().setFacebookBirthday(birthday);
                                    }

                                    String gender = "";
                                    String facebook_id = "";

                                    if (object.has("gender")) {
                                        gender = object.getString("gender");
                                        SignupSingleton.getInstance().setFacebookGender(gender);
                                    }

                                    if (object.has("id")) {
                                        facebook_id = object.getString("id");
                                        SignupSingleton.getInstance().setFacebookID(facebook_id);
                                        String imgUrl = "https://graph.facebook.com/" + facebook_id + "/picture?type=large";
                                        SignupSingleton.getInstance().setFacebookImage(imgUrl);
                                    }

                                    // For example, a user who declined the email permission gets
                                    // names, id and picture stored, but no navigation happens.
                                    if (object.has("first_name") && object.has("last_name") && object.has("email") && object.has("id")) {
                                        Utils.setIsFromLogin(false);
                                        SignupSingleton.getInstance().setFromFacebook(false);
                                        Intent i = new Intent(IntroScreenActivity.this, AddProfileActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // Limits the response to these six keys, which are exactly the ones the callback
            // checks.
            parameters.putString("fields", "first_name,last_name,email,id,birthday,gender");
            request.setParameters(parameters);
            request.executeAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes the result to the Facebook SDK so it can finish login and run the registered
        // callback; the field is null if init() failed before setting it.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {


    }

    /**
     * Builds the detection log entry: getDeviceCountry adds device and country keys, and the
     * request callbacks add request, date, status and response keys before the write to Firebase.
     * The same object is reused, so keys from earlier steps stay in later writes.
     */
    JSONObject detectCountry = new JSONObject();

    /**
     * Shows the dialog and issues a GET to the configured detection URL with an empty JSON body.
     * Both callbacks write a log entry, then always call setDefaultCountry and hide the dialog.
     * Flag and code are set from the response only when it parses with success true and non-null
     * data.
     */
    public void doRequestForCountry() {
        progressUtil.showDialog(this,pg_dialog,new ProgressBar(this),true);
        String url = getString(R.string.detect_country_url);
        JSONObject postData = new JSONObject();
        GetCall postCall = new GetCall(this, url, postData, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {

                // Turns true only when a Glide load of the detected flag is started; while false,
                // setDefaultCountry shows the default flag.
                Boolean checkSetFlag = false;
                // Set when even the fallback logging fails; the response is then not parsed
                boolean logFailed = false;

                Map<String, Object> responseMap = null;
                try {

                    detectCountry.put("request", postData.toString());
                    detectCountry.put("date", Globals.localToUTC());

                    // Parsed into a generic map so the response nests in the log as an object
                    // rather than as one string.
                    responseMap = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>() {
                    }.getType());

                    // Round-trips detectCountry through its JSON text into a map, which setValue
                    // stores as child keys.
                    Map<String, Object> requestMap = new Gson().fromJson(detectCountry.toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());

                    requestMap.put("response", responseMap);

                    // Entries are grouped under the date string from Globals.TodayDate, with one
                    // pushed child per request.
                    ref.child("Signup_Detect_Country").child(Globals.TodayDate()).push().setValue(requestMap);

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        // The fallback stores the raw response text, because parsing or the map
                        // write above threw.
                        detectCountry.put("response", response);
                        detectCountry.put("Exception_Error", "onSucceedToPostCall - " + e.getMessage());
                        // push() adds the string as a uniquely keyed child under the date node, so
                        // earlier entries for that day are kept.
                        ref.child("Signup_Detect_Country").child(Globals.TodayDate()).push().setValue(detectCountry.toString());

                    } catch (Exception f) {
                        f.printStackTrace();
                        Logger.e("" + f.getMessage());
                        logFailed = true;
                    }
                }
                // Reached when the first log write or its fallback succeeded; only a failure in
                // both skips parsing.
                if (!logFailed) {
                    try {

                        // Parsed again into the typed model; a body that is not JSON throws here
                        // and leaves checkSetFlag false.
                        DetectCountryDetail detectCountryDetail = new Gson().fromJson(response, DetectCountryDetail.class);
                        if (detectCountryDetail != null) {
                             Logger.e("detectCountryDetail - " + detectCountryDetail);
                             Logger.e( "detectCountryDetail - " + detectCountryDetail.data + " " + detectCountryDetail.success + " " + detectCountryDetail.message);
                            if (detectCountryDetail.success && detectCountryDetail.data != null) {
                                 Logger.e( "detectCountryDetail - inside repsonse");

                                // The flag drawable is looked up by the lowercased iso_code, so
                                // iso_code "GB" looks for drawable "gb"; getIdentifier returns 0
                                // when no such resource exists.
                                int drawableResourceId = getResources().getIdentifier(detectCountryDetail.data.iso_code.toLowerCase(Locale.ROOT), "drawable", getPackageName());
                                 Logger.e( "drawableResourceId - " + drawableResourceId);

                                // checkSetFlag is set only when the context is still valid for
                                // Glide; otherwise setDefaultCountry later applies the default.
                                if (Globals.isValidContextForGlide(IntroScreenActivity.this)) {
                                    checkSetFlag = true;
                                    Logger.e( "isValidContextForGlide - ");
                                    Glide.with(IntroScreenActivity.this)
                                            .load(drawableResourceId)
                                            .into(iv_flag);
                                     Logger.e( "setflag - " + iv_flag);
                                }

                                // Kept both in the field, which later becomes an intent extra, and
                                // in SignupSingleton.
                                countryCode = detectCountryDetail.data.country_code;
                                 Logger.e( "countryCode - " + countryCode);
                                SignupSingleton.getInstance().setCountryCode(countryCode);
                                Logger.e("SignupSingleton - ");
                            }else{
                                Logger.e("else - ");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("" + e.getMessage());
                    }
                }

                // Runs after success and after parse failure alike; with false it loads the "us"
                // flag and sets "+1".
                setDefaultCountry(checkSetFlag);
                progressUtil.hideDialog(IntroScreenActivity.this,pg_dialog,new ProgressBar(IntroScreenActivity.this));
            }

            @Override
            public void onFailedToPostCall(int responseCode, String msg) {
                Logger.e("statusCode - " + responseCode + " msg - " + msg);
                try {
                    detectCountry.put("request", postData.toString());
                    detectCountry.put("statusCode", responseCode);
                    detectCountry.put("date", Globals.localToUTC());
                    detectCountry.put("response", "onFailedToPostCall - " + msg);

                    Map<String, Object> requestMap = new Gson().fromJson(detectCountry.toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());

                    ref.child("Signup_Detect_Country").child(Globals.TodayDate()).push().setValue(requestMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        detectCountry.put("response", msg);
                        detectCountry.put("Exception_Error", "doRequestForCountry onFailedToPostCall  - " + e.getMessage());
                        ref.child("Signup_Detect_Country").child(Globals.TodayDate()).push().setValue(detectCountry.toString());
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }


                setDefaultCountry(false);
                progressUtil.hideDialog(IntroScreenActivity.this,pg_dialog,new ProgressBar(IntroScreenActivity.this));
            }
        });
        postCall.execute();


    }

    /**
     * Resets detectCountry and adds iso_country and android_device. iso_country pairs a region
     * with its phone code: the SIM region is tried first, then the network region if
     * libphonenumber returns 0 for it, and the locale country is used only when the chosen region
     * string is empty. For example, SIM "fr" becomes "FR", code 33, stored as "FR_33".
     */
    public void getDeviceCountry() {
        String getlocal = "";
        String device_name = "";
        String simCountryISO = "";
        try {
            detectCountry = new JSONObject();

            String manufacturer = "";
            if (Build.MANUFACTURER != null && !Build.MANUFACTURER.isEmpty()) {
                manufacturer = Build.MANUFACTURER;
            }
            if (Build.MODEL != null && !Build.MODEL.isEmpty()) {
                device_name = manufacturer + " " + Build.MODEL;
            } else if (Build.DEVICE != null && !Build.DEVICE.isEmpty()) {
                device_name = manufacturer + " " + Build.DEVICE;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getlocal = getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                getlocal = getResources().getConfiguration().locale.getCountry();
            }
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getSimCountryIso can be empty, for example without a SIM; getCountryCodeForRegion
            // returns 0 for an unknown region, which triggers the network fallback.
            simCountryISO = telephonyManager.getSimCountryIso().toUpperCase();

            int countryCodePhone = PhoneNumberUtil.getInstance().getCountryCodeForRegion(simCountryISO);

            if (countryCodePhone == 0) {
                simCountryISO = telephonyManager.getNetworkCountryIso().toUpperCase();
                countryCodePhone = PhoneNumberUtil.getInstance().getCountryCodeForRegion(simCountryISO);
            }
            if (simCountryISO != null && !simCountryISO.isEmpty()) {
                detectCountry.put("iso_country", simCountryISO + "_" + countryCodePhone);
            } else {
                // The phone code still comes from the empty region and is 0, so a locale of "US"
                // gives "US_0".
                detectCountry.put("iso_country", getlocal + "_" + countryCodePhone);
            }
            detectCountry.put("android_device", device_name);

            Logger.e("getlocal " + getlocal + "_ Telephony_" + simCountryISO + "_" + countryCodePhone);

        } catch (Exception e) {
            // On any exception, stores the locale country alone plus the message; if that also
            // throws, the nested catch retries with an empty country.
            e.printStackTrace();
            try {


                detectCountry.put("iso_country", getlocal);
                detectCountry.put("android_device", device_name);
                detectCountry.put("iso_android_exception", e.getMessage());
            } catch (Exception f) {
                f.printStackTrace();

                try {
                    detectCountry.put("iso_country", "");
                    detectCountry.put("android_device", device_name);
                    detectCountry.put("iso_android_sub_exception", e.getMessage());
                } catch (JSONException g) {
                    g.printStackTrace();
                }

            }
            Logger.e("getlocal " + getlocal);

        }
    }

    /**
     * Acts only when the flag is explicitly false; null or true leave the flag image and code
     * unchanged. It sets countryCode without writing it to SignupSingleton; howItWork copies it
     * there later.
     */
    public void setDefaultCountry(Boolean checkSetFlag) {

        try {

            if (checkSetFlag != null && !checkSetFlag) {
                int drawableResourceId = getResources().getIdentifier("us", "drawable", getPackageName());
                Logger.e("drawableResourceId - " + drawableResourceId);

                if (Globals.isValidContextForGlide(this)) {
                    Logger.e( "isValidContextForGlide - ");
                    Glide.with(this)
                            .load(drawableResourceId)
                            .into(iv_flag);
                    Logger.e("setflag - " + iv_flag);
                }
                countryCode = "+1";
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by howItWork and alreadyLogin, so a tap on either one blocks both for 3000 ms.
     */
    private long mLastClickTime = 0;

    /**
     * Sends the analytics events on every tap, including debounced ones, then clears Facebook
     * fields and reads InviteScreenFlag/isActive once. True opens InviteCodeActivity and keeps
     * this screen open; false opens AdditionalProfileActivity with an empty invitation code and
     * finishes. A missing value does nothing, and a cancelled read falls back to the invite
     * screen.
     */
    public void howItWork() {
        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_1_SIGNUP_BUTTON_CLICKED, "");
        Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_SIGNUP_BUTTON_CLICKED);


        // Taps at 10,000 and 12,500 ms elapsed differ by 2,500, which is under 3000, so the second
        // tap returns here.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        FacebookSingleton.getInstance().setFacebookID("");
        SignupSingleton.getInstance().setFromFacebook(false);
        SignupSingleton.getInstance().setEmail("");
        SignupSingleton.getInstance().setFacebookID("");

        mLastClickTime = SystemClock.elapsedRealtime();


        ref.child("InviteScreenFlag").child("isActive").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    // The node must hold a boolean, or this cast throws inside the listener.
                    Boolean active = (Boolean) snapshot.getValue();

                    SignupSingleton.getInstance().setCountryCode(countryCode);
                    if (active != null && active) {
                        startActivity(new Intent(IntroScreenActivity.this, InviteCodeActivity.class).putExtra("countryCode", IntroScreenActivity.this.countryCode));
                    } else {
                        Utils.setIsFromLogin(false);
                        startActivity(new Intent(IntroScreenActivity.this, AdditionalProfileActivity.class).putExtra("countryCode", IntroScreenActivity.this.countryCode).putExtra("code_invitation", ""));
                        finish();
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                startActivity(new Intent(IntroScreenActivity.this, InviteCodeActivity.class).putExtra("countryCode", IntroScreenActivity.this.countryCode));
            }
        });

    }

    /**
     * Uses the same debounce and clearing as howItWork, marks the flow as login and opens
     * LoginActivity. The code travels under the key "country_code", while the signup screens
     * receive it as "countryCode".
     */
    public void alreadyLogin() {


        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        FacebookSingleton.getInstance().setFacebookID("");
        SignupSingleton.getInstance().setFromFacebook(false);
        SignupSingleton.getInstance().setEmail("");
        SignupSingleton.getInstance().setFacebookID("");

        Utils.setIsFromLogin(true);

        startActivity(new Intent(this, LoginActivity.class).putExtra("country_code", countryCode));
        finish();

    }

    /**
     * Handles only the two views registered in initView; any exception from the flows is printed
     * and swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_signup) {
                howItWork();

            } else if (id == R.id.tv_already_login) {
                alreadyLogin();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler;

    private Runnable animateViewPager;

    /**
     * Creates a Handler on the current thread's looper and a runnable that moves forward one page
     * with animation, or jumps from the last page (size - 1) to page 0, then reposts itself every
     * 5000 ms while stopSliding is false. The caller must post it first. With size 4, pages run 0,
     * 1, 2, 3, then 0 again.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (vp_app_tours.getCurrentItem() == size - 1) {
                        vp_app_tours.setCurrentItem(0);
                        // Applies the indicator settings again and rebinds it after the jump back
                        // to the first page.
                        setIndicator();
                    } else {
                        vp_app_tours.setCurrentItem(vp_app_tours.getCurrentItem() + 1, true);
                    }
                    // Once stopSliding turns true, the chain ends here until the ACTION_UP handler
                    // rebuilds and posts it.
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }


    /**
     * Sets the bubble indicator's counts, colours, radius and spacing, then binds it to the pager;
     * onResume calls it after attaching the adapter.
     */
    public void setIndicator() {
        indicator.setOnSurfaceCount(3);
        indicator.setRisingCount(2);
        indicator.setOnSurfaceCount(3);
        indicator.setFillColor(ContextCompat.getColor(IntroScreenActivity.this, R.color.dot_selected_color));
        indicator.setPageColor(ContextCompat.getColor(IntroScreenActivity.this, R.color.off_white_color));
        indicator.setRadius(10);
        indicator.setMarginBetweenCircles(10);
        indicator.setViewPager(vp_app_tours);
    }

    @Override
    public void onResume() {

        vp_app_tours.setAdapter(viewPagerAdapter);

        setIndicator();
        indicator.setViewPager(vp_app_tours);

        // Builds a new handler and runnable on each resume; onPause already removed the previous
        // callback, so only one loop runs.
        runnable(AppToursModel.initAppTours(this).size());
        handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Builds the policy message, the terms label, " and " and the policy label, and gives each
     * label a ClickableSpan that opens its page only if an activity can handle the VIEW intent.
     * LinkMovementMethod is what lets the spans receive taps.
     */
    public void spannText() {
        try {
            String term = getString(R.string.text_terms);
            String policy = getString(R.string.text_policy);

            SpannableStringBuilder str = new SpannableStringBuilder();
            str.append(getString(R.string.text_policy_msg));
            str.append(term);


            ClickableSpan clickableSpanTerms = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.dating-app.example/termsofuse/"));

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(getResources().getColor(R.color.text_gray_color));
                    textPaint.setUnderlineText(true);
                }
            };


            // The range is the last term.length() characters, which is exactly the label just
            // appended; text appended later lies outside it.
            str.setSpan(clickableSpanTerms, str.length() - term.length(), str.length(), 0);


            str.append(" and ");
            str.append(policy);

            ClickableSpan clickableSpanPolicy = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.dating-app.example/privacypolicy"));

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }

                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(getResources().getColor(R.color.text_gray_color));
                    textPaint.setUnderlineText(true);
                }
            };

            // Same rule for the policy label: its range is the tail of the text right after it is
            // appended.
            str.setSpan(clickableSpanPolicy, str.length() - policy.length(), str.length(), 0);

            tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
            tv_terms.setText(str, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        // Stops the slide loop while the screen is not in the foreground; handler is null only if
        // neither onResume nor a touch release has built it.
        if (handler != null) {
            handler.removeCallbacks(animateViewPager);
        }
        super.onPause();
    }
}
