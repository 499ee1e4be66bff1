/*
 * Collects a new password and either sends it to the server as a password reset or stores it for
 * the next sign-up step. Intent extras uid and token switch on reset mode, and
 * Utils.getIsFromLogin decides whether the confirm field, the toolbar and back navigation are
 * active. createPassword is the shared entry for the button and the keyboard Done action. It runs
 * isValid, then either calls doRequestForForgotPassword, which opens LoginActivity on success, or
 * saves the trimmed password in SignupSingleton and moves on to AddProfileActivity.
 */
package net.solvotia.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import net.solvotia.R;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.login.LoginActivity;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.UtilsValidation;
import net.solvotia.view.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePasswordActivity extends GestureBaseAppCompatActivity implements View.OnClickListener {

	Toolbar toolbar;
	AppCompatButton btn_create_password;
	ShowHidePasswordEditText et_password,et_confirm_password;
	AppCompatImageView iv_tooltip_create_password;
	Globals globals;
	AppCompatTextView tv_create_reset_password;
	AppCompatTextView tv_password_error;
	LinearLayout llConfirmPwd;

	/**
	 * All start empty. uid and token stay empty unless both extras are present, and while they are
	 * empty createPassword takes the sign-up path.
	 */
	String countryCode = "",mobileNo = "" , inviteCode = "", uid ="", token ="";

	public void initView() {
		toolbar =  findViewById(R.id.toolbar);
		btn_create_password =  findViewById(R.id.btn_create_password);
		et_password = findViewById(R.id.et_password);
		et_confirm_password = findViewById(R.id.et_confirm_password);
		iv_tooltip_create_password = findViewById(R.id.iv_tooltip_create_password);
		tv_create_reset_password = findViewById(R.id.tv_create_reset_password);
		tv_password_error = findViewById(R.id.tv_password_error);
		llConfirmPwd = findViewById(R.id.llConfirmPwd);
		iv_tooltip_create_password.setOnClickListener(this);
		btn_create_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		try {
			// Exceptions from either handler are printed and swallowed, so a failure leaves the
			// screen unchanged.
			switch (view.getId()) {
				case R.id.btn_create_password:
					createPassword();
					break;
				case R.id.iv_tooltip_create_password:
					showToolTip();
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
		setContentView(R.layout.activity_create_password);

		initView();
		// init reads views that initView looks up, so initView must run first.
		init();
	}

	@Override
	protected void onSwipeRight() {
		// isGestureEnableOrDisable is inherited, and init sets it false in sign-up mode, so a
		// right swipe there does nothing.
		if(isGestureEnableOrDisable){
			onBackPressed();
		}
	}

	@Override
	protected void onSwipeLeft() {
	}

	public void init() {

		globals = ((Globals) getApplicationContext());
		setupToolbar();
		// Both keys must be present for reset mode. Here only the labels change; the confirm field
		// still follows getIsFromLogin.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("uid") && getIntent().getExtras().containsKey("token"))
		{
			btn_create_password.setText(getResources().getString(R.string.text_reset_password));
			tv_create_reset_password.setText(getResources().getString(R.string.text_reset_password));
			uid = getIntent().getExtras().getString("uid");
			token = getIntent().getExtras().getString("token");
		}

		if (Utils.getIsFromLogin()){
			llConfirmPwd.setVisibility(View.VISIBLE);
			confirmPasswordValidation();
		}else {
			isGestureEnableOrDisable = false;
			llConfirmPwd.setVisibility(View.GONE);
			// The values are copied only when both the country code and the mobile number are
			// non-empty; otherwise all three fields keep their empty defaults.
			if (!SignupSingleton.getInstance().getCountryCode().isEmpty() && !SignupSingleton.getInstance().getMobileNumber().isEmpty())
			{
				countryCode = SignupSingleton.getInstance().getCountryCode();
				mobileNo = SignupSingleton.getInstance().getMobileNumber();
				inviteCode = SignupSingleton.getInstance().getInvitationCode();
			}
		}

		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the password keyboard runs the same path as the button, validation
				// included.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					createPassword();
					return true;
				}
				return false;
			}
		});
	}

	private void confirmPasswordValidation()
	{
		// Clearing the password hides the mismatch label. Editing it while the confirm field has
		// text shows the label on a mismatch, but hiding it on a match is left to the confirm
		// field's watcher.
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().isEmpty())
				{
					tv_password_error.setVisibility(View.GONE);
				}else {
					if (!et_confirm_password.getText().toString().isEmpty())
					{
						if (!et_confirm_password.getText().toString().equals(et_password.getText().toString().trim())) {
							tv_password_error.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});


		et_confirm_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

				// Compares the raw confirm text with the trimmed password.
				if (!et_confirm_password.getText().toString().equals(et_password.getText().toString().trim())) {
					// For example, a password of "secret12 " is trimmed to "secret12", so a
					// confirm value of "secret12 " still shows the label.
					tv_password_error.setVisibility(View.VISIBLE);
				} else {
					tv_password_error.setVisibility(View.GONE);
				}
			}
		});
	}

	private void setupToolbar() {
		if (!Utils.getIsFromLogin()) {
			// INVISIBLE rather than GONE keeps the toolbar's space in the layout, and it is still
			// installed as the action bar below.
			toolbar.setVisibility(View.INVISIBLE);
		}
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Back acts only in login mode while the gesture flag is set. Otherwise it is ignored,
		// including the toolbar's up arrow, which onOptionsItemSelected routes here.
		if (Utils.getIsFromLogin() && isGestureEnableOrDisable) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	public void showToolTip() {
		try {
			globals.showToolTip(this.iv_tooltip_create_password, getResources().getString(R.string.text_create_password_tooltip));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createPassword()
	{
		if (isValid()) {

			// Both uid and token must be non-empty for a reset. The return stops the reset path
			// from also running the sign-up steps.
			if (uid != null && !uid.isEmpty()) {
				if (token != null && !token.isEmpty()) {
					doRequestForForgotPassword();
					return;
				}
			}

			Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_CREATE_PASSWORD_BUTTON_CLICKED);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("countryCode", countryCode);
				jsonObject.put("mobile_phone_number", mobileNo);
				jsonObject.put("password", et_password.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Globals.hideKeyboard(this);
			if (Globals.getInstance() != null) {
				Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_3_CREATE_PASSWORD_NEXT_BUTTON_CLICKED,"");
			}


			// The value is stored trimmed, matching how isValid measured its length.
			SignupSingleton.getInstance().setPassword(et_password.getText().toString().trim());
			Intent intent = new Intent(this, AddProfileActivity.class);
			startActivity(intent);
			// finish removes this screen, so going back from AddProfileActivity does not return
			// here.
			finish();
		}
	}

	private boolean isValid() {

		if (UtilsValidation.validateEmptyEditText(et_password)){
			openErrorDialog(ErrorHelper.showLocalError("0010"));
			return false;
		}
		// Length is measured after trimming, and 8 to 15 characters pass. "  pass1234  " counts 8
		// and passes, while "abc1234" counts 7 and shows the 0012 dialog.
		if (et_password.getText().toString().trim().length() < 8) {
			openErrorDialog(ErrorHelper.showLocalError("0012"));
			return false;
		}
		if (et_password.getText().toString().trim().length() > 15) {
			openErrorDialog(ErrorHelper.showLocalError("0076"));
			return false;
		}

		// The confirm checks run only in login mode, where the confirm field is visible; in
		// sign-up mode it is hidden and not checked.
		if (Utils.getIsFromLogin())
		{
			if (UtilsValidation.validateEmptyEditText(et_confirm_password)){
				openErrorDialog(ErrorHelper.showLocalError("0011"));
				return false;
			}
			if (UtilsValidation.validateConfirmPassword(et_password, et_confirm_password)) {
				openErrorDialog(ErrorHelper.showLocalError("0013"));
				return false;
			}
			if (et_confirm_password.getText().toString().length() < 8) {
				openErrorDialog(ErrorHelper.showLocalError("0012"));
				return false;
			}
			if (et_confirm_password.getText().toString().trim().length() > 15) {
				openErrorDialog(ErrorHelper.showLocalError("0076"));
				return false;
			}
		}

		return true;
	}

	public void openErrorDialog(String message) {
		Globals.showDialog(this, new Globals.OnDialogClickListener() {
					@Override
					public void OnDialogNegativeClick() {

					}

				}, getResources().getString(R.string.text_oops), message, true, Gravity.CENTER);
	}


	//Call To reset password API
	public void doRequestForForgotPassword() {
		// The request body carries the trimmed password and the trimmed confirm value.
		JSONObject jsonObject = HttpRequestHandler.getInstance().getForgotPassword(et_password.getText().toString().trim(), et_confirm_password.getText().toString().trim());
		// uid and token are appended as they are: uid "17" and token "ab9" give the
		// forgot_password_url string followed by "17/ab9".
		String url = getString(R.string.forgot_password_url) + this.uid + "/" + this.token;

		new PostRequest(this, jsonObject, url, true, true, new ResponseListener() {
			@Override
			public void onSucceedToPostCall(String response) {

				// A null response does nothing. onFailedToPostCall is also empty, so a failed
				// request leaves the user here with no message.
				if (response != null) {

					try {

						JSONObject jsonObject = new JSONObject(response);
						// success must be present and true. Any other reply, including one without
						// that key, shows the server message mapped through
						// ErrorHelper.showLiveError, or a generic text when no message is given.
						if (jsonObject.has("success") && jsonObject.getBoolean("success")) {


							startActivity(new Intent(CreatePasswordActivity.this, LoginActivity.class));
							finish();
						} else {
							String message;
							if (jsonObject.has("message")) {
								message = ErrorHelper.showLiveError(jsonObject.getString("message"));
							} else {
								message = getResources().getString(R.string.text_somthing_went_wrong);
							}
							openErrorDialog(message);
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON shows the generic error dialog.
						e.printStackTrace();
						openErrorDialog(getResources().getString(R.string.text_somthing_went_wrong));
					}
				}
			}

			@Override
			public void onFailedToPostCall(int responseCode, String err) {

			}
		}).execute();
	}
}
