/*
 * Loads the signed-in user's notifications from Firebase Realtime Database and shows them newest
 * first in a RecyclerView with sticky date headers, paging back through older records on scroll.
 * On first view creation the fragment clears the isNew flag of unread records, then
 * getNotificationsFilterDataFromFirebase fetches one page, loadUserImagesFromFirebase walks that
 * page one record at a time to attach each actor's picture and first name from the Users node, and
 * checkAdapterConditions hands the result to setAdapter. The fields getItem, loading,
 * hasLoadedAllItems, str_last_noti_time_stamp and getAllNotificationsList carry paging state
 * between these asynchronous callbacks and Paginate's calls. Pull-to-refresh and a sync broadcast
 * restart from the newest page, while the inner adapter builds each row's text from its
 * notification_type and routes taps to other screens.
 */
package net.solvotia.home.notification;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.solvotia.R;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.chat.ChatActivity;
import net.solvotia.event.EventDetailActivity;
import net.solvotia.fcm.MyFcmListenerService;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.GetAllNotifications;
import net.solvotia.model.UserFirebaseModel;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.settings.invite.InviteFriendsActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.NotificationIconHelper;
import net.solvotia.utility.Singleton;
import net.solvotia.view.BaseFragment;

/**
 * Paginate drives older-page loading through the three Callbacks methods: it polls isLoading and
 * hasLoadedAllItems and calls onLoadMore when the list nears its end.
 */
