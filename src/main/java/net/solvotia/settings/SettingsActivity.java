/*
 * Runs the settings screen. It binds the rows and switches, routes row taps to navigation, dialogs
 * or account requests, and keeps the four runtime-permission switches in step with what the system
 * has granted. onCreate binds the views, then init wires the sound switch, the section arrows, the
 * first-visit tooltips and the permission switches. onResume re-reads the permissions each time
 * the screen comes back. checkPermission, the switch listeners and the dialogs share the isOpen
 * flags and displayShowContactDialog, which decide what turning a switch off or on leads to.
 * Logout and deactivation send requests to the server and write to Firebase, and only a successful
 * logout response moves on to the intro screen.
 */
package net.solvotia.settings;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.suke.widget.SwitchButton;
import com.tooltip.OnDismissListener;
import com.tooltip.Tooltip;

import io.intercom.android.sdk.Intercom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.Subscription.SubscriptionSingleton;
import net.solvotia.apis.APIService;
import net.solvotia.apis.DeleteCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.expandablelayout.ExpandableLayout;
import net.solvotia.facebook.FacebookSingleton;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.model.CommonModel;
import net.solvotia.model.SubscriptionPurchaseHistory;
import net.solvotia.settings.blockuser.BlockedUserActivity;
import net.solvotia.settings.invite.InviteFriendsActivity;
import net.solvotia.settings.licenses.LicensesActivity;
import net.solvotia.settings.switchnumber.SwitchNumberActivity;
import net.solvotia.settings.travelpass.TravelPassActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.view.FragNavController;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Taps on the rows reach onClick below because initView registers this activity as the click
 * listener of each row.
 */
public class SettingsActivity extends GestureBaseAppCompatActivity implements View.OnClickListener {

    //region Private Member
    AppCompatImageView  iv_account_settings, iv_device_permission_arrow, iv_you, ll_main;
    AppCompatTextView home_toolbar_title;
    /**
     * These labels serve only as anchors for the first-visit tooltips.
     */
    AppCompatTextView tv_sound_text, tv_invite_friends, tv_travel_pass, tv_blocked_users;
    RelativeLayout rl_logout, rl_termsofuse, rl_privacy_policy, rl_licenses, rl_deactivate, rl_change_password,
            rl_switch_number, rl_block_user, rl_invite_friends, rl_travel_pass, rl_help, rl_resotre_purchase;
    Toolbar toolbar;
    /**
     * switch_noti mirrors a stored preference. Location, microphone, camera and contact mirror
     * runtime permissions, and switch_app_sound mirrors the stored sound setting.
     */
    SwitchButton switch_noti, switch_location, switch_microphone, switch_camera, switch_contact, switch_app_sound;
    FragNavController fragNavController;
    /**
     * This is the application object, assigned in init. Almost every handler below reads or writes
     * settings through it, so nothing may use it before init runs.
     */
    Globals globals;
    /**
     * This is the root of the Firebase database. The online state and the deactivation flag are
     * written under it.
     */
    private DatabaseReference ref;
    ExpandableLayout el_account_settings, el_device_permission, el_you;
    /**
     * checkPermission sets each flag to true when its permission is granted. getPermission's
     * denial and the contact "not now" button clear all four together. When a switch is turned off
     * while its flag is true, the settings dialog appears even though the permission could still
     * be requested.
     */
    boolean  isOpenLocation = false, isOpenCamera = false, isOpenMicro = false, isOpenContact = false ;
    /**
     * When this is false, the next change of the contact switch skips the explanatory contact
     * dialog. The contact listener sets it back to true after every change, so one suppression
     * covers one change only.
     */
    private boolean displayShowContactDialog= true;
    //endregion

    //region Private Member

    boolean isShowTooltip;
    private RelativeLayout mRootLayout;

    //endregion


    //region InitView
    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            tv_sound_text = findViewById(R.id.tv_sound_text);
            switch_app_sound = findViewById(R.id.switch_app_sound);
            tv_invite_friends = findViewById(R.id.tv_invite_friends);
            tv_travel_pass = findViewById(R.id.tv_travel_pass);
            tv_blocked_users = findViewById(R.id.tv_blocked_users);
            ll_main = findViewById(R.id.ll_main);

