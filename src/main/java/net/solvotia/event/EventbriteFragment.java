/*
 * Shows nearby events from the Eventbrite search API in a paged list, narrowed by a date range and
 * a filter chip. onCreateView builds the view once and, if location permission is granted, runs
 * init to fill the day list and filter chips; otherwise it hides the content and offers a
 * permission dialog. onResume polls the location helper, and each location fix, day pick, filter
 * pick or pull-to-refresh resets paging to page 1 and calls doRequestForEventBriteApi. Responses
 * append to eventsArrayList, and the Paginate callbacks fetch further pages through the shared
 * loading, hasLoaded and pageSize fields.
 */
package net.solvotia.event;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;

import java.util.ArrayList;
import java.util.List;

import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.home.DashboardActivity;
import net.solvotia.home.notification.NotificationListActivity;
import net.solvotia.home.notification.paginationProgressBarAdapter;
import net.solvotia.model.EventDayModel;
import net.solvotia.model.EventFilterModel;
import net.solvotia.model.EventbriteModel;
import net.solvotia.settings.profile.ProfileSettingsActivity;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.LocationHelper;
import net.solvotia.view.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * contains methods and listeners to handle events related to the EventbriteFragment
 */

public class EventbriteFragment extends BaseFragment implements DashboardActivity.OnOptionClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the fragment that last ran onCreate, or the one newInstance created if none has run
     * onCreate yet.
     */
    public static EventbriteFragment eventbriteFragment;
    private EventbriteAdapter eventbriteAdapter;
    private EventFilterAdapter eventFilterAdapter;
    private EventDayAdapter eventDayAdapter;
    /**
     * Chips shown in rv_filter; setEventsfilterList rebuilds this same list in place, so the chip
     * click listener can index into it by the tapped position.
     */
    private ArrayList<EventFilterModel> eventFilterList = new ArrayList<>();
    /**
     * Value sent as start_date.keyword; it starts as "today" to match the first day item, which is
     * preselected, and the day click sets it from the tapped position.
     */
    private String dateKeyword = "today";
    /**
     * "free" makes the request ask for free events; any other value is sent as the q search text.
     */
    private String filterKeyword = "free";
    /**
     * Events gathered across pages; replaced with a new empty list whenever a search restarts at
     * page 1.
     */
    private ArrayList<EventbriteModel.Events> eventsArrayList = new ArrayList<>();

    AppCompatImageView iv_no_data;
    AppCompatImageView iv_drop_arrow;
    RecyclerView rv_event;
    RecyclerView rv_day;
    RecyclerView rv_filter;
    AppCompatTextView tv_day;
    AppCompatTextView tv_collapse;
    LinearLayout li_day;
    /**
     * Inflated root kept after the first onCreateView, so later calls return it without inflating
     * or setting up again.
     */
    View view;
    SwipeRefreshLayout swipe_refresh_layout;
    AppCompatImageView iv_location_permission;
    LinearLayout ll_event_content;

    private Globals globals;
    private Location mLastKnownLocation;
    private LocationHelper locationHelper;
    /**
     * Coordinates of the last location fix; they stay 0.0 until the first fix, and every request
     * uses whatever values are stored here.
     */
    private double latitude;
    private double longitude;
    /**
     * loading and hasLoaded answer Paginate's isLoading and hasLoadedAllItems; onFailure also
     * reads loading to decide whether to step the page back.
     */
    private boolean loading = false;
    private boolean hasLoaded = false;
    /**
     * True while rv_filter is expanded to wrap its content, false while it is clamped to one row
     * height.
     */
    private boolean isOpen = false;
    /**
     * Page number of the request, not a size; starts at 1, reset to 1 on each new search and
     * raised by one in onLoadMore.
     */
    private int pageSize = 1;
    /**
     * Runs the delayed location polls; onPause clears it so no poll runs while the fragment is
     * paused.
     */
    private final Handler locationHandler = new Handler();

    /**
     * Finds the views and attaches click listeners; any exception is printed and swallowed, which
     * leaves later view fields null.
     */
    public void initView(View view) {
        try {
            rv_event = view.findViewById(R.id.rv_event);
            rv_day = view.findViewById(R.id.rv_day);
            rv_filter = view.findViewById(R.id.rv_filter);
            iv_no_data = view.findViewById(R.id.iv_no_data);
            li_day = view.findViewById(R.id.li_day);
            iv_drop_arrow = view.findViewById(R.id.iv_drop_arrow);
            tv_collapse = view.findViewById(R.id.tv_collapse);
            tv_day = view.findViewById(R.id.tv_day);
            swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
            iv_location_permission = view.findViewById(R.id.iv_location_permission);
            ll_event_content = view.findViewById(R.id.ll_event_content);

            li_day.setOnClickListener(this);
            tv_collapse.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared static instance only when none exists yet and returns that same object on
     * every later call.
     */
    public static EventbriteFragment newInstance() {
        if (eventbriteFragment == null)
            eventbriteFragment = new EventbriteFragment();
        return eventbriteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The go-out tab's pager makes this page itself; the dashboard hands request 2000 to it here.
        eventbriteFragment = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Only the first call inflates and sets up; globals must be assigned before init runs,
        // because init reaches globals through setEventsfilterList.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_eventbrite, container, false);
            initView(view);
            ((DashboardActivity) getActivity()).setActivityListener(this);
            ((DashboardActivity) getActivity()).updateToolbarTitle(BaseAppCompatActivity.goout_title);
            globals = (Globals) getActivity().getApplicationContext();
            locationHelper = new LocationHelper(getActivity());
            // Without permission the day bar and list are hidden and the dialog is shown, and init
            // waits for the grant; with permission init runs at once. Either way, requests wait
            // for the location poll started in onResume.
            if (!globals.checkLocationPermissionGranted()) {
                iv_location_permission.setVisibility(View.VISIBLE);
                li_day.setVisibility(View.GONE);
                ll_event_content.setVisibility(View.GONE);
                showDeactivateDialog("Allow Tickle to access your location to Events.", getString(R.string.text_location), getResources().getString(R.string.text_allow), getResources().getString(R.string.text_not_now));
            } else {
                iv_location_permission.setVisibility(View.GONE);
                li_day.setVisibility(View.VISIBLE);
                ll_event_content.setVisibility(View.VISIBLE);
                init();
            }
        }
        return view;
    }

    /**
     * Fills the day list and filter chips, underlines the more/close toggle, and builds the Google
     * API client only when the Play services check passes.
     */
    private void init() {
        setSpinnerData();
        setFilterData();
        tv_collapse.setPaintFlags(tv_collapse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_collapse.setOnClickListener(this);
        if (locationHelper.checkPlayServices()) {
            locationHelper.buildGoogleApiClient();
        }
        swipe_refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the location poll each time the fragment resumes, so coming back to the screen
        // loads fresh results from page 1 once a fix arrives.
        getCurrentLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message on this handler, which stops the
        // poll.
        locationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * this method is used to show the permission dialog
     *
     * @param msg      description or message in dialog
     * @param title    title of the dialog
     * @param ok_btn   ok/allow button in dialog
     * @param cnacle   cancel button in dialog
     */
    private void showDeactivateDialog(String msg, String title, String ok_btn, String cnacle) {
        // Builds a full-width, content-height dialog with a transparent window background; it can
        // be cancelled with back or an outside touch.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_pop_up_user_input);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatButton btn_no = dialog.findViewById(R.id.btn_cancel);
        AppCompatButton btn_yes = dialog.findViewById(R.id.btn_ok);
        AppCompatTextView tv_dec = dialog.findViewById(R.id.tv_dec);
        AppCompatTextView tv_title = dialog.findViewById(R.id.tv_title);

        tv_dec.setText(msg);
        tv_title.setText(title);
        btn_no.setText(cnacle);
        btn_yes.setText(ok_btn);

        dialog.show();
        // "Not now" only dismisses, leaving the permission image visible and the day bar and list
        // hidden.
        btn_no.setOnClickListener(v -> dialog.dismiss());
        // Starts the runtime permission request and then closes the dialog; the outcome arrives in
        // the listener built by checkPermissionForLocation.
        btn_yes.setOnClickListener(v -> {
            checkPermissionForLocation();
            dialog.dismiss();
        });
    }

    /**
     * this method is used to get permission for Access course location and Access fine location
     */
    private void checkPermissionForLocation() {
        // On grant the content is shown and init runs; no request is sent here, since coordinates
        // only come from getCurrentLocation.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                iv_location_permission.setVisibility(View.GONE);
                li_day.setVisibility(View.VISIBLE);
                ll_event_content.setVisibility(View.VISIBLE);
                init();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // On denial only the permission image stays visible; the dialog is not reopened.
                iv_location_permission.setVisibility(View.VISIBLE);
                li_day.setVisibility(View.GONE);
                ll_event_content.setVisibility(View.GONE);

            }
        };

        // Asks for fine and coarse location in a single TedPermission request.
        TedPermission.with(getContext()).setPermissionListener(permissionListener).setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).check();
    }

    /**
     * this method is used to set the filter data
     */
    private void setFilterData() {
        // Each call puts the free filter first and selected, so running init again resets the chip
        // selection but leaves filterKeyword as it was.
        setEventsfilterList(Constant.BT_Event_free);

        // The adapter and its click listener are made once; later calls only hand it the rebuilt
        // list.
        if (eventFilterAdapter == null) {
            eventFilterAdapter = new EventFilterAdapter(getContext());
            eventFilterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EventFilterModel model = eventFilterList.get(position);
                    // After a rebuild the selected chip is always at index 0, so tapping it
                    // returns to free, while tapping any other chip selects that chip. Example
                    // with constants [free, music, food]: tapping food makes the list [food*,
                    // free, music] and filterKeyword "food".
                    if (model.isSelected()) {
                        filterKeyword = Constant.BT_Event_free;
                        setEventsfilterList(Constant.BT_Event_free);
                    } else {
                        filterKeyword = eventFilterList.get(position).getName();
                        setEventsfilterList(model.getName());
                    }

                    eventFilterAdapter.notifyDataSetChanged();
                    // Restarts paging at page 1 with an empty list, as every new search does.
                    pageSize = 1;
                    hasLoaded = false;
                    loading = false;
                    eventsArrayList = new ArrayList<>();
                    doRequestForEventBriteApi(latitude, longitude, dateKeyword, filterKeyword);
                    // Collapses the chip area back to one row and resets the toggle text, keeping
                    // isOpen in step with onClick.
                    tv_collapse.setText(getString(R.string.text_more));
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(rv_filter.getWidth(), (int) getResources().getDimension(R.dimen._30sdp));
                    rv_filter.setLayoutParams(param);
                    isOpen = false;
                }
            });
        }
        eventFilterAdapter.doRefresh(eventFilterList);
        // Layout manager and adapter are attached only once, as a flexbox row that wraps chips
        // from the start edge.
        if (rv_filter.getAdapter() == null) {
            rv_filter.setHasFixedSize(true);
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            rv_filter.setLayoutManager(flexboxLayoutManager);
            rv_filter.setAdapter(eventFilterAdapter);
        }
    }

    /**
     * this method is used to set the event filter list
     *
     * @param selectedFilter filter placed first and marked as selected
     */
    private void setEventsfilterList(String selectedFilter) {
        // Names are compared ignoring case; the selected entry keeps selectedFilter exactly as
        // passed and goes to index 0. If selectedFilter matches no constant, all constants are
        // kept and the list gains one extra entry.
        eventFilterList.clear();
        ArrayList<EventFilterModel> filters = globals.getConstantEventsFilter();

        for (int i = 0; i < filters.size(); i++) {
            if (!filters.get(i).getName().equalsIgnoreCase(selectedFilter)) {
                eventFilterList.add(new EventFilterModel(filters.get(i).getName(), false));
            }
        }
        eventFilterList.add(0, new EventFilterModel(selectedFilter, true));
    }

    /**
     * this method is used to set the Day filer data
     */
    private void setSpinnerData() {
        // Seven ranges in fixed order; the click switch maps positions 0 to 6 onto keywords, so
        // this order must match it.
        ArrayList<EventDayModel> dayLIst = new ArrayList<>();
        dayLIst.add(new EventDayModel("Today", true));
        dayLIst.add(new EventDayModel("Tomorrow", false));
        dayLIst.add(new EventDayModel("This Week", false));
        dayLIst.add(new EventDayModel("This Weekend", false));
        dayLIst.add(new EventDayModel("Next Week", false));
        dayLIst.add(new EventDayModel("This Month", false));
        dayLIst.add(new EventDayModel("Next Month", false));

        if (eventDayAdapter == null) {
            eventDayAdapter = new EventDayAdapter(getContext());
            eventDayAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EventDayModel model = dayLIst.get(position);
                    // Marks only the tapped position as selected and clears the others.
                    for (int i = 0; i < dayLIst.size(); i++)
                        dayLIst.get(i).isSelected = i == position;
                    eventDayAdapter.notifyDataSetChanged();
                    tv_day.setText(model.getName());

                    // Example: position 3 ("This Weekend") sets "this_weekend". A position outside
                    // 0 to 6 leaves dateKeyword unchanged.
                    switch (position) {
                        case 0:
                            dateKeyword = "today";
                            break;
                        case 1:
                            dateKeyword = "tomorrow";
                            break;
                        case 2:
                            dateKeyword = "this_week";
                            break;
                        case 3:
                            dateKeyword = "this_weekend";
                            break;
                        case 4:
                            dateKeyword = "next_week";
                            break;
                        case 5:
                            dateKeyword = "this_month";
                            break;
                        case 6:
                            dateKeyword = "next_month";
                            break;

                    }
                    pageSize = 1;
                    hasLoaded = false;
                    loading = false;

                    eventsArrayList = new ArrayList<>();
                    doRequestForEventBriteApi(latitude, longitude, dateKeyword, filterKeyword);

                    // Same toggle as howItWork, so a pick made from the open list closes it and
                    // resets the arrow and background.
                    if (rv_day.getVisibility() == View.VISIBLE) {
                        rv_day.setVisibility(View.GONE);
                        iv_drop_arrow.setRotation(0);
                        li_day.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));

                    } else {
                        rv_day.setVisibility(View.VISIBLE);
                        iv_drop_arrow.setRotation(180);
                        li_day.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.text_light_color, null));
                    }

                }
            });
        }
        eventDayAdapter.doRefresh(dayLIst);
        // The layout manager and adapter are attached to rv_day only on the first call.
        if (rv_day.getAdapter() == null) {
            rv_day.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            rv_day.setLayoutManager(linearLayoutManager);
            rv_day.setAdapter(eventDayAdapter);
        }

    }

    /**
     * this method is used to show and hide the day filter list
     */
    public void howItWork() {
        // A visible list is hidden with the arrow back at 0 degrees and a white bar; a hidden list
        // is shown with the arrow turned 180 degrees and a light bar.
        if (rv_day.getVisibility() == View.VISIBLE) {
            rv_day.setVisibility(View.GONE);
            iv_drop_arrow.setRotation(0);
            li_day.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
        } else {
            rv_day.setVisibility(View.VISIBLE);
            iv_drop_arrow.setRotation(180);
            li_day.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.text_light_color, null));
        }
    }

    /**
     * this method is used to get current location
     */
    private void getCurrentLocation() {
        // Polls every 1000 ms until the location helper returns a location, retrying with no limit
        // while it is null. Each call replaces any pending poll, and every fix restarts the list
        // from page 1.
        locationHandler.removeCallbacksAndMessages(null);
        locationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fix's latitude and longitude are copied into the fields that later day,
                // filter, page and refresh requests reuse.
                mLastKnownLocation = locationHelper.getLocation();
                if (mLastKnownLocation != null) {
                    latitude = mLastKnownLocation.getLatitude();
                    longitude = mLastKnownLocation.getLongitude();
                    pageSize = 1;
                    hasLoaded = false;
                    loading = false;
                    eventsArrayList = new ArrayList<>();
                    doRequestForEventBriteApi(latitude, longitude, dateKeyword, filterKeyword);
                } else {
                    // No fix yet, so another check is scheduled 1000 ms later.
                    getCurrentLocation();
                }
            }
        }, 1000);
    }

    /**
     * this method is used to get eventbritte api
     *
     * @param lat           latitude of the search location
     * @param lon           longitude of the search location
     * @param keyword       start date keyword
     * @param filterKeyword selected filter; "free" searches free events, otherwise it is the search query
     */
    private void doRequestForEventBriteApi(double lat, double lon, String keyword, String filterKeyword) {
        // The URL is built by string concatenation: a 50 mile radius, venue details expanded,
        // start_date.keyword and page=pageSize. A "free" filter (any case) adds price=free and no
        // query; any other filter is appended as q.
        String finalUrl;
        String token = "YOUR_EVENTBRITE_TOKEN";
        // Strips '#' first, so "#music" is sent as q=music and "#free" takes the free branch.
        filterKeyword = filterKeyword.replace("#","");
        if (filterKeyword.equalsIgnoreCase("free")) {
            finalUrl = "https://www.eventbriteapi.com/v3/events/search/?price=free&location.latitude=" + lat + "&location.longitude=" + lon + "&location.within=50mi&expand=venue&start_date.keyword=" + keyword + "&page=" + pageSize + "&token=" + token;
        } else {
            finalUrl = "https://www.eventbriteapi.com/v3/events/search/?location.latitude=" + lat + "&location.longitude=" + lon + "&location.within=50mi&expand=venue&start_date.keyword=" + keyword + "&page=" + pageSize + "&token=" + token + "&q=" + filterKeyword;
        }
        // The call is enqueued and its callbacks run after this method returns; the URL already
        // holds the page number read at call time.
        RetrofitClient.getClientForImage().create(APIService.class).getEventbriteCall(finalUrl).enqueue(new Callback<EventbriteModel>() {
            @Override
            public void onResponse(Call<EventbriteModel> call, Response<EventbriteModel> response) {
                // Only a successful response with a body updates the list. An unsuccessful
                // response leaves the screen and the refresh indicator as they were.
                if (response.body() != null && response.isSuccessful()) {
                    // Missing or empty events leave the list and paging flags unchanged, yet the
                    // adapter is still refreshed below, so a fresh search with no results shows
                    // the no-data image.
                    if (response.body().events != null && !response.body().events.isEmpty()) {
                        if (eventsArrayList == null)
                            eventsArrayList = new ArrayList<>();
                        eventsArrayList.addAll(response.body().events);
                        // has_more_items decides whether Paginate may ask for another page: true
                        // keeps hasLoadedAllItems false, false marks every page as loaded.
                        if (response.body().pagination.has_more_items) {
                            hasLoaded = false;
                            loading = true;
                        } else {
                            hasLoaded = true;
                            loading = false;
                        }
                    }
                    setEventBriteAdapter(eventsArrayList);
                    swipe_refresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<EventbriteModel> call, Throwable t) {
                // A failed page beyond the first steps the page number back, so the next
                // onLoadMore asks for that page again; e.g. page 3 fails, pageSize becomes 2, and
                // the next load requests 3.
                if (loading && pageSize > 1)
                    pageSize = pageSize - 1;
                loading = false;
                // Failures also stop the pull-to-refresh spinner.
                swipe_refresh_layout.setRefreshing(false);
            }
        });
    }

    /**
     * this method is used to set the eventbritte  adapter
     *
     * @param arrayList events to show
     */
    private void setEventBriteAdapter(ArrayList<EventbriteModel.Events> arrayList) {
        // Cleared after every successful response, so Paginate can call onLoadMore again while
        // hasLoaded is false.
        loading = false;
        // The adapter is only made while a context exists; without one the method returns before
        // touching any view.
        if (eventbriteAdapter == null && getContext() != null) {
            eventbriteAdapter = new EventbriteAdapter(getContext());
            eventbriteAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the tapped event's url through ACTION_VIEW, taking the item from the
                    // adapter's own list at that position.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(eventbriteAdapter.getAllItems().get(position).url)));
                }
            });
        }
        if (eventbriteAdapter == null)
            return;
        // Hands the stored coordinates to the adapter with the events, then sets a new layout
        // manager and the adapter on rv_event for each response.
        eventbriteAdapter.doRefresh(arrayList, latitude, longitude);
        rv_event.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_event.setLayoutManager(linearLayoutManager);
        rv_event.setAdapter(eventbriteAdapter);

        // Paging is attached only when at least 50 events are held; it triggers a load when one
        // item remains below the visible end and adds a progress row one column wide.
        if (arrayList.size() > 49) {
            Paginate.with(rv_event, callbacks)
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

        // Any event shows the list; zero events show the no-data image.
        int size = arrayList != null ? arrayList.size() : 0;
        handleEmptyList(size > 0);
    }

    /**
     * this method is used to hande the no data found view
     *
     * @param isContentAvailable true to show the list, false to show the no data view
     */
    private void handleEmptyList(boolean isContentAvailable) {
        // Exactly one of the list and the no-data image is visible after each call.
        if (isContentAvailable) {
            iv_no_data.setVisibility(View.GONE);
            rv_event.setVisibility(View.VISIBLE);
        } else {
            rv_event.setVisibility(View.GONE);
            iv_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onProfileClick() {
        // Profile action from the dashboard toolbar opens profile settings.
        startActivity(new Intent(getContext(), ProfileSettingsActivity.class));
    }

    @Override
    public void onNotiClick() {
        // Notification action from the dashboard toolbar opens the notification list.
        startActivity(new Intent(getContext(), NotificationListActivity.class));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2000 is handled: RESULT_OK restarts the location poll, RESULT_CANCELED
        // hides the content and shows the dialog again with the location message, and other result
        // codes are ignored.
        if (requestCode == 2000) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    getCurrentLocation();
                    break;

                case Activity.RESULT_CANCELED:
                    iv_location_permission.setVisibility(View.VISIBLE);
                    li_day.setVisibility(View.GONE);
                    ll_event_content.setVisibility(View.GONE);
                    showDeactivateDialog(getString(R.string.text_location_msg), getString(R.string.text_location), getResources().getString(R.string.text_allow), getResources().getString(R.string.text_not_now));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Dispatches on the clicked view's id; any exception is printed and swallowed.
            switch (view.getId()) {
                case R.id.li_day:
                    howItWork();
                    break;
                case R.id.tv_collapse:
                    // Expanded chips are clamped to _30sdp height with "more" text; collapsed
                    // chips grow to wrap content with "close" text. Width stays at rv_filter's
                    // current measured width.
                    if (isOpen) {
                        tv_collapse.setText(getString(R.string.text_more));
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(rv_filter.getWidth(), (int) getResources().getDimension(R.dimen._30sdp));
                        rv_filter.setLayoutParams(param);
                        isOpen = false;
                    } else {
                        tv_collapse.setText(getString(R.string.text_close));
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(rv_filter.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                        rv_filter.setLayoutParams(param);
                        isOpen = true;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onLoadMore marks loading, moves to the next page and requests it with the current day,
     * filter and coordinates.
     */
    private Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            loading = true;
            pageSize = pageSize + 1;
            doRequestForEventBriteApi(latitude, longitude, dateKeyword, filterKeyword);

        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            // True once a response reports no more items; each new search resets it to false.
            return hasLoaded;
        }
    };

    @Override
    public void onRefresh() {
        // Plays the pull sound only when sound is switched on.
        if (globals.isSoundON())
            globals.soundPlay(getContext(),R.raw.pull_to_refresh);
        // Pull-to-refresh restarts at page 1 with the stored coordinates; the spinner is cleared
        // when a successful response or a failure arrives.
        pageSize = 1;
        hasLoaded = false;
        loading = false;
        eventsArrayList = new ArrayList<>();
        doRequestForEventBriteApi(latitude, longitude, dateKeyword, filterKeyword);
    }
}
