/*
 * Shows four share options for inviting friends and builds the text they send. On start it
 * disables the icons and asks the backend for the user's referral code. When the request answers,
 * whether it succeeded or not, it re-enables the icons and reads a flag from the Firebase Realtime
 * Database that decides whether the code goes into the message. The message is kept in
 * inviteFriendDesc, which the WhatsApp, SMS and generic share handlers read at click time, while
 * the contacts option passes the raw code on to InviteContactsActivity.
 */
package net.solvotia.settings.invite;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.CommonModel;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;

import org.json.JSONObject;

/**
 * Handles clicks on its own share icons; a swipe right and the toolbar up arrow both go back.
 */
public class InviteFriendsActivity extends GestureBaseAppCompatActivity implements View.OnClickListener {

    Globals globals;
    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    AppCompatImageView iv_whatsapp, iv_contact, iv_message, iv_more;
    /**
     * inviteFriendDesc starts empty and only the Firebase callbacks set it; inviteCode stays null
     * unless the server returns a non-empty code.
     */
    String inviteFriendDesc="", inviteCode;

    /**
     * Binds the toolbar and the four icons and makes this activity their click listener; it must
     * run before init, which uses these views.
     */
    public void initView() {

        try {

            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            iv_whatsapp = findViewById(R.id.iv_whatsapp);
            iv_contact = findViewById(R.id.iv_contact);
            iv_message = findViewById(R.id.iv_message);
            iv_more = findViewById(R.id.iv_more);

            iv_whatsapp.setOnClickListener(this);
            iv_contact.setOnClickListener(this);
            iv_message.setOnClickListener(this);
            iv_more.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        try {
            // Routes each icon to its handler by view id; an exception thrown in a handler, for
            // example when no app takes the SMS intent, is printed here rather than ending the
            // activity.
            switch (v.getId()) {

                case R.id.iv_whatsapp:
                    whatsapp();
                    break;

                case R.id.iv_contact:
                    mail();
                    break;

                case R.id.iv_message:
                    message();
                    break;

                case R.id.iv_more:
                    more();
                    break;


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // initView must come first, because setupToolbar and isClickable in init use the views it
        // finds.
        initView();
        init();
    }

    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {

    }

    /**
     * Sets all four icons to the same clickable state; it is called with false before the code
     * request and with true in both of that request's callbacks.
     */
    private void isClickable(boolean value) {
        if (value) {
            iv_whatsapp.setClickable(true);
            iv_message.setClickable(true);
            iv_contact.setClickable(true);
            iv_more.setClickable(true);
        } else {
            iv_whatsapp.setClickable(false);
            iv_message.setClickable(false);
            iv_contact.setClickable(false);
            iv_more.setClickable(false);
        }
    }

    public void init() {

        try {
            // Logs the screen-open analytics event, and first initialises the analytics client
            // when it is not yet set; an error here is printed and setup carries on.
            if(Globals.getInstance() != null && Globals.getInstance().mixpanel != null) {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_INVITE_FRIENDS_OPEN);
            }
            else {
                Globals.getInstance().MixpanelInitialize();
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_INVITE_FRIENDS_OPEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupToolbar();

        // globals must be set before doRequestForInviteCode, which reads the user's token from it.
        globals = (Globals) getApplicationContext();
        isClickable(false);
        doRequestForInviteCode();
        // Sets ref, which getUserAccessFromFireBase reads when the code request answers.
        fireBaseConfig();
    }

    private void setupToolbar() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden, and the screen title goes into home_toolbar_title
            // instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_add_your_friends));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private DatabaseReference ref;

    private void fireBaseConfig() {
        ref = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Reads InviteScreenFlag/isActive once. The text includes "My personal invitation code is"
     * plus Code only when the flag is true and Code is non-null. A false flag, a null Code or a
     * cancelled read gives just the description and the store links. When the node holds no value,
     * inviteFriendDesc is left as it was, which is empty on first load.
     */
    public void getUserAccessFromFireBase(String Code) {

        ref.child("InviteScreenFlag")
                .child("isActive")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (dataSnapshot.getValue() != null) {
                            Boolean result = (Boolean) dataSnapshot.getValue();

                            if (result != null && result)
                                if(Code!=null)
                                    inviteFriendDesc = getResources().getString(R.string.text_invitation_desc)+
                                            "My personal invitation code is "+Code+
                                            "\nhttps://itunes.apple.com/app/idYOUR_APP_STORE_ID"+
                                            "\n\nhttps://play.google.com/store/apps/details?id=net.solvotia";
                                else
                                    inviteFriendDesc = getResources().getString(R.string.text_invitation_desc)+
                                            "\nhttps://itunes.apple.com/app/idYOUR_APP_STORE_ID"+
                                            "\n\nhttps://play.google.com/store/apps/details?id=net.solvotia";

                            else
                                inviteFriendDesc = getResources().getString(R.string.text_invitation_desc)+
                                        "\nhttps://itunes.apple.com/app/idYOUR_APP_STORE_ID"+
                                        "\n\nhttps://play.google.com/store/apps/details?id=net.solvotia";
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        inviteFriendDesc = getResources().getString(R.string.text_invitation_desc)+
                                "\nhttps://itunes.apple.com/app/idYOUR_APP_STORE_ID"+
                                "\n\nhttps://play.google.com/store/apps/details?id=net.solvotia";
                    }

                });
    }

    public void whatsapp() {
        openWhatsApp();
    }

    public void message() {
        openMessage();
    }

    public void mail() {
        try
        {
            // The tracking call is wrapped in its own try, so an analytics error still lets the
            // contacts screen open.
            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_SETTING_3_IMPORT_CONTACTS);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(InviteFriendsActivity.this, InviteContactsActivity.class);
        // The code travels under the extra key InviteScreenFlag, and it is null when the server
        // returned none.
        intent.putExtra("InviteScreenFlag", inviteCode);
        startActivity(intent);
    }

    public void more() {
        openChooser();
    }

    public void openWhatsApp() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_INVITE_FRIENDS_WHATSAPP_CLICKED);

        PackageManager pm = getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            // Throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

            // Pinning the package makes the chooser offer only WhatsApp.
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, inviteFriendDesc);
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            // Shown only when the package check fails; any other exception in this block is
            // ignored.
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void openMessage() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_INVITE_FRIENDS_MESSAGE_CLICKED);

