/*
 * Shows a list of events of the Constant.BT_Happening kind in a pull-to-refresh RecyclerView that
 * grows 10 rows at a time. Every load goes through doRequestForEventDetail. Its reply is appended
 * to eventList and handed to EventAdapter by setEventListAdapter, while Paginate calls onLoadMore
 * near the end of the list, guided by the shared loading and hasLoaded flags. Pull-to-refresh, a
 * return from the detail screen and a successful delete each reset pageSize to 10 and load again
 * from scratch. A long press on an event owned by the logged-in user opens a bottom dialog that
 * can send a delete request.
 */
package net.solvotia.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.apis.DeleteCall;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.home.DashboardActivity;
import net.solvotia.home.notification.NotificationListActivity;
import net.solvotia.home.notification.paginationProgressBarAdapter;
import net.solvotia.model.CommonModel;
import net.solvotia.model.EventListModel;
import net.solvotia.settings.profile.ProfileSettingsActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;
import net.solvotia.view.BaseFragment;

public class EventCurrentFragment extends BaseFragment implements DashboardActivity.OnOptionClickListener, Paginate.Callbacks, EventAdapter.OnCustomClickListener {


    private EventAdapter eventAdapter;
    private ArrayList<EventListModel.Data> eventList;
    private Globals globals;
    /**
     * True while a load-more request is in flight. Paginate reads it through isLoading, and the
     * failure callback uses it to tell a load-more from a first load.
     */
    private boolean loading = false;
    /**
     * Set when a reply is short or unsuccessful so Paginate stops calling onLoadMore. Only the
     * reset paths clear it.
     */
    private boolean hasLoaded = false;
    /**
     * Row count sent in the request URL rather than a page number. It starts at 10 and moves in
     * steps of 10.
     */
    private int pageSize;
    private EventListModel eventListModel;
    /**
     * Kept in a field so the dialog's own click listener can dismiss it.
     */
    private DialogPlus dialogPlus;
    RecyclerView rv_event;
    SwipeRefreshLayout swipe_refresh_layout;

    public EventCurrentFragment() {
        eventList = new ArrayList<>();
        pageSize = 10;
    }

    /**
     * Looks up the list and refresh views. init and the request callbacks use both of them.
     */
    public void initView(View view) {
        try {
            rv_event = view.findViewById(R.id.rv_event);
            swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_current, container, false);
        initView(view);
        ((DashboardActivity) getActivity()).setActivityListener(this);
        // Runs after initView because it wires the refresh listener onto swipe_refresh_layout and
        // starts the first load.
        init();
        return view;
    }

