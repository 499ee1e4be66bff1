/*
 * Shows the current user's blocked list and lets them unblock entries. On creation the list is
 * fetched from the server and shown in a RecyclerView, or an empty-state view when the reply fails
 * or holds nothing. Turning a row's switch on sends a delete request for that user. On success the
 * list is fetched again, and the Firebase BlockUser entries linking the two users in either
 * direction are removed. blockedUserModel holds the latest fetched list, which row positions index
 * into.
 */
package net.solvotia.settings.blockuser;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.apis.DeleteCall;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.BlockedUserModel;
import net.solvotia.model.CommonModel;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;

import org.json.JSONObject;

public class BlockedUserActivity extends GestureBaseAppCompatActivity implements BlockedUserAdapter.OnActionListener {

    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    RecyclerView rv_list;
    RelativeLayout rl_data_not_found;

    BlockedUserAdapter blockedUserAdapter;
    Globals globals;
    ProgressUtil progressUtil;
    Dialog pg_dialog;
    BlockedUserModel blockedUserModel;
    BlockedUserAdapter.OnActionListener actionListener;
    /**
     * Root Firebase reference, set in init and used only when removing BlockUser entries.
     */
    private DatabaseReference ref;

    //All Initialization are in this Method.
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        home_toolbar_title = findViewById(R.id.home_toolbar_title);
        rv_list = findViewById(R.id.rv_list);
        rl_data_not_found = findViewById(R.id.rl_data_not_found);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //Oncreate Method are in this Section.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_user);
        // initView must run first, because setupToolbar sets the title on a view that initView
        // finds.
        initView();
        init();
    }

    //All Initialization are in this Method.
    public void init() {
        setupToolbar();
        globals = (Globals) getApplicationContext();
        ref = FirebaseDatabase.getInstance().getReference();
        progressUtil = ProgressUtil.getInstance();
        // The activity passes itself to the adapter as the row-switch listener through this field.
        actionListener = this;

        pg_dialog = progressUtil.initProgressBar(this);
        // The shared progress dialog is created and hidden at once, so the screen opens without
        // it.
        progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));

        // The first load passes true for showLoader; the reload after an unblock passes false.
        doRequestForBlockUser(true);
    }

    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }
    @Override
    protected void onSwipeLeft() {

    }

    //Setup Toolbar Method are in this Section.
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.setting_text_blocked_users));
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


    //Blocked Users Api Calling
    public void doRequestForBlockUser(boolean showLoader) {
        String url = getString(R.string.get_blocklist_url);
        JSONObject params = new JSONObject();
        GetCall getCall = new GetCall(this, url, params, showLoader, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String result) {
                // The whole reply replaces blockedUserModel, so positions reported later by the
                // adapter index this newest list; a reply that Gson maps to null leaves the views
                // unchanged.
                blockedUserModel = new Gson().fromJson(result, BlockedUserModel.class);
                if (blockedUserModel != null) {
                    if (blockedUserModel.success) {
                        setAdapter(blockedUserModel.data);
                    } else {
                        // A reply with success false is shown like an empty list.
                        rl_data_not_found.setVisibility(View.VISIBLE);
                        rv_list.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int status, String message) {
                // On failure the message is toasted and the empty-state view replaces the list.
                Toast.makeText(BlockedUserActivity.this, message, Toast.LENGTH_SHORT).show();
                rl_data_not_found.setVisibility(View.VISIBLE);
                rv_list.setVisibility(View.GONE);
            }
        });
        // The stored user token is passed to execute, so user details must be present.
        getCall.execute(globals.getUserDetails().data.token);
    }

    private void setAdapter(ArrayList<BlockedUserModel.Data> data) {
        // The adapter is created only on the first call, starting with the empty-state view shown
        // and the list hidden; later calls reuse it.
        if (blockedUserAdapter == null) {
            rl_data_not_found.setVisibility(View.VISIBLE);
            blockedUserAdapter = new BlockedUserAdapter(this);
            rv_list.setVisibility(View.GONE);
        }

        // Null data keeps the current views. A non-empty list shows the list and hides the
        // empty-state view; an empty list shows the empty-state view.
        if (data != null) {
            rv_list.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
            blockedUserAdapter.doRefresh(data, actionListener);
            rv_list.setAdapter(blockedUserAdapter);
            // A new LinearLayoutManager is attached on every refresh, and nested scrolling is
            // turned off for the list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rv_list.setLayoutManager(layoutManager);
            rv_list.setNestedScrollingEnabled(false);
            rl_data_not_found.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }


    //Unblock User Onclick Calling
    @Override
    public void onCheck(int position, boolean remove) {
        // position indexes the list from the latest load. Only switching a row on requests an
        // unblock.
        if (remove)
            doRequestForDeleteBlockUser(blockedUserModel.data.get(position).id_user_blocked);
    }

    //Deleted Blockuser Api Calling
    public void doRequestForDeleteBlockUser(int id_user_blocked) {
        // The blocked user's id is appended directly to the base URL; for example, id 42 gives the
        // base URL followed by 42.
        String url = getString(R.string.delete_blockuser_url) + id_user_blocked;
        final int id = id_user_blocked;
        JSONObject params = new JSONObject();
        DeleteCall DeleteCall = new DeleteCall(this, url, params, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String result) {
                CommonModel commonModel = new Gson().fromJson(result, CommonModel.class);
                // Only a parsed reply with success true leads to the list reload and the Firebase
                // cleanup; otherwise nothing further happens.
                if (commonModel != null && commonModel.success) {
                    unBlockUserFirebase(id);
                }
            }

            @Override
            public void onFailedToPostCall(int status, String message) {
                // A failed delete only toasts the message; the list is not reloaded.
                Toast.makeText(BlockedUserActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        DeleteCall.execute(globals.getUserDetails().data.token);
    }

    //Firebase Handle
    private void unBlockUserFirebase(int id) {
        // The server list is reloaded without a loader before the Firebase queries start; those
        // complete later and independently of it.
        doRequestForBlockUser(false);
        // Removes entries under BlockUser/<own id> whose value equals the unblocked id as a
        // string. For own id 7 and unblocked id 42, the children of BlockUser/7 with value "42"
        // are deleted. The listener fires once.
        ref.child("BlockUser").child(String.valueOf(globals.getUserDetails().data.id_user)).orderByValue().equalTo(String.valueOf(id)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        if (data.exists()) {
                            data.getRef().removeValue();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        // Mirror of the query above: removes entries under BlockUser/<unblocked id> whose value is
        // the own id, such as the children of BlockUser/42 with value "7".
        ref.child("BlockUser").child(String.valueOf(id)).orderByValue().equalTo(String.valueOf(globals.getUserDetails().data.id_user)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        if (data.exists()) {
                            data.getRef().removeValue();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }


}