public class NotificationListFragment extends BaseFragment implements Paginate.Callbacks {
    /**
     * Static, so one count is shared by every instance; it is zeroed on view creation, refresh,
     * each page fetch and destroy, and raised once per actor record found in Users.
     */
    static int totalImageLoadCount;
    private Context mContext;
    @BindView(R.id.rv_notification_list)
    RecyclerView rv_notification_list;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.home_toolbar_title)
    AppCompatTextView home_toolbar_title;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.iv_empty_list)
    AppCompatImageView iv_empty_list;
    @BindView(R.id.ll_main_notification_list)
    LinearLayout ll_main_notification_list;
    private View rootView;
    private Paginate paginate;
    private DatabaseReference ref;
    /**
     * Static like totalImageLoadCount; holds the child count of the most recently fetched page.
     */
    static int totalDataCount;
    Dialog pg_dialog;
    ProgressUtil progressUtil;
    /**
     * Records per Firebase query; also the bar a page must reach for Paginate to be attached and
     * for more pages to be expected.
     */
    int pageSize = 10;
    Boolean isLoadedDataSuccess = false;
    Globals globals;
    /**
     * Index of the record being resolved inside the current page; when the chain ends it equals
     * the page size, which checkAdapterConditions and setAdapter read. Reset to 0 before each
     * page.
     */
    int getItem = 0;
    NotificationsAdapter adapter;
    /**
     * Paging cursor: timestamp_ms of the first record of the last page fetched. Empty means the
     * next query starts from the newest records.
     */
    String str_last_noti_time_stamp = "";
    /**
     * Stays empty when no default app setting exists, in which case tapping the welcome
     * notification does nothing.
     */
    String welcomeYoutubeUrl = "";
    /**
     * Set once a page comes back short or empty; Paginate stops asking for more until
     * onRefreshProcess clears it.
     */
    Boolean hasLoadedAllItems = false;
    /**
     * Starts true so pull-to-refresh and the sync broadcast are ignored until the first page has
     * finished loading; true again while any page is in flight so two loading chains never share
     * getItem.
     */
    private boolean loading = true;
    /**
     * Accumulates every page since the last refresh; each setAdapter call passes the whole list to
     * the adapter.
     */
    private ArrayList<GetAllNotifications> getAllNotificationsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initView, which runs from onCreateView; onAttach always precedes that, so the
        // field is set by then.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached, so when the fragment's view is created again on the same
        // instance the old view is returned and no reload or isNew update happens.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
            totalDataCount = 0;
            totalImageLoadCount = 0;
            initView(rootView);
            // ref must be set before refreshAllList, because getRef builds every page query from
            // it; initView must run first as well, since getRef and updateNotiStatus read globals.
            fireBaseConfig();
            updateNotiStatus();
            refreshAllList();
            init(rootView);
        }
        return rootView;
    }

    private void init(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    private void initView(View view) {
        try {
            rv_notification_list = view.findViewById(R.id.rv_notification_list);
            toolbar = view.findViewById(R.id.toolbar);
            home_toolbar_title = view.findViewById(R.id.home_toolbar_title);
            swiperefresh = view.findViewById(R.id.swiperefresh);
            iv_empty_list = view.findViewById(R.id.iv_empty_list);
            ll_main_notification_list = view.findViewById(R.id.ll_main_notification_list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_NOTIFICATION_OPEN);
        ButterKnife.bind(this, view);
        // The application object must be a Globals instance, or this cast throws
        // ClassCastException.
        globals = (Globals) mContext.getApplicationContext();
        Singleton singleton = Singleton.getInstance();
        if (singleton.getDefaultAppSetting() != null) {
            welcomeYoutubeUrl = singleton.getDefaultAppSetting().getWelcomeYoutubeLink();
        }
        // A refresh requested while a page is loading is dropped, so two loading chains never run
        // at once over the shared getItem index.
        swiperefresh.setOnRefreshListener(() -> {
            if (!loading) {
                onRefreshProcess();
            }
        });
        progressUtil = ProgressUtil.getInstance();
        // pg_dialog is built once here and passed to hideDialog at every point where a load ends,
        // on success or failure.
        pg_dialog = progressUtil.initProgressBar(getActivity());
        progressUtil.hideDialog(getContext(), pg_dialog, new ProgressBar(getContext()));
    }

    /**
     * Resets paging state so the next query in refreshAllList fetches the newest page again;
     * loading is set first so load-more and further refreshes are blocked until handleEmptylist or
     * a failure path clears it.
     */
    public void onRefreshProcess() {
        loading = true;
        str_last_noti_time_stamp = "";
        totalDataCount = 0;
        totalImageLoadCount = 0;
        // Cleared so Paginate resumes asking for pages after the list was fully loaded once.
        hasLoadedAllItems = false;
        swiperefresh.setRefreshing(false);
        refreshAllList();
    }

    private void fireBaseConfig() {
        ref = FirebaseDatabase.getInstance().getReference();
    }

    private void refreshAllList() {
        // Cleared before querying so rows from the old list do not survive the refresh;
        // isDataExists would otherwise treat reloaded records as duplicates and skip them.
        getAllNotificationsList.clear();
        getNotificationsFilterDataFromFirebase();
    }

    /**
     * Binds the accumulated list after each page. With an empty list nothing is bound, but
     * handleEmptylist still switches to the empty image.
     */
    public void setAdapter() {
        if (getAllNotificationsList != null && getAllNotificationsList.size() > 0) {
            if (adapter == null) {
                if (paginate != null) {
                    paginate.unbind();
                }
                adapter = new NotificationsAdapter();
            }
            loading = false;
            // The HashSet drops entries equal under GetAllNotifications' equals and hashCode and
            // loses the order, which the sort below restores.
            HashSet<GetAllNotifications> hashSet = new HashSet<>(getAllNotificationsList);
            getAllNotificationsList.clear();
            getAllNotificationsList.addAll(hashSet);
            // obj2 is the receiver of compareTo, which reverses the natural order of the values
            // DateTimeUtil.formatDateTimeFull returns, so the latest timestamps come first. Each
            // timestamp_ms must parse as a long or parseLong throws here.
            Collections.sort(getAllNotificationsList, new Comparator<GetAllNotifications>() {
                public int compare(GetAllNotifications obj1, GetAllNotifications obj2) {
                    return DateTimeUtil.formatDateTimeFull(Long.parseLong(obj2.getTimestamp_ms())).compareTo(DateTimeUtil.formatDateTimeFull(Long.parseLong(obj1.getTimestamp_ms())));
                }
            });
            // The whole merged list goes to the adapter on every call, not only the page just
            // loaded.
            adapter.addAll(getAllNotificationsList);
            // The layout manager, adapter and header decoration are installed only on the first
            // call; later calls reuse them.
            boolean firstBind = rv_notification_list.getAdapter() == null;
            if (firstBind) {
                rv_notification_list.setHasFixedSize(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                rv_notification_list.setLayoutManager(layoutManager);
                rv_notification_list.setAdapter(adapter);
            }
            // Paginate is attached once, on the first load that returns a full page.
            if (paginate == null && getItem >= pageSize) {
                // With threshold 1, Paginate calls onLoadMore once the end of the list is within
                // one item; the loading row comes from paginationProgressBarAdapter and is shown
                // while isLoading returns true.
                paginate = Paginate.with(rv_notification_list, this)
                        .setLoadingTriggerThreshold(1)
                        .addLoadingListItem(true)
                        .setLoadingListItemCreator(new paginationProgressBarAdapter())
                        .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                            // Span size only matters for grid layout managers; with the
                            // LinearLayoutManager set above, each row takes one span regardless.
                            @Override
                            public int getSpanSize() {
                                return 1;
                            }
                        })
                        .build();
            }
            if (firstBind) {
                // The decoration caches header views, so the observer clears that cache whenever
                // the adapter reports a full data change; without it, headers from the previous
                // data could be drawn.
                final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
                rv_notification_list.addItemDecoration(headersDecor);
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        headersDecor.invalidateHeaders();
                    }
                });
            }
        }
        // Runs on every call, so it also ends the loading state and the refresh spinner.
        handleEmptylist();
    }

    /**
     * Both branches query the current user's Notifications node ordered by timestamp_ms and keep
     * the last pageSize records. With a cursor, endAt also caps the range at that timestamp,
     * inclusively. For example, a first page holding timestamps t1 to t10 sets the cursor to t1,
     * and the next query asks for up to ten records ordered at or below t1; a record returned
     * again is skipped by isDataExists through its key.
     */
    private Query getRef() {
        return str_last_noti_time_stamp.isEmpty() ? ref.child("Notifications").child(String.valueOf(globals.getUserDetails().data.id_user)).orderByChild("timestamp_ms").limitToLast(pageSize)
                : ref.child("Notifications").child(String.valueOf(globals.getUserDetails().data.id_user)).orderByChild("timestamp_ms").endAt(str_last_noti_time_stamp).limitToLast(pageSize);
    }

    /**
     * Marks every unread notification of the current user as read: the query selects children
     * whose isNew equals true, and each is written back with false. It runs once per view
     * creation, before the list loads; a cancelled query leaves the flags as they were, and a
     * missing user skips the whole step.
     */
    public void updateNotiStatus() {
        try {
            if (globals.getUserDetails() != null) {
                FirebaseDatabase.getInstance().getReference().child("Notifications")
                        .child(String.valueOf(globals.getUserDetails().data.id_user))
                        .orderByChild("isNew")
                        .equalTo(true)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            public void onDataChange(final DataSnapshot dataSnapshot) {
                                try {
                                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                                        if (dataSnapshot1.exists()) {
                                            // The write goes to that child's own isNew key,
                                            // leaving its other fields untouched.
                                            dataSnapshot1.getRef().child("isNew").setValue(false);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a page one record at a time: index getItem is read, the record is parsed, its actor
     * is fetched from Users, and the callback advances getItem and calls this method again. The
     * chain ends when getItem reaches the list size, so records are added in page order and only
     * one Users request is in flight at a time; a page of 10 means 10 sequential round trips
     * before setAdapter runs.
     */
    private void loadUserImagesFromFirebase(final ArrayList<DataSnapshot> notificationsFitlerModelArrayList1) {
        // End of the page: getItem now equals its size, which checkAdapterConditions uses to
        // decide whether more pages exist.
        if (getItem == notificationsFitlerModelArrayList1.size()) {
            loading = false;
            isLoadedDataSuccess = true;
            checkAdapterConditions();
            progressUtil.hideDialog(getContext(), pg_dialog, new ProgressBar(getContext()));
        } else {
            GetAllNotifications getAllNotifications = null;
            try {
                // Records that do not map onto GetAllNotifications are read as a raw map instead
                // and copied field by field; a key missing from the map becomes the string "null"
                // through String.valueOf.
                getAllNotifications = notificationsFitlerModelArrayList1.get(getItem).getValue(GetAllNotifications.class);
            } catch (Exception e) {
                GenericTypeIndicator<HashMap<String, Object>> objectsGTypeIndicator = new GenericTypeIndicator<HashMap<String, Object>>() {
                };
                Map<String, Object> objectHashMap = notificationsFitlerModelArrayList1.get(getItem).getValue(objectsGTypeIndicator);
                getAllNotifications = new GetAllNotifications();
                getAllNotifications.setProfile_pic("");
                getAllNotifications.setDatetimestamp(String.valueOf(objectHashMap.get("datetimestamp")));
                getAllNotifications.setNotification_type(String.valueOf(objectHashMap.get("notification_type")));
                // actor_user_id must be an integer in text form here, otherwise parseInt throws.
                getAllNotifications.setActor_user_id(Integer.parseInt(String.valueOf(objectHashMap.get("actor_user_id"))));
                getAllNotifications.setBlocked(false);
                getAllNotifications.setNew(Boolean.parseBoolean(String.valueOf(objectHashMap.get("isNew"))));
                getAllNotifications.setNotification_message(String.valueOf(objectHashMap.get("notification_message")));
                getAllNotifications.setTimestamp_ms(String.valueOf(objectHashMap.get("timestamp_ms")));
            }
            // The first record of each page sets the cursor for the next query; children arrive in
            // query order, ascending by timestamp_ms, so this is the oldest record of the page.
            if (getItem == 0) {
                str_last_noti_time_stamp = getAllNotifications.getTimestamp_ms();
            }
            // Effectively final copy so the anonymous listener can use it.
            GetAllNotifications finalGetAllNotifications = getAllNotifications;
            ref.child("Users")
                    .child(String.valueOf(getAllNotifications.actor_user_id))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(final DataSnapshot dataSnapshot) {
                            try {
                                String profile_pic = "";
                                String firstName = "";
                                // With no user record, the picture and name stay empty; Glide then
                                // shows the error drawable for the avatar.
                                if (dataSnapshot.exists()) {
                                    final UserFirebaseModel userFirebaseModel = dataSnapshot.getValue(UserFirebaseModel.class);
                                    if (userFirebaseModel != null) {
                                        {
                                            profile_pic = userFirebaseModel.getProfile_pic();
                                            firstName = userFirebaseModel.getFirst_name();
                                            totalImageLoadCount++;
                                        }
                                    }
                                }
                                finalGetAllNotifications.setProfile_pic(profile_pic);
                                finalGetAllNotifications.setFirstname(firstName);
                                // getItem still points at this record, since it is only advanced
                                // below; the snapshot key becomes the notification_id used for
                                // duplicate checks.
                                finalGetAllNotifications.notification_id = notificationsFitlerModelArrayList1.get(getItem).getKey();
                                // A record already in the list, such as the cursor record fetched
                                // again with the next page, is not added twice, but getItem still
                                // advances.
                                if (getAllNotificationsList != null && !isDataExists(finalGetAllNotifications)) {
                                    // Block state is read from DashboardActivity.blockUserList at
                                    // load time, keyed by the actor id as a string; later changes
                                    // to that list show only after a reload.
                                    if (!DashboardActivity.blockUserList.contains(String.valueOf(finalGetAllNotifications.actor_user_id)))
                                        finalGetAllNotifications.setBlocked(false);
                                    else
                                        finalGetAllNotifications.setBlocked(true);
                                    getAllNotificationsList.add(finalGetAllNotifications);
                                }
                                getItem++;
                                loadUserImagesFromFirebase(notificationsFitlerModelArrayList1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loading = false;
                                progressUtil.hideDialog(getContext(), pg_dialog, new ProgressBar(getContext()));
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A failed Users lookup skips this record without adding it and moves
                            // on to the next.
                            getItem++;
                            loadUserImagesFromFirebase(notificationsFitlerModelArrayList1);
                        }
                    });
        }
    }

    /**
     * Fetches one page with getRef and, when it has children, starts the per-record chain from
     * index 0.
     */
    public void getNotificationsFilterDataFromFirebase() {
        totalImageLoadCount = 0;
        getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.exists()) {
                        // At most pageSize, since the query uses limitToLast.
                        totalDataCount = (int) dataSnapshot.getChildrenCount();
                        final ArrayList<DataSnapshot> getAllChildrenNotifications = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            getAllChildrenNotifications.add(child);
                        }
                        if (!getAllChildrenNotifications.isEmpty()) {
                            // Reset here, not in the chain, because the chain only ever increments
                            // it.
                            getItem = 0;
                            loadUserImagesFromFirebase(getAllChildrenNotifications);
                        }
                    } else {
                        // An empty snapshot means no records at or below the cursor, or none at
                        // all; all items count as loaded and the list is rebound as it is, which
                        // shows the empty image if nothing was loaded before.
                        hasLoadedAllItems = true;
                        loading = false;
                        setAdapter();
                        progressUtil.hideDialog(getContext(), pg_dialog, new ProgressBar(getContext()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled query leaves the list as it was and only clears the loading state.
                loading = false;
                progressUtil.hideDialog(getContext(), pg_dialog, new ProgressBar(getContext()));
            }
        });
    }


    /**
     * Decides, from how many records the page held, whether Paginate should stop. For example, a
     * page of 7 gives getItem 7, below pageSize 10, so hasLoadedAllItems becomes true; a page of
     * 10 leaves it false and Paginate may request another. Duplicates skipped during the chain
     * still count toward getItem.
     */
    private void checkAdapterConditions() {
        if (getItem == 0) {
            hasLoadedAllItems = true;
            loading = false;
        } else {
            if (getItem < pageSize) {
                hasLoadedAllItems = true;
                loading = false;
                setAdapter();
            } else {
                isLoadedDataSuccess = true;
                loading = false;
                setAdapter();
            }
        }
    }


    /**
     * Linear scan comparing notification_id case-insensitively; records with a null id on either
     * side never match, so they are always treated as new.
     */
    private boolean isDataExists(final GetAllNotifications getAllNotificationsObject) {
        if (getAllNotificationsObject != null && getAllNotificationsList != null && !getAllNotificationsList.isEmpty()) {
            for (GetAllNotifications getAllNotifications : getAllNotificationsList) {
                if (getAllNotifications != null && getAllNotifications.notification_id != null && getAllNotificationsObject.notification_id != null && getAllNotifications.notification_id.equalsIgnoreCase(getAllNotificationsObject.notification_id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            if (!swiperefresh.isRefreshing()) {
                if (getAllNotificationsList != null && getAllNotificationsList.size() > 0) {
                    getNotificationsFilterDataFromFirebase();
                    // Set true again when the page chain reaches its end.
                    isLoadedDataSuccess = false;
                }
            }
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return hasLoadedAllItems;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        totalImageLoadCount = 0;
        totalDataCount = 0;
        getAllNotificationsList = new ArrayList<>();
    }

    /**
     * Every completed load ends here: loading is cleared, the spinner stopped, and either the
     * empty image or the list shown. While empty, the SwipeRefreshLayout itself is hidden, so a
     * refresh then comes only from the sync broadcast.
     */
    public void handleEmptylist() {
        loading = false;
        swiperefresh.setRefreshing(false);
        if (getAllNotificationsList == null || getAllNotificationsList.isEmpty()) {
            swiperefresh.setVisibility(View.GONE);
            iv_empty_list.setVisibility(View.VISIBLE);
            ll_main_notification_list.setVisibility(View.GONE);
        } else {
            iv_empty_list.setVisibility(View.GONE);
            ll_main_notification_list.setVisibility(View.VISIBLE);
            swiperefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The message is first passed through Globals.decodeFromNonLossyAscii and then parsed as HTML,
     * so tags such as <b> render as styling. Android N and later use the two-argument
     * Html.fromHtml with compact mode; older versions use the one-argument form.
     */
    public void setText(String message, AppCompatTextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(Globals.decodeFromNonLossyAscii(message), Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(Globals.decodeFromNonLossyAscii(message)));
        }
    }


    /**
     * firstname is quoted for replaceFirst, so names containing characters like '.', '(' or '$'
     * are matched literally. For example, "Sam joined" with "Sam" becomes
     * "<b>Sam</b> joined". A null firstname throws in contains. An empty firstname inserts an
     * empty bold tag at the start.
     */
    public void replaceString(String stringToBeTached, String firstname, AppCompatTextView textView) {
        // An empty message skips the name lookup and clears the view.
        if (!stringToBeTached.isEmpty()) {
            if (stringToBeTached.contains(firstname)) {
                setText(stringToBeTached.replaceFirst(Pattern.quote(firstname), Matcher.quoteReplacement("<b>" + firstname + "</b>")), textView);
            } else {
                setText(stringToBeTached, textView);
            }
        } else {
            setText("", textView);
        }

    }

    @Override
    public void onResume() {
        // Registered in onResume and unregistered in onPause, so the receiver is active only while
        // the fragment is resumed. The two calls must stay paired, since unregistering a receiver
        // that is not registered throws IllegalArgumentException; requireNonNull throws if the
        // fragment is not attached.
        super.onResume();
        Objects.requireNonNull(getContext()).registerReceiver(broadcastReceiver,
                new IntentFilter(MyFcmListenerService.str_sync_details_receiver));
    }

    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Reacts to the sync broadcast by reloading from the newest page, unless a load is already
     * running, in which case the broadcast is dropped.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Toast.makeText(getContext(), "BroadcastReceiver", Toast.LENGTH_LONG).show();
            if (!loading) {
                onRefreshProcess();
            }
        }
    };

    /**
     * An empty URL, as when no default app setting was loaded, does nothing; otherwise the link is
     * opened by whatever app handles ACTION_VIEW.
     */
    private void navigateToYoutube(String videoUrl) {
        if (!videoUrl.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string as UTC and returns "Today" when that instant falls on
     * the device's current day, otherwise the date as MM/dd/yyyy in the device's default time
     * zone. A string that does not parse gives "". Callers compare the result with "Today" to pick
     * the sentence shape.
     */
    public String getCheckinDate(String checkin_date_time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(checkin_date_time);
            if (DateUtils.isToday(date.getTime())) {
                return "Today";
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                return formatter.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same UTC parsing as getCheckinDate, formatted as a 12-hour clock with AM/PM in the device's
     * time zone; for example, a stored time part of 18:05:00 read on a device set to UTC gives
     * "06:05 PM". Unparseable input gives "".
     */
    public String getCheckinTime(String checkin_date_time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(checkin_date_time);
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            return formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Row and header binding for the list; getItem and addAll come from NotificationHeaderAdapter,
     * and StickyRecyclerHeadersAdapter supplies the header ids and header views used by the
     * decoration set up in setAdapter.
     */
    private class NotificationsAdapter extends NotificationHeaderAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_notification_layout, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AppCompatTextView tv_name = holder.itemView.findViewById(R.id.tv_name);
            AppCompatImageView iv_block = holder.itemView.findViewById(R.id.iv_block);
            LinearLayout ll_main_noti = holder.itemView.findViewById(R.id.ll_main_noti);
            RelativeLayout rl_main_data = holder.itemView.findViewById(R.id.rl_main_data);
            AppCompatTextView tv_date = holder.itemView.findViewById(R.id.tv_date);
            CircleImageView iv_avatar = holder.itemView.findViewById(R.id.iv_avatar);
            CircleImageView iv_noti_type = holder.itemView.findViewById(R.id.iv_noti_type);

            // On the first bind of a view, its original layout params are stored in a tag, so a
            // recycled view that was collapsed for one row can get its real size back for the
            // next.
            if (rl_main_data.getTag(R.id.rl_main_data) == null) {
                rl_main_data.setTag(R.id.rl_main_data, rl_main_data.getLayoutParams());
            }
            // Notifications whose actor is the current user are collapsed to zero size rather than
            // removed, so adapter positions and header grouping are unchanged.
            if (getItem(position).actor_user_id == globals.getUserDetails().data.id_user) {
                rl_main_data.setVisibility(View.GONE);
                rl_main_data.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            } else {
                rl_main_data.setVisibility(View.VISIBLE);
                rl_main_data.setLayoutParams((ViewGroup.LayoutParams) rl_main_data.getTag(R.id.rl_main_data));
            }
            // A missing or empty picture falls back to the app logo via error(); the placeholder
            // shows the same logo while loading.
            Glide
                    .with(getContext())
                    .load(getItem(position).getProfile_pic())
                    .error(R.drawable.ic_app_logo)
                    .placeholder(R.drawable.ic_app_logo)
                    .into(iv_avatar);

            Glide
                    .with(getContext())
                    .load(NotificationIconHelper.showLocalError(getItem(position).notification_type))
                    .into(iv_noti_type);

            // Blocked actors get the block badge and a half-transparent row; the types "40",
            // "3021" and "3022" override both below.
            iv_block.setVisibility(getItem(position).isBlocked ? View.VISIBLE : View.GONE);
            if (getItem(position).isBlocked) {
                ll_main_noti.setAlpha(0.5f);
            } else {
                ll_main_noti.setAlpha(1.0f);
            }
            // Used by the fixed texts below; with an empty firstname it becomes "<b></b>" and
            // renders as nothing.
            String appenfingFirstName = "<b>" + getItem(position).firstname + "</b>";
            // Types not listed here leave tv_name empty. A null notification_type throws on
            // the switch.
            tv_name.setText("");
            switch (getItem(position).notification_type) {
                case "3001":
                    setText("You have a <b>new match</b> on Tickle!", tv_name);
                    break;
                case "3002":
                    String pendingTickled1 = "You were tickled by " + appenfingFirstName;
                    setText(pendingTickled1, tv_name);
                    break;
                case "3004":
                    String pendingMisscall = "<b>" + getItem(position).firstname + "</b> Tried calling you!";
                    setText(pendingMisscall, tv_name);
                    break;
                // Types "3" and "5", like "3023", "3027", "3033", "4040" and "3060", show the
                // server's message with the actor's name bolded by replaceString.
                case "3":
                    String Meetup2 = getItem(position).getNotification_message();
                    String name2 = getItem(position).firstname;
                    replaceString(Meetup2, name2, tv_name);
                    break;
                case "5":
                    String Meetup3 = getItem(position).getNotification_message();
                    String name3 = getItem(position).firstname;
                    replaceString(Meetup3, name3, tv_name);
                    break;
                // The actor is shown as the app logo with no block badge and full opacity,
                // whatever the block state set above.
                case "40":
                    String pendingReported = appenfingFirstName + " is Reported and Blocked";
                    setText(pendingReported, tv_name);
                    Glide
                            .with(getContext())
                            .load(R.drawable.ic_app_logo)
                            .error(R.drawable.ic_app_logo)
                            .placeholder(R.drawable.ic_app_logo)
                            .into(iv_avatar);
                    iv_block.setVisibility(View.GONE);
                    ll_main_noti.setAlpha(1.0f);
                    break;
                case "3021":
                    // Plain text, not HTML, so it bypasses setText's decoding.
                    tv_name.setText("Welcome to Tickle! Please click this message to see a short video to get the most out of the app.");
                    Glide
                            .with(getContext())
                            .load(R.drawable.ic_app_logo)
                            .error(R.drawable.ic_app_logo)
                            .placeholder(R.drawable.ic_app_logo)
                            .into(iv_avatar);
                    iv_block.setVisibility(View.GONE);
                    ll_main_noti.setAlpha(1.0f);
                    break;
                case "3022":
                    tv_name.setText("Tickle is more fun when you have friends on the app. To make the most of Tickle, Invite your friends!");
                    Glide
                            .with(getContext())
                            .load(R.drawable.ic_app_logo)
                            .error(R.drawable.ic_app_logo)
                            .placeholder(R.drawable.ic_app_logo)
                            .into(iv_avatar);
                    iv_block.setVisibility(View.GONE);
                    ll_main_noti.setAlpha(1.0f);
                    break;
                case "3023":
                    String name16 = getItem(position).firstname;
                    replaceString(getItem(position).getNotification_message(), name16, tv_name);
                    break;
                case "3026":
                    String name4 = getItem(position).firstname;
                    // Without event data, the server message is used; with it, the text is built
                    // from the place and check-in time, parsing data.checkin_date_time twice in
                    // getCheckinDate and once in getCheckinTime.
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), name4, tv_name);
                        break;
                    }
                    // getCheckinDate returns "Today" or a date, so the text reads "... Today at
                    // ..." or "... on <date> at ...". An unparseable date gives "" and falls into
                    // the " on " branch.
                    String newTickedMessage1 = getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")
                            ? name4 + " is inviting you to " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + " Click to reply"
                            : name4 + " is inviting you to " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + " Click to reply";
                    replaceString(newTickedMessage1, name4, tv_name);
                    break;
                case "3024":
                    String name = getItem(position).firstname;
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), name, tv_name);
                        break;
                    }
                    // Same structure as "3026": a "Today" result gives "... Today at <time>", and
                    // any other result adds " on " before the date.
                    String newTickedMessage = getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")
                            ? name + " is proposing you to " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + " Click to reply"
                            : name + " is inviting you to " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + " Click to reply";
                    replaceString(newTickedMessage, name, tv_name);
                    break;
                case "3027":
                    String name15 = getItem(position).firstname;
                    replaceString(getItem(position).getNotification_message(), name15, tv_name);
                    break;
                case "3033":
                    String name5 = getItem(position).firstname;
                    replaceString(getItem(position).getNotification_message(), name5, tv_name);
                    break;
                case "3035":
                    String name7 = getItem(position).firstname;
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), name7, tv_name);
                        break;
                    }
                    // For example, with place P checked in today at 06:05 PM the text reads "It's
                    // ON! <name> would join you at P Today at 06:05 PM.", and replaceString then
                    // bolds the first occurrence of the name.
                    String newTickedMessage3 = getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")
                            ? "It's ON! " + name7 + " would join you at " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + "."
                            : "It's ON! " + name7 + " would join you at " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    replaceString(newTickedMessage3, name7, tv_name);
                    break;
                case "3031":
                    String name8 = getItem(position).firstname;
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), name8, tv_name);
                        break;
                    }
                    String newTickedMessage4 = getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")
                            ? name8 + " expressed inability to join you this time for your event @ " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + "."
                            : name8 + " expressed inability to join you this time for your event @ " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    replaceString(newTickedMessage4, name8, tv_name);
                    break;
                case "3032":
                    String name6 = getItem(position).firstname;
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), name6, tv_name);
                        break;
                    }
                    String newTickedMessage2 = getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")
                            ? name6 + " expressed inability to join you this time for your event @ " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + "."
                            : name6 + " expressed inability to join you this time for your event @ " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    replaceString(newTickedMessage2, name6, tv_name);
                    break;
                case "3036":
                    String name9 = getItem(position).firstname;
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), name9, tv_name);
                        break;
                    }
                    String newTickedMessage5 = getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")
                            ? "It's ON! " + name9 + " would join you at " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + "."
                            : "It's ON! " + name9 + " would join you at " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    replaceString(newTickedMessage5, name9, tv_name);
                    break;
                case "4040":
                    String name10 = getItem(position).firstname;
                    replaceString(getItem(position).getNotification_message(), name10, tv_name);

                    break;
                case "3037":
                    String name11 = getItem(position).firstname;
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), name11, tv_name);
                        break;
                    }
                    String newTickedMessage6 = getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")
                            ? "It's ON! " + name11 + " would join you at " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + "."
                            : "It's ON! " + name11 + " would join you at " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    replaceString(newTickedMessage6, name11, tv_name);
                    break;
                case "3030":
                    String name14 = getItem(position).firstname;
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), name14, tv_name);
                        break;
                    }
                    String newTickedMessage7 = getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")
                            ? name14 + " expressed inability to join you this time for your event @ " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + "."
                            : name14 + " expressed inability to join you this time for your event @ " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    replaceString(newTickedMessage7, name14, tv_name);
                    break;
                case "3060":
                    String name12 = getItem(position).firstname;
                    replaceString(getItem(position).getNotification_message(), name12, tv_name);
                    break;
                case "3041":
                    String name13 = getItem(position).firstname;
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), name13, tv_name);
                        break;
                    }
                    // Here the name comes last, so replaceString bolds it after "Canceled by "
                    // unless the place text contains the same name earlier.
                    String newTickedMessage8 = getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")
                            ? getItem(position).data.place + " event " + getCheckinDate(getItem(position).data.checkin_date_time) + " was Canceled by " + name13 + "."
                            : getItem(position).data.place + " event on " + getCheckinDate(getItem(position).data.checkin_date_time) + " was Canceled by " + name13 + ".";
                    replaceString(newTickedMessage8, name13, tv_name);
                    break;

            }
            // timestamp_ms is in milliseconds and is divided by 1000 before formatting, so
            // DateTimeUtil receives seconds; integer division drops the remainder, so 1999 becomes
            // 1.
            tv_date.setText(DateTimeUtil.getFormattedLastSeenTiming(getContext(), DateTimeUtil.formatDateTimeFull(Long.parseLong(getItem(position).timestamp_ms) / 1000)));

            // position is captured at bind time, and getItem(position) is read again when the tap
            // arrives.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_NOTIFICATION_SINGLE_CLICKED);
                    // A "3001" tap also adds 1 to a counter on the user's analytics profile, in
                    // addition to the click event.
                    if (getItem(position).notification_type.equals("3001")) {
                        Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_PROFILE_RECEIVE_LIKE, 1.0);
                    }
                    // Report notifications and blocked actors are logged but open nothing.
                    if (getItem(position).notification_type.equals("40") || getItem(position).isBlocked)
                        return;
                    if (getItem(position).notification_type.equals("3021")) {
                        navigateToYoutube(welcomeYoutubeUrl);
                    } else if (getItem(position).notification_type.equals("3022")) {
                        startActivity(new Intent(getContext(), InviteFriendsActivity.class));
                    } else if (getItem(position).notification_type.equals("3026")
                                || getItem(position).notification_type.equals("3027")
                                || getItem(position).notification_type.equals("3024")
                                || getItem(position).notification_type.equals("3036")
                                || getItem(position).notification_type.equals("3035")
                                || getItem(position).notification_type.equals("3037")
                                || getItem(position).notification_type.equals("3031")
                                || getItem(position).notification_type.equals("3030")
                                || getItem(position).notification_type.equals("3060")) {
                        // Event screens open only when data exists and checkin_suppliment_id is at
                        // least 0; otherwise the tap does nothing.
                        if (getItem(position).data != null && getItem(position).data.checkin_suppliment_id > -1) {
                            // Types starting "303" (3030, 3031, 3035, 3036, 3037) pass the current
                            // user's id as user_id; 3024, 3026, 3027 and 3060 pass the actor's id.
                            startActivity(new Intent(getContext(), EventDetailActivity.class).putExtra("Tickin_Id", getItem(position).data.checkin_suppliment_id).putExtra("user_id", getItem(position).notification_type.startsWith("303") ? globals.getUserDetails().data.id_user : getItem(position).getActor_user_id()));
                        }
                    } else if (getItem(position).notification_type.equals("4040")) {
                        // Chat opens with the actor's id as a string, an empty channel, and the
                        // name and picture loaded from Users.
                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtra("UserId", String.valueOf(getItem(position).actor_user_id));
                        intent.putExtra("Chat_Channel", "");
                        intent.putExtra("name", getItem(position).firstname);
                        intent.putExtra("url", getItem(position).profile_pic);
                        startActivity(intent);
                    } else if (!getItem(position).notification_type.equals("3041")) {
                        // Only the id and first name are known here, so the other profile extras
                        // are passed empty.
                        Intent intent = new Intent(getContext(), UserProfileActivity1.class);
                        intent.putExtra("UserId", getItem(position).getActor_user_id());
                        intent.putExtra(Constant.BT_From_Discover, false);
                        intent.putExtra("first_name", getItem(position).getFirstname());
                        intent.putExtra("last_name", "");
                        intent.putExtra("age", "");
                        intent.putExtra("display_location", "");
                        intent.putExtra("Image", new ArrayList<>());
                        intent.putExtra("display_headline", "");
                        startActivity(intent);
                    }
                }
            });
        }


        @Override
        public long getHeaderId(int position) {
            Date date = DateTimeUtil.formatDateTime(Long.parseLong(getItem(position).timestamp_ms) / 1000, DateTimeUtil.DateFormats.MMMDD.getLabel());
            return date.getTime() / 1000;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_notification_header, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView.findViewById(R.id.tv_notification_date);
            if (getItem(position).actor_user_id == globals.getUserDetails().data.id_user) {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            view.setText(DateTimeUtil.formatDateTime(getContext(), Long.parseLong(getItem(position).timestamp_ms) / 1000, DateTimeUtil.DateFormats.MMMDD.getLabel()));
        }
    }

}
