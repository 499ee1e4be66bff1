/*
 * Checks an invitation code with the server before sign-up goes on. The Continue button and the
 * keyboard's Done action both lead to checkInviteCode, which stops at a dialog when the field is
 * empty and otherwise posts the code. Only a parsed reply whose success flag is true starts the
 * next screen, carrying the country code read in onCreate and the code as sent. A rejected code,
 * an unreadable reply or a failed request each end in the same dismissible dialog, and the user
 * stays here to try again.
 */
package net.solvotia.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;

import net.solvotia.R;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.CommonModel;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.view.Utils;

/**
 * Sign-up step shown while invitations are required (Firebase InviteScreenFlag/isActive): the
 * user enters an invitation code, the server checks it, and sign-up goes on to
 * AdditionalProfileActivity with the country code and the code, as the intro screen does without
 * invitations. Back returns to the intro screen.
 */
public class InviteCodeActivity extends GestureBaseAppCompatActivity implements View.OnClickListener {

    AppCompatImageView iv_back;
    AppCompatEditText et_invite_code;
    AppCompatButton btn_invite_continue;

    /**
     * Stays "" unless the launching intent carries a "countryCode" extra, so the value forwarded
     * in continueSignup is never null.
     */
    private String countryCode = "";

    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        et_invite_code = findViewById(R.id.et_invite_code);
        btn_invite_continue = findViewById(R.id.btn_invite_continue);
        iv_back.setOnClickListener(this);
        btn_invite_continue.setOnClickListener(this);
        // Only the Done action is consumed here; any other editor action returns false and keeps
        // its default handling.
        et_invite_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkInviteCode();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        initView();
        if (getIntent().getStringExtra("countryCode") != null) {
            countryCode = getIntent().getStringExtra("countryCode");
        }
    }

    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    /**
     * A left swipe is ignored on this screen.
     */
    @Override
    protected void onSwipeLeft() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_invite_continue:
                checkInviteCode();
                break;
        }
    }

    /**
     * POST invite_code_verify_url with {code_invitation}; on success the code is kept for sign-up.
     */
    private void checkInviteCode() {
        // getText() can be null, so it is guarded; trimming means a field holding only spaces
        // counts as empty.
        final String code = et_invite_code.getText() != null ? et_invite_code.getText().toString().trim() : "";
        Globals.hideKeyboard(this);
        if (code.isEmpty()) {
            showMessage("Please enter your invitation code.");
            return;
        }
        // The request body is built by HttpRequestHandler.getInviteCode; because code is final,
        // the callback continues with exactly the value that was sent.
        new PostRequest(this, HttpRequestHandler.getInstance().getInviteCode(code), getString(R.string.invite_code_verify_url), true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                // A reply that Gson cannot parse leaves model null and is handled like a rejected
                // code.
                CommonModel model = null;
                try {
                    model = new Gson().fromJson(response, CommonModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model != null && model.success) {
                    continueSignup(code);
                } else {
                    // The server's own message is shown only when it is present and ErrorHelper
                    // returns non-null text; otherwise the generic wording is used.
                    String message = model != null && model.message != null ? ErrorHelper.showLiveError(model.message) : null;
                    showMessage(message != null ? message : "This invitation code is not valid.");
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
                // The status code and message are not shown; every transport failure gets the same
                // server-error text.
                showMessage(getString(R.string.msg_server_error));
            }
        }).execute();
    }

    private void continueSignup(String code) {
        Utils.setIsFromLogin(false);
        startActivity(new Intent(this, AdditionalProfileActivity.class).putExtra("countryCode", countryCode).putExtra("code_invitation", code));
        // Finishing removes this screen, so Back on the next screen does not come back here.
        finish();
    }

    private void showMessage(String message) {
        // The negative-click handler is empty, so the dialog only informs and leads nowhere.
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getString(R.string.text_oops), message, true, Gravity.CENTER);
    }
}