    private void init() {
        // The application context is cast to Globals, so the app's Application class must be
        // Globals. The token for every request and the sound setting come from it.
        globals = (Globals) getActivity().getApplicationContext();
        eventList.clear();
        doRequestForEventDetail();
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (globals.isSoundON()) {
                    globals.soundPlay(getContext(), R.raw.pull_to_refresh);
                }
                // Same state as a first load: 10 rows, paging allowed again, and an empty list for
                // the reply to refill.
                pageSize = 10;
                hasLoaded = false;
                loading = false;
                eventList.clear();
                doRequestForEventDetail();
            }
        });
    }

    private void doRequestForEventDetail() {
        // The URL carries the current row count, for example 10 on the first load and 20 after one
        // load-more.
        String URL = String.format(getString(R.string.get_event_list_url), Constant.BT_Happening, pageSize);
        new GetCall(getActivity(), URL, null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String responseString) {
                // A null parse result skips the list update entirely but still stops the refresh
                // spinner below.
                eventListModel = new Gson().fromJson(responseString, EventListModel.class);
                if (eventListModel != null) {
                    if (eventListModel.success && eventListModel.data != null) {
                        if (eventList.isEmpty()) {
                            eventList.clear();
                        }
                        // Rows are appended, so every reset path must empty or replace eventList
                        // before requesting, or rows would repeat.
                        eventList.addAll(eventListModel.data);
                        // Fewer than 10 rows in the reply means the end has been reached. Paging
                        // stops for good until a refresh.
                        if (eventListModel.data.size() < 10) {
                            hasLoaded = true;
                            loading = false;
                        }
                    } else {
                        // A reply that is not successful or has no data also ends paging.
                        hasLoaded = true;
                        loading = false;
                    }
                    // The list is shown only when the body parses.
                    setEventListAdapter();
                }
                swipe_refresh_layout.setRefreshing(false);
            }

            @Override
            public void onFailedToPostCall(int responseCode, String message) {
                // On failure the list is left as it was and loading is cleared; a failed load-more
                // asks for the same rows again next time.
                if (loading) {
                    // Example: a failed load-more at 20 drops back to 10, so the next onLoadMore
                    // asks for 20 again.
                    pageSize -= 10;
                }
                loading = false;
                swipe_refresh_layout.setRefreshing(false);
            }
        }).execute(globals.getUserDetails().data.token);
    }

    private void setEventListAdapter() {
        // Cleared here as well, so Paginate may ask for more once the new rows are shown.
        loading = false;
        // The adapter and its row click listener are made only once and reused on later loads.
        if (eventAdapter == null) {
            eventAdapter = new EventAdapter(getContext(), EventCurrentFragment.this);
            eventAdapter.setOnItemClickListener((parent, view, position, id) -> {
                // Opens the detail screen for the tapped row with request code 101. When it
                // returns, onActivityResult reloads the list.
                startActivityForResult(new Intent(getActivity(), EventDetailActivity.class).putExtra("Tickin_Id", eventAdapter.getAllItems().get(position).tickin_id).putExtra("user_id", eventAdapter.getAllItems().get(position).id_user), 101);
            });
        }
        eventAdapter.doRefresh(eventList);
        // The layout manager is set up only on the first attach. Paging is added once, when a
        // response holds at least 10 rows; Paginate then wraps the adapter.
        if (rv_event.getAdapter() == null) {
            rv_event.setHasFixedSize(false);
            rv_event.setLayoutManager(new LinearLayoutManager(getContext()));
            rv_event.setAdapter(eventAdapter);
        }
        if (eventList.size() > 9 && rv_event.getAdapter() == eventAdapter) {
            // Threshold 1 starts a load-more when the list is within one row of its end. The
            // loading row spans a single column.
            Paginate.with(rv_event, this)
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

    @Override
    public void onProfileClick() {
        // Toolbar profile action from DashboardActivity, received because onCreateView registered
        // this fragment through setActivityListener.
        startActivity(new Intent(getContext(), ProfileSettingsActivity.class));
    }

    @Override
    public void onNotiClick() {
        startActivity(new Intent(getContext(), NotificationListActivity.class));
    }

    @Override
    public void onLoadMore() {
        // loading is set before pageSize grows so a failure callback knows to undo the step.
        loading = true;
        // Example: 10 rows came back, so paging stayed open. This asks for 20, and a reply of 4
        // rows is appended and sets hasLoaded.
        pageSize += 10;
        doRequestForEventDetail();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return hasLoaded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any requestCode and resultCode, so every return from a started activity reloads
        // the list.
        pageSize = 10;
        hasLoaded = false;
        // A fresh list replaces the old one and paging restarts at 10 rows. hasLoaded is cleared.
        eventList = new ArrayList<>();
        doRequestForEventDetail();
    }


    @Override
    public void onLongTouchEvent(int position, View onItemView) {
        // Only an event whose id_user matches the logged-in user's id gets the delete dialog.
        // Other long presses do nothing.
        if (globals.getUserDetails().data.id_user == eventAdapter.getAllItems().get(position).id_user) {
            openEventDeleteDialog(eventAdapter.getAllItems().get(position));
        }

    }

    private void openEventDeleteDialog(final EventListModel.Data data) {
        // A new dialog is built on each long press and overwrites the field, so the listener
        // dismisses the newest one.
        dialogPlus = DialogPlus.newDialog(getContext())
                .setCancelable(true)
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInAnimation(R.anim.slide_in_bottom)
                .setOutAnimation(R.anim.slide_out_bottom)
                .setContentBackgroundResource(R.color.transparent)
                .setContentHolder(new ViewHolder(R.layout.custom_popup_delete_event_dialog))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        AppCompatButton btn_cancel = view.findViewById(R.id.btn_cancel);
                        AppCompatTextView tv_delete = view.findViewById(R.id.tv_delete);
                        int id = view.getId();
                        // Cancel only dismisses. Delete sends the request first and then
                        // dismisses.
                        if (id == R.id.btn_cancel) {
                            if (dialogPlus != null) {
                                dialogPlus.dismiss();
                            }
                        } else if (id == R.id.tv_delete) {
                            if (dialogPlus != null) {
                                doRequestToDeleteEvent(data);
                                dialogPlus.dismiss();
                            }
                        }
                    }
                })
                .setExpanded(true)
                .create();
        dialogPlus.show();
    }

    private void doRequestToDeleteEvent(EventListModel.Data data) {
        // The event is addressed by its tickin_id.
        String URL = String.format(getString(R.string.delete_event_url), data.tickin_id);

        new DeleteCall(getActivity(), URL, null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String responseString) {
                CommonModel commonModel = new Gson().fromJson(responseString, CommonModel.class);
                // After a successful delete the list is rebuilt from the first 10 rows instead of
                // removing the row locally.
                if (commonModel != null && commonModel.success) {
                    eventList = new ArrayList<>();
                    pageSize = 10;
                    hasLoaded = false;
                    doRequestForEventDetail();
                }
            }

            // A failed delete changes nothing on screen.
            @Override
            public void onFailedToPostCall(int responseCode, String message) {

            }
        }).execute(globals.getUserDetails().data.token);
    }

}
