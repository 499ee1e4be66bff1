/*
 * Lets the signed-in user enter a new phone number and starts its OTP verification. On start it
 * shows the current number, fills in the country code and fetches the list of allowed countries,
 * which the country-code field's picker dialog then shows. Get PIN validates the number, asks for
 * confirmation and refuses the unchanged number; otherwise it requests a code. A successful
 * request opens EnterPinForSwitchNumberActivity with the code and the number as separate extras.
 */
package net.solvotia.settings.switchnumber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.GetAllowCountryDetails;
import net.solvotia.signup.AllowCountryCodeAdapter;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.UtilsValidation;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchNumberActivity extends GestureBaseAppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btn_get_pin)
    AppCompatButton btn_get_pin;

    @BindView(R.id.et_phoneno)
    AppCompatEditText et_phoneno;

    @BindView(R.id.et_country_code)
    AppCompatEditText et_country_code;

    @BindView(R.id.tv_contact_number)
    AppCompatTextView tv_contact_number;

    Globals globals;
    ProgressUtil progressUtil;
    Dialog pg_dialog;
    /**
     * Created the first time the picker opens, then reused and refreshed with dataArrayList on
     * each later open.
     */
    AllowCountryCodeAdapter allowCountryCodeAdapter;
    /**
     * Allowed countries from the server. It stays null until a successful non-empty response
     * arrives, and onItemClick indexes into it by position.
     */
    ArrayList<GetAllowCountryDetails.Primary_country> dataArrayList;
    /**
     * The picker dialog most recently shown, kept so that onItemClick and its cancel button can
     * dismiss it.
     */
    AlertDialog alertDialog;
    /**
     * The current number without its country code; it is set in init and compared in the
     * confirmation dialog.
     */
    String onlyNumber;

    /* Init */
    public void initView() {
        try {
            //find view by id
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            tv_contact_number = (AppCompatTextView) findViewById(R.id.tv_contact_number);
            et_phoneno = (AppCompatEditText) findViewById(R.id.et_phoneno);
            et_country_code = (AppCompatEditText) findViewById(R.id.et_country_code);
            btn_get_pin = (AppCompatButton) findViewById(R.id.btn_get_pin);
            // Both the button and the country-code field are routed to onClick.
            btn_get_pin.setOnClickListener(this);
            et_country_code.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.btn_get_pin) {
                getPin();
            } else if (i == R.id.et_country_code) {
                allowCountryCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_number);
        initView();
        init();
    }

    public void init() {
        try {
            setupToolbar();
            //GLobal data objects
            globals = (Globals) getApplicationContext();
            progressUtil = ProgressUtil.getInstance();
            pg_dialog = progressUtil.initProgressBar(SwitchNumberActivity.this);
            progressUtil.hideDialog(SwitchNumberActivity.this, pg_dialog, new ProgressBar(SwitchNumberActivity.this));

            // Example: a stored number "447700900" with country code "44" gives onlyNumber
            // "7700900". If the code is not found, the stored number is used unchanged.
            String allNumber = globals.getUserDetails().data.mobile_phone_number;
            if (allNumber.contains(globals.getUserDetails().data.country_code)) {
                onlyNumber = allNumber.replace(globals.getUserDetails().data.country_code, "");
            } else {
                onlyNumber = allNumber;
            }

            et_country_code.setText(globals.getUserDetails().data.country_code);
            // The displayed current number puts two spaces between the code and the number.
            tv_contact_number.setText(globals.getUserDetails().data.country_code + "  " + onlyNumber);
            // Get allowed countries
            doRequestForCountryDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* On Gesture Swipe Right */
    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {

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
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* Get pin */
    public void getPin() {
        // Only the phone field is checked, and a valid entry opens the confirmation dialog without
        // sending anything yet.
        if (isValid()) {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {

        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_pop_up_user_input);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the dialog spans the screen
        // width.
        dialog.getWindow().setLayout(-1, -2);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final AppCompatButton btn_cancel = (AppCompatButton) dialog.findViewById(R.id.btn_cancel);
        final AppCompatButton btn_ok = (AppCompatButton) dialog.findViewById(R.id.btn_ok);
        AppCompatTextView tv_dec = (AppCompatTextView) dialog.findViewById(R.id.tv_dec);
        AppCompatTextView tv_title = (AppCompatTextView) dialog.findViewById(R.id.tv_title);
        tv_dec.setText(getString(R.string.err_10058)); //Confirmation Text
        tv_title.setText("Message");
        btn_cancel.setText("No");
        btn_ok.setText("Yes");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a stored code "44" with onlyNumber "7700900", and a typed "44" plus
                // "7700900", match, so the already-registered message shows and no code is sent.
                // Both branches close the dialog.
                String newNumber=et_country_code.getText().toString().trim() + et_phoneno.getText().toString().trim();
                if (!(globals.getUserDetails().data.country_code + onlyNumber).equals(newNumber)) {
                    doRequestForSignupOTPCode();
                }else{
                    openErrorDialog("This phone number is already registered.");
                }
                dialog.dismiss();
            }
        });
        // Shown only while the activity is not finishing, since a dialog needs a live activity
        // window.
        if (!SwitchNumberActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /* input validations */
    private boolean isValid() {
        // When UtilsValidation flags the phone field, local error 0016 is shown and the
        // confirmation never opens.
        if (UtilsValidation.validateEmptyEditText(et_phoneno)) {
            openErrorDialog(ErrorHelper.showLocalError("0016"));
            return false;
        }
        return true;
    }


    /* Webservice call for country details */
    public void doRequestForCountryDetails() {
        String url = getString(R.string.allow_country_url);
        JSONObject createObject = new JSONObject();
        new GetCall(this, url, createObject, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                // Gson maps the body onto GetAllowCountryDetails. The list is kept only when
                // success is true and it has entries; otherwise the previous value, null at first,
                // stays.
                GetAllowCountryDetails listResponse = new Gson().fromJson(response, GetAllowCountryDetails.class);
                if (listResponse != null) {
                    if (listResponse.success) {
                        if (!listResponse.primary_country.isEmpty()) {
                            dataArrayList = listResponse.primary_country;
                        }
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String responseErrorMessage) {
                // A failure shows the message passed back by GetCall.
                openErrorDialog(responseErrorMessage);
            }
        }).execute();
    }


    /* Webservice call for send OTP */
    public void doRequestForSignupOTPCode() {
        // The same trimmed field values are joined here for the request and passed separately to
        // the next screen, which joins them again.
        String mobileInternationalNumber = et_country_code.getText().toString().trim() + et_phoneno.getText().toString().trim();
        JSONObject object = HttpRequestHandler.getInstance().getOTPCode(et_country_code.getText().toString().trim(), mobileInternationalNumber, true);
        String url = getString(R.string.phone_verfication_code_url);
        new PostRequest(this, object, url, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                            // Opened only on success=true, with extras under the keys that
                            // EnterPinForSwitchNumberActivity reads in setOTPConfig.
                            startActivity(new Intent(SwitchNumberActivity.this, EnterPinForSwitchNumberActivity.class)
                                    .putExtra("country_code", et_country_code.getText().toString().trim())
                                    .putExtra("mobile_phone_number", et_phoneno.getText().toString().trim()));
                        } else {

                            // Otherwise the server message goes through ErrorHelper, or the
                            // generic text is shown when no message is present.
                            openErrorDialog(jsonObject.has("message") ? ErrorHelper.showLiveError(jsonObject.getString("message")) : getResources().getString(R.string.text_somthing_went_wrong));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String responseErrorMessage) {

            }
        }).execute(globals.getUserDetails().data.token);
    }

    /* open error dialog */
    public void openErrorDialog(String messageDesc) {
        Globals.showDialog(SwitchNumberActivity.this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), messageDesc, true, Gravity.CENTER);
    }


    /* Select country code */
    @OnClick({R.id.et_country_code})
    public void allowCountryCode() {
        // Each tap on the country-code field builds a fresh picker dialog.
        showCustomDialog();
    }

    private void showCustomDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflated against the content view so layout params resolve, but with attachToRoot false
        // so the view is added only through the dialog.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.allow_country_code_layout, viewGroup, false);
        /* Init the view*/
        RecyclerView rv_country_code = dialogView.findViewById(R.id.rv_country_code);
        AppCompatButton btn_cancel = dialogView.findViewById(R.id.btn_cancel);

        /* Alert dialog for custom layout*/
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        // set adapter for country code
        setAdapter(rv_country_code);
        // Replaces alertDialog with this new dialog, so the field refers to the latest picker.
        alertDialog = builder.create();
        alertDialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /* Set Country code Adapter*/
    private void setAdapter(RecyclerView rv_country_code) {
        // Create adapter
        if (allowCountryCodeAdapter == null) {
            // This activity is the item listener, so a tapped row reaches onItemClick.
            allowCountryCodeAdapter = new AllowCountryCodeAdapter(this);
            allowCountryCodeAdapter.setOnItemClickListener(this);
        }
        // With no countries loaded, the list gets no adapter and stays empty.
        if (dataArrayList != null && !dataArrayList.isEmpty()) {
            allowCountryCodeAdapter.doRefresh(dataArrayList);
            rv_country_code.setAdapter(allowCountryCodeAdapter);
            rv_country_code.setLayoutManager(new LinearLayoutManager(this));
            rv_country_code.setNestedScrollingEnabled(false);
        }
    }

    /* onItemClick */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataArrayList, which lines up with the rows because the adapter was
        // refreshed with that same list. The picked code replaces the field text and the picker
        // closes.
        et_country_code.setText(dataArrayList.get(position).country_code);
        alertDialog.dismiss();
    }

}
