/*
 * Shows the signed-in user's notifications from Firebase Realtime Database as a paged,
 * newest-first list with sticky day headers. A load queries up to ten notifications ordered by
 * timestamp_ms, then walks them one at a time, reading each actor's record under Users for a first
 * name and picture before moving to the next; when the walk ends, checkAdapterConditions and
 * setAdapter remove duplicates, sort and bind. The fields loading, hasLoadedAllItems, getItem and
 * str_last_noti_time_stamp are shared by that chain, the Paginate callbacks, swipe-to-refresh and
 * the sync broadcast, and those three start a new load only while loading is false. Binding builds
 * each row's text from its notification type, and a tap opens the screen that type leads to.
 * Opening the screen also marks unread notifications as read.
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
import android.view.MenuItem;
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
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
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
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.settings.invite.InviteFriendsActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.NotificationIconHelper;
import net.solvotia.utility.Singleton;

import org.json.JSONObject;

/**
 * Serves as the Paginate callback object: Paginate asks isLoading and hasLoadedAllItems before it
 * calls onLoadMore, so the loading and hasLoadedAllItems fields decide when the next page is
 * fetched.
 */
public class NotificationListActivity extends GestureBaseAppCompatActivity implements Paginate.Callbacks {

    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    RecyclerView rv_notification_list;
    /**
     * Static, so these counters are shared by every instance and outlive it; onCreate,
     * onRefreshProcess and onDestroy reset them to zero. totalDataCount receives the child count
     * of the last page read, and totalImageLoadCount the number of actor records found for the
     * page being walked.
     */
    static int totalDataCount, totalImageLoadCount;
    SwipeRefreshLayout swiperefresh;
    LinearLayout ll_main_notification_list;
    AppCompatImageView iv_empty_list;
    /**
     * Number of notifications asked for per query. A page that returns fewer than this marks the
     * end of the list in checkAdapterConditions, and a full page is what attaches paging in
     * setAdapter.
     */
    int pageSize = 10;
    /**
     * Boxed Booleans; the constructor sets both to false, so hasLoadedAllItems() never unboxes
     * null. isLoadedDataSuccess is set true when a page's walk finishes and false right after
     * onLoadMore asks for another page.
     */
    Boolean hasLoadedAllItems, isLoadedDataSuccess;
    /**
     * Starts true, so no pull, broadcast or Paginate request can start a second load while the
     * first page is still arriving; each path that ends a load sets it back to false.
     */
    private boolean loading = true;
    private Paginate paginate;
    private DatabaseReference ref;
    /**
     * Index into the page being walked by loadUserImagesFromFirebase. When the walk ends it equals
     * the page's size, and checkAdapterConditions and setAdapter read it as the number of items
     * that page returned.
     */
    int getItem = 0;
    /**
     * Paging cursor. Empty means the next query fetches the newest page; otherwise it holds the
     * timestamp_ms of the oldest notification of the last page, where the next query ends.
     */
    String str_last_noti_time_stamp = "";
    ProgressUtil progressUtil;
    Dialog pg_dialog;
    /**
     * Link opened when the welcome row is tapped; stays empty when no default settings are loaded,
     * and navigateToYoutube then does nothing.
     */
    String welcomeYoutubeUrl = "";

    Globals globals;
    NotificationsAdapter adapter;
    /**
     * Notifications gathered so far across pages; refreshAllList empties it before a fresh load,
     * and loadUserImagesFromFirebase appends to it one item at a time.
     */
    private ArrayList<GetAllNotifications> getAllNotificationsList = new ArrayList<>();

    /**
     * The chained assignment gives both boxed flags the value false.
     */
    public NotificationListActivity() {
        this.hasLoadedAllItems = isLoadedDataSuccess = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        totalDataCount = 0;
        totalImageLoadCount = 0;
        // Order matters: initView sets globals and the progress dialog that updateNotiStatus and
        // refreshAllList use, and fireBaseConfig must set ref before refreshAllList builds its
        // query from it.
        initView();
        fireBaseConfig();
        updateNotiStatus();
        refreshAllList();
    }

