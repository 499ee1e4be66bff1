/*
 * Lists the users already invited to a check-in, one page of up to 10 at a time. When the
 * BT_is_past extra is true, it also offers a button that opens InviteConnectionActivity to invite
 * more. init reads the check-in id and the flag and makes the first request. Each reply is
 * appended to invitedUserList and pushed to InvitedConnectionAdapter by setInvitedUserAdapter.
 * Paginate calls onLoadMore, which raises pageSize by 10 and repeats the request, and a failed
 * load-more lowers it back.
 */
package net.solvotia.meet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.home.notification.paginationProgressBarAdapter;
import net.solvotia.model.InvitedConnectionModel;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;

public class InvitedConnectionActivity extends BaseAppCompatActivity implements
        Paginate.Callbacks, View.OnClickListener {

    AppCompatTextView btn_invite;
    AppCompatTextView home_toolbar_title;
    RecyclerView rv_invited_connection;
    Toolbar toolbar;
    @SuppressLint("StaticFieldLeak")
    Globals globals;
    InvitedConnectionAdapter invitedConnectionAdapter;
    InvitedConnectionModel invitedConnectionModel;

    /**
     * Gathers every page. It is passed by reference to the adapter and, on invite, to
     * InviteConnectionActivity so that screen can hide users already invited.
     */
    ArrayList<InvitedConnectionModel.Data> invitedUserList = new ArrayList<>();
    boolean loading = false;
    boolean hasLoaded = false;
    /**
     * Read from the BT_is_past extra, false if absent. When it is false the invite button is
     * hidden.
     */
    boolean isFuture = false;
    int tickin_id;
    /**
     * Filled into the request URL after tickin_id. It is 10 for the first page and 20 after the
     * first onLoadMore.
     */
    int pageSize = 10;

    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {

    }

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
        setContentView(R.layout.activity_invited_connection);
        initView();
        init();
    }

    private void init() {
        globals = (Globals) getApplicationContext();
        setupToolbar();

        if (getIntent() != null) {
            tickin_id = getIntent().getIntExtra("Tickin_Id", 0);
            isFuture = getIntent().getBooleanExtra(Constant.BT_is_past, false);

            doRequestForInvitedUsers();
        }

        if (!isFuture)
            btn_invite.setVisibility(View.GONE);
    }

    private void doRequestForInvitedUsers() {

        // The format string takes tickin_id then pageSize, so check-in 7 on the first page gives
        // the arguments 7 and 10.
        String url = String.format(getString(R.string.get_invited_connection_url), tickin_id, pageSize);

        // No body is sent, and the user's token is passed to execute.
        new GetCall(this, url, null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String result) {
                invitedConnectionModel = new Gson().fromJson(result, InvitedConnectionModel.class);
                if (invitedConnectionModel != null) {
                    // A reply with success false or no data adds nothing, but it still goes
                    // through setInvitedUserAdapter.
                    if (invitedConnectionModel.success && invitedConnectionModel.data != null) {
                        if (invitedUserList == null)
                            invitedUserList = new ArrayList<>();
                        invitedUserList.addAll(invitedConnectionModel.data);

                        // Each reply is the next page of up to 10 rows, so a reply shorter than
                        // 10 ends paging.
                        if (invitedConnectionModel.data.size() < 10){
                            hasLoaded = true;
                            loading = false;
                        }
                    }
                    setInvitedUserAdapter();
                }
            }

            @Override
            public void onFailedToPostCall(int code, String result) {
                // Undoes the increase from onLoadMore so the next attempt asks for the same size.
                // A failed call at 20 returns pageSize to 10, and the next onLoadMore raises it to
                // 20 again.
                if (loading)
                    pageSize -= 10;
                loading = false;
            }
        }).execute(globals.getUserDetails().data.token);

    }

    /**
     * Runs after every parsed reply. It clears loading so Paginate can ask again, and it
     * configures the RecyclerView only while the view has no adapter.
     */
    private void setInvitedUserAdapter() {
        loading = false;
        if (invitedConnectionAdapter == null)
            invitedConnectionAdapter = new InvitedConnectionAdapter(this);

        // Refreshing before attaching means the rows are already there when the view is first
        // attached.
        invitedConnectionAdapter.doRefresh(invitedUserList);

        if (rv_invited_connection.getAdapter() == null) {
            rv_invited_connection.setHasFixedSize(false);
            rv_invited_connection.setLayoutManager(new LinearLayoutManager(this));
            rv_invited_connection.setAdapter(invitedConnectionAdapter);

            // More than 9 rows means the first reply filled a page, so more may exist. A shorter
            // first list never gets paging.
            if (invitedUserList.size() > 9)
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

    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_invited_connections));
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

    // Click On Invite Button for all new Invited Users
    public void onInviteClick() {
        // The extras use the same keys that InviteConnectionActivity.init reads, and the list
        // travels as a Serializable.
        startActivity(new Intent(this, InviteConnectionActivity.class)
                .putExtra("Tickin_Id", tickin_id)
                .putExtra(Constant.BT_Checkin_Description, invitedUserList));
    }

    @Override
    public void onLoadMore() {
        // Set before the request so Paginate does not fire again until the reply or the failure
        // clears it.
        loading = true;
        pageSize += 10;
        doRequestForInvitedUsers();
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
