/*
 * Checks the one-time PIN sent to a new phone number and, once the server accepts it, switches the
 * signed-in account to that number, logs out and returns to the intro screen. The country code and
 * number arrive as intent extras and are joined into one string for every request. Completing the
 * OTP box or tapping confirm runs the verify request. On success it chains straight into the
 * switch request while the shared progress dialog stays up, and each failure path hides the dialog
 * and shows an error. Resend asks for a fresh code, limited by a counter and a timestamp kept in
 * Globals.
 */
package net.solvotia.settings.switchnumber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.gson.JsonObject;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.model.CommonModel;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so initView can route both buttons to the single onClick below.
 */
public class EnterPinForSwitchNumberActivity extends GestureBaseAppCompatActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btn_confirm)
    AppCompatButton btn_confirm;

    @BindView(R.id.btn_resend)
    AppCompatButton btn_resend;

    @BindView(R.id.otp_view)
    OtpTextView otpTextView;

    /* Global Data */

    Globals globals;
    /**
     * countryCode and mobileNo are filled from the intent extras in setOTPConfig, and both keep
     * these empty defaults if either extra is missing.
     */
    String countryCode = "";
    String mobileNo = "";
    /**
     * One progress dialog is reused by the verify and switch requests, and confirmPin treats it
     * being visible as a request in progress.
     */
    Dialog pg_dialog;
    ProgressUtil progressUtil;
    /**
     * Working copy of the resend counter: it is read from Globals and written back in resendOTP.
     */
    int count = 0;
    /**
     * Time of the latest resend tap, in milliseconds, compared against the saved time plus 24
     * hours.
     */
    long curr_time;


    /* Init */
    public void initView() {
        // Looks the views up directly and attaches this activity as the click listener for both
        // buttons; without these listeners the taps would not reach onClick.
        try {
            //find view by id
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            btn_confirm = (AppCompatButton) findViewById(R.id.btn_confirm);
            btn_resend = (AppCompatButton) findViewById(R.id.btn_resend);
            otpTextView = (OtpTextView) findViewById(R.id.otp_view);
            btn_confirm.setOnClickListener(this);
            btn_resend.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {
            int i = v.getId();
            // Dispatches on view id: confirm starts verification, resend asks for a new code, and
            // other ids are ignored.
            if (i == R.id.btn_confirm) {
                confirmPin();
            } else if (i == R.id.btn_resend) {
                resendOTP();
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
        setContentView(R.layout.activity_enter_pin);
        // initView must run before init, because setOTPConfig and setupToolbar use otpTextView,
        // btn_confirm and toolbar.
        initView();
        init();
    }

    public void init() {
        //GLobal data objects
        globals = (Globals) getApplicationContext();

        progressUtil = ProgressUtil.getInstance();
        pg_dialog = progressUtil.initProgressBar(EnterPinForSwitchNumberActivity.this);
        // Hidden right after creation so that confirmPin's isShowing check reports no request in
        // progress until one starts.
        progressUtil.hideDialog(EnterPinForSwitchNumberActivity.this, pg_dialog, new ProgressBar(EnterPinForSwitchNumberActivity.this));
        setOTPConfig();
        setupToolbar();
    }


    /* On Gesture Swipe Right */
    @Override
    protected void onSwipeRight() {
        // Swiping right behaves like the back button, and a left swipe does nothing.
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {

    }

    /* Receive country code with mobile no */
    private void setOTPConfig() {
        if (getIntent().getExtras() != null) {
            // Both keys must be present; otherwise countryCode and mobileNo stay empty.
            if (getIntent().getExtras().containsKey("country_code") && getIntent().getExtras().containsKey("mobile_phone_number")) {
                countryCode = getIntent().getExtras().getString("country_code");
                mobileNo = getIntent().getExtras().getString("mobile_phone_number");
            }
        }
        // Focuses the OTP box so typing can start at once.
        otpTextView.requestFocusOTP();
        otpTextView.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {
                // fired when user types something in the Otpbox
                btn_confirm.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
            }

            @Override
            public void onOTPComplete(String otp) {
                // fired when user has entered the OTP fully.
                btn_confirm.setBackgroundColor(getResources().getColor(R.color.btn_color));
                // Verification starts by itself once the last digit is entered. The confirm button
                // calls the same request, but a tap is ignored while that request still runs.
                doRequestForVerifyOTPCode();
            }
        });
    }

    /* Setup toolbar */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /* Back click of toolbar */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* Webservice call for verify users (OTP) code */
    public void doRequestForVerifyOTPCode() {
        // Shown before the request and kept up through the chained switch request on success; only
        // the failure paths below hide it.
        progressUtil.showDialog(EnterPinForSwitchNumberActivity.this, pg_dialog, new ProgressBar(EnterPinForSwitchNumberActivity.this), true);
        // Example: country code "44" and number "7700900" give "447700900". The code is passed
        // both on its own and inside this joined number.
        String mobileInternationalNumber = countryCode + mobileNo;
        JSONObject object = HttpRequestHandler.getInstance().getVerifyOTPCode(countryCode, mobileInternationalNumber, otpTextView.getOTP(), true);
        String url = getString(R.string.pin_verfication_code_url);
        new PostRequest(this, object, url, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only an explicit success=true moves on to the switch request. A missing
                        // or false flag shows the server message through ErrorHelper, or the
                        // generic text when no message is present.
                        if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                            doRequestForSwitchNumber();
                        } else {
                            progressUtil.hideDialog(EnterPinForSwitchNumberActivity.this, pg_dialog, new ProgressBar(EnterPinForSwitchNumberActivity.this));
                            openErrorDialog(jsonObject.has("message") ? ErrorHelper.showLiveError(jsonObject.getString("message")) : getResources().getString(R.string.text_somthing_went_wrong));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON hides the dialog and shows the generic message.
                        progressUtil.hideDialog(EnterPinForSwitchNumberActivity.this, pg_dialog, new ProgressBar(EnterPinForSwitchNumberActivity.this));
                        openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String responseErrorMessage) {
                // A failed call hides the progress dialog and shows a generic message.
                progressUtil.hideDialog(EnterPinForSwitchNumberActivity.this, pg_dialog, new ProgressBar(EnterPinForSwitchNumberActivity.this));
                openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /* open error dialog */
    public void openErrorDialog(String messageDesc) {
        // Shows the message under the text_oops title, centred; the negative-click callback adds
        // no action of its own.
        Globals.showDialog(EnterPinForSwitchNumberActivity.this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), messageDesc, true, Gravity.CENTER);
    }


    /* resend otp */
    public void resendOTP(){

        // The stored counter is raised by one for this tap. Example with a stored count of 3:
        // count becomes 4, so the request goes out only if at least 24 hours have passed since the
        // saved time; otherwise the max-attempt alert is shown.
        count=globals.getResendCount();
        count =count+1;
        curr_time=System.currentTimeMillis();//current time in milli seconds
        if (count > 3) {
            Log.d("Time","Current Time:- "+ curr_time);
            //extend 24hours to saved time
            long savedTime= DateUtils.HOUR_IN_MILLIS*24+globals.getSavedCurrentTime();
            Log.d("Time","LastSaved Time:- "+ curr_time);
            if(curr_time>=savedTime){
                // The window has passed, so the counter restarts at 1 and the clock at now. This
                // send counts as the first of the next three allowed before another block.
                count=1;
                globals.setResendCount(count);
                globals.setSavedCurrentTime(curr_time);
                doRequestForSignupOTPCode();//send request

            } else{
                MaxAttemptErrorMessage();
            }
        } else{
            // During the first three resends the saved time moves to now each time, so the 24-hour
            // block is measured from the third resend.
            globals.setSavedCurrentTime(curr_time);
            globals.setResendCount(count);
            Log.d("Time","Old Saved Time:- "+ curr_time);
            doRequestForSignupOTPCode();
        }

    }

    /* Send Max Attempt Reqest Error Message Alert*/

    private void MaxAttemptErrorMessage() {
        // The alert cannot be cancelled, so the only way out is its single button labelled
        // text_cancel, which closes the dialog by AlertDialog's default behaviour.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(ErrorHelper.showLocalError("0028"))// Max Attempt Error Message
                .setCancelable(false)
                .setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /* Webservice call for resend pin */
    public void doRequestForSignupOTPCode() {
        String mobileInternationalNumber = countryCode + mobileNo;
        // Asks the server to send a new code to the same joined number; unlike verify, this
        // request does not use the progress dialog.
        JSONObject object = HttpRequestHandler.getInstance().getOTPCode(countryCode, mobileInternationalNumber, false);
        String url = getString(R.string.phone_verfication_code_url);
        new PostRequest(this, object, url, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success stays silent. A missing or false flag shows the server message
                        // or the generic text, and a body that is not JSON is only printed.
                        if (!jsonObject.has("success") || !jsonObject.getBoolean("success")) {
                            openErrorDialog(jsonObject.has("message") ? ErrorHelper.showLiveError(jsonObject.getString("message")) : getResources().getString(R.string.text_somthing_went_wrong));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String responseErrorMessage) {
                openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /* Confirm entered pin */
    public void confirmPin() {
        // Runs the same request that completing the OTP already started, unless one is still running.
        if (pg_dialog != null && pg_dialog.isShowing()) {
            return;
        }
        doRequestForVerifyOTPCode();
    }

    /* Webservice call for switch number */
    public void doRequestForSwitchNumber() {
        String url = getString(R.string.switch_number_url);
        String phoneNumber = countryCode + mobileNo;
        // Builds the Retrofit service against a fixed base URL, and the endpoint path comes from
        // switch_number_url.
        APIService serviceAuthenticationApi = RetrofitClient.getClient("https://api.dating-app.example/").create(APIService.class);
        JsonObject paramObject = HttpRequestHandler.getInstance().switchNumber(phoneNumber, countryCode);
        // The token is sent with a "TOKEN " prefix, together with the URL and a JSON body holding
        // the joined number and the country code.
        Call<CommonModel> modelCall = serviceAuthenticationApi.changePassword("TOKEN " + globals.getUserDetails().data.token, url, paramObject);
        modelCall.enqueue(new Callback<CommonModel>() {
            @Override
            public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                // An HTTP success with success=false is shown as "already registered". HTTP errors
                // and an empty body show a generic message.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().success) {
                        // On success the session is ended with doLogout and the intro screen is
                        // opened; the progress dialog is left as is because finishAffinity closes
                        // this activity next.
                        globals.doLogout(globals);
                        redirectToWelcomeScreen();
                    } else {
                        openErrorDialog("This phone number is already registered.");
                        progressUtil.hideDialog(EnterPinForSwitchNumberActivity.this, pg_dialog, new ProgressBar(EnterPinForSwitchNumberActivity.this));
                    }
                } else {
                    openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
                    progressUtil.hideDialog(EnterPinForSwitchNumberActivity.this, pg_dialog, new ProgressBar(EnterPinForSwitchNumberActivity.this));
                }
            }

            @Override
            public void onFailure(Call<CommonModel> call, Throwable t) {
                // A transport failure, where no response arrives at all, is logged and the dialog
                // is hidden.
                Log.e("EditProfile Response =>", "onFailure, " + t.getMessage());
                progressUtil.hideDialog(EnterPinForSwitchNumberActivity.this, pg_dialog, new ProgressBar(EnterPinForSwitchNumberActivity.this));
            }
        });
    }

    private void redirectToWelcomeScreen() {
        Intent loginIntent = new Intent(EnterPinForSwitchNumberActivity.this, IntroScreenActivity.class);
        startActivity(loginIntent);
        // finishAffinity closes this activity and every activity below it in the same task, so
        // back does not return to the signed-in screens.
        finishAffinity();
    }

}