    /**
     * A right swipe acts as the back button.
     */
    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    /**
     * Left swipes are ignored on this screen.
     */
    @Override
    protected void onSwipeLeft() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home and is treated as back; other items go
        // to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {
        rv_notification_list = findViewById(R.id.rv_notification_list);
        toolbar = findViewById(R.id.toolbar);
        home_toolbar_title = findViewById(R.id.home_toolbar_title);
        swiperefresh = findViewById(R.id.swiperefresh);
        iv_empty_list = findViewById(R.id.iv_empty_list);
        ll_main_notification_list = findViewById(R.id.ll_main_notification_list);
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_NOTIFICATION_OPEN);
        // The application context is cast to Globals, so the app's Application object must be a
        // Globals for this screen to start.
        globals = (Globals) getApplicationContext();

        Singleton singletonObject = Singleton.getInstance();
        // Without loaded default settings the welcome link stays empty.
        if (singletonObject.getDefaultAppSetting() != null) {
            welcomeYoutubeUrl = singletonObject.getDefaultAppSetting().getWelcomeYoutubeLink();
        }
        setupToolbar();
        // A pull while a page is loading is ignored; the spinner is then cleared by
        // handleEmptylist when that load ends.
        swiperefresh.setOnRefreshListener(() -> {
            if (!loading) {
                onRefreshProcess();
            }
        });

        progressUtil = ProgressUtil.getInstance();
        pg_dialog = progressUtil.initProgressBar(NotificationListActivity.this);
        // The dialog is created and hidden at once, so it starts closed; refreshAllList shows it
        // for each fresh load.
        progressUtil.hideDialog(NotificationListActivity.this, pg_dialog, new ProgressBar(NotificationListActivity.this));
    }

    /**
     * Resets the cursor and counters so getRef asks for the newest page again, and sets loading
     * first so no other trigger starts a load meanwhile; getItem is reset later, when the query
     * returns children.
     */
    public void onRefreshProcess() {
        loading = true;
        str_last_noti_time_stamp = "";
        totalDataCount = 0;
        totalImageLoadCount = 0;
        hasLoadedAllItems = false;
        // The pull spinner is stopped right away because refreshAllList shows the progress dialog
        // instead.
        swiperefresh.setRefreshing(false);
        refreshAllList();
    }

    private void fireBaseConfig() {
        // ref points at the database root; getRef and the actor lookups build their paths from it.
        ref = FirebaseDatabase.getInstance().getReference();
    }

    private void setupToolbar() {
        // The custom title view replaces the action bar title, and the up arrow is enabled so
        // onOptionsItemSelected receives android.R.id.home.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setVisibility(View.VISIBLE);
            home_toolbar_title.setText(getString(R.string.text_notifications));
        }
    }

    /**
     * Each sync broadcast shows a toast and, unless a page is loading, reloads from the newest page.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(NotificationListActivity.this, "BroadcastReceiver", Toast.LENGTH_LONG).show();
            if (!loading) {
                onRefreshProcess();
            }
        }
    };

    /**
     * Starts a fresh load: empties the gathered list, shows the progress dialog, then queries the
     * page chosen by str_last_noti_time_stamp.
     */
    private void refreshAllList() {
        try {
            getAllNotificationsList.clear();
            progressUtil.showDialog(NotificationListActivity.this, pg_dialog, new ProgressBar(NotificationListActivity.this), true);
            getNotificationsFilterDataFromFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per finished page. On an empty list it only updates the empty view; otherwise it
     * removes duplicates, sorts, hands the list to the adapter, wires the RecyclerView on first
     * use and attaches paging when a full page arrived.
     */
    public void setAdapter() {
        if (getAllNotificationsList != null && getAllNotificationsList.size() > 0) {

            /** creating object of adapter **/
            if (adapter == null) {
                if (paginate != null) {
                    paginate.unbind();
                }
                adapter = new NotificationListActivity.NotificationsAdapter();
            }

            loading = false;
            // Duplicates are those GetAllNotifications' equals treats as equal; a HashSet loses
            // the order, which is why the sort follows.
            HashSet<GetAllNotifications> hashSet = new HashSet<GetAllNotifications>(getAllNotificationsList);
            getAllNotificationsList.clear();
            getAllNotificationsList.addAll(hashSet);
            // Comparing o2 to o1 sorts the timestamps in descending order, so newer notifications
            // come first.
            Collections.sort(getAllNotificationsList, new Comparator<GetAllNotifications>() {
                @Override
                public int compare(GetAllNotifications o1, GetAllNotifications o2) {
                    Date m1 = DateTimeUtil.formatDateTimeFull(Long.parseLong(o2.getTimestamp_ms()));
                    Date m2 = DateTimeUtil.formatDateTimeFull(Long.parseLong(o1.getTimestamp_ms()));
                    return m1.compareTo(m2);
                }
            });
            adapter.addAll(getAllNotificationsList);

            // The RecyclerView and sticky header decoration are set up only on the first
            // non-empty bind. Later pages only add items to the existing adapter.
            boolean firstBind = rv_notification_list.getAdapter() == null;
            if (firstBind) {
                rv_notification_list.setHasFixedSize(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                rv_notification_list.setLayoutManager(layoutManager);
                rv_notification_list.setAdapter(adapter);
            }
            // Paging is attached once, on the first load that comes back full (getItem of 10 or
            // more). A shorter page means there is nothing older to fetch yet.
            if (paginate == null && getItem >= pageSize) {
                // A threshold of 1 asks for the next page when the last item comes into view, and
                // the loading row built by paginationProgressBarAdapter takes one span.
                paginate = Paginate.with(rv_notification_list, this)
                        .setLoadingTriggerThreshold(1)
                        .addLoadingListItem(true)
                        .setLoadingListItemCreator(new paginationProgressBarAdapter())
                        .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                            @Override
                            public int getSpanSize() {
                                return 1;
                            }
                        }).build();
            }
            if (firstBind) {
                // Headers are drawn by the decoration from the adapter's getHeaderId and header
                // view holders.
                final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
                rv_notification_list.addItemDecoration(headersDecor);

                // The decoration caches header views; invalidating on a full data change keeps
                // headers in step after addAll.
                rv_notification_list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        headersDecor.invalidateHeaders();
                    }
                });
            }
        }
        handleEmptylist();
    }

    /**
     * Binds notification rows and, through StickyRecyclerHeadersAdapter, one header per distinct
     * value of getHeaderId; items come from the parent NotificationHeaderAdapter through getItem.
     */
    private class NotificationsAdapter extends NotificationHeaderAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; views
            // are looked up again on each bind.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_layout, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        /**
         * Fills one row: visibility for the user's own notifications, avatar and type icon,
         * blocked look, text by type, relative time, and a click listener that routes by type.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            AppCompatTextView tv_name = viewHolder.itemView.findViewById(R.id.tv_name);
            AppCompatImageView iv_block = viewHolder.itemView.findViewById(R.id.iv_block);
            LinearLayout ll_main_noti = viewHolder.itemView.findViewById(R.id.ll_main_noti);
            RelativeLayout rl_main_data = viewHolder.itemView.findViewById(R.id.rl_main_data);
            AppCompatTextView tv_date = viewHolder.itemView.findViewById(R.id.tv_date);
            CircleImageView iv_avatar = viewHolder.itemView.findViewById(R.id.iv_avatar);
            CircleImageView iv_noti_type = viewHolder.itemView.findViewById(R.id.iv_noti_type);

            // Notifications whose actor is the signed-in user stay in the list but are hidden and
            // collapsed to zero size. The original size is kept and restored when the row is reused.
            if (rl_main_data.getTag(R.id.rl_main_data) == null) {
                rl_main_data.setTag(R.id.rl_main_data, rl_main_data.getLayoutParams());
            }
            if (getItem(position).getActor_user_id() == globals.getUserDetails().data.id_user) {
                rl_main_data.setVisibility(View.GONE);
                rl_main_data.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            } else {
                rl_main_data.setVisibility(View.VISIBLE);
                rl_main_data.setLayoutParams((ViewGroup.LayoutParams) rl_main_data.getTag(R.id.rl_main_data));
            }

            // Glide shows the app logo while the picture loads and when profile_pic is empty or
            // fails.
            Glide.with(NotificationListActivity.this)
                    .load(getItem(position).profile_pic)
                    .error(R.drawable.ic_app_logo)
                    .placeholder(R.drawable.ic_app_logo)
                    .into(iv_avatar);

            // The type icon comes from NotificationIconHelper for the notification_type string.
            Glide.with(NotificationListActivity.this)
                    .load(NotificationIconHelper.showLocalError(getItem(position).notification_type))
                    .into(iv_noti_type);


            // Blocked actors get the block icon and a half-transparent row; types 40, 3021 and
            // 3022 undo this further down.
            iv_block.setVisibility(getItem(position).isBlocked ? View.VISIBLE : View.GONE);

            if (getItem(position).isBlocked) {
                ll_main_noti.setAlpha(0.5f);
            } else {
                ll_main_noti.setAlpha(1.0f);
            }

            // When the actor's user record was missing, the first name is empty, so prefix is just
            // an empty bold tag and the sentence shows without a name.
            String prefix = "<b>" + getItem(position).getFirstname() + "</b>";
            String firstname = getItem(position).getFirstname();

            // Types are matched as strings. For event types the check-in date reads "Today" with
            // no "on"; other dates read "on MM/dd/yyyy". replaceString then bolds the actor's
            // first name. Types not listed leave tv_name empty.
            tv_name.setText("");
            switch (getItem(position).notification_type) {
                // Types 3030, 3031 and 3032 build the same sentence. Without data they fall back
                // to the stored message; the check-in time string is parsed once per
                // getCheckinDate or getCheckinTime call.
                case "3030":
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                        break;
                    }
                    String text = "";
                    // getCheckinDate returns "Today", a MM/dd/yyyy date, or an empty string when
                    // the check-in time cannot be parsed; the empty case takes the "on" branch.
                    if (getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")) {
                        text =
                                firstname +
                                        " expressed inability to join you this time for your event @ " +
                                        getItem(position).data.place + " " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    } else {
                        text =
                                firstname +
                                        " expressed inability to join you this time for your event @ " +
                                        getItem(position).data.place + " on " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    }
                    replaceString(text, firstname, tv_name);
                    break;

                case "3031":
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                        break;
                    }
                    String text2 = "";
                    if (getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")) {
                        text2 =
                                firstname +
                                        " expressed inability to join you this time for your event @ " +
                                        getItem(position).data.place + " " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    } else {
                        text2 =
                                firstname +
                                        " expressed inability to join you this time for your event @ " +
                                        getItem(position).data.place + " on " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    }
                    replaceString(text2, firstname, tv_name);
                    break;

                case "3032":
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                        break;
                    }
                    String text3 = "";
                    if (getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")) {
                        text3 =
                                firstname +
                                        " expressed inability to join you this time for your event @ " +
                                        getItem(position).data.place + " " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    } else {
                        text3 =
                                firstname +
                                        " expressed inability to join you this time for your event @ " +
                                        getItem(position).data.place + " on " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    }
                    replaceString(text3, firstname, tv_name);
                    break;

                // Types 3035, 3036 and 3037 share one "It's ON!" sentence built the same way.
                case "3035":
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                        break;
                    }
                    String text4 = "";
                    if (getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")) {
                        text4 =
                                "It's ON! " +
                                        firstname +
                                        " would join you at " +
                                        getItem(position).data.place + " " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    } else {
                        text4 =
                                "It's ON! " +
                                        firstname +
                                        " would join you at " +
                                        getItem(position).data.place + " on " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    }
                    replaceString(text4, firstname, tv_name);

                    break;

                case "3036":
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                        break;
                    }
                    String text5 = "";
                    if (getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")) {
                        text5 =
                                "It's ON! " +
                                        firstname +
                                        " would join you at " +
                                        getItem(position).data.place + " " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    } else {
                        text5 =
                                "It's ON! " +
                                        firstname +
                                        " would join you at " +
                                        getItem(position).data.place + " on " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    }
                    replaceString(text5, firstname, tv_name);

                    break;

                case "3037":
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                        break;
                    }
                    String text6 = "";
                    if (getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")) {
                        text6 =
                                "It's ON! " +
                                        firstname +
                                        " would join you at " +
                                        getItem(position).data.place + " " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    } else {
                        text6 =
                                "It's ON! " +
                                        firstname +
                                        " would join you at " +
                                        getItem(position).data.place + " on " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) + " at " +
                                        getCheckinTime(getItem(position).data.checkin_date_time) + ".";
                    }
                    replaceString(text6, firstname, tv_name);

                    break;
                // This type has no built sentence; the stored message is shown with the name
                // bolded.
                case "3060":
                    replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                    break;

                case "3041":
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                        break;
                    }
                    String text7 = "";
                    // The cancel sentence leads with the place and ends with the actor's name; it
                    // has no time part.
                    if (getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")) {
                        text7 =
                                getItem(position).data.place +
                                        " event " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) +
                                        " was Canceled by " +
                                        firstname +
                                        ".";
                    } else {
                        text7 =
                                getItem(position).data.place +
                                        " event on " +
                                        getCheckinDate(getItem(position).data.checkin_date_time) +
                                        " was Canceled by " +
                                        firstname +
                                        ".";
                    }
                    replaceString(text7, firstname, tv_name);
                    break;

                // This row always shows the app logo and never looks blocked, and clicks on it are
                // ignored.
                case "40":
                    setText(prefix + " is Reported and Blocked", tv_name);

                    Glide.with(NotificationListActivity.this)
                            .load(R.drawable.ic_app_logo)
                            .error(R.drawable.ic_app_logo)
                            .placeholder(R.drawable.ic_app_logo)
                            .into(iv_avatar);

                    iv_block.setVisibility(View.GONE);
                    ll_main_noti.setAlpha(1.0f);
                    break;

                // These types build fixed sentences around the bolded name instead of using the
                // stored message.
                case "3002":
                    setText(
                            "You were tickled by " +
                                    prefix,
                            tv_name
                    );

                    break;

                case "3004":
                    setText(
                            prefix + " Tried calling you!",
                            tv_name
                    );

                    break;

                // The invite sentence adds "Click to reply" with no period before it.
                case "3026":
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                        break;
                    }
                    String text8 = "";
                    if (getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")) {
                        text8 = firstname +
                                " is inviting you to " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) +
                                " Click to reply";
                    } else {
                        text8 = firstname +
                                " is inviting you to " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) +
                                " Click to reply";
                    }
                    replaceString(text8, firstname, tv_name);
                    break;

                case "3027":
                    replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                    break;

                case "3023":
                    replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                    break;

                case "3021":
                    // Fixed welcome text and logo regardless of the stored message; a tap opens
                    // welcomeYoutubeUrl.
                    tv_name.setText("Welcome to Tickle! Please click this message to see a short video to get the most out of the app.");
                    Glide.with(NotificationListActivity.this)
                            .load(R.drawable.ic_app_logo)
                            .error(R.drawable.ic_app_logo)
                            .placeholder(R.drawable.ic_app_logo)
                            .into(iv_avatar);
                    iv_block.setVisibility(View.GONE);
                    ll_main_noti.setAlpha(1.0f);
                    break;

                // Fixed text and logo; a tap opens InviteFriendsActivity.
                case "3022":
                    tv_name.setText("Tickle is more fun when you have friends on the app. To make the most of Tickle, Invite your friends!");
                    Glide.with(NotificationListActivity.this)
                            .load(R.drawable.ic_app_logo)
                            .error(R.drawable.ic_app_logo)
                            .placeholder(R.drawable.ic_app_logo)
                            .into(iv_avatar);
                    iv_block.setVisibility(View.GONE);
                    ll_main_noti.setAlpha(1.0f);
                    break;

                // Types 3, 5, 4040, 3033, 3023 and 3027 show the stored message with the name
                // bolded.
                case "3":
                    replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                    break;

                case "5":
                    replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                    break;

                case "3024":
                    if (getItem(position).data == null) {
                        replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                        break;
                    }
                    String s = "";
                    // On the same day this type reads "is proposing you to"; on other days it
                    // reads "is inviting you to".
                    if (getCheckinDate(getItem(position).data.checkin_date_time).equals("Today")) {
                        s = firstname +
                                " is proposing you to " + getItem(position).data.place + " " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) +
                                " Click to reply";
                    } else {
                        s = firstname +
                                " is inviting you to " + getItem(position).data.place + " on " + getCheckinDate(getItem(position).data.checkin_date_time) + " at " + getCheckinTime(getItem(position).data.checkin_date_time) +
                                " Click to reply";
                    }
                    replaceString(s, firstname, tv_name);

                    break;

                case "4040":
                    replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                    break;

                case "3033":
                    replaceString(getItem(position).getNotification_message(), firstname, tv_name);
                    break;

                case "3001":
                    setText(
                            prefix +
                                    " " +
                                    getString(R.string.sent_hi),
                            tv_name
                    );
                    break;

                // Any other type keeps the empty text set before the switch.
                default:
                    break;
            }

            // timestamp_ms is in milliseconds and is divided by 1000 first, so 5000 reaches
            // formatDateTimeFull as 5; a non-numeric timestamp makes Long.parseLong throw during
            // binding.
            tv_date.setText(DateTimeUtil.getFormattedLastSeenTiming(NotificationListActivity.this, DateTimeUtil.formatDateTimeFull(Long.parseLong(getItem(position).getTimestamp_ms()) / 1000)));

            // The listener captures position at bind time and looks the item up again on click.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_NOTIFICATION_SINGLE_CLICKED);

                    // Rows of type 40 and rows from blocked actors ignore taps, including blocked
                    // welcome and invite rows.
                    if (!getItem(position).notification_type.equals("40") && !getItem(position).isBlocked) {
                        if (getItem(position).notification_type.equals("3021")) {
                            navigateToYoutube(welcomeYoutubeUrl);
                        } else if (getItem(position).notification_type.equals("3022")) {
                            // Type 3022 opens the invite screen.
                            startActivity(new Intent(NotificationListActivity.this, InviteFriendsActivity.class));
                        } else if (getItem(position).notification_type.equals("3026") || getItem(position).notification_type.equals("3027")
                                || getItem(position).notification_type.equals("3024") || getItem(position).notification_type.equals("3036")
                                || getItem(position).notification_type.equals("3035") || getItem(position).notification_type.equals("3037")
                                || getItem(position).notification_type.equals("3031") || getItem(position).notification_type.equals("3030")
                                || getItem(position).notification_type.equals("3060")) {
                            // Event types open the event only when data is present and
                            // checkin_suppliment_id is zero or more; otherwise the tap does
                            // nothing.
                            if (getItem(position).data != null && getItem(position).data.checkin_suppliment_id > -1) {
                                startActivity(new Intent(NotificationListActivity.this, EventDetailActivity.class).
                                        putExtra("Tickin_Id", getItem(position).data.checkin_suppliment_id).
                                        // Answers (303x) come from a guest: the event is mine.
                                        putExtra("user_id", getItem(position).notification_type.startsWith("303") ? globals.getUserDetails().data.id_user : getItem(position).getActor_user_id())
                                );
                            }
                        } else if (getItem(position).notification_type.equals("4040")) {
                            // Type 4040 opens a chat with the actor, passing the id as a string
                            // with an empty channel, plus name and picture.
                            Intent intent = new Intent(Globals.getContext(), ChatActivity.class);
                            intent.putExtra("UserId", String.valueOf(getItem(position).getActor_user_id()));
                            intent.putExtra("Chat_Channel", "");
                            intent.putExtra("name", getItem(position).getFirstname());
                            intent.putExtra("url", getItem(position).profile_pic);
                            startActivity(intent);
                        } else if (!getItem(position).notification_type.equals("3041")) {
                            // Every remaining type except 3041 opens the actor's profile with only
                            // the id and first name filled; 3041 taps do nothing.
                            Intent intent = new Intent(NotificationListActivity.this, UserProfileActivity1.class);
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
                }
            });
        }

        @Override
        public long getHeaderId(int position) {
            // Formats the seconds value with the MMMDD pattern and turns the result back into
            // seconds, so rows whose timestamps give the same MMMDD result share an id and one
            // sticky header.
            return DateTimeUtil.formatDateTime(Long.parseLong(getItem(position).getTimestamp_ms()) / 1000, DateTimeUtil.DateFormats.MMMDD.getLabel()).getTime() / 1000;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Header views are inflated from their own layout and bound in onBindHeaderViewHolder.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_header, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
            TextView tv_notification_date = viewholder.itemView.findViewById(R.id.tv_notification_date);
            // The header takes the visibility of the row at this position, so a header whose first
            // row is the user's own notification is hidden and collapsed.
            if (getItem(position).getActor_user_id() == globals.getUserDetails().data.id_user) {
                viewholder.itemView.setVisibility(View.GONE);
                viewholder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            } else {
                viewholder.itemView.setVisibility(View.VISIBLE);
            }

            tv_notification_date.setText(DateTimeUtil.formatDateTime(NotificationListActivity.this, Long.parseLong(getItem(position).getTimestamp_ms()) / 1000, DateTimeUtil.DateFormats.MMMDD.getLabel()));
        }
    }

    /**
     * Queries once for this user's notifications with isNew equal to true and sets each one's
     * isNew to false; it runs from onCreate, so opening the screen marks them read. Nothing
     * happens when user details are missing or the query is cancelled.
     */
    public void updateNotiStatus() {
        try {
            if (globals.getUserDetails() != null) {
                // orderByChild plus equalTo limits the read to unread children under
                // Notifications/<id_user>.
                FirebaseDatabase.getInstance().getReference().child("Notifications").child(String.valueOf(globals.getUserDetails().data.id_user)).orderByChild("isNew").equalTo(true).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                if (data.exists()) {
                                    data.getRef().child("isNew").setValue(false);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks one page recursively: each step reads one notification, starts an asynchronous lookup
     * of its actor under Users, and that lookup's callback advances getItem and calls back in. So
     * only one lookup is in flight at a time, and the page is done when getItem reaches
     * listData.size().
     */
    private void loadUserImagesFromFirebase(final ArrayList<DataSnapshot> listData) {
        // End of the page: getItem now counts the items read, and checkAdapterConditions decides
        // whether more pages exist and binds the list.
        if (getItem == listData.size()) {
            loading = false;
            isLoadedDataSuccess = true;
            checkAdapterConditions();
            progressUtil.hideDialog(NotificationListActivity.this, pg_dialog, new ProgressBar(NotificationListActivity.this));
        } else {
            // The item is built either by Firebase's object mapping or, if that throws, by copying
            // selected keys from the raw map.
            GetAllNotifications getAllNotifications_chat_list = null;
            try {
                // listData holds the children in query order, ascending by timestamp_ms, so index
                // 0 is the oldest of the page.
                getAllNotifications_chat_list = (listData.get(getItem)).getValue(GetAllNotifications.class);
            } catch (Exception ex) {
                // Fallback copy: profile picture empty, not blocked, data left unset. A missing
                // key becomes the string "null" through String.valueOf, and for actor_user_id
                // Integer.parseInt then throws.
                GenericTypeIndicator<Map<String, Object>> genericTypeIndicator = new GenericTypeIndicator<Map<String, Object>>() {
                };
                Map<String, Object> map = (listData.get(getItem)).getValue(genericTypeIndicator);
                getAllNotifications_chat_list = new GetAllNotifications();
                getAllNotifications_chat_list.setProfile_pic("");
                getAllNotifications_chat_list.setDatetimestamp(String.valueOf(map.get("datetimestamp")));
                getAllNotifications_chat_list.setNotification_type(String.valueOf(map.get("notification_type")));
                getAllNotifications_chat_list.setActor_user_id(Integer.parseInt(String.valueOf(map.get("actor_user_id"))));
                getAllNotifications_chat_list.setBlocked(false);
                getAllNotifications_chat_list.setNew(Boolean.parseBoolean(String.valueOf(map.get("isNew"))));
                getAllNotifications_chat_list.setNotification_message(String.valueOf(map.get("notification_message")));
                getAllNotifications_chat_list.setTimestamp_ms(String.valueOf(map.get("timestamp_ms")));
            }
            int position = getItem;
            // The first child is the page's oldest, and its timestamp becomes the end point of the
            // next page's query.
            if (position == 0) {
                str_last_noti_time_stamp = getAllNotifications_chat_list.getTimestamp_ms();
            }

            GetAllNotifications finalGetAllNotifications_chat_list = getAllNotifications_chat_list;
            // Reads the actor's user record once; its callback fills name and picture and then
            // moves on to the next notification.
            ref.child("Users").child(String.valueOf(getAllNotifications_chat_list.getActor_user_id()))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            try {
                                String url = "", username = "";
                                // A missing user record leaves url and username empty, and the row
                                // then shows the app logo.
                                if (dataSnapshot.exists() && dataSnapshot.getValue() != null) {
                                    Map<String, Object> snapshot_1 = (Map<String, Object>) dataSnapshot.getValue();
                                    JSONObject json = new JSONObject(snapshot_1);

                                    // optString returns an empty string for a missing key, so
                                    // absent fields do not throw.
                                    url = json.optString("profile_pic");
                                    username = json.optString("first_name");

                                    // Counts only actors whose record was found.
                                    totalImageLoadCount++;
                                }
                                finalGetAllNotifications_chat_list.setProfile_pic(url);
                                finalGetAllNotifications_chat_list.setFirstname(username);
                                // The child key is the notification's id and is what isDataExists
                                // compares.
                                finalGetAllNotifications_chat_list.notification_id = listData.get(getItem).getKey();

                                /** add data to main list **/
                                if (NotificationListActivity.this.getAllNotificationsList != null && !isDataExists(finalGetAllNotifications_chat_list)) {
                                    // Blocked state comes from DashboardActivity.blockUserList,
                                    // matched by the actor id as a string.
                                    if (!DashboardActivity.blockUserList.contains(String.valueOf(finalGetAllNotifications_chat_list.actor_user_id))) {
                                        finalGetAllNotifications_chat_list.setBlocked(false);
                                    } else {
                                        finalGetAllNotifications_chat_list.setBlocked(true);
                                    }
                                    NotificationListActivity.this.getAllNotificationsList.add(finalGetAllNotifications_chat_list);
                                }

                                /** Load the user of the next notification **/
                                getItem++;
                                // Recursion continues on the database callback, not on the stack
                                // of this call.
                                loadUserImagesFromFirebase(listData);

                            } catch (Exception ex) {
                                // An exception ends this page's walk: loading is cleared and the
                                // dialog hidden, without binding the page.
                                ex.printStackTrace();
                                loading = false;
                                progressUtil.hideDialog(NotificationListActivity.this, pg_dialog, new ProgressBar(NotificationListActivity.this));
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // If the user read is cancelled, this notification is skipped and the
                            // walk goes on, so the page ends with fewer items added than getItem
                            // counts.
                            getItem++;
                            loadUserImagesFromFirebase(listData);
                        }
                    });
        }
    }

    /**
     * Queries one page with getRef. Children start the per-item walk; no children ends paging and
     * still calls setAdapter so the empty view is shown; a cancelled query just clears loading and
     * hides the dialog.
     */
    public void getNotificationsFilterDataFromFirebase() {
        try {
            // Reset per page so the count covers only this page's actor lookups.
            totalImageLoadCount = 0;
            getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // The snapshot is copied into a list because the walk needs indexed access
                        // to its children.
                        totalDataCount = (int) snapshot.getChildrenCount();
                        ArrayList<DataSnapshot> listData = new ArrayList<>();
                        for (DataSnapshot data : snapshot.getChildren()) {
                            listData.add(data);
                        }
                        if (!listData.isEmpty()) {
                            getItem = 0;
                            loadUserImagesFromFirebase(listData);
                        }
                    } else {
                        // A query with no results means no older notifications exist, so Paginate
                        // stops asking.
                        hasLoadedAllItems = true;
                        loading = false;
                        setAdapter();
                        progressUtil.hideDialog(NotificationListActivity.this, pg_dialog, new ProgressBar(NotificationListActivity.this));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    loading = false;
                    progressUtil.hideDialog(NotificationListActivity.this, pg_dialog, new ProgressBar(NotificationListActivity.this));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the page query under Notifications/<id_user>, ordered by timestamp_ms. The first page
     * takes the last pageSize children; later pages take the last pageSize children ending at the
     * cursor.
     */
    private Query getRef() {
        try {
            if (str_last_noti_time_stamp.isEmpty()) {
                return ref.child("Notifications").child(String.valueOf(globals.getUserDetails().data.id_user))
                        .orderByChild("timestamp_ms").limitToLast(pageSize);
            } else {
                // endAt includes the cursor itself, so the oldest item of the last page returns.
                // For example, a page with timestamps 11 to 20 stores 11; the next query yields 2
                // to 11, and 11 is dropped by isDataExists.
                return ref.child("Notifications").child(String.valueOf(globals.getUserDetails().data.id_user))
                        .orderByChild("timestamp_ms").endAt(this.str_last_noti_time_stamp).limitToLast(pageSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an exception null is returned, and the caller's addListenerForSingleValueEvent call
        // then throws inside its own try.
        return null;
    }

    /**
     * Runs when a page's walk ends, with getItem as the page size. Zero items only clear loading;
     * fewer than pageSize mean the list is complete; a full page keeps paging on. Both non-zero
     * cases bind. For example, 7 items set hasLoadedAllItems and bind; 10 keep it false.
     */
    private void checkAdapterConditions() {
        if (getItem == 0) {
            hasLoadedAllItems = true;
            loading = false;
        } else if (getItem < pageSize) {
            hasLoadedAllItems = true;
            loading = false;
            setAdapter();
        } else {
            isLoadedDataSuccess = true;
            loading = false;
            setAdapter();
        }
    }

    /**
     * Linear scan comparing notification ids without regard to case; an item or list entry without
     * an id never matches.
     */
    private boolean isDataExists(GetAllNotifications chat_user_list) {
        if (chat_user_list != null && getAllNotificationsList != null && !getAllNotificationsList.isEmpty()) {
            for (GetAllNotifications chatData : getAllNotificationsList) {
                if (chat_user_list.notification_id != null && chatData != null && chatData.notification_id != null && chatData.notification_id.equalsIgnoreCase(chat_user_list.notification_id))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        // loading is set before the request so Paginate does not call again while it runs; no
        // request is made during a pull refresh or while the list is empty.
        if (!loading) {
            loading = true;
            if (!swiperefresh.isRefreshing()) {
                if (getAllNotificationsList != null && getAllNotificationsList.size() > 0) {
                    getNotificationsFilterDataFromFirebase();
                    // This runs right after the query is started, before any result arrives.
                    isLoadedDataSuccess = false;
                }
            }
        }
    }

    /**
     * Paginate polls this to avoid starting overlapping loads.
     */
    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * True once a short or empty page has come back, which also hides Paginate's loading row.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return hasLoadedAllItems;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static counters and the list are reset because the static fields outlive this
        // instance.
        totalImageLoadCount = 0;
        totalDataCount = 0;
        getAllNotificationsList = new ArrayList<>();
    }

    /**
     * Ends any load state and the pull spinner, then shows either the list or the empty-state
     * image.
     */
    public void handleEmptylist() {
        loading = false;
        swiperefresh.setRefreshing(false);
        if (getAllNotificationsList != null && !getAllNotificationsList.isEmpty()) {
            iv_empty_list.setVisibility(View.GONE);
            ll_main_notification_list.setVisibility(View.VISIBLE);
            swiperefresh.setVisibility(View.VISIBLE);
        } else {
            swiperefresh.setVisibility(View.GONE);
            iv_empty_list.setVisibility(View.VISIBLE);
            ll_main_notification_list.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the text through Globals.decodeFromNonLossyAscii, then renders its HTML, such as the
     * bold name; API 24 and later pass FROM_HTML_MODE_COMPACT, older versions use the one-argument
     * form.
     */
    public void setText(String text, AppCompatTextView view) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(Globals.decodeFromNonLossyAscii(text), Html.FROM_HTML_MODE_COMPACT));
        } else {
            view.setText(Html.fromHtml(Globals.decodeFromNonLossyAscii(text)));
        }
    }

    /**
     * Bolds the first occurrence of prefix, the actor's first name. For example, "Ann is inviting
     * you" becomes "<b>Ann</b> is inviting you". The prefix is quoted, so a name with characters
     * such as '(' or '+' is matched literally. An empty text sets an empty label.
     */
    public void replaceString(String text, String prefix, AppCompatTextView view) {
        if (!text.isEmpty()) {
            if (text.contains(prefix)) {
                // quoteReplacement keeps '$' or '\' in a name from being read as group references
                // in the replacement text.
                text = text.replaceFirst(Pattern.quote(prefix), Matcher.quoteReplacement("<b>" + prefix + "</b>"));
                setText(text, view);
            } else {
                setText(text, view);
            }
        } else {
            setText("", view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens for the sync action while the screen is in front; it is paired with
        // onPause.
        registerReceiver(broadcastReceiver, new IntentFilter(MyFcmListenerService.str_sync_details_receiver));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on each pause so it is not called while the screen is in the background;
        // each pause follows a matching onResume registration.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * An empty link is ignored; otherwise a VIEW intent lets the system choose the app that
     * handles it.
     */
    private void navigateToYoutube(String url) {
        if (!url.isEmpty()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Parses a check-in time written as yyyy-MM-dd HH:mm:ss in UTC and returns "Today" for the
     * current day, a MM/dd/yyyy date otherwise, or an empty string when parsing fails.
     */
    public String getCheckinDate(String str) {
        { // Format of the date defined in the input String
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The input is read as UTC, so the same string gives different local days on devices
            // in different zones.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = df.parse(str);
                // DateUtils.isToday compares against the device's current day in its own time
                // zone.
                if (DateUtils.isToday(date.getTime())) {
                    return "Today";
                } else {
                    // This formatter has no zone set, so it prints the date in the device's
                    // default time zone.
                    SimpleDateFormat outputformat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                    return outputformat.format(date);
                }

            } catch (ParseException pe) {
                pe.printStackTrace();
                // Callers then build sentences with an empty date part.
                return "";
            }
        }
    }

    /**
     * Parses the same UTC check-in string and returns its 12-hour time, or an empty string when
     * parsing fails.
     */
    public String getCheckinTime(String str) {
        { // Format of the date defined in the input String
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = df.parse(str);

                // Prints in the device's default zone: an input ending in 18:30:00 gives "06:30
                // PM" on a device set to UTC.
                SimpleDateFormat outputformat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                return outputformat.format(date);

            } catch (ParseException pe) {
                pe.printStackTrace();
                return "";
            }
        }
    }
}
