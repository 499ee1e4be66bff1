/*
 * Drives phone-and-password login. A button tap checks the fields, posts the credentials to the
 * login endpoint, and on success chains several steps: analytics, Intercom registration, a
 * Firebase sign-in with one fixed account, a write of the user's profile under Users/<id_user>,
 * and an access check. The access check reads AppAccess/isActive from the Realtime Database and
 * asks the server endpoint only when that value is not true; either path ends on the dashboard or
 * back at the intro screen. Two GET requests started at creation fill the country-code picker list
 * and, when SignupSingleton has no code yet, detect the country code. Later steps read the user
 * details stored in Globals, so each must run after the login response has been stored.
 */
package net.solvotia.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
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
import com.orhanobut.logger.Logger;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.home.DashboardActivity;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.model.DetectCountryDetail;
import net.solvotia.model.GetAllowCountryDetails;
import net.solvotia.model.UserFirebaseModel;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.signup.AllowCountryCodeAdapter;
import net.solvotia.signup.SignupActivity;
import net.solvotia.signup.SignupSingleton;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.UtilsValidation;

import org.json.JSONObject;

/**
 * Handles its own view clicks and the item clicks from the country-code picker's adapter.
 */
public class LoginActivity extends GestureBaseAppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Application object cast in init; it holds the logged-in user details, user id and FCM token
     * that the later login steps read back.
     */
    Globals globals;
    AppCompatEditText et_phoneno, et_country_code;
    AppCompatImageView iv_tooltip_signup;
    /**
     * Last parsed login response; it is also handed to Globals, which the Firebase and access
     * steps read from.
     */
    UserRegisterDetail userRegisterDetail;
    Toolbar toolbar;
    Dialog pg_dialog;
    /**
     * Country code from the detect-country request; it is also written to the field and to
     * SignupSingleton.
     */
    String countryCode;
    /**
     * Current picker dialog, kept so onItemClick can dismiss it after a choice.
     */
    AlertDialog alertDialog;
    AllowCountryCodeAdapter allowCountryCodeAdapter;
    /**
     * Allowed countries from doRequestForCountryDetails. It stays null until that request succeeds
     * with a non-empty list, and setAdapter attaches nothing while it is null or empty.
     */
    ArrayList<GetAllowCountryDetails.Primary_country> dataArrayList;
    AppCompatTextView tv_forgot_password;
    private String TAG = LoginActivity.class.getSimpleName();
    ProgressUtil progressUtil;
    AppCompatButton btn_login;
    ShowHidePasswordEditText et_password;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private DatabaseReference ref;

    /**
     * Binds the views and routes all four clickable views to onClick; it must run before init,
     * which writes into et_country_code.
     */
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        et_phoneno = findViewById(R.id.et_phoneno);
        et_country_code = findViewById(R.id.et_country_code);
        iv_tooltip_signup = findViewById(R.id.iv_tooltip_signup);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);

        // onclick
        iv_tooltip_signup.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        et_country_code.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; an id not listed here is ignored.
        switch (view.getId()) {
            case R.id.iv_tooltip_signup:
                showToolTip();
                break;
            case R.id.tv_forgot_password:
                forgotPassword();
                break;
            case R.id.et_country_code:
                allowCountryCode();
                break;
            case R.id.btn_login:
                // Login starts here: getPin validates first and sends the request only if every
                // check passes.
                getPin();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // init runs after initView because it sets text on views that initView looks up.
        init();
    }

    @Override
    protected void onSwipeRight() {
        // A right swipe behaves exactly like the back button and the toolbar up arrow.
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; starting the intro screen afterwards replaces it, so back
        // always leads to the intro rather than whatever was below.
        super.onBackPressed();
        startActivity(new Intent(LoginActivity.this, IntroScreenActivity.class));
        finish();
    }

    /**
     * Sets up shared state and starts the background requests; mAuth must be assigned here because
     * onStart uses it right after onCreate.
     */
    public void init() {
        globals = (Globals) getApplicationContext();
        setupToolbar();
        // Fired early so the allowed-country list is likely ready before the user opens the
        // picker.
        doRequestForCountryDetails();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("country_code")) {
            // A code passed in the intent fills the field, but a later successful detect-country
            // response overwrites it.
            et_country_code.setText(getIntent().getExtras().getString("country_code"));
        }

        progressUtil = ProgressUtil.getInstance();
        pg_dialog = progressUtil.initProgressBar(this);
        // The progress dialog is created once and hidden at once; doRequestForLogin shows it and
        // the end paths hide it.
        progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));
        fireBaseConfig();

        // Detection runs only once per process: doRequestForCountry stores the result in the
        // singleton, so later creations skip the request.
        if (SignupSingleton.getInstance().getCountryCode().isEmpty()) {
            doRequestForCountry();
        }

    }

    private void fireBaseConfig() {
        mAuth = FirebaseAuth.getInstance();
        ref = FirebaseDatabase.getInstance().getReference();
        // The listener only logs sign-in state; it is attached in onStart and detached in onStop,
        // so it logs only while the screen is visible.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Log.d("Firebase", "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d("Firebase", "onAuthStateChanged:signed_out");
                }
            }
        };
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title is hidden and the up arrow shown; a tap on it reaches
            // onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }


    /**
     * Both checks must pass before the request is sent. If the phone pattern check fails, the
     * method just returns and no dialog is shown.
     */
    public void getPin() {
        if (isValid()) {
            if (isValidMobile(et_phoneno.getText().toString())) {
                doRequestForLogin();
            }
        }
    }

    private boolean isValidMobile(String phone) {
        // Android's loose phone pattern is used; it accepts digits with common separators such as
        // spaces, dashes and parentheses.
        return Patterns.PHONE.matcher(phone).matches();
    }

    private boolean isValid() {
        // The phone field is checked before the password, so when both are empty only the phone
        // message appears.
        if (UtilsValidation.validateEmptyEditText(et_phoneno)) {
            openLocalErrorDialog(ErrorHelper.showLocalError("0016"));
            return false;
        } else if (UtilsValidation.validateEmptyEditText(et_password)) {
            openLocalErrorDialog(ErrorHelper.showLocalError("0010"));
            return false;
        }
        return true;
    }

    public void showToolTip() {
        globals.showToolTip(iv_tooltip_signup, getResources().getString(R.string.text_signup_tooltip));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void doRequestForCountryDetails() {
        // A GET with an empty JSON body; the response goes to GetAllowCountryDetails, and only a
        // successful, non-empty primary_country list replaces dataArrayList.
        String url = getString(R.string.allow_country_url);
        JSONObject jsonObject = new JSONObject();
        GetCall getCall = new GetCall(this, url, jsonObject, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                Logger.e("Login - doRequestForCountryDetails " + response);
                Gson gson = new Gson();
                GetAllowCountryDetails details = gson.fromJson(response, GetAllowCountryDetails.class);
                if (details != null && details.success) {
                    if (!details.primary_country.isEmpty())
                        dataArrayList = details.primary_country;
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
            }
        });
        getCall.execute();
    }

    public void openErrorDialog(String msg) {
        // Unlike openLocalErrorDialog, this hides the progress dialog first, because it is used
        // after a server request has shown it.
        progressUtil.hideDialog(LoginActivity.this, pg_dialog, new ProgressBar(LoginActivity.this));
        Globals.showDialog(this, new Globals.OnDialogClickListener() {

            @Override
            public void OnDialogNegativeClick() {
            }

        }, getResources().getString(R.string.text_oops), msg, true, Gravity.CENTER);
    }

    public void openLocalErrorDialog(String msg) {
        // Used only for validation errors raised before any request, when no progress dialog is
        // showing.
        Globals.showDialog(this, new Globals.OnDialogClickListener() {

            @Override
            public void OnDialogNegativeClick() {
            }

        }, getResources().getString(R.string.text_oops), msg, true, Gravity.CENTER);
    }

    public void allowCountryCode() {
        showCustomDialog();
    }

    private void showCustomDialog() {
        // The content root is passed only to supply layout params while inflating; with
        // attachToRoot false the view is not added to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //Now we need an AlertDialog.Builder object
        //setting the view of the builder to our custom view that we already inflated
        View dialogView = LayoutInflater.from(this).inflate(R.layout.allow_country_code_layout, viewGroup, false);
        RecyclerView rv_country_code = dialogView.findViewById(R.id.rv_country_code);
        AppCompatButton btn_cancel = dialogView.findViewById(R.id.btn_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        // The adapter is bound before the dialog is created, so the list is filled as soon as it
        // shows.
        setAdapter(rv_country_code);

        //finally creating the alert dialog and displaying it
        alertDialog = builder.create();
        alertDialog.show();

        //onclick
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private void setAdapter(RecyclerView rv_country_code) {
        // The adapter is created once and reused on every later opening; only its data is
        // refreshed.
        if (allowCountryCodeAdapter == null) {
            allowCountryCodeAdapter = new AllowCountryCodeAdapter(this);
            allowCountryCodeAdapter.setOnItemClickListener(this);
        }
        if (dataArrayList != null && !dataArrayList.isEmpty()) {
            allowCountryCodeAdapter.doRefresh(dataArrayList);
            rv_country_code.setAdapter(allowCountryCodeAdapter);
            rv_country_code.setLayoutManager(new LinearLayoutManager(this));
            rv_country_code.setNestedScrollingEnabled(false);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0) {
            return;
        }
        // The position indexes dataArrayList, the same list the adapter was refreshed with in
        // setAdapter.
        et_country_code.setText(dataArrayList.get(position).country_code);
        alertDialog.dismiss();
    }

    public void doRequestForLogin() {
        progressUtil.showDialog(this, pg_dialog, new ProgressBar(this), true);
        // The username is the trimmed country code followed by the trimmed phone number. For
        // example, "+44" and "7700900123" give "+447700900123", while the country code is also
        // sent on its own.
        String username = et_country_code.getText().toString().trim() + et_phoneno.getText().toString().trim();
        JSONObject jsonObject = HttpRequestHandler.getInstance().getLogin(et_country_code.getText().toString().trim(), username,
                et_password.getText().toString().trim());
        String url = getString(R.string.login_url);

        // The POST response is parsed with UserRegisterDetail. A parse failure, or a null data
        // field that fails further on, is caught and shows the generic error.
        PostRequest postRequest = new PostRequest(this, jsonObject, url, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                try {
                    if (response != null && !response.isEmpty()) {
                        Gson gson = new Gson();
                        userRegisterDetail = gson.fromJson(response, UserRegisterDetail.class);
                        if (userRegisterDetail.success && userRegisterDetail.data != null) {
                            Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_LOGIN);
                            // The user details must be stored in Globals here, because
                            // setFCMUserModel, doUserAppAccess and openHomeScreen all read them
                            // from there.
                            globals.setUserDetails(userRegisterDetail);
                            // The Intercom user id joins the environment constant, "_id_" and the
                            // server user id; an environment value E and id 42 give "E_id_42".
                            String uniqueID = Constant.CURRENT_APP_ENVIRONMENT + "_id_" + userRegisterDetail.data.id_user;
                            Globals.getInstance().IntercomInitialize();
                            UserAttributes userAttributes = new UserAttributes.Builder().withName(userRegisterDetail.data.first_name + " " + userRegisterDetail.data.last_name).build();
                            Registration registration = Registration.create().withUserId(uniqueID).withUserAttributes(userAttributes);
                            Intercom.client().registerIdentifiedUser(registration);
                            // The Firebase sign-in is chained only after a successful server
                            // login, so a failed login never touches Firebase.
                            signIn();
                        } else {
                            openErrorDialog(ErrorHelper.showLiveError(userRegisterDetail.message));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
                // On a failed request the progress dialog is hidden and no message is shown.
                progressUtil.hideDialog(LoginActivity.this, pg_dialog, new ProgressBar(LoginActivity.this));
            }
        });
        postRequest.execute();
    }

    // Signs in to Firebase with a shared app account
    private void signIn() {
        // Every user signs in to the same Firebase account; the user's own identity goes to the
        // database only through id_user in setFCMUserModel.
        mAuth.signInWithEmailAndPassword("app.account@mail.example", "FIREBASE_ACCOUNT_PASSWORD")
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Only success is handled here; a failure reaches the OnFailureListener
                        // below, which sends the user back to the intro screen.
                        if (task.isSuccessful()) {
                            // Sign in success, store the signed-in user's id
                            Log.d("Login", "signInWithEmail:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // Stores the shared account's Firebase uid in Globals, not the server
                            // user id.
                            globals.setUserId(user.getUid());
                            setFCMUserModel();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        redirectToWelcomeScreen();
                    }
                });
    }

    private void setFCMUserModel() {
        UserFirebaseModel userDetails = new UserFirebaseModel();
        userDetails.setBadge(globals.getUserDetails().data.badge_code_lookup);
        userDetails.setDevice_token(globals.getFCM_DeviceToken());
        userDetails.setFcmtoken(globals.getFCM_DeviceToken());
        userDetails.setFirst_name(globals.getUserDetails().data.first_name);
        userDetails.setLast_name(globals.getUserDetails().data.last_name);
        userDetails.setId_user(String.valueOf(globals.getUserDetails().data.id_user));
        userDetails.setIs_online(true);
        userDetails.setLast_update_date(Globals.localToUTC());
        userDetails.setProfile_pic(globals.getUserDetails().data.profile_pic);
        userDetails.setDevice_type(globals.getUserDetails().data.application_type);

        // updateChildren merges only these keys into Users/<id_user> and leaves any other children
        // of that node untouched.
        Map<String, Object> userdetails = new HashMap<>();
        userdetails.put("badge", globals.getUserDetails().data.badge_code_lookup);
        // Both token keys get the same FCM token value.
        userdetails.put("device_token", globals.getFCM_DeviceToken());
        userdetails.put("fcmtoken", globals.getFCM_DeviceToken());
        userdetails.put("first_name", globals.getUserDetails().data.first_name);
        userdetails.put("last_name", globals.getUserDetails().data.last_name);
        userdetails.put("id_user", String.valueOf(globals.getUserDetails().data.id_user));
        userdetails.put("is_online", true);
        // The timestamp is taken when the write is built, converted by Globals.localToUTC.
        userdetails.put("last_update_date", Globals.localToUTC());
        userdetails.put("profile_pic", globals.getUserDetails().data.profile_pic);
        userdetails.put("device_type", globals.getUserDetails().data.application_type);

        ref.child("Users").child(String.valueOf(globals.getUserDetails().data.id_user)).updateChildren(userdetails)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The access check starts only after the profile write succeeds; a failed
                        // write goes to the intro screen instead.
                        getUserAccessFromFireBase();
                        Log.e(TAG, "FCM userdata On Success");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                redirectToWelcomeScreen();
            }
        });
    }

    public void forgotPassword() {
        // Password recovery reuses the signup screen; the isFromLogin flag and the current trimmed
        // country code are passed on.
        startActivity(new Intent(LoginActivity.this, SignupActivity.class)
                .putExtra("countryCode", et_country_code.getText().toString().trim())
                .putExtra("isFromLogin", true));
    }

    public void doUserAppAccess() {
        // The trimmed phone number, without the country code, is appended straight to the endpoint
        // URL.
        String url = getString(R.string.user_app_access_url) + et_phoneno.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        GetCall serverCall = new GetCall(this, url, jsonObject, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                if (response == null) {
                    return;
                }
                Gson gson = new Gson();
                JsonObject object = gson.fromJson(response, JsonObject.class);
                // The request leads to the dashboard only when success is true and kill_switch is
                // present and true. A false success, a missing or false kill_switch, or a failed
                // request all go to the intro screen.
                if (object != null && object.getAsJsonPrimitive("success").getAsBoolean()) {
                    if (object.has("kill_switch") && object.getAsJsonPrimitive("kill_switch").getAsBoolean()) {
                        openHomeScreen();
                    } else
                        redirectToWelcomeScreen();
                } else {
                    redirectToWelcomeScreen();
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
                redirectToWelcomeScreen();
            }
        });
        // The token from the stored login response is passed to the GET call.
        serverCall.execute(globals.getUserDetails().data.token);
    }

    public void getUserAccessFromFireBase() {
        // Reads AppAccess/isActive once, with no lasting listener. Only a stored true opens the
        // home screen directly; a missing value or false falls back to the server check.
        ref.child("AppAccess").child("isActive").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Boolean isEnable = (Boolean) dataSnapshot.getValue();
                    if (isEnable != null && isEnable) {
                        openHomeScreen();
                    } else {
                        doUserAppAccess();
                    }
                } else {
                    doUserAppAccess();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read, such as one denied by database rules, goes straight to the
                // intro screen without the server check.
                redirectToWelcomeScreen();
            }
        });
    }

    /**
     * Shared end of every failed step after login: it hides the progress dialog, opens the intro
     * screen and finishes this one.
     */
    private void redirectToWelcomeScreen() {
        progressUtil.hideDialog(LoginActivity.this, pg_dialog, new ProgressBar(LoginActivity.this));
        startActivity(new Intent(LoginActivity.this, IntroScreenActivity.class));
        finish();
    }

    private void openHomeScreen() {
        Logger.d("UserId -"+ String.valueOf(globals.getUserDetails().data.id_user));
        // Deletes any DeactivateUser entry for this user id; the call is not awaited before
        // leaving.
        ref.child("DeactivateUser").child(String.valueOf(globals.getUserDetails().data.id_user)).removeValue();
        progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));
        startActivity(new Intent(this, DashboardActivity.class));
        // finishAffinity closes this screen and the activities below it in the task, so back from
        // the dashboard does not return to login.
        finishAffinity();
    }

    public void doRequestForCountry() {
        // Detects the country code with a GET; on success it fills the field, the countryCode
        // field and SignupSingleton.
        String url = getString(R.string.detect_country_url);
        JSONObject jsonObject = new JSONObject();
        GetCall getCall = new GetCall(this, url, jsonObject, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                Gson gson = new Gson();
                try {
                    DetectCountryDetail detectCountryDetail = gson.fromJson(response, DetectCountryDetail.class);
                    if (detectCountryDetail != null) {
                        Logger.e("detectCountryDetail - " + detectCountryDetail);
                        Logger.e("detectCountryDetail - " + detectCountryDetail.data + " " + detectCountryDetail.success + " " + detectCountryDetail.message);
                        if (detectCountryDetail.success && detectCountryDetail.data != null) {
                            countryCode = detectCountryDetail.data.country_code;
                            // This overwrites any code already typed, picked or passed in the
                            // intent, if the response arrives after that.
                            et_country_code.setText(countryCode);
                            Logger.e("countryCode - " + countryCode);
                            SignupSingleton.getInstance().setCountryCode(countryCode);
                            Logger.e("SignupSingleton - ");
                        } else {
                            Logger.e("else - ");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("" + e.getMessage());
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
                // On failure only the status is logged; the singleton stays empty, so the next
                // LoginActivity creation tries again.
                Logger.e("statusCode - " + statusCode + " msg - " + message);
            }
        });
        getCall.execute();
    }
}