        // With smsto: and no number, the messaging app opens with the recipient left blank; the
        // text goes in the sms_body extra.
        Uri smsUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        intent.putExtra("sms_body", inviteFriendDesc);
        startActivity(intent);
    }

    private void openChooser() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_INVITE_FRIENDS_OTHER_CLICKED);

        // Unlike openWhatsApp, this builds no chooser; the intent is started directly for any app
        // that accepts plain text.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, inviteFriendDesc);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void doRequestForInviteCode() {
        // Requests the referral code with an empty JSON body, and the user's token is passed to
        // execute.
        String url = getString(R.string.generate_referral_code_url);
        JSONObject jsonObject = new JSONObject();

        new GetCall(InviteFriendsActivity.this, url, jsonObject, false, true, new ResponseListener() {

            @Override
            public void onSucceedToPostCall(String response) {

                Gson gson = new Gson();
                // The response is parsed into CommonModel, whose data field holds the code.
                CommonModel commonModel = gson.fromJson(response, CommonModel.class);

                // Both branches re-enable the icons and start the Firebase read; only a successful
                // response with non-empty data stores the code and passes it on.
                if (commonModel != null && commonModel.success && !commonModel.data.isEmpty()) {
                    isClickable(true);
                    inviteCode = commonModel.data;
                    getUserAccessFromFireBase(inviteCode);

                } else {
                    isClickable(true);
                    getUserAccessFromFireBase(null);
                }

            }

            @Override
            public void onFailedToPostCall(int responseCode, String message) {
                // The icons are enabled even on failure. The Firebase read is made without a code,
                // so the message is built without it.
                isClickable(true);
                getUserAccessFromFireBase(null);
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Shows a centred dialog titled with the "oops" string and msg; its listener does nothing on a
     * negative click.
     */
    public void openErrorDialog(String msg) {

        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {

            }
        }, getResources().getString(R.string.text_oops), msg, true, Gravity.CENTER);

    }


}