            el_account_settings = findViewById(R.id.el_account_settings);
            iv_account_settings = findViewById(R.id.iv_account_settings);
            el_device_permission = findViewById(R.id.el_device_permission);
            iv_device_permission_arrow = findViewById(R.id.iv_device_permission_arrow);
            el_you = findViewById(R.id.el_you);
            iv_you = findViewById(R.id.iv_you);

            rl_deactivate = findViewById(R.id.rl_deactivate);
            rl_invite_friends = findViewById(R.id.rl_invite_friends);
            switch_noti = findViewById(R.id.switch_noti);
            switch_location = findViewById(R.id.switch_location);
            switch_microphone = findViewById(R.id.switch_microphone);
            switch_camera = findViewById(R.id.switch_camera);
            switch_contact = findViewById(R.id.switch_contact);

            rl_change_password = findViewById(R.id.rl_change_password);
            rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
            rl_termsofuse = (RelativeLayout) findViewById(R.id.rl_termsofuse);
            rl_privacy_policy = (RelativeLayout) findViewById(R.id.rl_privacy_policy);
            rl_licenses = (RelativeLayout) findViewById(R.id.rl_licenses);
            rl_switch_number = (RelativeLayout) findViewById(R.id.rl_switch_number);
            rl_block_user = (RelativeLayout) findViewById(R.id.rl_block_user);
            rl_travel_pass = (RelativeLayout) findViewById(R.id.rl_travel_pass);
            rl_help = (RelativeLayout) findViewById(R.id.rl_help);
            rl_resotre_purchase = findViewById(R.id.rl_resotre_purchase);

