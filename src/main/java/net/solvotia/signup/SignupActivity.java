/*
 * Collects a country code and phone number, then requests a verification PIN for either a new
 * signup or the login (forgot password) flow and opens EnterPinActivity with the result. onCreate
 * binds the views, then init sets up the toolbar, reads intent extras and SignupSingleton, and
 * fetches the allowed-country list for the picker dialog. If no country code is stored yet, it
 * also asks the server to detect one. The Next button and the keyboard Done action both go through
 * checkMaxAttmt, which throttles attempts using counters kept in Globals. It then goes through
 * getPin for validation and finally doRequestForSignupOTPCode for the network call.
 */
package net.solvotia.signup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.DetectCountryDetail;
import net.solvotia.model.GetAllowCountryDetails;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.UtilsValidation;
import net.solvotia.view.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends GestureBaseAppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance; onDestroy clears it if it still
     * points to that instance.
     */
    public static SignupActivity signupActivity;

    Toolbar toolbar;
    AppCompatEditText et_phoneno, et_country_code;
    AppCompatButton btn_next_step;
    AppCompatImageView iv_tooltip_signup;
    AppCompatTextView tv_sign_up;

    /**
     * Starts from SignupSingleton and is replaced by the "code_invitation" extra when present; it
     * is written back to the singleton and forwarded to EnterPinActivity.
     */
    String inviteCode;
    /**
     * Filled only by a successful country-detection response in doRequestForCountry.
     */
    String countryCode;
    Boolean isFromLogin = false;
    Globals globals;
    /**
     * Holds the country picker dialog most recently shown; both its Cancel button and onItemClick
     * dismiss it.
     */
    AlertDialog alertDialog;
    AllowCountryCodeAdapter allowCountryCodeAdapter;
    /**
     * Stays null until the allowed-country request succeeds with a non-empty list; onItemClick
     * indexes into it, so it must be the same list handed to the adapter.
     */
    ArrayList<GetAllowCountryDetails.Primary_country> dataArrayList;
    /**
     * Scratch values for checkMaxAttmt; the persistent counter and timestamp live in Globals.
     */
    int count = 0;
    long curr_time;

    /**
     * Looks up every view and registers this activity as their click handler; it must run before
     * init, because setupIntentData and setupToolbar use these fields. Any exception is printed
     * and swallowed, which leaves the remaining fields null.
     */
    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            et_phoneno = findViewById(R.id.et_phoneno);
            et_country_code = findViewById(R.id.et_country_code);
            iv_tooltip_signup = findViewById(R.id.iv_tooltip_signup);
            tv_sign_up = findViewById(R.id.tv_sign_up);
            btn_next_step = findViewById(R.id.btn_next_step);
            btn_next_step.setOnClickListener(this);
            iv_tooltip_signup.setOnClickListener(this);
            et_country_code.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatches on the view id: Next goes through the attempt limit, the info icon shows
            // a tooltip, and tapping the country code field opens the picker instead of editing
            // it.
            int i = v.getId();
            if (i == R.id.btn_next_step) {
                checkMaxAttmt();
            } else if (i == R.id.iv_tooltip_signup) {
                showToolTip();
            } else if (i == R.id.et_country_code) {
                allowCountryCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null once the tracked instance has been destroyed, so callers have to check the
     * result.
     */
    public static SignupActivity getInstance() {
        return signupActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Published before views are bound, so code reaching the activity through getInstance
        // during initView or init can see half-initialised fields.
        signupActivity = this;
        initView();
        init();

    }

    /**
     * Left swipes are deliberately ignored on this screen.
     */
    @Override
    protected void onSwipeLeft() {
    }

    /**
     * globals must be assigned first, because checkMaxAttmt and showToolTip read it later; the
     * intent data is read before any network request is started.
     */
    public void init() {
        globals = ((Globals) getApplicationContext());
        setupToolbar();

        setupIntentData();

        doRequestForCountryDetails();
    }


    private void setupIntentData() {
        try {
            inviteCode = SignupSingleton.getInstance().getInvitationCode();
            // Both extras are required: the country field and invite code are prefilled and
            // swipe-back is disabled, but the Utils.getIsFromLogin branch below overwrites that
            // gesture flag in every case.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("countryCode") && getIntent().getExtras().containsKey("code_invitation")) {
                et_country_code.setText(getIntent().getExtras().getString("countryCode"));
                inviteCode = getIntent().getExtras().getString("code_invitation");
                isGestureEnableOrDisable = false;
            }
            // Switches the title to the forgot-password wording when the caller passes isFromLogin
            // together with a country code; otherwise the phone verification title is used.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isFromLogin") && getIntent().getExtras().containsKey("countryCode")) {
                et_country_code.setText(getIntent().getExtras().getString("countryCode"));
                isFromLogin = getIntent().getExtras().getBoolean("isFromLogin");
                tv_sign_up.setText(getResources().getString(R.string.text_forgot_password));
                btn_next_step.setText(getResources().getString(R.string.text_get_pin));
            } else {
                tv_sign_up.setText(getResources().getString(R.string.text_phone_number_verification));
            }

            // Button text and swipe-back are decided by the global login flag regardless of the
            // extras above, so this text replaces any set earlier.
            if (Utils.getIsFromLogin()) {
                isGestureEnableOrDisable = true;
                btn_next_step.setText(getResources().getString(R.string.text_get_pin));
            } else {
                btn_next_step.setText(getResources().getString(R.string.text_next_step));
                isGestureEnableOrDisable = false;
            }
            // The button starts disabled and is enabled only by the watcher, by the restored
            // number below, or by a picker selection.
            disableButton();
            et_phoneno.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any country code containing "91" requires exactly 10 characters after
                    // trimming, so "+91" with 9876543210 enables and 987654321 disables; every
                    // other code enables the button on any change, even when the number is
                    // cleared.
                    if (et_country_code.getText().toString().contains("91")) {
                        if (et_phoneno.getText().toString().trim().length() == 10) {
                            enableButton();
                        } else {
                            disableButton();
                        }
                    } else {
                        enableButton();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Restores a number kept from an earlier visit; setText also triggers the watcher, and
            // the same rule is applied again explicitly here.
            if (SignupSingleton.getInstance() != null && SignupSingleton.getInstance().getMobileNumber() != null && !SignupSingleton.getInstance().getMobileNumber().isEmpty()) {
                et_phoneno.setText(SignupSingleton.getInstance().getMobileNumber());
                if (et_country_code.getText().toString().contains("91")) {
                    if (et_phoneno.getText().toString().trim().length() == 10) {
                        enableButton();
                    } else {
                        disableButton();
                    }
                } else {
                    enableButton();
                }
            }
            // Done on the keyboard starts the same path as the button even while the button is
            // disabled; isValid still rejects bad input afterwards.
            et_phoneno.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        checkMaxAttmt();
                        return true;
                    }
                    return false;
                }
            });

            // Country detection runs only when the singleton holds no country code, so a code
            // chosen earlier is not overwritten.
            if (SignupSingleton.getInstance().getCountryCode().isEmpty()) {
                doRequestForCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grey background together with setEnabled(false) is the visual cue for an invalid number;
     * enableButton restores the button colour.
     */
    public void disableButton() {
        try {
            btn_next_step.setEnabled(false);
            btn_next_step.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableButton() {
        try {
            btn_next_step.setEnabled(true);
            btn_next_step.setBackgroundColor(getResources().getColor(R.color.btn_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSwipeRight() {
        // Swipe-right acts as back only when setupIntentData enabled gestures, which happens in
        // the login flow.
        if (isGestureEnableOrDisable) {
            onBackPressed();
        }
    }

    private void setupToolbar() {
        // In signup the toolbar is made invisible but still installed as the action bar, so it
        // keeps its layout space and the home-as-up setup below still runs.
        if (!Utils.getIsFromLogin()) {
            toolbar.setVisibility(View.INVISIBLE);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Validation is two-stage: isValid checks emptiness and the 10-digit rule, then Patterns.PHONE
     * must match the whole untrimmed text. Only in signup are the values saved to the singleton
     * before the request, so they survive if this screen is recreated. Signup logs analytics and
     * passes true to doRequestForSignupOTPCode, while login passes false.
     */
    public void getPin() {
        if (isValid()) {
            if (isValidMobile(et_phoneno.getText().toString())) {
                if (!Utils.getIsFromLogin()) {
                    SignupSingleton.getInstance().setCountryCode(et_country_code.getText().toString().trim());
                    SignupSingleton.getInstance().setInvitationCode(inviteCode);
                    SignupSingleton.getInstance().setMobileNumber(et_phoneno.getText().toString().trim());
                }
                if (Utils.getIsFromLogin()) {
                    doRequestForSignupOTPCode(false);
                } else {
                    if (SignupSingleton.getInstance().isFromFacebook()) {
                        // Send Analytics
                        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_15_GET_PIN_BUTTON_CLICKED, "");
                    } else {
                        // Send Analytics
                        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_9_GET_PIN_BUTTON_CLICKED, "");
                    }
                    // Send Analytics
                    Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_GET_PIN_BUTTON_CLICKED);
                    doRequestForSignupOTPCode(true);
                }
            }
        }
    }

    /**
     * Attempts are counted before validation, so a rejected number still uses one up. Each allowed
     * attempt stores the current time, so the 24-hour window is measured from the last allowed
     * attempt. Example: with a stored count of 3, the fourth tap gives count 4; if less than 24
     * hours have passed since the third attempt, the limit dialog is shown; otherwise the count
     * resets to 1 and the request proceeds.
     */
    public void checkMaxAttmt() {
        count = globals.getResendCount();
        count++;

        curr_time = System.currentTimeMillis();
        if (count > 3) {
            Log.d("Time", "Current Time:- " + curr_time);
            // The stored timestamp plus 24 hours is the earliest moment a further attempt is
            // allowed.
            long savedTime = globals.getSavedCurrentTime() + TimeUnit.HOURS.toMillis(24);
            Log.d("Time", "LastSaved Time:- " + curr_time);
            if (curr_time >= savedTime) {
                count = 1;
                globals.setResendCount(count);
                globals.setSavedCurrentTime(curr_time);
                getPin();
            } else {
                // max attempts reached within 24 hours
                MaxAttemptErrorMessage();
            }
        } else {
            // still under the attempt limit
            globals.setSavedCurrentTime(curr_time);
            globals.setResendCount(count);
            Log.d("Time", "Old Saved Time:- " + curr_time);
            getPin();
        }
    }

    /**
     * Shows a non-cancelable dialog whose single button only closes it; the text comes from
     * ErrorHelper for local code "0028".
     */
    private void MaxAttemptErrorMessage() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(ErrorHelper.showLocalError("0028")).setCancelable(false).setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    private boolean isValidMobile(String phone) {
        // matches() requires the whole string to fit the platform phone pattern, not just a
        // substring.
        return Patterns.PHONE.matcher(phone).matches();

    }

    /**
     * Checks run in order: an empty field gives local error "0016"; a code containing "91" then
     * needs exactly 10 trimmed characters; any other code passes here and relies on isValidMobile.
     */
    private boolean isValid() {
        if (UtilsValidation.validateEmptyEditText(et_phoneno)) {
            openErrorDialog(ErrorHelper.showLocalError("0016"));
            return false;
        }
        // numbers with a 91 country code must have exactly 10 digits
        else if (et_country_code.getText().toString().contains("91")) {
            if (et_phoneno.getText().toString().trim().length() != 10) {
                openErrorDialog("Mobile number is too short. It must contain 10 digit.");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void showToolTip() {
        try {
            globals.showToolTip(iv_tooltip_signup, getResources().getString(R.string.text_signup_tooltip));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, the home arrow and swipe-right all end here, and the activity closes only in the
        // login flow with gestures enabled, so in signup this screen cannot be left with back.
        if (Utils.getIsFromLogin() && isGestureEnableOrDisable) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow follows the same back rule rather than finishing directly.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a GET with an empty JSON object. The list is kept only when the response parses,
     * reports success and has a non-empty primary_country; otherwise dataArrayList keeps its
     * previous value. A transport failure shows the error message in a dialog.
     */
    public void doRequestForCountryDetails() {
        String url = getString(R.string.allow_country_url);
        JSONObject jsonObject = new JSONObject();
        GetCall getCall = new GetCall(this,
                url,
                jsonObject,
                false,
                true,
                new ResponseListener() {
                    @Override
                    public void onSucceedToPostCall(String response) {
                        GetAllowCountryDetails getAllowCountryDetails = new Gson().fromJson(response, GetAllowCountryDetails.class);
                        if (getAllowCountryDetails != null && getAllowCountryDetails.success) {
                            if (!getAllowCountryDetails.primary_country.isEmpty()) {
                                dataArrayList = getAllowCountryDetails.primary_country;
                            }
                        }
                    }

                    @Override
                    public void onFailedToPostCall(int statusCode, String msg) {
                        openErrorDialog(msg);

                    }
                });
        getCall.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // instance does not erase a newer one.
        if (signupActivity == this) {
            signupActivity = null;
        }
    }

    /**
     * The full number is the trimmed code and number joined, e.g. "+91" and "9876543210" give
     * "+919876543210"; the code is also sent separately. Each outcome is logged to the Realtime
     * Database under Signup_Phonenumber/<today>/<push id>, with success and error responses logged
     * only in signup, while transport failures are logged in both flows.
     */
    public void doRequestForSignupOTPCode(boolean isResend) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        String fullMobNumberforResend = et_country_code.getText().toString().trim() + et_phoneno.getText().toString().trim();
        final JSONObject postData = HttpRequestHandler.getInstance().getOTPCode(et_country_code.getText().toString().trim(), fullMobNumberforResend, isResend);
        String url = getString(R.string.phone_verfication_code_url);
        PostRequest postCall = new PostRequest(this, postData, url, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String body) {
                // A null body does nothing at all: no dialog, no navigation and no database log.
                if (body != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A response without a "success" key is treated as an error, the same as
                        // "success": false.
                        if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                            if (SignupSingleton.getInstance().isFromFacebook()) {
                                // Analytics
                                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_16_GET_PIN_API_SUCCESS, postData.toString());

                            } else {
                                // Analytics
                                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_10_GET_PIN_API_SUCCESS, postData.toString());
                            }
                            if (!Utils.getIsFromLogin()) {
                                SignupSingleton.getInstance().setCountryCode(et_country_code.getText().toString().trim());
                                SignupSingleton.getInstance().setInvitationCode(inviteCode);
                                SignupSingleton.getInstance().setMobileNumber(et_phoneno.getText().toString().trim());

                                try {
                                    JSONObject firebaseData = new JSONObject();
                                    firebaseData.put("request", postData);
                                    firebaseData.put("response", jsonObject);
                                    firebaseData.put("date", Globals.localToUTC());
                                    // Request, response and UTC time go in as one JSON string; if
                                    // building it throws, the exception message is stored instead
                                    // so the attempt is still recorded.
                                    databaseReference.child("Signup_Phonenumber").child(Globals.TodayDate()).push().setValue(firebaseData.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    databaseReference.child("Signup_Phonenumber").child(Globals.TodayDate()).push().setValue("Response Fail Manually JSONobject Exception -" + e.getMessage());
                                }
                            }
                            //move to otp screen
                            startActivity(new Intent(SignupActivity.this, EnterPinActivity.class)
                                    .putExtra("country_code", et_country_code.getText().toString().trim())
                                    .putExtra("code_invitation", inviteCode)
                                    .putExtra("isFromLogin", Utils.getIsFromLogin())
                                    .putExtra("mobile_phone_number", et_phoneno.getText().toString().trim()));
                            // Only signup finishes this screen; in the login flow it stays on the
                            // back stack under EnterPinActivity.
                            if (!Utils.getIsFromLogin()) {
                                finish();
                            }
                        } else {
                            // The request is attached to the response copy so the analytics event
                            // carries both sides.
                            jsonObject.put("RequestData", "" + postData.toString());
                            if (SignupSingleton.getInstance().isFromFacebook()) {
                                // Analytics
                                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_17_GET_PIN_API_ERROR, jsonObject.toString());

                            } else {
                                // Analytics
                                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_11_GET_PIN_API_ERROR, jsonObject.toString());
                            }
                            // Prefers the server message, mapped through
                            // ErrorHelper.showLiveError, and falls back to the generic string when
                            // no "message" key is present.
                            openErrorDialog(jsonObject.has("message") ? ErrorHelper.showLiveError(jsonObject.getString("message")) : getResources().getString(R.string.text_somthing_went_wrong));

                            if (!Utils.getIsFromLogin()) {
                                try {
                                    JSONObject firebaseData = new JSONObject();
                                    firebaseData.put("request", postData);
                                    firebaseData.put("response", jsonObject);
                                    firebaseData.put("date", Globals.localToUTC());
                                    databaseReference.child("Signup_Phonenumber").child(Globals.TodayDate()).push().setValue(firebaseData.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    databaseReference.child("Signup_Phonenumber").child(Globals.TodayDate()).push().setValue("Response Fail Manually JSONobject Exception -" + e.getMessage());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Analytics
                        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_11_GET_PIN_API_ERROR, e.getMessage());
                        // Reached when the body is not valid JSON or a field lookup fails; it
                        // always sends the signup error event, even in the Facebook flow.
                        openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
                        e.printStackTrace();
                        if (!Utils.getIsFromLogin())
                            databaseReference.child("Signup_Phonenumber").child(Globals.TodayDate()).push().setValue("Response Fail Manually JSONobject Exception -" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String msg) {
                // Network or HTTP failures are only recorded in the database with their status
                // code and message; no dialog is shown to the user here.
                try {
                    JSONObject firebaseData = new JSONObject();
                    firebaseData.put("request", postData);
                    firebaseData.put("response", "");
                    firebaseData.put("statusCode", errorCode);
                    firebaseData.put("msg", msg);
                    firebaseData.put("date", Globals.localToUTC());
                    databaseReference.child("Signup_Phonenumber").child(Globals.TodayDate()).push().setValue(firebaseData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    databaseReference.child("Signup_Phonenumber").child(Globals.TodayDate()).push().setValue("onFailedToPostCall Exception -" + e.getMessage());
                }
            }
        });
        postCall.execute();
    }

    /**
     * Wraps Globals.showDialog with a centred title and message; the negative-click callback
     * performs no extra action.
     */
    public void openErrorDialog(String msg) {
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {

            }
        }, getResources().getString(R.string.text_oops), msg, true, Gravity.CENTER);
    }

    public void allowCountryCode() {
        showCustomDialog();
    }

    // Shows the country code picker dialog
    private void showCustomDialog() {
        // The content view is passed only to obtain layout params; attachToRoot is false, so the
        // dialog owns the inflated view.
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.allow_country_code_layout, viewGroup, false);
        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_country_code);
        AppCompatButton btnCancel = dialogView.findViewById(R.id.btn_cancel);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);
        // The adapter is attached before the dialog is created; every tap builds a new dialog and
        // replaces the alertDialog reference.
        setAdapter(recyclerView);
        //finally creating the alert dialog and displaying it
        alertDialog = builder.create();
        alertDialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * One adapter is reused across dialogs. When no country list has loaded, the RecyclerView gets
     * no adapter and the dialog shows an empty list with only Cancel usable. The click listener is
     * set in either case.
     */
    private void setAdapter(RecyclerView recyclerView) {
        if (allowCountryCodeAdapter == null) {
            allowCountryCodeAdapter = new AllowCountryCodeAdapter(this);
        }
        if (dataArrayList != null && !dataArrayList.isEmpty()) {
            allowCountryCodeAdapter.doRefresh(dataArrayList);
            recyclerView.setAdapter(allowCountryCodeAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
        }
        allowCountryCodeAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions, such as a missing selection, are ignored before dataArrayList is
        // indexed.
        if (!(position >= 0)) {
            return;
        }
        et_country_code.setText(dataArrayList.get(position).country_code);

        // Changing the code can change the 10-digit rule, so the button state is recomputed
        // against the current number before the picker closes.
        if (et_country_code.getText().toString().contains("91")) {
            if (et_phoneno.getText().toString().trim().length() == 10) {
                enableButton();
            } else {
                disableButton();
            }
        } else {
            enableButton();
        }
        alertDialog.dismiss();
    }

    /**
     * Sends a GET with an empty JSON object and, on success with data, fills the country field and
     * stores the code in the singleton. The button state is not recomputed, because the watcher
     * listens only to the phone field. Failures and unparsable responses are only logged, leaving
     * the field unchanged.
     */
    public void doRequestForCountry() {
        String url = getString(R.string.detect_country_url);
        JSONObject jsonObject = new JSONObject();
        GetCall getCall = new GetCall(this,
                url,
                jsonObject,
                false,
                true,
                new ResponseListener() {
                    @Override
                    public void onSucceedToPostCall(String response) {
                        try {
                            DetectCountryDetail detectCountryDetail = new Gson().fromJson(response, DetectCountryDetail.class);
                            if (detectCountryDetail != null) {
                                Logger.e("detectCountryDetail - " + detectCountryDetail);
                                Logger.e("detectCountryDetail - " + detectCountryDetail.data + " " + detectCountryDetail.success + " " + detectCountryDetail.message);
                                if (detectCountryDetail.success && detectCountryDetail.data != null) {
                                    countryCode = detectCountryDetail.data.country_code;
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
                    public void onFailedToPostCall(int statusCode, String msg) {
                        Logger.e("statusCode - " + statusCode + " msg - " + msg);
                    }
                });
        getCall.execute();
    }
}
