/*
 * Shows the device contacts as an alphabetical, sticky-header list with a letter side bar and a
 * search box, and lets the user send an SMS invitation to a contact. onCreate binds the views,
 * then init sets the toolbar, reads an optional invite code from the intent, gets the database
 * root and checks the contacts permission; with it granted the contacts are imported, otherwise a
 * prompt dialog leads to the runtime request or to the app settings. Imported contacts become
 * ContactData entries with a sort letter, are sorted by PinyinComparator and given to
 * ContactListAdapter, while each search keystroke swaps in an adapter over a filtered copy.
 * Tapping invite reads a remote flag once, builds the message with or without the invite code,
 * opens the SMS app and reports the number to the server.
 */
package net.solvotia.settings.invite;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ImportContactsAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.solvotia.R;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.CommonModel;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InviteContactsActivity extends GestureBaseAppCompatActivity implements
        ContactListAdapter.OnActionListener,
        SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

    AppCompatTextView home_toolbar_title, tv_cancel;
    Toolbar toolbar;
    StickyListHeadersListView stickListHeadersListView;
    AppCompatEditText et_search;
    private ContactListAdapter contactListAdapter;
    /**
     * Full sorted contact list from the last import; the search filter always selects from this,
     * never from a previous result.
     */
    ArrayList<ContactData> contactData;
    List<Contact> listItem;
    AppCompatImageView iv_no_contact_permission;
    /**
     * Holds the last composed invitation text, rebuilt on every invite.
     */
    String inviteFriendDesc = "";
    SideBar mSideBar;
    /**
     * Set to this activity at the end of init and passed to every adapter as the row-button
     * handler.
     */
    ContactListAdapter.OnActionListener listener;
    Globals globals;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private Locale locale = Locale.getDefault();
    private DatabaseReference ref;
    /**
     * Stays null when the intent lacks the extra, and then invitations go out without a code.
     */
    String inviteCode;

    public void initView() {
        // A missing view is only logged here; the rest of the screen still assumes every field
        // found below is non-null.
        try {

            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            tv_cancel = findViewById(R.id.tv_cancel);
            iv_no_contact_permission = findViewById(R.id.iv_no_contact_permission);
            stickListHeadersListView = findViewById(R.id.stickListHeadersListView);
            et_search = findViewById(R.id.et_search);
            mSideBar = findViewById(R.id.sideBar);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InviteContactsActivity.this.doCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);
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

    public void init() {

        setupToolbar();
        globals = (Globals) getApplicationContext();


        // The extra's key doubles as the database node name read in getUserAccessFromFireBase.
        if(getIntent().getExtras()!= null && getIntent().getExtras().containsKey("InviteScreenFlag")){

            inviteCode = getIntent().getExtras().getString("InviteScreenFlag");

        }
        // The database reference must exist before any invite is tapped, since
        // getUserAccessFromFireBase uses it without a check.
        fireBaseConfig();
        checkPermission();


        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_cancel.setVisibility(View.VISIBLE);
                // Matches case-insensitively as a substring of the name, so "an" keeps both "Anna"
                // and "Dan"; an empty keyword keeps every contact because every string contains
                // "".
                String keyword = s.toString().toLowerCase();

                ArrayList<ContactData> filterModelList = new ArrayList<>();
                if (contactData != null && !contactData.isEmpty()) {
                    for (int i = 0; i < contactData.size(); i++) {
                        if (contactData.get(i).getName().toLowerCase().contains(keyword.toLowerCase())) {
                            filterModelList.add(contactData.get(i));
                        }
                    }
                }
                // A fresh adapter per keystroke; if contacts were never imported the filtered list
                // is simply empty.
                contactListAdapter = new ContactListAdapter(InviteContactsActivity.this, filterModelList, listener);
                stickListHeadersListView.setAdapter(contactListAdapter);
                contactListAdapter.notifyDataSetChanged();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InviteContactsActivity.this.tv_cancel.setVisibility(View.VISIBLE);
                }
            }
        });

        listener = this;
    }

    private void checkPermission() {

        // Without the permission the list and side bar are hidden and the no-permission image
        // shown before asking the user.
        if (!hasPermission(this, Manifest.permission.READ_CONTACTS)) {

            iv_no_contact_permission.setVisibility(View.VISIBLE);
            stickListHeadersListView.setVisibility(View.GONE);
            mSideBar.setVisibility(View.GONE);

            showDeactivateDialog(
                    getString(R.string.text_contact_msg),
                    getResources().getString(R.string.text_contact),
                    getResources().getString(R.string.text_allow),
                    getResources().getString(R.string.text_not_now));

        } else {
            importContact();
        }
    }

    public void importContact() {
        // Builds the helpers used to compute and order the sort letters before the asynchronous
        // import can call back.
        stickListHeadersListView.setDividerHeight(0);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        iv_no_contact_permission.setVisibility(View.GONE);


        // ImportContactsAsync reads the address book off the main thread and hands the result to
        // this callback; a null result is treated as an empty list.
        new ImportContactsAsync(InviteContactsActivity.this, contContactList -> {
            listItem = contContactList;

            if (contContactList == null) {
                listItem = new ArrayList<>();
            }
            if (listItem.isEmpty()) {
                stickListHeadersListView.setVisibility(View.GONE);
                mSideBar.setVisibility(View.GONE);
            }

            if (listItem != null) {

                Log.e("SIZE", "" + listItem.size());
                contactData = new ArrayList<>();
                for (int i = 0; i < listItem.size(); i++) {
                    // Contacts with an empty display name are skipped, so every stored name has a
                    // first character for the header and sort code.
                    if (listItem.get(i).getDisplaydName().length() > 0) {

                        // The capitalized name is converted by CharacterParser.getSelling, and
                        // only the uppercased first character of that result is kept.
                        String pinyin = characterParser.getSelling(capitalize(listItem.get(i).getDisplaydName()));
                        Log.e("pinyin", "" + pinyin);

                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        Log.e("sortString", "" + sortString);

                        String sortLetters;
                        // A result starting with a Latin letter such as 'a' gives the sort letter
                        // "A"; anything else, e.g. a digit '7', is grouped under "#".
                        if (sortString.matches("[-a-zA-Z]")) {
                            sortLetters = sortString.toUpperCase();
                        } else {
                            sortLetters = "#";
                        }
                        contactData.add(new ContactData(capitalize(listItem.get(i).getDisplaydName()), listItem.get(i).getNumbers(), listItem.get(i).getPhotoUri(), sortLetters));
                    }
                }
                // Sorting must happen before the adapter is built, because headers and side-bar
                // jumps assume rows with the same letter are adjacent.
                Collections.sort(contactData, pinyinComparator);
                mSideBar.setVisibility(View.VISIBLE);
                stickListHeadersListView.setVisibility(View.VISIBLE);
                mSideBar.setOnTouchingLetterChangedListener(this);
                stickListHeadersListView.setOnItemClickListener(this);
                contactListAdapter = new ContactListAdapter(InviteContactsActivity.this, contactData, listener);
                stickListHeadersListView.setAdapter(contactListAdapter);

            }

        }).execute();
    }

    public void doCancel() {
        // Clearing the text fires onTextChanged, which shows the cancel label and installs an
        // all-matching adapter, so hiding the label must come after this line.
        et_search.setText("");
        tv_cancel.setVisibility(View.GONE);
        // Re-imports from the address book rather than reusing contactData.
        if (hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            importContact();
        }
        Globals.hideKeyboard(this);
        et_search.clearFocus();
    }


    private String capitalize(String string) {
        if (string == null || string.length() <= 0) {
            return "";
        }
        String str = string.substring(0, 1).toUpperCase(locale) + string.substring(1);
        return str;
    }


    public boolean hasPermission(Context context, String type) {
        // Compares the result of checkCallingOrSelfPermission with PERMISSION_GRANTED.
        int res = context.checkCallingOrSelfPermission(type);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a custom pop-up with the given texts; the dialog is shown only while the activity is
     * not finishing, so no window is attached to a closing screen.
     */
    private void showDeactivateDialog(String desc, String title, String yes, String no) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_pop_up_user_input);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        AppCompatButton btn_cancel = dialog.findViewById(R.id.btn_cancel);
        AppCompatButton btn_ok = dialog.findViewById(R.id.btn_ok);

        AppCompatTextView tv_dec = dialog.findViewById(R.id.tv_dec);
        AppCompatTextView tv_title = dialog.findViewById(R.id.tv_title);

        tv_dec.setText(desc);
        tv_title.setText(title);


        btn_cancel.setText(no);
        btn_ok.setText(yes);

        if (!isFinishing()) {
            dialog.show();
        }
        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btn_ok.setOnClickListener(v -> {
            // When TedPermission reports that the system request can no longer be shown, the user
            // is sent toward app settings instead of another request.
            if (!TedPermission.canRequestPermission(this, Manifest.permission.READ_CONTACTS)) {
                showDisablePermissionDialog(getString(R.string.err_10075), getString(R.string.text_contact));

            } else {
                getPermission(Manifest.permission.READ_CONTACTS);
            }
            dialog.dismiss();

        });
    }

    /**
     * Same pop-up layout with fixed Cancel and Settings labels; the positive button opens this
     * app's settings page, where the permission can be turned on by hand.
     */
    private void showDisablePermissionDialog(String desc, String title) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_pop_up_user_input);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        AppCompatButton btn_cancel = dialog.findViewById(R.id.btn_cancel);
        AppCompatButton btn_ok = dialog.findViewById(R.id.btn_ok);

        AppCompatTextView tv_dec = dialog.findViewById(R.id.tv_dec);
        AppCompatTextView tv_title = dialog.findViewById(R.id.tv_title);

        tv_dec.setText(desc);
        tv_title.setText(title);

        btn_cancel.setText(getResources().getText(R.string.text_cancel));
        btn_ok.setText(getResources().getString(R.string.text_settings));

        if (!isFinishing()) {
            dialog.show();

        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
                dialog.dismiss();
            }
        });
    }


    private void openSettings() {
        try {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI targets this app's details page; a missing settings screen would
            // throw, which is caught and logged.
            i.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getPermission(String type) {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Granting leads straight to the import, which also hides the no-permission image.
                importContact();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Denial restores the same hidden-list state that checkPermission sets.
                iv_no_contact_permission.setVisibility(View.VISIBLE);
                stickListHeadersListView.setVisibility(View.GONE);
                mSideBar.setVisibility(View.GONE);
            }

        };
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setPermissions(type)
                .check();

    }

    private void setupToolbar() {

        // The default title is turned off and replaced by the custom title view; the up arrow
        // makes the toolbar deliver android.R.id.home to onOptionsItemSelected.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_invite_contacts));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // The up arrow acts like back and reports the item as handled; any other item goes to
            // the superclass.
            case android.R.id.home:

                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    public void doRequestForInviteFriend(String mobile_number) {
        // The number is wrapped in a one-element JSON array before HttpRequestHandler builds the
        // request body.
        JSONArray jArray = new JSONArray();
        jArray.put(mobile_number);
        JSONObject httpRequest = HttpRequestHandler.getInstance().inviteFriend(jArray);

        String url = getString(R.string.invite_friend_url);
        boolean isPrivate = true;

        PostRequest postRequest = new PostRequest(this, httpRequest, url, false, isPrivate, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String successResponse) {

                Gson gson = new Gson();
                CommonModel commonModel = gson.fromJson(successResponse, CommonModel.class);
                if(commonModel!=null){
                    boolean msg = commonModel.success;
                }

            }

            @Override
            public void onFailedToPostCall(int nStatusCode, String failedMessage) {

            }
        });

        // The signed-in user's token is passed to the request, which is posted with isPrivate set
        // to true.
        postRequest.execute(globals.getUserDetails().data.token);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onInvite(String number, AppCompatButton btn_invited, AppCompatButton btn_invite) {

        // Tracking errors are caught so they cannot stop the invitation.
        try {
            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_SETTING_4_SEND_INVITE_CONTACTS);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The lookup is asynchronous, so the buttons below swap to the invited state before the
        // SMS app opens.
        getUserAccessFromFireBase(inviteCode, number);
        btn_invited.setVisibility(View.VISIBLE);
        btn_invite.setVisibility(View.GONE);

    }

    @Override
    public void onInvited(AppCompatButton btn_invite, AppCompatButton btn_invited) {
        // Only flips the buttons back; nothing is sent to the server or the database.
        btn_invite.setVisibility(View.VISIBLE);
        btn_invited.setVisibility(View.GONE);

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //this method is called when user touches any section item in sidebar

        int position = contactListAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            if (position == 0) {
                stickListHeadersListView.setSelection(0);
            } else {
                // Selects one row before the first match, e.g. a match at row 5 selects row 4.
                stickListHeadersListView.setSelection(position - 1);
            }
        }
    }

    private void fireBaseConfig() {
        ref = FirebaseDatabase.getInstance().getReference();


    }

    public void getUserAccessFromFireBase(String Code, String number) {

        // Reads the isActive flag once; when it is true and a code exists the message includes the
        // code, otherwise it carries only the description and store links.
        ref.child("InviteScreenFlag").child("isActive").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the node holds no value, no message is built and no SMS screen opens.
                if (dataSnapshot.getValue() != null) {
                    Boolean flag = (Boolean) dataSnapshot.getValue();
                    if(flag != null){
                        if (flag && Code != null) {
                            inviteFriendDesc =
                                    getResources().getString(R.string.text_invitation_desc)
                                            + "My personal invitation code is " + Code
                                            + "\nhttps://itunes.apple.com/app/idAPP_STORE_ID"
                                            + "\n\nhttps://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID";
                            sendSMS(number, inviteFriendDesc);
                        } else {

                            inviteFriendDesc =
                                    getResources().getString(R.string.text_invitation_desc)
                                            + "\nhttps://itunes.apple.com/app/idAPP_STORE_ID"
                                            + "\n\nhttps://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID";
                            sendSMS(number, inviteFriendDesc);

                        }
                    }else{
                        inviteFriendDesc =
                                getResources().getString(R.string.text_invitation_desc)
                                        + "\nhttps://itunes.apple.com/app/idAPP_STORE_ID"
                                        + "\n\nhttps://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID";
                        sendSMS(number, inviteFriendDesc);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

                // A cancelled read still sends the invitation, using the text without a code.
                inviteFriendDesc =
                        getResources().getString(R.string.text_invitation_desc)
                                + "\nhttps://itunes.apple.com/app/idAPP_STORE_ID"
                                + "\n\nhttps://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID";
                sendSMS(number, inviteFriendDesc);

            }
        });
    }

    private void sendSMS(String number, String desc) {
        // Opens the messaging app addressed to the number with the text prefilled through the
        // sms_body extra, then reports the number to the server; the report does not wait for the
        // message to be sent.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
        sendIntent.putExtra("sms_body", desc);
        startActivity(sendIntent);
        doRequestForInviteFriend(number);


    }


}
