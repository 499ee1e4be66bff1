/*
 * Collects the sign-up profile fields: first name, last name, an age slider, a gender radio group
 * and a profession field with suggestions. As the user types, it masks words from a bundled
 * profanity list, and it keeps the Next button disabled until both names hold text. Next validates
 * the names, stores the trimmed values in SignupSingleton and opens CreatePasswordActivity. A
 * separate chain registers the account: doRequestForAddProfile posts a multipart sign-up, then
 * doRequestForLogin, signIn, setFCMUserModel and getUserAccessFromFireBase run in order, and the
 * chain ends on the dashboard or the intro screen. That chain depends on fields filled by init
 * from SignupSingleton, on mAuth and ref set by fireBaseConfig, and on the user details that the
 * login stores in Globals.
 */
package net.solvotia.signup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.solvotia.BuildConfig;
import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.PostWithRequestParam;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.home.DashboardActivity;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.model.UserFirebaseModel;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.Singleton;
import net.solvotia.utility.UtilsValidation;
import net.solvotia.view.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the profile step of sign-up. Swipe gestures are turned off, and the up arrow and the
 * back key both return to the intro screen. The only click it handles itself is btn_next_step.
 */
public class AdditionalProfileActivity extends BaseAppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    AppCompatTextView tv_age, home_toolbar_title;
    AppCompatButton btn_next_step;
    RadioGroup gender_radio_group;
    RadioButton rb_other, rb_male, rb_female;
    IndicatorSeekBar in_seekbar;
    AppCompatEditText et_first_name, et_last_name;
    AutoCompleteTextView et_profession;
    /**
     * Filled once in init from the "profession" array of the raw profession resource, and used as
     * the suggestion source for et_profession.
     */
    ArrayList<String> professionList = new ArrayList<>();
    /**
     * Words read from the raw profanity resource. Each TextWatcher in checkBadText turns a
     * whole-word match of any of them into asterisks.
     */
    ArrayList<String> profinityList = new ArrayList<>();
    JSONObject mProfessionObject;
    JSONArray professionListArray;
    JSONArray profinityListArray;
    /**
     * mGenderLookup stays "" until a gender radio button is checked. The location, phone, invite,
     * password and image values are copied from SignupSingleton in init and sent with the sign-up
     * request. mCityName has no initializer, so it stays null unless init copies it.
     */
    String mGenderLookup = "", mLat = "", mLng = "", mCityName, displayLocation = "", locationDesc = ""
            , countryCode = "", mobileNo = "", inviteCode = "", password = "", selectedImage = "";
    Singleton singleton;
    Dialog pg_dialog;
    ProgressUtil progressUtil;
    Globals globals;
    /**
     * Replaced twice in the registration chain: first by the sign-up response, then by the login
     * response.
     */
    UserRegisterDetail userDetailsModel;
    File uploadedFile = null;
    /**
     * Shared by all three TextWatchers in checkBadText. It is set while a watcher rewrites its own
     * field, so the afterTextChanged fired by that setText does not mask the text again.
     */
    private boolean isEditing = false;
    /**
     * mAuth and ref stay null until fireBaseConfig runs. signIn calls it first, so every later
     * Firebase step in the chain finds them set.
     */
    private FirebaseAuth mAuth;
    private DatabaseReference ref;
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * Empty overrides: swiping left or right does nothing on this screen.
     */
    @Override
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {

    }

    /**
     * Binds every view field. It must run before any other method touches a view; onCreate calls
     * it right after setContentView.
     */
    public void initView() {

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.home_toolbar_title = (AppCompatTextView) findViewById(R.id.home_toolbar_title);
        this.tv_age = (AppCompatTextView) findViewById(R.id.tv_age);
        this.in_seekbar = (IndicatorSeekBar) findViewById(R.id.in_seekbar);
        this.gender_radio_group = (RadioGroup) findViewById(R.id.gender_radio_group);
        this.rb_female = (RadioButton) findViewById(R.id.rb_female);
        this.rb_male = (RadioButton) findViewById(R.id.rb_male);
        this.rb_other = (RadioButton) findViewById(R.id.rb_other);
        this.et_first_name = (AppCompatEditText) findViewById(R.id.et_first_name);
        this.et_last_name = (AppCompatEditText) findViewById(R.id.et_last_name);
        this.et_profession = (AutoCompleteTextView) findViewById(R.id.et_profession);
        this.btn_next_step = (AppCompatButton) findViewById(R.id.btn_next_step);
        // Only the Next button is routed to this activity's onClick. The other views get their own
        // listeners in init.
        btn_next_step.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {

            // Only btn_next_step is handled. Any other id falls through with no effect.
            switch (v.getId()) {

                // Any exception from completeAddProfile is caught below and printed, so a failed
                // Next press leaves the screen as it is instead of crashing.
                case R.id.btn_next_step:
                    completeAddProfile();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before initView looks up views, and initView must
        // run before setupToolbar and init use them.
        setContentView(R.layout.activity_additional_profile);
        initView();
        //Globals
        globals = (Globals) getApplicationContext();
        setupToolbar();
        // If init throws partway, for example on a bad JSON resource, the remaining setup is
        // skipped: no adapter, seek listener or TextWatchers are attached.
        try {
            init();

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow is treated like the back key, which leads to the intro screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    public void init() throws JSONException {

        // Clears any earlier sign-up state, then stores the invitation code passed in the
        // "code_invitation" intent extra, which may be null.
        if (SignupSingleton.getInstance() != null) {

            SignupSingleton.getInstance().clearAllSignup();
            SignupSingleton.getInstance().setInvitationCode(getIntent().getStringExtra("code_invitation"));
        }

        //Progress Bar
        progressUtil = ProgressUtil.getInstance();
        // Builds the shared progress dialog once. It is hidden right away and shown again only
        // when the sign-up request starts.
        pg_dialog = progressUtil.initProgressBar(this);

        if (!isFinishing()) {
            if (progressUtil != null) {
                progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));
            }
        }
        // The sign-up values are copied only when both the country code and the mobile number are
        // non-empty. Otherwise the fields keep their "" defaults and mCityName stays null.
        if (!SignupSingleton.getInstance().getCountryCode().isEmpty() && !SignupSingleton.getInstance().getMobileNumber().isEmpty()) {
            countryCode = SignupSingleton.getInstance().getCountryCode();
            mobileNo = SignupSingleton.getInstance().getMobileNumber();
            inviteCode = SignupSingleton.getInstance().getInvitationCode();
            password = SignupSingleton.getInstance().getPassword();
            mLat = SignupSingleton.getInstance().getLatitude();
            mLng = SignupSingleton.getInstance().getLongitude();
            mCityName = SignupSingleton.getInstance().getLoctionaName();
            displayLocation = SignupSingleton.getInstance().getDisplayLocation();
            // The stored description is cut by getLocationDesc before it is kept, so later
            // requests send the shortened text.
            locationDesc = getLocationDesc(SignupSingleton.getInstance().getLocationDescription());
            selectedImage = SignupSingleton.getInstance().getImageMedia();
        }

        // The profession resource must be a JSON object with a "profession" array of strings. Any
        // other shape throws JSONException, which ends init.
        mProfessionObject = new JSONObject(loadProfessionJSON());

        professionListArray = mProfessionObject.getJSONArray("profession");
        for (int i = 0; i < professionListArray.length(); i++) {
            professionList.add(professionListArray.getString(i));
        }
        // The profanity resource, unlike the profession one, is a top-level JSON array of strings.
        profinityListArray = new JSONArray(loadProfanityJSON());
        for (int i = 0; i < profinityListArray.length(); i++) {
            profinityList.add(profinityListArray.getString(i));
        }

        // Shows the cursor in the first-name field when it is tapped.
        et_first_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_first_name.setCursorVisible(true);
            }
        });
        genderRadioButton();

        // Suggestions come from professionList, and each row's text is shown in the view with id
        // lbl_name.
        AutoProffessionAdapter adapter = new AutoProffessionAdapter(this, R.layout.activity_add_profile, R.id.lbl_name, professionList);
        // Suggestions appear after the first typed character.
        et_profession.setThreshold(1);
        et_profession.setAdapter(adapter);

        et_profession.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = parent.getItemAtPosition(position).toString();
                // Putting the chosen suggestion into the field also fires the profession
                // TextWatcher, so a listed bad word in a suggestion would still be masked.
                et_profession.setText(selected);
                if (et_profession.getText().length() != -1) {
                    // Puts the caret one character before the end. For example, a 7-character
                    // suggestion leaves the caret at index 6, and an empty one at 0.
                    et_profession.setSelection(et_profession.getText().length() == 0 ? 0 : et_profession.getText().length() - 1);
                }


            }
        });

        in_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The label shows the raw slider value. From 55 up, the text_55 string replaces
                // it, so every age of 55 or more shares one label.
                tv_age.setText(String.valueOf(seekParams.progress));
                if (seekParams.progress >= 55) {
                    tv_age.setText(getResources().getString(R.string.text_55));
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // Touch start and stop re-apply the 55-and-over label, so it holds even when no
                // onSeeking call follows.
                if (seekBar.getProgress() >= 55) {
                    tv_age.setText(getResources().getString(R.string.text_55));
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (seekBar.getProgress() >= 55) {
                    tv_age.setText(getResources().getString(R.string.text_55));
                }
            }
        });

        // Syncs the slider to any age text already in the label. A trailing "+" is removed before
        // parsing; for example, "55+" sets progress 55. Text that is not a number throws
        // NumberFormatException and ends init.
        if (!tv_age.getText().toString().isEmpty()) {
            String setProgress = "";
            if (tv_age.getText().toString().trim().contains("+") && tv_age.getText().toString().endsWith("+")) {
                setProgress = tv_age.getText().toString().replace("+", "");
            } else {
                setProgress = tv_age.getText().toString().trim();
            }

            in_seekbar.setProgress(Integer.valueOf(setProgress));
        }
        // The button starts disabled. The name watchers added by checkBadText enable it once both
        // names have text.
        disableButton();
        checkBadText();


    }


    /**
     * Disables Next and greys it out using text_gray_color.
     */
    public void disableButton() {
        try {
            btn_next_step.setEnabled(false);
            btn_next_step.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables Next and gives it the btn_color background. Errors while fetching the colour are
     * only printed.
     */
    public void enableButton() {
        try {
            btn_next_step.setEnabled(true);
            btn_next_step.setBackgroundColor(getResources().getColor(R.color.btn_color));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the default title, shows the up arrow and clears the custom title view, so the toolbar
     * carries no title text.
     */
    private void setupToolbar() {
        //toolbar
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText("");
        }
    }

    @Override
    public void onBackPressed() {

        // The button is disabled before leaving, so a tap during the transition cannot start
        // completeAddProfile.
        disableButton();
        super.onBackPressed();
        // Whatever the back stack holds, the intro screen is started explicitly, and this screen
        // finishes.
        startActivity(new Intent(AdditionalProfileActivity.this, IntroScreenActivity.class));
        finish();
    }


    /**
     * Writes the raw, untrimmed field values to both the singleton field and SignupSingleton.
     * completeAddProfile trims its values and strips the "+" from the age, but this method does
     * neither.
     */
    private void saveProfileData() {

        singleton.setFirstName(et_first_name.getText().toString());
        singleton.setLastName(et_last_name.getText().toString());
        singleton.setProfession(et_profession.getText().toString());
        singleton.setAge(tv_age.getText().toString());
        singleton.setGender(mGenderLookup);

        SignupSingleton.getInstance().setFirstname(et_first_name.getText().toString());
        SignupSingleton.getInstance().setLastname(et_last_name.getText().toString());
        SignupSingleton.getInstance().setProfession(et_profession.getText().toString());
        SignupSingleton.getInstance().setAge(tv_age.getText().toString());
        SignupSingleton.getInstance().setGenderLookup(mGenderLookup);

    }

    /**
     * Second step after login: it sets up Firebase, then signs in with a fixed account. A success
     * stores the Firebase uid in Globals and writes the user record; a failure goes to the intro
     * screen.
     */
    private void signIn() {
        try {

            // Must run first, because mAuth is null until fireBaseConfig sets it.
            fireBaseConfig();
            mAuth.signInWithEmailAndPassword("signup-user@app.example", "YOUR_FIREBASE_PASSWORD")
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            try {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    Log.d("Login", "signInWithEmail:success");
                                    // The current user is read right after a successful sign-in,
                                    // and its uid becomes the app's user id in Globals.
                                    FirebaseUser user = mAuth.getCurrentUser();

                                    globals.setUserId(user.getUid());

                                    //Call Add User Api
                                    setFCMUserModel();


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.e(e.getMessage());
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    redirectToWelcomeScreen();
                }

            });
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    private void setFCMUserModel() {

        try {
            // The record is built from the login response saved in Globals by doRequestForLogin,
            // so this must only run after that call succeeds.
            UserFirebaseModel model = new UserFirebaseModel();
            model.setBadge(globals.getUserDetails().data.badge_code_lookup);
            // device_token and fcmtoken both get the same FCM token from Globals.
            model.setDevice_token(globals.getFCM_DeviceToken());
            model.setFcmtoken(globals.getFCM_DeviceToken());
            model.setFirst_name(globals.getUserDetails().data.first_name);
            model.setLast_name(globals.getUserDetails().data.last_name);
            model.setId_user(String.valueOf(globals.getUserDetails().data.id_user));
            model.setIs_online(true);
            // The update time is stored in UTC, as produced by Globals.localToUTC.
            model.setLast_update_date(Globals.localToUTC());
            model.setProfile_pic(globals.getUserDetails().data.profile_pic);
            model.setDevice_type(globals.getUserDetails().data.application_type);
            // Overwrites the whole Users/<id_user> node in the Realtime Database. Only after that
            // write succeeds is the access flag read; if it fails, the user goes to the intro
            // screen.
            ref.child("Users").child(String.valueOf(globals.getUserDetails().data.id_user)).setValue(model)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            try {
                                getUserAccessFromFireBase();
                            } catch (Exception e) {
                                Logger.e(e.getMessage());
                                e.printStackTrace();
                            }

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    redirectToWelcomeScreen();

                }
            });
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Server-side access check, used when the Realtime Database flag is missing or not true. The
     * user's mobile number is added to the end of the user_app_access_url string.
     */
    public void doUserAppAccess() {

        try {
            String userAccessUrl = getString(R.string.user_app_access_url) + globals.getUserDetails().data.mobile_phone_number;
            JSONObject mLoginObj = new JSONObject();

            // Sends an empty JSON object, and the login token is passed to execute. Success with
            // both "success" and "kill_switch" true opens the dashboard; every other parsed reply,
            // and any failed call, goes to the intro screen.
            new GetCall(AdditionalProfileActivity.this, userAccessUrl, mLoginObj, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String result) {

                    // A null result matches neither branch, so the screen stays open with the
                    // progress dialog as it was.
                    if (result != null) {
                        JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                        if (jsonObject != null) {
                            if (jsonObject.getAsJsonPrimitive("success").getAsBoolean()) {

                                // A missing "kill_switch" key counts as false, which leads to the
                                // intro screen.
                                if (jsonObject.has("kill_switch") && jsonObject.getAsJsonPrimitive("kill_switch").getAsBoolean()) {
                                    openProfileSavedScreen();

                                } else {
                                    redirectToWelcomeScreen();
                                }

                            } else {
                                redirectToWelcomeScreen();
                            }
                        } else {
                            redirectToWelcomeScreen();
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int statuscode, String result) {

                    redirectToWelcomeScreen();
                }
            }).execute(globals.getUserDetails().data.token);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * End of a successful registration. It hides the progress dialog, plays the finish sound,
     * clears the profile data kept in Singleton, then opens the dashboard.
     */
    private void openProfileSavedScreen() {

        if (!isFinishing()) {
            if (progressUtil != null) {
                progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));
            }
        }

        globals.soundPlay(AdditionalProfileActivity.this, R.raw.finish_signup);

        // Resets the string fields to "" and the list and relation fields to null, so a later
        // sign-up starts without these values.
        Singleton sing = Singleton.getInstance();

        sing.setFirstName("");
        sing.setLastName("");
        sing.setGender("");
        sing.setHomeCountry("");
        sing.setAge("");
        sing.setYourIntroduction("");
        sing.setProfession("");
        sing.setmRelation(null);
        sing.setWhyTickelArrayList(null);
        sing.setWhatTickelArrayList(null);
        sing.setmEducation(null);

        Intent intent = new Intent(this, DashboardActivity.class);
        // NEW_TASK with CLEAR_TASK removes every earlier screen, so back from the dashboard does
        // not return to sign-up.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        this.finish();

    }

    /**
     * Common exit for failures in the registration chain. The dialog is hidden only while the
     * activity is not finishing, and the intro screen then replaces this one.
     */
    private void redirectToWelcomeScreen() {

        if (!isFinishing()) {
            if (progressUtil != null) {
                progressUtil.hideDialog(AdditionalProfileActivity.this, pg_dialog, new ProgressBar(AdditionalProfileActivity.this));
            }
        }

        startActivity(new Intent(AdditionalProfileActivity.this, IntroScreenActivity.class));
        finish();
    }

    public void getUserAccessFromFireBase() {

        try {

            // Reads AppAccess/isActive once rather than listening for changes, so later edits to
            // the flag do not affect this screen. A cancelled read goes to the intro screen.
            ref.child("AppAccess").child("isActive").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    try {

                        // When the node has no value, the server's access check decides, as for
                        // false. A value that is not a Boolean throws ClassCastException, which
                        // is caught here.
                        if (snapshot.getValue() != null) {
                            Boolean data = (Boolean) snapshot.getValue();
                            if (data != null && data) {
                                // Only an explicit true skips the server check.
                                openProfileSavedScreen();
                            } else {
                                doUserAppAccess();
                            }
                        } else {
                            doUserAppAccess();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(e.getMessage());
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                    redirectToWelcomeScreen();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Checks the first name before the last name and reports only the first empty one, so at most
     * one dialog appears per press. Error code "0041" is for the first name and "0042" for the
     * last.
     */
    public boolean isValid() {
        boolean result = true;

        if (UtilsValidation.validateEmptyEditText(et_first_name)) {
            openLocalErrorDialog("0041");
            result = false;
        } else if (UtilsValidation.validateEmptyEditText(et_last_name)) {
            openLocalErrorDialog("0042");
            result = false;
        }

        return result;
    }

    /**
     * Shows the text ErrorHelper gives for a local error code in a centred dialog titled with
     * text_oops. The dialog listener adds no action.
     */
    public void openLocalErrorDialog(String errorcode) {
        Globals.showDialog(AdditionalProfileActivity.this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {


            }
        }, getResources().getString(R.string.text_oops), ErrorHelper.showLocalError(errorcode), true, Gravity.CENTER);
    }

    /**
     * Validates the names, then stores the trimmed form values in SignupSingleton and moves on to
     * CreatePasswordActivity.
     */
    public void completeAddProfile() {
        try {
            if (isValid()) {



                // The Mixpanel event is tracked only after both names pass validation.
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_ADD_PROFILE_FINISH_BUTTON_CLICKED);

                String signup_url = getString(R.string.signup_url);
                String age = "";
                // Removes every "+" from the age label; for example, "55+" is stored as "55".
                if (tv_age.getText().toString().trim().contains("+")) {
                    age = tv_age.getText().toString().trim().replace("+", "");
                } else {
                    age = tv_age.getText().toString().trim();

                }

                // Names and profession are trimmed before they are stored; for example, " Ann " is
                // saved as "Ann".
                SignupSingleton.getInstance().setFirstname(et_first_name.getText().toString().trim());
                SignupSingleton.getInstance().setLastname(et_last_name.getText().toString().trim());
                SignupSingleton.getInstance().setAge(age);
                SignupSingleton.getInstance().setProfession(et_profession.getText().toString().trim());

                // The gender stays "" if no radio button was checked.
                SignupSingleton.getInstance().setGenderLookup(mGenderLookup);

                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_2_ADD_PROFILE_NEXT_BUTTON_CLICKED, "");

                // This screen finishes after starting the password step, so back from there does
                // not return here.
                startActivity(new Intent(AdditionalProfileActivity.this, CreatePasswordActivity.class));
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cuts descriptions longer than 150 characters down to their first 149; for example, a
     * 200-character text becomes 149 characters. Text of 150 characters or less is returned
     * unchanged. A null input throws NullPointerException inside the try, which is caught, so null
     * comes back.
     */
    public String getLocationDesc(String locDesc) {
        try {
            if (!locDesc.isEmpty()) {
                if (locDesc.length() > 150) {
                    locDesc = locDesc.substring(0, 149);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locDesc;
    }

    public void doRequestForAddProfile() {

        // Taken before the try so the error path in the outer catch can still write to
        // Signup_Error.
        DatabaseReference firebaseDb= FirebaseDatabase.getInstance().getReference();
        try {

            // The country code and number are joined with nothing between them; for example, "44"
            // and "7000" give "447000".
            String mobileNumber = countryCode + mobileNo;
            String signup_url = "https://api.signup.example/" + getString(R.string.signup_url);
            String age = "";

            if (tv_age.getText().toString().trim().contains("+")) {
                age = tv_age.getText().toString().trim().replace("+", "");
            } else {
                age = tv_age.getText().toString().trim();

            }

            RequestParams req = new RequestParams();
            // The progress dialog appears before the request is built. Every failure path below
            // hides it again while the activity is not finishing.
            progressUtil.showDialog(this, pg_dialog, new ProgressBar(this), true);

            req.add("mobile_phone_number", mobileNumber);
            req.add("password", password);
            req.add("country_code", countryCode);
            req.add("id_termsandconditions", "1");
            req.add("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            req.add("application_os_version", Build.VERSION.RELEASE);
            req.add("application_type", "android");
            req.add("application_device_type", Build.MODEL);
            req.add("last_update_workstation_id", "null");
            req.add("loc_longitude", mLng);
            req.add("loc_latitude", mLat);
            req.add("loc_name", mCityName);
            req.add("display_location", displayLocation);
            // The assignment also stores the shortened description back into the field, so the
            // error log built by getReqJson sends the same text.
            req.add("loc_description", locationDesc = getLocationDesc(locationDesc));
            req.add("user_badge_code_lookup", "1902");
            req.add("first_name", et_first_name.getText().toString().trim());
            req.add("last_name", et_last_name.getText().toString().trim());
            req.add("age", age);
            req.add("display_name", et_profession.getText().toString().trim());
            req.add("display_headline", "");
            req.add("person_details", "");
            req.add("sexual_identity_lookup", "");
            req.add("type_code_lookup", "1703");
            req.add("gender_lookup", mGenderLookup);
            req.add("code_invitation", inviteCode);
            req.add("home_country", "");
            // The image is sent as the "media" file part, read from the path copied from
            // SignupSingleton. RequestParams.put can throw FileNotFoundException for a missing
            // file, which ends in the outer catch.
            req.put("media", new File(selectedImage));

            new PostWithRequestParam(AdditionalProfileActivity.this, signup_url, req, false, new PostWithRequestParam.OnPostWithReqParamServiceCallListener() {
                @Override
                public void onSucceedToPostCall(JSONObject jsonRes) {

                    Logger.e(jsonRes + "");
                    userDetailsModel = new Gson().fromJson(String.valueOf(jsonRes), UserRegisterDetail.class);
                    // A reply counts as a success only when "success" is true and data is present.
                    // Otherwise an error dialog is shown and the exchange is logged.
                    if (userDetailsModel.success && userDetailsModel.data != null) {

                        Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_SIGNUP);

                        //Call Login API
                        doRequestForLogin();

                        // Deletes the temporary upload file, if one was set and still exists, once
                        // the sign-up has succeeded.
                        if (uploadedFile != null && uploadedFile.exists()) {
                            uploadedFile.delete();
                        }

                    } else {

                        try {
                            String errorMessage = "";
                            // A server "message" is turned into display text by
                            // ErrorHelper.showLiveError; without one, the generic
                            // text_somthing_went_wrong string is shown.
                            if (jsonRes.has("message")) {
                                errorMessage = ErrorHelper.showLiveError(jsonRes.getString("message"));
                            } else {
                                errorMessage = getResources().getString(R.string.text_somthing_went_wrong);
                            }

                            openErrorDialog(errorMessage);

                            // Each failed sign-up is pushed as a new child under Signup_Error, as
                            // a JSON string holding the request fields, the server reply and a UTC
                            // timestamp. getReqJson leaves out the password and the image.
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("request", getReqJson());
                            jsonObject.put("response", jsonRes);
                            jsonObject.put("date", Globals.localToUTC());

                            firebaseDb.child("Signup_Error").push().setValue(jsonObject.toString());
                        } catch (Exception ex) {

                            ex.printStackTrace();

                            // If building the log entry fails, a plain text entry with the
                            // exception message is pushed instead.
                            firebaseDb.child("Signup_Error").push().setValue("Response Fail Manually JSONobject Exception -" + ex.getMessage());
                        }

                        if (!isFinishing()) {
                            if (progressUtil != null) {
                                progressUtil.hideDialog(AdditionalProfileActivity.this, pg_dialog, new ProgressBar(AdditionalProfileActivity.this));
                            }
                        }

                    }

                }

                // A transport or HTTP failure is logged with its status code, message and error
                // body, and the message is shown to the user. The user stays on this screen.
                @Override
                public void onFailedToPostCall(int statuscode, String result, String errorbody) {

                    try {
                        JSONObject jsonRes = new JSONObject();
                        jsonRes.put("statusCode", statuscode);

                        jsonRes.put("msg", result);

                        jsonRes.put("errorr", errorbody);

                        firebaseDb.child("Signup_Error").push().setValue(jsonRes.toString());

                        openErrorDialog(result);
                        if (!isFinishing()) {
                            if (progressUtil != null) {
                                progressUtil.hideDialog(AdditionalProfileActivity.this, pg_dialog, new ProgressBar(AdditionalProfileActivity.this));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        firebaseDb.child("Signup_Error").push().setValue("onFailedToPostCall -" + ex.getMessage());
                    }


                }
            }).execute();
        } catch (Exception e) {
            // Any exception while building or sending the request hides the progress dialog, shows
            // the generic error, tracks the Mixpanel error event and logs the request together
            // with the exception message.
            e.printStackTrace();
            if (!isFinishing()) {
                if (progressUtil != null) {
                    progressUtil.hideDialog(AdditionalProfileActivity.this, pg_dialog, new ProgressBar(AdditionalProfileActivity.this));
                }
            }
            openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
            Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_ADD_PROFILE_FINISH_BUTTON_CLICKED_ERROR);
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("request", getReqJson());
                jsonObject.put("error_msg", "Main Exception - " + e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            firebaseDb.child("Signup_Error").push().setValue(jsonObject.toString());


        }

    }


    /**
     * A touch that starts outside a focused name field clears that field's focus and hides the
     * keyboard. The event is always passed on to super afterwards, so the touched view still gets
     * it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try {

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // The window token for hiding the keyboard comes from the focused view.
                View v = getCurrentFocus();
                if (et_first_name.isFocused()) {
                    Rect outRect = new Rect();
                    et_first_name.getGlobalVisibleRect(outRect);
                    // Compares raw screen coordinates with the field's on-screen rectangle, so
                    // taps anywhere on the field itself keep the keyboard open.
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        et_first_name.clearFocus();
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                if (et_last_name.isFocused()) {
                    Rect outRect = new Rect();
                    et_last_name.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        et_last_name.clearFocus();
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    //Save compressed image to the thumbnail folder
    private File SaveCompressImage(Bitmap bitmap, String name) {

        // Writes the bitmap as a JPEG at quality 60 into the thumbnail folder, creating that
        // folder when it is missing. A file with the same name is deleted first. Any error returns
        // null instead of a file.
        File imageFile = null;

        String path = Utils.getThumbnailFolderPath();
        File smallImagePath = new File(path);
        if (!smallImagePath.exists()) {
            smallImagePath.mkdirs();
        }
        imageFile = new File(smallImagePath, name);//Name of the file
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try (FileOutputStream fo = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fo); //compress code and save to file
            fo.flush();
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imageFile;
    }

    /**
     * Builds the same fields as the sign-up request, for the error log only. It adds the analytics
     * device-type key and leaves out the password and the image.
     */
    public JSONObject getReqJson() {
        JSONObject req = new JSONObject();

        // The country code and number are joined the same way as in doRequestForAddProfile, so the
        // logged number matches the one sent.
        String mobileNumber = countryCode + mobileNo;
        String signup_url = getString(R.string.signup_url);
        String age = "";

        if (tv_age.getText().toString().trim().contains("+")) {
            age = tv_age.getText().toString().trim().replace("+", "");
        } else {
            age = tv_age.getText().toString().trim();

        }
        try {
            req.put(FirebaseAnalyticsConstant.EventKeyDeviceType, FirebaseAnalyticsConstant.EventValueDeviceType);
            req.put("mobile_phone_number", mobileNumber);
            req.put("country_code", countryCode);
            req.put("id_termsandconditions", "1");
            // The version code goes in the sign-up request and in the analytics bundle.
            req.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            req.put("application_os_version", Build.VERSION.RELEASE);
            req.put("application_type", "android");
            req.put("application_device_type", Build.MODEL);
            req.put("last_update_workstation_id", "null");
            req.put("loc_longitude", mLng);
            req.put("loc_latitude", mLat);
            req.put("loc_name", mCityName);
            req.put("display_location", displayLocation);
            // Shortens the description again and stores it back into the field, as the sign-up
            // request does.
            req.put("loc_description", locationDesc = getLocationDesc(locationDesc));
            req.put("user_badge_code_lookup", "1902");
            // requireNonNull throws if an EditText returns null text. That NullPointerException is
            // not a JSONException, so the catch below does not stop it.
            req.put("first_name", Objects.requireNonNull(et_first_name.getText()).toString().trim());
            req.put("last_name", Objects.requireNonNull(et_last_name.getText()).toString().trim());
            req.put("age", age);
            req.put("display_name", et_profession.getText().toString().trim());
            req.put("display_headline", "");
            req.put("person_details", "");
            req.put("sexual_identity_lookup", "");
            req.put("type_code_lookup", "1703");
            req.put("gender_lookup", mGenderLookup);
            req.put("code_invitation", inviteCode);
            req.put("home_country", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return req;
    }

    /**
     * Logs an analytics event with the sign-up fields, but without the password or the image.
     * Nothing is logged when Globals has no FirebaseAnalytics instance, and any exception is only
     * printed.
     */
    public void sendFirebaseAnalytics(String eventName) {
        try {
            FirebaseAnalytics mFireBaseAnalytics = Globals.getInstance().mFirebaseAnalytics;
            if (mFireBaseAnalytics != null) {
                String mobileNumber = countryCode + mobileNo;

                String signup_url = getString(R.string.signup_url);
                String age = "";

                if (tv_age.getText().toString().trim().contains("+")) {
                    age = tv_age.getText().toString().trim().replace("+", "");
                } else {
                    age = tv_age.getText().toString().trim();

                }

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalyticsConstant.EventKeyDeviceType, FirebaseAnalyticsConstant.EventValueDeviceType);
                bundle.putString("mobile_phone_number", mobileNumber);
                bundle.putString("country_code", countryCode);
                bundle.putString("id_termsandconditions", "1");
                bundle.putString("application_version", String.valueOf(BuildConfig.VERSION_CODE));
                bundle.putString("application_os_version", Build.VERSION.RELEASE);
                bundle.putString("application_type", "android");
                bundle.putString("application_device_type", Build.MODEL);
                bundle.putString("last_update_workstation_id", "null");

                bundle.putString("loc_longitude", mLng);
                bundle.putString("loc_latitude", mLat);
                bundle.putString("loc_name", mCityName);

                bundle.putString("display_location", displayLocation);
                bundle.putString("loc_description", locationDesc);
                bundle.putString("user_badge_code_lookup", "1902");
                bundle.putString("first_name", Objects.requireNonNull(et_first_name.getText()).toString().trim());
                bundle.putString("last_name", Objects.requireNonNull(et_last_name.getText()).toString().trim());
                bundle.putString("age", age);

                bundle.putString("display_name", et_profession.getText().toString().trim());
                bundle.putString("display_headline", "");
                bundle.putString("person_details", "");
                bundle.putString("sexual_identity_lookup", "");
                bundle.putString("type_code_lookup", "1703");

                bundle.putString("gender_lookup", mGenderLookup);
                bundle.putString("code_invitation", inviteCode);
                bundle.putString("home_country", "");

                Bundle dummyBundle = new Bundle();
                // The finish-success event is logged with an empty bundle; every other event name
                // carries the full set of fields.
                if (eventName.equalsIgnoreCase(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_17_ADD_PROFILE_FINISH_API_SUCCESS)) {
                    mFireBaseAnalytics.logEvent(eventName, dummyBundle);
                } else {
                    mFireBaseAnalytics.logEvent(eventName, bundle);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs in with the same country code, mobile number and password used for sign-up. On success
     * it stores the user in Globals, turns on both tooltips and starts the Firebase sign-in. A
     * failed call goes to the intro screen.
     */
    public void doRequestForLogin() {
        try {
            String mobileno = countryCode + mobileNo;

            // HttpRequestHandler builds the login body from the country code, the joined number
            // and the password stored by init.
            JSONObject mLoginObj = HttpRequestHandler.getInstance().getLogin(countryCode, mobileno, password);

            String login_url = getString(R.string.login_url);

            new PostRequest(AdditionalProfileActivity.this, mLoginObj, login_url, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String result) {

                    // A null result does nothing, so the progress dialog from the sign-up request
                    // stays up.
                    if (result != null) {
                        try {
                            userDetailsModel = new Gson().fromJson(result, UserRegisterDetail.class);
                            if (userDetailsModel.success && userDetailsModel.data != null) {
                                // The login reply becomes the app-wide user details.
                                // setFCMUserModel and doUserAppAccess later read the id, token,
                                // names and phone number from it.
                                globals.setUserDetails(userDetailsModel);
                                globals.setIsShowingTooltipProfile(true);
                                globals.setIsShowingTooltipSettings(true);

                                signIn();

                            } else {
                                // A rejected login shows the server message and leaves the user on
                                // this screen, not on the intro screen.
                                openErrorDialog(ErrorHelper.showLiveError(userDetailsModel.message));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                        }

                    }
                }

                @Override
                public void onFailedToPostCall(int statuscode, String result) {
                    redirectToWelcomeScreen();
                }
            }).execute();

        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog first, while the activity is not finishing, so the error dialog is
     * not left under it. Then it shows the message under the text_oops title; the dialog listener
     * adds no action.
     */
    public void openErrorDialog(String errorMessage) {

        if (!isFinishing()) {
            if (progressUtil != null) {
                progressUtil.hideDialog(AdditionalProfileActivity.this, pg_dialog, new ProgressBar(AdditionalProfileActivity.this));
            }
        }
        Globals.showDialog(AdditionalProfileActivity.this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {


            }
        }, getResources().getString(R.string.text_oops), errorMessage, true, Gravity.CENTER);

    }

    /**
     * Reads the raw resource named "profession" into a UTF-8 string with one read of available()
     * bytes. An IOException returns null. A missing resource makes getIdentifier return 0, and
     * openRawResource then throws Resources.NotFoundException, which is not caught here.
     */
    public String loadProfessionJSON() {
        String json = null;
        try {
            InputStream is = getResources().openRawResource(getResources().getIdentifier("profession",
                    "raw", getPackageName()));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Same loading steps as loadProfessionJSON, for the raw resource named "profanity".
     */
    public String loadProfanityJSON() {
        String json = null;
        try {
            InputStream is = getResources().openRawResource(getResources().getIdentifier("profanity",
                    "raw", getPackageName()));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Maps the checked radio button to a gender constant. mGenderLookup stays "" until the first
     * change.
     */
    private void genderRadioButton() {

        gender_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.rb_male:
                        mGenderLookup = Constant.BT_MALE;
                        break;

                    case R.id.rb_female:
                        mGenderLookup = Constant.BT_FEMALEL;
                        break;

                    case R.id.rb_other:
                        mGenderLookup = Constant.BT_OTHER;
                        break;

                    // Any other checked id, including -1 when the group is cleared, maps to
                    // BT_ALL.
                    default:
                        mGenderLookup = Constant.BT_ALL;
                        break;

                }
            }
        });
    }

    /**
     * Gets the FirebaseAuth and root DatabaseReference instances that signIn and the later
     * Firebase steps use. It also creates a listener that only logs whether a user is signed in.
     */
    private void fireBaseConfig() {
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        //Firebase
        ref = FirebaseDatabase.getInstance().getReference();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d("Firebase", "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d("Firebase", "onAuthStateChanged:signed_out");
                }

            }
        };
    }

    // Masks words from the profanity list with asterisks as the user types
    private void checkBadText() {

        // The three watchers share one pattern. After each edit, every listed word is matched as a
        // whole word, ignoring case, and replaced with as many asterisks as it has letters; for
        // example, a four-letter entry becomes "****". The field is rewritten only when masking
        // changed the text.
        this.et_first_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (!isEditing) {
                    String temp = editable.toString();
                    for (String badWord : profinityList) {
                        String regex = "\\b" + badWord + "\\b";
                        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

                        Matcher matcher = pattern.matcher(temp);
                        // new char[n] holds n '\0' characters, and replace turns each into '*',
                        // giving a run of n asterisks.
                        temp = matcher.replaceAll(new String(new char[badWord.length()]).replace('\0', '*'));
                    }
                    Log.e("=====>", "" + temp);
                    if (!editable.toString().equalsIgnoreCase(temp)) {
                        // Set around setText so the afterTextChanged fired by that call skips
                        // masking instead of running it again.
                        isEditing = true;
                        int pos = et_first_name.getSelectionEnd();
                        et_first_name.setText(temp);
                        if (pos != -1) {
                            // After rewriting, the caret goes one place before its old end; for
                            // example, from 5 to 4, while 0 stays 0.
                            et_first_name.setSelection(pos == 0 ? 0 : pos - 1);
                        }
                        isEditing = false;

                    }

                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The button is enabled only when both names are non-empty.
                if (s.length() != 0 && et_last_name.getText().toString().length() != 0) {
                    enableButton();
                } else {
                    disableButton();
                }

            }
        });

        // Masking for the last name, the same as for the first name. Its onTextChanged checks the
        // first name to decide whether Next is enabled.
        this.et_last_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (!isEditing) {
                    String temp = editable.toString();
                    for (String badWord : profinityList) {
                        String regex = "\\b" + badWord + "\\b";
                        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

                        Matcher matcher = pattern.matcher(temp);
                        temp = matcher.replaceAll(new String(new char[badWord.length()]).replace('\0', '*'));
                    }
                    Log.e("=====>", "" + temp);
                    if (!editable.toString().equalsIgnoreCase(temp)) {
                        isEditing = true;
                        int pos = et_last_name.getSelectionEnd();
                        et_last_name.setText(temp);
                        if (pos != -1) {
                            et_last_name.setSelection(pos == 0 ? 0 : pos - 1);
                        }
                        isEditing = false;

                    }

                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The button is enabled only when both names are non-empty.
                if (s.length() != 0 && et_first_name.getText().toString().length() != 0) {
                    enableButton();
                } else {
                    disableButton();
                }

            }
        });

        // Masking for the profession field. This watcher does not change the Next button, so the
        // profession may be empty.
        this.et_profession.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (!isEditing) {
                    String temp = editable.toString();
                    for (String badWord : profinityList) {
                        String regex = "\\b" + badWord + "\\b";
                        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

                        Matcher matcher = pattern.matcher(temp);
                        temp = matcher.replaceAll(new String(new char[badWord.length()]).replace('\0', '*'));
                    }
                    Log.e("=====>", "" + temp);
                    if (!editable.toString().equalsIgnoreCase(temp)) {
                        isEditing = true;
                        int pos = et_profession.getSelectionEnd();
                        et_profession.setText(temp);
                        if (pos != -1) {
                            et_profession.setSelection(pos == 0 ? 0 : pos - 1);
                        }
                        isEditing = false;

                    }

                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
    }

    /**
     * Fills the field only when singleton is set and the value is non-null and non-empty, so an
     * empty stored value never clears text already typed.
     */
    private void getSingleTonData(AppCompatEditText et_first_name, String firstName) {
        if (singleton != null && firstName != null && !firstName.isEmpty()) {
            et_first_name.setText(firstName);
        }
    }

    /**
     * Same guard for the age label: an empty or null age leaves the current label in place.
     */
    private void getSingleTonData(AppCompatTextView tv_age, String age) {
        if (singleton != null && age != null && !age.isEmpty()) {
            tv_age.setText(age);
        }
    }

    /**
     * Same guard for the profession field. Setting text here also runs the profession TextWatcher,
     * which masks listed words.
     */
    private void getSingleTonData(AutoCompleteTextView et_profession, String profession) {
        if (singleton != null && profession != null && !profession.isEmpty()) {
            et_profession.setText(profession);
        }
    }


}