            // Every row is sent to onClick. For the invite row, ButterKnife.bind runs afterwards
            // and sets its own click binding to inviteFriend.
            rl_logout.setOnClickListener(this);
            rl_termsofuse.setOnClickListener(this);
            rl_privacy_policy.setOnClickListener(this);
            rl_licenses.setOnClickListener(this);
            rl_switch_number.setOnClickListener(this);
            rl_block_user.setOnClickListener(this);
            rl_deactivate.setOnClickListener(this);
            rl_change_password.setOnClickListener(this);
            rl_travel_pass.setOnClickListener(this);
            rl_help.setOnClickListener(this);
            rl_invite_friends.setOnClickListener(this);
            rl_resotre_purchase.setOnClickListener( this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.rl_logout:
                    Logout();
                    break;
                case R.id.rl_termsofuse:
                    TermsOFUse();
                    break;
                case R.id.rl_privacy_policy:
                    PrivacyPolicy();
                    break;
                case R.id.rl_licenses:
                    licenses();
                    break;
                case R.id.rl_switch_number:
                    switchNumber();
                    break;
                case R.id.rl_block_user:
                    blockUser();
                    break;
                case R.id.rl_deactivate:
                    deactivatet();
                    break;
                case R.id.rl_change_password:
                    changePassword();
                    break;
                case R.id.rl_travel_pass:
                    travelPass();
                    break;
                case R.id.rl_help:
                    helSupport();
                    break;
                case R.id.rl_resotre_purchase:

                    // Restore is allowed once per session; a second tap only shows a notice
                    if(globals.restore_purchase_count == 1){
                        // Example: with a count of 1, the tap raises it to 2, starts the server
                        // check and shows the explanation. Every later tap sees 2 and gets only
                        // the notice. Any other starting value makes the tap do nothing.
                        globals.restore_purchase_count++;
                        SubscriptionSingleton subscriptionSingleton = SubscriptionSingleton.getInstance();
                        // The purchase history held by the singleton is turned into purchase
                        // details. When that yields null, the server check is skipped, but the
                        // explanatory dialog below still appears.
                        SubscriptionPurchaseHistory prInfo = SubscriptionSingleton.toPurchaseDetails(subscriptionSingleton.getUserAleardyPurchasePlanHistory());
                        if(prInfo!= null)
                            subscriptionSingleton.sendCheckSubscriptionDataApi(
                                    SettingsActivity.this,
                                    prInfo.getPurchaseTime(),
                                    "android",
                                    prInfo.getProductId(),
                                    prInfo.getPurchaseToken());
                        // The dialog only informs the user; closing it has no effect on the check
                        // that has already been started.
                        restorePurchaseDialog("Restoring purchase","We will contact google play to authenticate your purchase. However," +
                                " if you have not previously made a purchase, we recommend you make a purchase before hitting the restore button");
                    }else if (globals.restore_purchase_count == 2) {
                        restorePurchaseDialog("Restore option used","You have already tried restoring your account in this session.");
                    }

                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a cancelable alert whose single OK button just closes it. Both restore messages use
     * it, with different titles and text.
     */
    public void restorePurchaseDialog(String title,String message){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(SettingsActivity.this);
        builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    //endregion


    //region OnDestroy
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    //endregion


    //region OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must exist before initView looks up the views, ButterKnife
        // binds after the manual listeners so that its invite binding takes effect, and init
        // relies on views from both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
        ButterKnife.bind(this);
        init();
    }
    //endregion


    //region Init Method
    public void init() {
        // Wires everything that depends on globals: the sound switch, the section arrows, the
        // delayed tooltip, the permission switches and the visibility of the change-password row.
        mRootLayout = findViewById(R.id.root_layout);
        try{
            // A failure to report the screen-open event is printed and does not stop the setup.
            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_SETTING_OPEN);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        setupToolbar();
        // The application context is the Globals instance. It must be assigned here, before the
        // sound, tooltip and permission code below reads from it.
        globals = (Globals) getApplicationContext();

        ref = FirebaseDatabase.getInstance().getReference();

        // The switch starts at the stored sound setting, and each toggle writes straight back to
        // it, with no confirmation.
        switch_app_sound.setChecked(globals.isSoundON());
        switch_app_sound.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                globals.setSoundON(isChecked);
            }
        });

        // showTooltip clears this stored flag, so the tour appears on one visit only.
        isShowTooltip = globals.isShowingTooltipSettings();
        if(isShowTooltip){

            // Show tooltip shortly after page load
            Handler handler = new Handler();
            // The no-argument Handler uses the looper of the calling thread, which is the main
            // thread during onCreate. showTooltip therefore runs on the UI thread about 1.5
            // seconds later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTooltip();
                }
            }, 1500);
        }


        // Each expandable section turns its arrow icon to 90 degrees when it opens and back to 0
        // when it closes.
        el_account_settings.setOnExpandListener(onExpand -> {
            if(onExpand) {
                iv_account_settings.setRotation(90);
            }else{
                iv_account_settings.setRotation(0);
            }
        });

        el_device_permission.setOnExpandListener(onExpand -> {
            if(onExpand) {
                iv_device_permission_arrow.setRotation(90);
            }else{
                iv_device_permission_arrow.setRotation(0);
            }
        });

        el_you.setOnExpandListener(onExpand -> {
            if(onExpand) {
                iv_you.setRotation(90);
            }else{
                iv_you.setRotation(0);
            }
        });

        // This runs before permissionSettings registers the switch listeners. Checking the
        // switches for already-granted permissions here therefore triggers no dialogs and no
        // permission requests.
        checkPermission(true);
        permissionSettings();

        // The change-password row is hidden only when the singleton exists and holds a non-empty
        // Facebook ID. A null singleton, a null ID or an empty ID all keep the row visible.
        if(FacebookSingleton.getInstance() != null
            && FacebookSingleton.getInstance().getFacebookID() != null
            && !FacebookSingleton.getInstance().getFacebookID().isEmpty()){
                rl_change_password.setVisibility(View.GONE);
        }else{
            rl_change_password.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Registers the listeners for the notification switch and the four permission switches.
     * Turning a permission switch on asks for the permission. Turning it off never revokes
     * anything; it can only offer the system settings page for the app.
     */
    private void permissionSettings() {

        // The switch starts from the stored notification choice before its listener is attached,
        // so this initial set stores nothing.
        switch_noti.setChecked(globals.isNotificationAllow());

        switch_noti.setOnCheckedChangeListener((view, isChecked) -> {
            // The stored setting changes only through the two buttons. If the dialog is cancelled
            // with Back, the switch is turned back on, which also stores true.
            if(!isChecked) {

                // This dialog uses the same generic pop-up layout as the permission dialogs, with
                // its text and buttons filled in below.
                Dialog dialog = new Dialog(SettingsActivity.this, R.style.DialogSlideAnim);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setOnCancelListener(d -> switch_noti.setChecked(true));
                dialog.setContentView(R.layout.layout_pop_up_user_input);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                AppCompatButton mBtnCancel = dialog.findViewById(R.id.btn_cancel);
                AppCompatButton mBtnOk = dialog.findViewById(R.id.btn_ok);
                AppCompatTextView tv_dec = dialog.findViewById(R.id.tv_dec);
                AppCompatTextView tv_title = dialog.findViewById(R.id.tv_title);

                tv_dec.setText(getString(R.string.notification_message));
                tv_title.setText(getString(R.string.text_notifications));
                mBtnCancel.setText(getResources().getText(R.string.text_cancel));
                mBtnOk.setText("Disable");

                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch_noti.setChecked(true);
                        globals.setAllowedNotification(true);
                        dialog.dismiss();
                    }
                });

                mBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        switch_noti.setChecked(false);
                        globals.setAllowedNotification(false);
                    }
                });

                // The dialog is not shown while the activity is finishing. In that case the switch
                // simply stays off and nothing is stored.
                if (!isFinishing())
                    dialog.show();
            }else{
                // Turning notifications on is stored immediately, with no dialog.
                globals.setAllowedNotification(true);
            }
        });

        // Turning location on requests the permission. When it is turned off, the settings dialog
        // appears if the permission can no longer be requested, or if it was granted at the last
        // check. Example: after a denial, getPermission clears isOpenLocation and unchecks the
        // switch, so if the permission can still be requested, this off branch shows nothing.
        switch_location.setOnCheckedChangeListener((view, isChecked) -> {
            if(isChecked){
                getPermission(Manifest.permission.ACCESS_COARSE_LOCATION, switch_location);
            }else{
                if (!TedPermission.canRequestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    showDisablePermissionDialog(getString(R.string.err_10060), getString(R.string.text_location));
                } else{
                    if(isOpenLocation)
                        showDisablePermissionDialog(getString(R.string.err_10060), getString(R.string.text_location));
                }
            }
        });

        // The camera switch follows the same pattern as location, with its own flag and message.
        switch_camera.setOnCheckedChangeListener((view, isChecked) -> {
            if(isChecked) {
                getPermission(Manifest.permission.CAMERA, switch_camera);
            } else {
                if (!TedPermission.canRequestPermission(this, Manifest.permission.CAMERA)) {
                    showDisablePermissionDialog(getString(R.string.err_10007), getString(R.string.text_camera));
                } else{
                    if(isOpenCamera)
                        showDisablePermissionDialog(getString(R.string.err_10007), getString(R.string.text_camera));
                }
            }
        });

        // The microphone switch follows the same pattern as location, with its own flag and
        // message.
        switch_microphone.setOnCheckedChangeListener((view, isChecked) -> {
            if(isChecked){
                getPermission(Manifest.permission.RECORD_AUDIO, switch_microphone);
            } else {
                if (!TedPermission.canRequestPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    showDisablePermissionDialog(getString(R.string.err_10009), getString(R.string.text_microphone));
                } else{
                    if(isOpenMicro)
                        showDisablePermissionDialog(getString(R.string.err_10009), getString(R.string.text_microphone));
                }
            }
        });

        // Unlike the other switches, turning contacts on does not request the permission directly.
        // It first shows an explanatory dialog, and that dialog's Allow button calls
        // getPermission. checkPermission(false) clears displayShowContactDialog, so syncing an
        // already-granted contact permission on resume shows no dialog.
        switch_contact.setOnCheckedChangeListener((view, isChecked) -> {

            if (isChecked) {
                if(displayShowContactDialog)
                    showDeactivateDialog(getString(R.string.text_contact_msg), getResources().getString(R.string.text_contact), getResources().getString(R.string.text_allow), getResources().getString(R.string.text_not_now), false);

            } else{
                if ( !TedPermission.canRequestPermission( this, Manifest.permission.READ_CONTACTS)) {
                    showDisablePermissionDialog(getString(R.string.err_10075), getString(R.string.text_contact));
                } else {
                    if(isOpenContact)
                        showDisablePermissionDialog(getString(R.string.err_10075), getString(R.string.text_contact));
                }
            }
            displayShowContactDialog = true;
        });
    }
    //endregion

    //region Permission
    @Override
    protected void onResume() {
        // The permissions are re-read here because the user may return from the app's system
        // settings page opened by openSettings.
        super.onResume();
        // Passing false keeps the contact explanation from appearing when the contact switch is
        // set for a permission that is already granted.
        checkPermission(false);
    }

    /**
     * Only turns switches on and sets flags to true for permissions that are granted now. It never
     * turns a switch off, so a switch whose permission was revoked elsewhere stays as it was. b is
     * copied into displayShowContactDialog before the contact switch is set, and so decides
     * whether that set may show the contact dialog.
     */
    private void checkPermission(boolean b) {
        if(hasPermission(this, android.Manifest.permission.READ_CONTACTS)) {
            displayShowContactDialog = b;
            switch_contact.setChecked(true);
            isOpenContact = true;
        }

        if(hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
            switch_location.setChecked(true);
            isOpenLocation = true;
        }

        if(hasPermission(this, Manifest.permission.CAMERA)){
            switch_camera.setChecked(true);
            isOpenCamera = true;
        }

        if(hasPermission(this, Manifest.permission.RECORD_AUDIO)){
            switch_microphone.setChecked(true);
            isOpenMicro = true;
        }
    }

    /**
     * Reuses the generic pop-up layout with a Settings button that opens this app's system details
     * page.
     */
    private void showDisablePermissionDialog(String msg, String txtPermission) {
        Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_pop_up_user_input);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatButton mBtnCancel = dialog.findViewById(R.id.btn_cancel);
        AppCompatButton mBtnOk = dialog.findViewById(R.id.btn_ok);

        AppCompatTextView tv_dec = dialog.findViewById(R.id.tv_dec);
        AppCompatTextView tv_title = dialog.findViewById(R.id.tv_title);

        tv_dec.setText(msg);
        tv_title.setText(txtPermission);

        mBtnCancel.setText(getResources().getText(R.string.text_cancel));
        mBtnOk.setText(getResources().getString(R.string.text_settings));
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel runs checkPermission(false), which turns the switch back on if its
                // permission is still granted. The user sees that turning the switch off in the
                // app did not remove the permission.
                checkPermission(false);
                dialog.dismiss();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
                dialog.dismiss();
            }
        });

        if (!isFinishing())
            dialog.show();
    }

    /**
     * Builds a package URI for this app's own package name, so the system opens this app's details
     * page, where its permissions can be changed.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Asks for a single permission through TedPermission. A grant re-syncs all switches with b set
     * to true. A denial unchecks only the given switch but clears all four isOpen flags, so
     * turning any other switch off won't show the settings dialog until a later check sets its
     * flag again.
     */
    public void getPermission(String permission, SwitchButton btnSwitch) {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                checkPermission(true);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Unchecking the switch runs its off branch, which shows the settings dialog only
                // when the permission can no longer be requested.
                btnSwitch.setChecked(false);

                isOpenLocation = false;
                isOpenCamera = false;
                isOpenMicro = false;
                isOpenContact = false;
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setPermissions(permission)
                .check();
    }
    //endregion

    private void showTooltip() {

        try {

            // The bold typeface is loaded once and shared by all four tooltips.
            Typeface typeface = ResourcesCompat.getFont(this, R.font.source_sanspro_bold);

            ll_main.setVisibility(View.VISIBLE);
            // The stored flag is cleared before any tooltip is built, so an exception below does
            // not make the tour repeat on the next visit.
            globals.setIsShowingTooltipSettings(false);

            new Tooltip.Builder(switch_app_sound, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(13f)
                    .setPadding(15)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.TOP)
                    .setDismissOnClick(true)
                    .setBackgroundColor(Color.WHITE)
                    .setText(getString(R.string.tooltip_text_sound_on_off))
                    .setTextSize(R.dimen._10sdp)
                    .setTypeface(typeface)
                    .setDismissOnClick(true)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ll_main.setVisibility(View.GONE);
                        }
                    })
                    .show();

            new Tooltip.Builder(tv_invite_friends, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(13f)
                    .setPadding(15)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.TOP)
                    .setDismissOnClick(true)
                    .setTypeface(typeface)
                    .setTextSize(R.dimen._10sdp)
                    .setBackgroundColor(Color.WHITE)
                    .setText( getString(R.string.tooltip_text_invite_friends))
                    .show();

            new Tooltip.Builder(tv_travel_pass, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(13f)
                    .setPadding(15)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.TOP)
                    .setDismissOnClick(true)
                    .setTypeface(typeface)
                    .setTextSize(R.dimen._10sdp)
                    .setBackgroundColor(Color.WHITE)
                    .setText( getString(R.string.tooltip_text_change_location))
                    .show();

            new Tooltip.Builder(tv_blocked_users, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(13f)
                    .setPadding(15)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.TOP)
                    .setDismissOnClick(true)
                    .setTypeface(typeface)
                    .setTextSize(R.dimen._10sdp)
                    .setBackgroundColor(Color.WHITE)
                    .setText( getString(R.string.tooltip_text_unblock_people))
                    .show();

        } catch (Exception ex) {
            // Any failure, such as a missing font or view, is printed and leaves the screen
            // without tooltips.
            ex.printStackTrace();
        }
    }





    //region Setup Toolbar
    private void setupToolbar() {
        // The action bar's own title is hidden, and the layout's title view shows the text
        // instead. The up arrow enabled here is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_settings));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion


    //region Logout
    public void Logout() {
        // Logout only starts the server request. The local session is cleared in that request's
        // callbacks.
        doRequestForLogout();
    }
    //endregion


    //region Terms Of Use
    public void TermsOFUse() {
        // Hands the terms page to whichever app handles web links.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.app.example/termsofuse/"));
        startActivity(intent);
    }
    //endregion


    //region Privacy Policy
    public void PrivacyPolicy() {
        // Hands the privacy page to whichever app handles web links.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.app.example/privacypolicy"));
        startActivity(intent);
    }
    //endregion


    //region Licenses
    public void licenses() {
        startActivity(new Intent(SettingsActivity.this, LicensesActivity.class));
    }
    //endregion


    //region Switch Number
    public void switchNumber() {
        startActivity(new Intent(SettingsActivity.this, SwitchNumberActivity.class));
    }
    //endregion


    //region Block User
    public void blockUser() {
        startActivity(new Intent(SettingsActivity.this, BlockedUserActivity.class));
    }
    //endregion


    //region Deactivatet
    public void deactivatet() {
        // Builds a confirmation dialog with a free-text field. The event is reported when the
        // dialog opens, and separately for each button tapped.
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_DEACTIVATE_ACCOUNT);

        final Dialog deactivateDialog = new Dialog(SettingsActivity.this, R.style.DialogSlideAnim);
        deactivateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deactivateDialog.setCancelable(true);
        deactivateDialog.setContentView(R.layout.layout_deactivate_account);
        deactivateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (deactivateDialog.getWindow() != null)
            deactivateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatButton mBtnSubmit = deactivateDialog.findViewById(R.id.btn_submit);
        AppCompatButton mBtnCancel = deactivateDialog.findViewById(R.id.btn_cancel);

        final AppCompatEditText et_additional = (AppCompatEditText) deactivateDialog.findViewById(R.id.et_additional);

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.VENT_DEACTIVATE_ACCOUNT_1_DEACTIVATE);
                // Submit proceeds only when the text is not blank. Example: input made only of
                // spaces trims to length 0, so nothing is sent and the dialog stays open with no
                // message.
                if (et_additional.getText().toString().trim().length() > 0) {
                    doRequestForDeactivateAccount();
                    deactivateDialog.dismiss();
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.EVENT_DEACTIVATE_ACCOUNT_2_CANCEL);

                deactivateDialog.dismiss();
            }
        });

        // The dialog was created just above and has not been shown yet, so this branch always
        // shows it.
        if (!deactivateDialog.isShowing()) {
            deactivateDialog.show();
        } else {
            deactivateDialog.dismiss();
        }
    }
    //endregion


    //region changePassword
    public void changePassword() {
        startActivity(new Intent(SettingsActivity.this, ChangePasswordActivity.class));
    }
    //endregion


    //region travelPass
    public void travelPass() {
        startActivity(new Intent(SettingsActivity.this, TravelPassActivity.class));
    }
    //endregion


    //region helSupport
    public void helSupport() {
        // Open the Intercom UI
        Globals.getInstance().IntercomInitialize();
        // Both this and the deactivation event call IntercomInitialize just before they use
        // Intercom.client().
        Intercom.client().displayMessenger();

    }
    //endregion


    //region DO REQUEST FOR LOGOUT -- SERVICE
    public void doRequestForLogout() {
        // Sends the logout URL through DeleteCall with an empty JSON object, passing the session
        // token to execute. The two true flags are passed exactly as given.
        try {
            String logout = getString(R.string.logout_url);

            JSONObject jsonObject = new JSONObject();

            DeleteCall deleteCall = new DeleteCall(SettingsActivity.this, logout, jsonObject, true, true, new ResponseListener() {

                @Override
                public void onSucceedToPostCall(String response) {
                    try {
                        // An empty response, or one that Gson maps to null, leaves the user on
                        // this screen with the local session in place.
                        if (!response.isEmpty()) {
                            CommonModel commonModel = new Gson().fromJson(response, CommonModel.class);

                            if (commonModel != null) {
                                // isOnline takes the user id from globals, so it is called before
                                // globals.doLogout.
                                isOnline();
                                globals.doLogout(globals);
                                // The redirect ends the task's current screens, so settings cannot
                                // be reached again with Back.
                                redirectToWelcomeScreen();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailedToPostCall(int responseCode, String err) {
                    // On failure the local session is cleared, but nothing here leaves this
                    // screen.
                    globals.doLogout(globals);
                }
            });

            // A null user-details object or a null data field throws here, and the catch below
            // only prints it.
            deleteCall.execute(globals.getUserDetails().data.token);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion


    //region Is Offline Manage
    public void isOnline(){
        // Marks the user offline under Users/<id_user> in Firebase and stamps last_update_date
        // with Globals.localToUTC(). Without user details, nothing is written.
        if (globals.getUserDetails() != null) {
            ref.child("Users").child(String.valueOf(globals.getUserDetails().data.id_user))
                    .child("is_online")
                    .setValue(false);

            ref.child("Users").child(String.valueOf(globals.getUserDetails().data.id_user))
                    .child("last_update_date")
                    .setValue(Globals.localToUTC());
        }
    }
    //endregion



    private void showDeactivateDialog(String txtMsg,String txtHeading , String btnOkName, String btnCancelName, boolean isDeactivate) {
        // This is a generic two-button pop-up. With isDeactivate true, OK deactivates the account.
        // With isDeactivate false, it is the contact prompt: Allow requests READ_CONTACTS, and Not
        // now unchecks the contact switch and clears all the isOpen flags. The listeners are
        // attached after show, and taps are handled later on the UI thread.
        Dialog mDeactivateDialog = new Dialog(SettingsActivity.this, R.style.DialogSlideAnim);
        mDeactivateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDeactivateDialog.setCancelable(true);
        mDeactivateDialog.setContentView(R.layout.layout_pop_up_user_input);
        mDeactivateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (mDeactivateDialog.getWindow() != null)
            mDeactivateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatButton mBtnCancel = mDeactivateDialog.findViewById(R.id.btn_cancel);
        AppCompatButton mBtnOk = mDeactivateDialog.findViewById(R.id.btn_ok);
        AppCompatTextView tv_dec = mDeactivateDialog.findViewById(R.id.tv_dec);
        AppCompatTextView tv_title = mDeactivateDialog.findViewById(R.id.tv_title);

        tv_dec.setText(txtMsg);
        tv_title.setText(txtHeading);
        mBtnCancel.setText(btnCancelName);
        mBtnOk.setText(btnOkName);

        if (!isFinishing())
            mDeactivateDialog.show();

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDeactivate) {
                    mDeactivateDialog.dismiss();
                }else{
                    switch_contact.setChecked(false);

                    isOpenLocation = false;
                    isOpenCamera = false;
                    isOpenMicro = false;
                    isOpenContact = false;

                    mDeactivateDialog.dismiss();
                }
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isDeactivate) {
                    doRequestForDeactivateAccount();

                    mDeactivateDialog.dismiss();
                }else {
                    getPermission(Manifest.permission.READ_CONTACTS, switch_contact);
                    mDeactivateDialog.dismiss();
                }
            }
        });
    }

    /**
     * finishAffinity closes this activity and the activities below it in the task, so Back from
     * the intro screen does not return to them.
     */
    private void redirectToWelcomeScreen() {
        startActivity(new Intent(SettingsActivity.this, IntroScreenActivity.class));
        finishAffinity();
    }

    /**
     * A right swipe, reported by the gesture base class, acts like Back. Left swipes are ignored.
     */
    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {
    }

    //region INVITE FRIENDS
    @OnClick(R.id.rl_invite_friends)
    public void inviteFriend() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_SETTING_2_INVITE_FRIENDS);

        startActivity(new Intent(this, InviteFriendsActivity.class).putExtra("isFromLogin", false));
    }
    //endregion


    //region DO REQUEST FOR DEACTIVATE ACCOUNT ::: SERVICE
    public void doRequestForDeactivateAccount() {
        // Sends an empty JSON body to the deactivate URL through the APIService method named
        // changePassword. The token is prefixed with "TOKEN ". Nothing is sent when globals or the
        // user details are missing.
        try {
            String deactivateURL = getString(R.string.deactivate_account_url);

            // Each call builds its own Retrofit client for the API host rather than keeping one in
            // the activity.
            Retrofit retrofit = RetrofitClient.getClient("https://api.app.example/");
            APIService service = retrofit.create(APIService.class);

            JsonObject jsonObject = new JsonObject();

            if (globals != null && globals.getUserDetails() != null) {

                Call<CommonModel> call = service.changePassword("TOKEN " + globals.getUserDetails().data.token, deactivateURL, jsonObject);
                call.enqueue(new Callback<CommonModel>() {
                    @Override
                    public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                        try {
                            // Only a successful HTTP response whose body is present and has
                            // success set to true goes further. Any other response just ends the
                            // callback, and a network failure is only logged.
                            if (response.isSuccessful()) {
                                if(response.body() != null) {
                                    if (response.body().success) {

                                        Map<String, Object> properties = new HashMap<>();
                                        // The id is the environment constant followed by _id_ and
                                        // the numeric user id. For example, id_user 42 ends in
                                        // _id_42.
                                        properties.put("user_id", Constant.CURRENT_APP_ENVIRONMENT + "_id_" + globals.getUserDetails().data.id_user);
                                        Globals.getInstance().IntercomInitialize();
                                        Intercom.client().logEvent("EVENT_DEACTIVATE", properties);


                                        // The flag is written under DeactivateUser/<id_user> as
                                        // the string "true", not as a boolean.
                                        ref.child("DeactivateUser").child(String.valueOf(globals.getUserDetails().data.id_user))
                                                .child("isDeactive").setValue("true");

                                        // Deactivation then reuses the logout flow. On success,
                                        // that flow marks the user offline, clears the session and
                                        // opens the intro screen.
                                        doRequestForLogout();

                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonModel> call, Throwable t) {
                        // Failures are only logged with this tag; the user sees no message.
                        Log.e("EditProfile Response =>", "onFailure, " + t.getMessage());
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When called on this activity outside any incoming binder call, checkCallingOrSelfPermission
     * reports whether this app itself holds the permission.
     */
    public boolean hasPermission(Context context, String permission){
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    //endregion

}
