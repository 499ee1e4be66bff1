/*
 * Lists past events (the Constant.BT_Past list), growing ten at a time as the user scrolls, with
 * pull-to-refresh and a long-press delete for events the signed-in user created. init sends the
 * first GET, and every successful reply is added to eventList. setEventListAdapter then passes the
 * list to the adapter, attaching Paginate once a full page of 10 is present. Paginate checks
 * isLoading and hasLoadedAllItems before calling onLoadMore, which enlarges pageSize and fetches
 * again. Pulling to refresh, coming back from the detail screen and deleting an event all restart
 * from a page of 10.
 */
package net.solvotia.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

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

public class EventPastFragment extends BaseFragment implements DashboardActivity.OnOptionClickListener, Paginate.Callbacks, EventAdapter.OnCustomClickListener {

    RecyclerView rv_event;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * The most recent parsed reply; overwritten on each successful GET.
     */
    private EventListModel eventListModel;
    private EventAdapter eventAdapter;
    /**
     * Every event loaded so far across all requests; it is handed to the adapter after each reply.
     */
    private ArrayList<EventListModel.Data> eventList = new ArrayList<>();
    private Globals globals;
    /**
     * Set by onLoadMore and cleared when a reply arrives or the call fails; through isLoading it
     * keeps Paginate from firing a second load at the same time.
     */
    private boolean loading = false;
    /**
     * True after a reply with fewer than 10 events or without success, which stops Paginate from
     * loading more until a reset.
     */
    private boolean hasLoaded = false;
    /**
     * Sent in the list URL; it goes 10, 20, 30 as the user scrolls, and drops back by 10 after a
     * failed load-more.
     */
    private int pageSize = 10;
    /**
     * Held so the dialog's own click listener can close it.
     */
    private DialogPlus dialogPlus;


    /**
     * Finds the list and the refresh layout that init relies on, so it runs before init.
     */
    public void initView(View view) {
        try {
            rv_event = (RecyclerView) view.findViewById(R.id.rv_event);
            swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_past, container, false);
        ((DashboardActivity) getActivity()).setActivityListener(EventPastFragment.this);
        initView(view);
        init();
        return view;
    }

    private void init() {
        // Relies on the application object being a Globals, which holds the sound setting and the
        // user token.
        globals = (Globals) getActivity().getApplicationContext();
        eventList.clear();
        // The first page loads right away, before any pull.
        doRequestForEventDetail();

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (globals.isSoundON())
                    globals.soundPlay(getContext(),R.raw.pull_to_refresh);
                // A pull reloads from a first page of 10 and allows paging again.
                pageSize = 10;
                eventList.clear();
                hasLoaded = false;
                loading = false;
                doRequestForEventDetail();

            }
        });
    }


    private void doRequestForEventDetail() {
        // The URL template is filled with the past-events type and the current pageSize.
        String url = String.format(getString(R.string.get_event_list_url), Constant.BT_Past, pageSize);
        new GetCall(getActivity(), url, null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String responseString) {

                eventListModel = new Gson().fromJson(responseString, EventListModel.class);

                // A null parse result leaves the list and the flags as they were.
                if (eventListModel != null) {
                    if (eventListModel.success && eventListModel.data != null) {

                        if (eventList.isEmpty()) {
                            eventList.clear();
                        }
                        eventList.addAll(eventListModel.data);

                        // Fewer than 10 events in the reply ends paging until the next refresh.
                        if (eventListModel.data.size() < 10) {
                            hasLoaded = true;
                            loading = false;
                        }

                    } else {
                        hasLoaded = true;
                        loading = false;
                    }

                    setEventListAdapter();
                }
                // Unlike the list and flags, the refresh spinner stops here even when the reply
                // parses to null.
                swipe_refresh_layout.setRefreshing(false);

            }

            @Override
            public void onFailedToPostCall(int responseCode, String responseString) {
                // A failed load-more asks for the same events again next time.
                if (loading) {
                    pageSize = pageSize - 10;
                }
                loading = false;
                swipe_refresh_layout.setRefreshing(false);
            }
        }).execute(globals.getUserDetails().data.token);

    }


    private void setEventListAdapter() {

        // Reaching here ends any load-more in progress, so Paginate is free to ask again.
        loading = false;

        // Created on the first fill only, together with its item click handler.
        if (eventAdapter == null) {
            eventAdapter = new EventAdapter(getContext(), this);
            eventAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Starts the detail screen with request code 101; on return, onActivityResult
                    // rebuilds the list whatever the result.
                    startActivityForResult(new Intent(getActivity(), EventDetailActivity.class)
                            .putExtra("Tickin_Id", eventAdapter.getAllItems().get(position).tickin_id)
                            .putExtra("user_id", eventAdapter.getAllItems().get(position).id_user), 101);
                }
            });
        }

        eventAdapter.doRefresh(eventList);

        // The layout manager and adapter are attached only on the first fill; later calls only
        // pass new data.
        if (rv_event.getAdapter() == null) {

            rv_event.setHasFixedSize(false);
            rv_event.setLayoutManager(new LinearLayoutManager(getContext()));
            rv_event.setAdapter(eventAdapter);
        }

        // Paging is attached once, on the first fill that has at least 10 events; Paginate then
        // wraps the adapter. Threshold 1 asks for more when one item from the end.
        if (eventList.size() > 9 && rv_event.getAdapter() == eventAdapter) {
            // While loading, a progress row from paginationProgressBarAdapter is added at the end,
            // spanning one column.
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
        startActivity(new Intent(getContext(), ProfileSettingsActivity.class));
    }

    @Override
    public void onNotiClick() {
        startActivity(new Intent(getContext(), NotificationListActivity.class));
    }

    //Load More
    @Override
    public void onLoadMore() {
        // Triggered by Paginate near the list's end; pageSize grows by 10, for example from 10 to
        // 20, and the list is requested again.
        loading = true;
        pageSize = pageSize + 10;
        doRequestForEventDetail();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Returning true tells Paginate there is nothing more to load.
        return hasLoaded;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No check of requestCode or resultCode, so any return from the detail screen reloads the
        // list.
        super.onActivityResult(requestCode, resultCode, data);
        pageSize = 10;
        hasLoaded = false;
        eventList = new ArrayList<>();
        doRequestForEventDetail();
    }

