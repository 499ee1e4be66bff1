/*
 * Runs the phone-code step of login or signup: the user enters a six-digit code sent by SMS, typed
 * by hand or filled in by the SMS Retriever receiver. The phone number comes from intent extras
 * or, in the signup flow, from SignupSingleton. A full entry, the confirm button or a retry from
 * the reconnect dialog posts the code for verification. On success the login flow opens
 * CreatePasswordActivity, while the signup flow stores token and uid in SignupSingleton and runs
 * finalStepSignup. Resends are rate-limited through counters in Globals, and connectivity and
 * foreground changes are written to SignupSingleton's objectMapFinishData and pushed to Firebase.
 */
package net.solvotia.signup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.OnClick;

import co.chiragm.sbn.StatusBarNotifier;

import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.orhanobut.logger.Logger;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import java.util.concurrent.TimeUnit;

import net.solvotia.R;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.receiver.OtpReceivedInterface;
import net.solvotia.receiver.SmsBroadcastReceiver;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.view.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPinActivity extends GestureBaseAppCompatActivity implements OtpReceivedInterface, View.OnClickListener {

    /**
     * Start empty and are filled by setOTPConfig; requests join countryCode and mobileNo with no
     * separator, so "+44" and "7700900123" are sent as "+447700900123".
     */
    String countryCode = "", mobileNo = "", inviteCode = "";
    OtpTextView otpTextView;
    Dialog dialog;
    AppCompatButton btn_resend, btn_confirm;
    ProgressUtil progressUtil;
    LinearLayout llResendOtp;
    SmsBroadcastReceiver mSmsBroadcastReceiver;
    Globals globals;
    Toolbar toolbar;
    StatusBarNotifier statusBarNotifier;
    private int RESOLVE_HINT = 2;
    /**
     * Read from the "isFromLogin" extra; the request methods themselves pick the login or signup
     * path from Utils.getIsFromLogin().
     */
    boolean isFromLogin;
    Dialog pg_dialog;
    /**
     * False until the first connected callback, which only sets it, so the back-online dialog
     * appears on later reconnections and not on the first one.
     */
    boolean isInternet = false;
    /**
     * Holds the joined country code and number sent with the latest verify request.
     */
    String mobileNoVerify = "";
    /**
     * Becomes true once the signup flow verifies the code, so the retry button in showDialog
     * resumes at finalStepSignup instead of verifying a second time.
     */
    boolean isOtpVerify = false;
    /**
     * Set to this instance in onCreate and cleared when it is destroyed; getInstance returns the
     * most recently created instance, or null if none is alive.
     */
    public static EnterPinActivity enterPinActivity;
    AppCompatTextView tvResendCount;
    /**
     * count is the resend attempt number worked out in resendOTP; curr_time is the
     * epoch-millisecond time of that attempt.
     */
    int count = 0;
    long curr_time;


    /**
     * Must run after setContentView, because each findViewById here looks in the inflated layout;
     * both buttons send their clicks to onClick.
     */
    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            btn_confirm = findViewById(R.id.btn_confirm);
            btn_resend = findViewById(R.id.btn_resend);
            otpTextView = (OtpTextView) findViewById(R.id.otp_view);
            llResendOtp = (LinearLayout) findViewById(R.id.llResendOtp);
            tvResendCount = (AppCompatTextView) findViewById(R.id.tvResendCount);

            btn_resend.setOnClickListener(this);
            btn_confirm.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches by view id: resend goes to resendOTP and confirm goes to confirmPin.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_resend:
                    resendOTP();
                    break;
                case R.id.btn_confirm:
                    confirmPin();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EnterPinActivity getInstance() {
        return enterPinActivity;
    }

    /**
     * Stops the Tovuti monitor and drops the SMS receiver. The static reference is cleared only
     * while it still points here, so a newer instance that has already replaced it stays reachable
     * through getInstance.
     */
    @Override
    protected void onDestroy() {
        try {
            Tovuti.from(this).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterSmsReceiver();
        if (enterPinActivity == this) {
            enterPinActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so that case is caught. Nulling the field makes repeat calls do nothing.
     */
    private void unregisterSmsReceiver() {
        if (mSmsBroadcastReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(mSmsBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mSmsBroadcastReceiver = null;
        }
    }

    /**
     * The order matters: the layout comes before initView so views resolve. init creates
     * progressUtil and pg_dialog, which the connectivity callbacks use, and its setOTPConfig needs
     * otpTextView from initView. The countdown starts last, so resend stays hidden for the first
     * 30 seconds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            enterPinActivity = this;
            setContentView(R.layout.activity_enter_pin);
            initView();
            init();
            internetListener();
            startSMSListener();
            resendCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each connectivity change first records the connection type. When online it hides the
     * progress dialog and may offer a retry; when offline it shows an error and hides the progress
     * dialog. In both cases it logs the state to Firebase through SignupSingleton.
     */
    public void internetListener() {
        try {
            SignupSingleton.getInstance().fireBaseConfig();

            Tovuti.from(this).
                    monitor(new Monitor.ConnectivityListener() {
                        @Override
                        public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                            if (SignupSingleton.getInstance() != null && SignupSingleton.getInstance().objectMapFinishData != null) {
                                SignupSingleton.getInstance().objectMapFinishData.put("connection_type", SignupSingleton.getInstance().whichInternetConnetWifiOrMobile());
                                SignupSingleton.getInstance().callFinishDataToFirebase();
                            }
                            if (isConnected) {
                                try {
                                    progressUtil.hideDialog(EnterPinActivity.this, pg_dialog, new ProgressBar(EnterPinActivity.this));
                                    if (SignupSingleton.getInstance() != null &&
                                            SignupSingleton.getInstance().objectMapFinishData != null) {
                                        SignupSingleton.getInstance().objectMapFinishData.put("internet_connection", isConnected);
                                        SignupSingleton.getInstance().callFinishDataToFirebase();
                                    }
                                    Logger.e("Online Connect Intenet ");
                                    // A reconnection after the first online callback opens the
                                    // "try again" dialog, which re-verifies the code or resumes
                                    // the final signup step.
                                    if (isInternet) {
                                        showDialog(getResources().getString(R.string.text_yupii), getResources().getString(R.string.internet_online_conn_msg), true, Gravity.CENTER);
                                    } else {
                                        isInternet = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (SignupSingleton.getInstance() != null && SignupSingleton.getInstance().objectMapFinishData != null) {
                                    SignupSingleton.getInstance().objectMapFinishData.put("internet_connection", isConnected);
                                    SignupSingleton.getInstance().callFinishDataToFirebase();
                                }
                                // Offline: the progress dialog is hidden after the error dialog is
                                // opened, so a pending request spinner does not stay on screen
                                // behind the error.
                                openErrorDialog(getResources().getString(R.string.internet_offline_conn_msg));
                                progressUtil.hideDialog(EnterPinActivity.this, pg_dialog, new ProgressBar(EnterPinActivity.this));

                                Logger.e("Conectivity Failure !!! ");

                            }
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the screen as in the background in the Firebase finish-data map.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (SignupSingleton.getInstance() != null && SignupSingleton.getInstance().objectMapFinishData != null) {
            SignupSingleton.getInstance().objectMapFinishData.put("foreground", false);
            SignupSingleton.getInstance().callFinishDataToFirebase();
        }
    }

    /**
     * Marks the screen as back in the foreground; paired with onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SignupSingleton.getInstance() != null && SignupSingleton.getInstance().objectMapFinishData != null) {
            SignupSingleton.getInstance().objectMapFinishData.put("foreground", true);
            SignupSingleton.getInstance().callFinishDataToFirebase();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Registers on the application context; the receiver is unregistered at destroy. Each call
     * replaces the previous receiver with a new one and restarts the SMS Retriever.
     * The retriever waits a limited time for a matching message, so a resend calls this again to
     * catch the new code.
     */
    public void startSMSListener() {
        try {
            unregisterSmsReceiver();
            // The receiver reports codes back through onOtpReceived on this activity.
            mSmsBroadcastReceiver = new SmsBroadcastReceiver();
            mSmsBroadcastReceiver.setOnOtpListeners(this);

            IntentFilter intentFilter = new
                    IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            getApplicationContext().registerReceiver(mSmsBroadcastReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(this);

            Task<Void> task = client.startSmsRetriever();

            task.addOnSuccessListener(new OnSuccessListener<Void>() {

                @Override
                public void onSuccess(Void aVoid) {

                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the boxes with the code the receiver pulled from the SMS; the null check covers a
     * callback arriving before initView has bound the view.
     */
    @Override
    public void onOtpReceived(String otp) {
        if (otpTextView != null)
            otpTextView.setOTP(otp);
    }

    @Override
    public void onOtpTimeout() {


    }

    /**
     * Shows nothing when msg is null or empty. Its single button is labelled as a retry: it closes
     * the dialog and, if isValid passes, verifies the code or, when verification already
     * succeeded, runs finalStepSignup.
     */
    public void showDialog(String title, String msg, boolean isCancellabel, int gravity) {

        if (msg != null && !msg.isEmpty()) {
            final Dialog dialog = new Dialog(EnterPinActivity.this, R.style.DialogSlideAnim);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(isCancellabel);
            dialog.setContentView(R.layout.custom_popup);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            AppCompatTextView tv_text = (AppCompatTextView) dialog.findViewById(R.id.tv_text);
            AppCompatTextView tv_title = (AppCompatTextView) dialog.findViewById(R.id.tv_title);
            AppCompatButton btn_dissmiss = (AppCompatButton) dialog.findViewById(R.id.btn_dissmiss);
            tv_title.setText(title);
            tv_text.setText(msg);
            tv_text.setGravity(gravity);
            btn_dissmiss.setText(getResources().getString(R.string.try_again));


            btn_dissmiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                    if (isValid()) {

                        if (!isOtpVerify) {
                            doRequestForVerifyOTPCode(isFromLogin);
                        } else {
                            finalStepSignup();
                        }
                    }


                }
            });

            // A dialog must not be shown on an activity that is finishing, because its window is
            // going away.
            if (!isFinishing()) {
                if (!dialog.isShowing())
                    dialog.show();
                else
                    dialog.hide();
            }
        }
    }

    /**
     * The progress dialog is created once and hidden at once, so later show and hide calls all act
     * on the same pg_dialog. globals is the Application object that keeps the resend count and
     * time.
     */
    public void init() {
        progressUtil = ProgressUtil.getInstance();
        pg_dialog = progressUtil.initProgressBar(this);
        progressUtil.hideDialog(EnterPinActivity.this, pg_dialog, new ProgressBar(EnterPinActivity.this));
        globals = (Globals) this.getApplicationContext();

        setOTPConfig();
        setupToolbar();

    }

    /**
     * Back by swipe works only while gestures are enabled; setOTPConfig turns them off in the
     * signup flow.
     */
    @Override
    protected void onSwipeRight() {
        if (isGestureEnableOrDisable)
            onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {

    }

    /**
     * Precedence: intent extras give the number first. In the signup flow, SignupSingleton's
     * country code and number replace them when both are non-empty, and the invitation code is
     * replaced along with them.
     */
    private void setOTPConfig() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("country_code") && getIntent().getExtras().containsKey("mobile_phone_number")) {
                countryCode = getIntent().getExtras().getString("country_code");
                mobileNo = getIntent().getExtras().getString("mobile_phone_number");
                inviteCode = getIntent().getExtras().getString("code_invitation");
                isFromLogin = getIntent().getExtras().getBoolean("isFromLogin");
            }
            // Reads the login flag on its own, so it is set even when the intent lacks the number
            // keys.
            if (getIntent().getExtras().getBoolean("isFromLogin")) {
                isFromLogin = getIntent().getExtras().getBoolean("isFromLogin");
            }
        }
        if (!Utils.getIsFromLogin()) {
            isGestureEnableOrDisable = false;
            if (!SignupSingleton.getInstance().getCountryCode().isEmpty()
                    && !SignupSingleton.getInstance().getMobileNumber().isEmpty()) {
                countryCode = SignupSingleton.getInstance().getCountryCode();
                mobileNo = SignupSingleton.getInstance().getMobileNumber();
                inviteCode = SignupSingleton.getInstance().getInvitationCode();
            }
        }

        otpTextView.requestFocusOTP();

        // Typing turns the confirm button gray. Filling all boxes colours it, tracks the confirm
        // event and submits at once, so a complete entry is verified without pressing confirm.
        otpTextView.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {
                // fired when user types something in the Otpbox
                btn_confirm.setBackgroundColor(getResources().getColor(R.color.text_gray_color));

            }

            @Override
            public void onOTPComplete(String otp) {
                btn_confirm.setBackgroundColor(getResources().getColor(R.color.btn_color));
                // fired when user has entered the OTP fully.
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_CONFIRM_PIN_BUTTON_CLICKED);
                doRequestForVerifyOTPCode(isFromLogin);
            }
        });

    }

    /**
     * Rejects an empty or blank code and any code whose length is not 6; for example "12345" opens
     * the error dialog and returns false.
     */
    public boolean isValid() {

        if (otpTextView.getOTP().trim().isEmpty() || otpTextView.getOTP().length() != 6) {
            openErrorDialog("Please Enter Valid OTP");
            return false;
        }
        return true;
    }

    /**
     * The title is hidden and the up arrow is shown; a tap on the arrow reaches onBackPressed
     * through onOptionsItemSelected.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Signup flow with gestures off, as setOTPConfig leaves it: reopens SignupActivity and
     * finishes this screen. Login flow with gestures on: normal back. Any other pairing of the two
     * flags consumes the press and stays here.
     */
    @Override
    public void onBackPressed() {
        if (!Utils.getIsFromLogin() && !isGestureEnableOrDisable) {
            startActivity(new Intent(this, SignupActivity.class));
            super.onBackPressed();
            finish();
        }
        if (Utils.getIsFromLogin() && isGestureEnableOrDisable) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the code currently in the boxes together with the joined number; isSignup is true
     * unless Utils reports the login flow. Analytics events fire only in signup, with separate
     * event names for the Facebook path.
     */
    public void doRequestForVerifyOTPCode(boolean isFromLogin) {

        boolean isSignup = Utils.getIsFromLogin() ? false : true;
        mobileNoVerify = countryCode + mobileNo;

        JSONObject postData = HttpRequestHandler.getInstance().getVerifyOTPCode(countryCode, mobileNoVerify, otpTextView.getOTP(), isSignup);
        String url = getString(R.string.pin_verfication_code_url);
        if (!Utils.getIsFromLogin()) {
            if (SignupSingleton.getInstance().isFromFacebook()) {
                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_19_CONFIRM_PIN_BUTTON_CLICKED, "");
            } else {
                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_13_CONFIRM_PIN_BUTTON_CLICKED, "");
            }
        }

        new PostRequest(this, postData, url, true, true, new ResponseListener() {

            @Override
            public void onSucceedToPostCall(String response) {

                // A null response ends the callback with no dialog and no navigation.
                if (response != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);

                        if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                            // In the login flow, token and uid are passed on to
                            // CreatePasswordActivity. If either key is missing, getString throws,
                            // the catch below shows an error, and no screen opens.
                            if (Utils.getIsFromLogin()) {
                                startActivity(new Intent(EnterPinActivity.this, CreatePasswordActivity.class)
                                        .putExtra("country_code", countryCode)
                                        .putExtra("code_invitation", inviteCode)
                                        .putExtra("token", jsonResponse.getString("token"))
                                        .putExtra("uid", jsonResponse.getString("uid"))

                                        .putExtra("mobile_phone_number", mobileNo));
                            } else {
                                // Set before finalStepSignup, so if that step is interrupted, the
                                // retry dialog resumes there instead of sending the code again.
                                isOtpVerify = true;
                                if (SignupSingleton.getInstance().isFromFacebook()) {
                                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_20_CONFIRM_PIN_API_SUCCESS, "");
                                } else {
                                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_14_CONFIRM_PIN_API_SUCCESS, "");
                                }
                                // Token and uid are stored only when the response carries both
                                // keys; otherwise SignupSingleton keeps its earlier values.
                                if (jsonResponse.has("token") && jsonResponse.has("uid")) {
                                    SignupSingleton.getInstance().setToken(jsonResponse.getString("token"));
                                    SignupSingleton.getInstance().setUid(jsonResponse.getString("uid"));
                                }
                                finalStepSignup();
                            }
                        } else {
                            if (!Utils.getIsFromLogin()) {
                                if (SignupSingleton.getInstance().isFromFacebook()) {
                                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_21_CONFIRM_PIN_API_ERROR, jsonResponse.toString());
                                } else {
                                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_15_CONFIRM_PIN_API_ERROR, jsonResponse.toString());
                                }

                            }
                            // A server message goes through ErrorHelper.showLiveError before it is
                            // shown; a response with no message gets the generic error text.
                            openErrorDialog(jsonResponse.has("message") ? ErrorHelper.showLiveError(jsonResponse.getString("message")) : getResources().getString(R.string.text_somthing_went_wrong));
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON, or that has a non-boolean "success",
                        // is logged as an API error in the signup flow and then shown as the
                        // generic error.
                        if (!Utils.getIsFromLogin()) {
                            if (SignupSingleton.getInstance().isFromFacebook()) {
                                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_21_CONFIRM_PIN_API_ERROR, e.getMessage());
                            } else {
                                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_15_CONFIRM_PIN_API_ERROR, e.getMessage());
                            }

                        }
                        e.printStackTrace();
                        openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String error) {
                // Every transport or HTTP failure shows the same generic message; the status code
                // and error text are not shown.
                openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
            }
        }).execute();

    }

    /**
     * Branches on SignupSingleton.step: 0 requests profile creation, with callbacks that only log;
     * 1 shows the progress dialog and requests login; any other step does nothing.
     */
    private void finalStepSignup() {
        try {

            SignupSingleton.getInstance().fireBaseConfig();
            if (SignupSingleton.getInstance() != null) {
                if (SignupSingleton.getInstance().step == 0) {
                    SignupSingleton.getInstance().doRequestForAddProfile(EnterPinActivity.this, this, new SignupSingleton.CallbackListner() {
                        @Override
                        public void onSucceedToPostCall(JSONObject statusCode) {
                            Logger.e("onSucceedToPostCall - " + statusCode.toString());
                        }

                        @Override
                        public void onFailedToPostCall(int statusCode, String Message, String jsonString) {
                            Logger.e("statusCode - " + statusCode + "\nMessage-" + Message + "\njsonStirng-" + jsonString);
                        }

                        @Override
                        public void onMethodException(String message) {

                        }
                    });
                } else if (SignupSingleton.getInstance().step == 1) {
                    progressUtil.showDialog(this, pg_dialog, new ProgressBar(this), true);
                    SignupSingleton.getInstance().doRequestForLogin();

                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * The negative button also hides pg_dialog, so closing an error clears any spinner left from a
     * request.
     */
    public void openErrorDialog(String msg) {
        Globals.showDialog(EnterPinActivity.this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
                progressUtil.hideDialog(EnterPinActivity.this, pg_dialog, new ProgressBar(EnterPinActivity.this));
            }
        }, getResources().getString(R.string.text_oops), msg, true, Gravity.CENTER);
    }

    /**
     * Tracks the same event as onOTPComplete and sends whatever the boxes currently hold.
     */
    @OnClick(R.id.btn_confirm)
    public void confirmPin() {
        Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_CONFIRM_PIN_BUTTON_CLICKED);
        doRequestForVerifyOTPCode(isFromLogin);
    }

    /**
     * Allows three resends in a row, then blocks until 24 hours after the saved time. Each allowed
     * resend below the limit saves the current time, so the window counts from the latest resend.
     * Example: resends at minutes 0, 5 and 10 store count 3. A fourth at minute 20 makes count 4,
     * and since 20 minutes is less than 10 minutes plus 86,400,000 ms, it is refused. After that
     * point it resets the count to 1 and sends.
     */
    public void resendOTP() {

        // The SMS listener is restarted before the limit check, so it restarts even when the
        // resend is refused.
        startSMSListener();
        int resendCount = globals.getResendCount();
        count = resendCount + 1;
        long saved_time = globals.getSavedCurrentTime();
        curr_time = System.currentTimeMillis();

        if (count > 3) {
            Log.d("Time", "Current Time:- " + curr_time);
            long after24HoursTime = TimeUnit.HOURS.toMillis(24) + saved_time;
            Log.d("Time", "LastSaved Time:- " + curr_time);

            if (curr_time >= after24HoursTime) {
                count = 1;
                globals.setResendCount(count);
                globals.setSavedCurrentTime(curr_time);

                doRequestForSignupOTPCode(isFromLogin);
            } else {

                MaxAttemptErrorMessage();
            }
        } else {
            saved_time = curr_time;
            globals.setSavedCurrentTime(saved_time);
            globals.setResendCount(count);
            Log.d("Time", "Old Saved Time:- " + curr_time);
            doRequestForSignupOTPCode(isFromLogin);

        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap. Its only button, labelled
     * cancel, just closes it, and the message comes from the local error table.
     */
    private void MaxAttemptErrorMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(ErrorHelper.showLocalError("0028"))
                .setCancelable(false)
                .setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts a 30-second timer that ticks each second, hiding the resend row and showing the
     * seconds left. Integer division rounds down, so 12,400 ms left shows 12. When it ends, the
     * resend row returns. Each call starts a new timer.
     */
    public void resendCount() {

        try {
            CountDownTimer mCountDownTimer = new CountDownTimer(30 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        tvResendCount.setText("Resend OTP in " + (millisUntilFinished / 1000) + " Seconds");
                        tvResendCount.setVisibility(View.VISIBLE);
                        llResendOtp.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinish() {
                    try {
                        llResendOtp.setVisibility(View.VISIBLE);
                        tvResendCount.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            mCountDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Restarts the countdown first, so every resend hides the resend row for another 30 seconds.
     * The local mobileNo shadows the field with the joined number. The analytics events carry the
     * full request payload.
     */
    public void doRequestForSignupOTPCode(Boolean isFromLogin) {

        resendCount();
        String mobileNo = countryCode + this.mobileNo;
        boolean isSignup = Utils.getIsFromLogin() ? false : true;

        JSONObject postData = HttpRequestHandler.getInstance().getOTPCode(countryCode, mobileNo, isSignup);
        String url = getString(R.string.phone_verfication_code_url);
        if (!Utils.getIsFromLogin()) {
            if (SignupSingleton.getInstance().isFromFacebook()) {
                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_18_RESEND_PIN_BUTTON_CLICKED, postData.toString());
            } else {
                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_12_RESEND_PIN_BUTTON_CLICKED, postData.toString());
            }
        }

        new PostRequest(this, postData, url, true, true, new ResponseListener() {

            @Override
            public void onSucceedToPostCall(String response) {

                if (response != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);

                        // A successful resend shows nothing. A refusal shows the server message or
                        // the generic error, and unreadable JSON is only printed to the log.
                        if (!(jsonResponse.has("success") && jsonResponse.getBoolean("success"))) {
                            openErrorDialog(jsonResponse.has("message") ? ErrorHelper.showLiveError(jsonResponse.getString("message")) : getResources().getString(R.string.text_somthing_went_wrong));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String error) {
                // Network or HTTP failures show the generic error message.
                openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
            }
        }).execute();

    }


}
