/*
 * Lets the user change their password. A button click runs local checks on the three password
 * fields in order and, only when all pass, posts them to the password-change endpoint with the
 * stored user token. One shared progress dialog is shown for the request and hidden again in each
 * callback path. Success closes the screen, while server errors appear in an error dialog.
 */
package net.solvotia.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.model.CommonModel;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.UtilsValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends GestureBaseAppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ShowHidePasswordEditText et_current_password, et_new_password, et_confirm_new_password;
    AppCompatImageView iv_tooltip_create_password;
    AppCompatButton btn_change_password;

    Globals globals;
    ProgressUtil progressUtil;
    /**
     * Single progress dialog created in init and reused for every show and hide, so it must exist
     * before any request starts.
     */
    Dialog pg_dialog;

    //All Initialization are in this Method.
    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            et_current_password = findViewById(R.id.et_current_password);
            et_new_password = findViewById(R.id.et_new_password);
            et_confirm_new_password = findViewById(R.id.et_confirm_new_password);
            iv_tooltip_create_password = findViewById(R.id.iv_tooltip_create_password);
            btn_change_password = findViewById(R.id.btn_change_password);


            iv_tooltip_create_password.setOnClickListener(this);
            btn_change_password.setOnClickListener(this);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Common Click Event are in this Method.
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_tooltip_create_password:
                    showToolTip();
                    break;

                case R.id.btn_change_password:
                    createPassword();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //Oncreate Method are in this Section.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // initView must run before init, because setupToolbar reads the toolbar field that
        // initView fills.
        initView();
        init();
    }

    //All Initialization are in this Method.
    public void init() {
        setupToolbar();
        // The application object is cast to Globals, so the app must register that class as its
        // Application or this line throws.
        globals = (Globals) getApplicationContext();
        progressUtil = ProgressUtil.getInstance();
        pg_dialog = progressUtil.initProgressBar(this);
        // Hiding the dialog right after creating it makes the screen start without a visible
        // loader.
        progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));
    }

    @Override
    protected void onSwipeRight() {
        // A right swipe acts like the back button; a left swipe does nothing.
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {

    }

    //Setup Toolbar Method are in this Section.
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The toolbar shows no title but does show the up arrow, which onOptionsItemSelected
            // maps to back.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    //OntoolbarItem Selected Method are in this Section.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //ShowToolTip Method are in this Section.
    public void showToolTip() {
        try {
            globals.showToolTip(iv_tooltip_create_password, getResources().getString(R.string.text_create_password_tooltip));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //New Pasword Create Method are in this Section.
    public void createPassword() {
        // The request is sent only when every local check passes; otherwise isValid has already
        // shown an error dialog.
        if (isValid()) {
            doRequestForChangePassword();
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows its local error and returns
     * false: empty current, empty new, empty confirmation, the confirmation check, then length.
     * For example, a five-character new password that passes the first four checks fails the
     * length rule, since 5 < 8.
     */
    private boolean isValid() {
        if (UtilsValidation.validateEmptyEditText(et_current_password)) {
            openErrorDialog(ErrorHelper.showLocalError("0017"));
            return false;
        }
        if (UtilsValidation.validateEmptyEditText(et_new_password)) {
            openErrorDialog(ErrorHelper.showLocalError("0018"));
            return false;
        }
        if (UtilsValidation.validateEmptyEditText(et_confirm_new_password)) {
            openErrorDialog(ErrorHelper.showLocalError("0011"));
            return false;
        }
        if (UtilsValidation.validateConfirmPassword(et_new_password, et_confirm_new_password)) {
            openErrorDialog(ErrorHelper.showLocalError("0013"));
            return false;
        }
        if (et_new_password.getText().toString().length() < 8) {
            openErrorDialog(ErrorHelper.showLocalError("0012"));
            return false;
        }
        return true;
    }

    public void openErrorDialog(String message) {
        // Shows a centred dialog titled with the text_oops string and the given message; the
        // negative-click callback adds no action.
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {

            }
        }, getResources().getString(R.string.text_oops), message, true, Gravity.CENTER);
    }

    //ChangePassword Api Calling
    public void doRequestForChangePassword() {
        // The loader is shown before the call is queued, and each callback path below hides it
        // again.
        progressUtil.showDialog(this, pg_dialog, new ProgressBar(this), true);

        String url = getString(R.string.password_change_url);
        APIService apiService = RetrofitClient.getClient("https://api.service.example/").create(APIService.class);
        JsonObject params;
        // All three field values, including the confirmation, go into the request body built by
        // HttpRequestHandler.
        params = HttpRequestHandler.getInstance().changePassword(et_current_password.getText().toString(), et_new_password.getText().toString(), et_confirm_new_password.getText().toString());

        // The auth header is the word TOKEN plus the stored user token, so stored user details
        // must be present or this line throws.
        Call<CommonModel> call = apiService.changePassword("TOKEN " + globals.getUserDetails().data.token, url, params);

        call.enqueue(new Callback<CommonModel>() {
            @Override
            public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                // Success needs an HTTP 2xx status, a parsed body and its success flag set; the
                // screen then closes and the loader is hidden.
                if (response.isSuccessful() && response.body() != null && response.body().success == true) {
                    finish();
                    progressUtil.hideDialog(ChangePasswordActivity.this, pg_dialog, new ProgressBar(ChangePasswordActivity.this));
                } else {
                    // Error responses carry no parsed body, so their message is read from the error body
                    if (response.body() != null) {
                        // A 2xx reply whose success flag is false shows the server message from
                        // the parsed body.
                        openErrorDialog(ErrorHelper.showLiveError(response.body().message));
                    } else if (response.errorBody() != null) {
                        try {
                            // The raw error body is read as a string and parsed with Gson into the
                            // same model; a read or parse failure is only printed, and no dialog
                            // appears.
                            CommonModel error = new Gson().fromJson(response.errorBody().string(), CommonModel.class);
                            if (error != null) {
                                openErrorDialog(ErrorHelper.showLiveError(error.message));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    progressUtil.hideDialog(ChangePasswordActivity.this, pg_dialog, new ProgressBar(ChangePasswordActivity.this));
                }
            }

            @Override
            public void onFailure(Call<CommonModel> call, Throwable t) {
                // A network or conversion failure hides the loader and shows no message.
                progressUtil.hideDialog(ChangePasswordActivity.this, pg_dialog, new ProgressBar(ChangePasswordActivity.this));
            }
        });
    }

}
