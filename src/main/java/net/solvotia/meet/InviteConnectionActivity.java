/*
 * Lets the user pick connections to invite to a check-in, identified by the Tickin_Id extra, and
 * sends them in one POST. onCreate wires the views, then init reads the extras, greys the invite
 * button and fetches the first page of users. Each reply is appended to userList, stripped of
 * users already in invitedUserList, and handed by reference to InviteUserAdapter. Paginate calls
 * onLoadMore near the end of the list, which raises pageSize and repeats the fetch. Row taps come
 * back through onClickAdd and onClickRemove, which keep inviteUserList and the button colour in
 * step, and onInviteClick posts that list.
 */
package net.solvotia.meet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.home.notification.paginationProgressBarAdapter;
import net.solvotia.model.CommonModel;
import net.solvotia.model.GetInviteUserModel;
import net.solvotia.model.InvitedConnectionModel;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;

import org.json.JSONObject;

public class InviteConnectionActivity extends BaseAppCompatActivity implements
        InviteUserAdapter.OnCustomClickListener,
        Paginate.Callbacks, View.OnClickListener {

    /**
     * Tapping it calls onInviteClick. Its background turns to the primary colour once at least one
     * user is selected, and grey otherwise.
     */
    AppCompatTextView btn_invite;
    AppCompatTextView home_toolbar_title;
    RecyclerView rv_invited_connection;
    Toolbar toolbar;
    @SuppressLint("StaticFieldLeak")
    Globals globals;


    /**
     * Candidate users fetched so far. After doRefresh the adapter holds this same list, so a
     * removal here changes what it shows.
     */
    ArrayList<GetInviteUserModel.Data> userList = new ArrayList<>();
    /**
     * Users marked for invitation on this screen. onInviteClick sends this list, and whether it is
     * empty decides the invite button colour.
     */
    ArrayList<GetInviteUserModel.Data> inviteUserList = new ArrayList<>();
    InviteUserAdapter inviteUserAdapter;

    /**
     * Users already invited, received from the starting intent. Any fetched user whose id matches
     * one of these is dropped from userList.
     */
    ArrayList<InvitedConnectionModel.Data> invitedUserList = new ArrayList<>();
    /**
     * These two flags reach Paginate through isLoading and hasLoadedAllItems, which decide whether
     * onLoadMore may fire.
     */
    boolean loading = false;
    boolean hasLoaded = false;
    /**
     * Check-in id from the Tickin_Id extra, 0 when the extra is absent. It is sent with the
     * invitations.
     */
    int tickin_id;
    /**
     * Filled into the user-list URL. It starts at 10 and grows by 10 on each onLoadMore, so the
     * second request is formatted with 20.
     */
    int pageSize = 10;

    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {

    }

    /**
     * Binds the views that init and setupToolbar use later, so it has to run after setContentView.
     */
    public void initView() {
        try {
            toolbar =  findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            rv_invited_connection = findViewById(R.id.rv_invited_connection);
            btn_invite = findViewById(R.id.btn_invite);
            btn_invite.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_invite) {
                onInviteClick();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_connection);
        // initView comes first because init colours btn_invite and setupToolbar uses toolbar and
        // the title view.
        initView();
        init();
    }

    private void init() {
        globals = (Globals) getApplicationContext();
        setupToolbar();

        if (getIntent() != null) {
            // These are the same keys that InvitedConnectionActivity.onInviteClick puts into the
            // intent.
            tickin_id = getIntent().getIntExtra("Tickin_Id", 0);
            invitedUserList = (ArrayList<InvitedConnectionModel.Data>) getIntent().getSerializableExtra(Constant.BT_Checkin_Description);
        }

        // On a fresh create inviteUserList is still empty, so the grey branch is taken and the
        // button starts grey.
        if (inviteUserList.size() > 0)
            btn_invite.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
        else
            btn_invite.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.light_gray_color, null));

        doRequestForUserList();

    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_invite_connections));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // Press Back Icon
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void doRequestForUserList() {
        JSONObject jsonObject = new JSONObject();

        // The URL resource is a format string filled with pageSize, for example 10 on the first
        // request.
        String url = String.format(getString(R.string.get_userlist_for_checkin_url), pageSize);

        // The logged-in user's token is passed to execute, and the listener receives the JSON
        // response text.
        new GetCall(this, url, jsonObject, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String result) {
                GetInviteUserModel getInviteUserModel = new Gson().fromJson(result, GetInviteUserModel.class);
                if (getInviteUserModel != null) {
                    // An unsuccessful or empty reply ends paging at once and clears the loading
                    // flag.
                    if (getInviteUserModel.success && getInviteUserModel.data != null && !getInviteUserModel.data.isEmpty()) {
                        if (userList == null)
                            userList = new ArrayList<>();
                        userList.addAll(getInviteUserModel.data);
                        // A reply of fewer than 10 rows is the last page.
                        if (getInviteUserModel.data.size() < 10)
                            hasLoaded = true;
                    } else {
                        hasLoaded = true;
                        loading = false;
                    }

                    // Drop users who are already invited
                    for (int j = 0; j < userList.size(); j++) {
                        for (int i = 0; i < invitedUserList.size(); i++) {
                            if (invitedUserList.get(i).id_user == userList.get(j).idUser) {
                                userList.remove(j);
                                // After remove(j) the next user shifts into index j, so j-- makes
                                // the outer loop check it next. With users A, B, C and B invited,
                                // j goes 1, back to 0, then 1 checks C.
                                j--;
                                // One match is enough to drop this user, so the inner loop stops.
                                break;
                            }
                        }
                    }
                    // Runs for every parsed reply, empty or not, so loading is cleared and the
                    // adapter is refreshed.
                    setInviteUserAdapter();
                }
            }

            @Override
            public void onFailedToPostCall(int code, String result) {

            }
        }).execute(globals.getUserDetails().data.token);

    }

    /**
     * Clears loading so Paginate may ask for the next page. It sets up the RecyclerView only while
     * the view still has no adapter, so that setup happens once.
     */
    private void setInviteUserAdapter() {
        loading = false;
        if (inviteUserAdapter == null)
            inviteUserAdapter = new InviteUserAdapter(this, this);

        if (rv_invited_connection.getAdapter() == null) {
            rv_invited_connection.setHasFixedSize(false);
            rv_invited_connection.setLayoutManager(new LinearLayoutManager(this));
            rv_invited_connection.setAdapter(inviteUserAdapter);

            // Paging is attached only when the first reply filled the requested page, counted
            // before invited users are dropped. A shorter first reply never loads more.
            if (!hasLoaded)
                Paginate.with(rv_invited_connection, this)
                        .setLoadingTriggerThreshold(1)
                        .addLoadingListItem(true)
                        .setLoadingListItemCreator(new paginationProgressBarAdapter())
                        .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                            @Override
                            public int getSpanSize() {
                                return 1;
                            }
                        })
                        .build();
        }

        // Passes the userList reference itself, so the adapter shows exactly the filtered list
        // built in the reply handler.
        inviteUserAdapter.doRefresh(userList);
    }

    // Click On Add and Remove User for Invite in current Checkin
    @Override
    public void onClickAdd(int position, View view) {
        // getAllItems returns the activity's own userList, so this flag is what setDataToView
        // reads when the row is redrawn.
        inviteUserAdapter.getAllItems().get(position).isInvited = true;

        // The same entry object is added, so onClickRemove can take it out again with
        // ArrayList.remove, which compares by equals.
        inviteUserList.add(inviteUserAdapter.getAllItems().get(position));
        if (inviteUserList.size() > 0)
            btn_invite.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
        else
            btn_invite.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.light_gray_color, null));

        // Redraws only this row so that its buttons follow the new isInvited value.
        inviteUserAdapter.notifyItemChanged(position);
    }

    @Override
    public void onClickRemove(int position, View view) {
        inviteUserAdapter.getAllItems().get(position).isInvited = false;
        // ArrayList.remove(Object) drops the first element equal to this entry. If none matches,
        // the list is left unchanged.
        inviteUserList.remove(inviteUserAdapter.getAllItems().get(position));
        if (inviteUserList.size() > 0)
            btn_invite.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
        else
            btn_invite.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.light_gray_color, null));

        inviteUserAdapter.notifyItemChanged(position);
    }

    // Click On Invite Button for all new Invited Users
    public void onInviteClick() {
        // With nothing selected no request is sent, and an error dialog is shown instead.
        if (inviteUserList.size() > 0) {

            // The request body is built from the check-in id and every selected user.
            JSONObject jsonObject = HttpRequestHandler.getInstance().addToInviteConnection(tickin_id, inviteUserList);

            new PostRequest(this, jsonObject, getString(R.string.invite_user_connection_url), true, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String result) {
                    CommonModel commonModel = new Gson().fromJson(result, CommonModel.class);
                    if (commonModel != null) {
                        // Only a successful reply leaves the screen. Otherwise the screen stays
                        // open with the selection kept.
                        if (commonModel.success) {
                            onBackPressed();
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int code, String result) {

                }
            }).execute(globals.getUserDetails().data.token);
        } else {
            openLocalErrorDialog(getString(R.string.err_msg_please_select_connection));
        }

    }

    public void openLocalErrorDialog(String message) {
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), message, true, Gravity.CENTER);
    }

    /**
     * Called by Paginate when the user scrolls to within one row of the end, provided isLoading
     * and hasLoadedAllItems both return false.
     */
    @Override
    public void onLoadMore() {
        // Set before the request so Paginate does not trigger again. setInviteUserAdapter clears
        // it when the reply is handled.
        loading = true;
        pageSize += 10;
        doRequestForUserList();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return hasLoaded;
    }
}