//Long Item Click
@Override
public void onLongTouchEvent(int position, View view) {

    // The delete dialog opens only if the signed-in user created this event; otherwise the long
    // press is ignored.
    if (globals.getUserDetails().data.id_user == eventAdapter.getAllItems().get(position).id_user)
        openEventDeleteDialog(eventAdapter.getAllItems().get(position));
}


    //dialogPlus
    private void openEventDeleteDialog(EventListModel.Data data) {
        // A full-width bottom sheet with a slide-in and slide-out animation, sized to the
        // custom_popup_delete_event_dialog content.
        dialogPlus = DialogPlus.newDialog(getContext())
                .setCancelable(true)
                .setExpanded(true, RadioGroup.LayoutParams.WRAP_CONTENT)
                .setInAnimation(R.anim.slide_in_bottom)
                .setOutAnimation(R.anim.slide_out_bottom)
                .setContentBackgroundResource(R.color.transparent)
                .setContentHolder(new ViewHolder(R.layout.custom_popup_delete_event_dialog))
                .setContentWidth(RadioGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(RadioGroup.LayoutParams.WRAP_CONTENT)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {

                        AppCompatButton btnCancel = (AppCompatButton) view.findViewById(R.id.btn_cancel);
                        AppCompatTextView tvDelete = (AppCompatTextView) view.findViewById(R.id.tv_delete);

                        switch (view.getId()) {
                            case R.id.btn_cancel:
                                if (dialogPlus != null)
                                    dialogPlus.dismiss();
                                break;

                            case R.id.tv_delete:
                                if (dialogPlus != null) {
                                    // The request goes out first, then the dialog closes; the list
                                    // reloads only when the delete succeeds.
                                    doRequestToDeleteEvent(data);
                                    dialogPlus.dismiss();
                                }
                                break;
                        }
                    }
                })
                .setExpanded(true)
                .create();

        dialogPlus.show();
    }


    private void doRequestToDeleteEvent(EventListModel.Data data) {
        // The event to delete is given in the URL by its tickin_id.
        String url = String.format(getString(R.string.delete_event_url), data.tickin_id);
        new DeleteCall(getActivity(), url, null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String responseString) {

                CommonModel model = new Gson().fromJson(responseString, CommonModel.class);

                // After a successful delete the list is loaded again from a first page of 10
                // instead of dropping the row locally.
                if (model != null && model.success) {
                    eventList = new ArrayList<>();
                    pageSize = 10;
                    hasLoaded = false;
                    doRequestForEventDetail();
                }

            }

            @Override
            public void onFailedToPostCall(int responseCode, String responseString) {

            }

        }).execute(globals.getUserDetails().data.token);
    }


}
