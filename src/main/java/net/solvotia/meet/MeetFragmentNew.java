package net.solvotia.meet;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.orhanobut.logger.Logger;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.varunest.sparkbutton.SparkButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.CategoryModel;
import net.solvotia.model.CheckInModel;
import net.solvotia.model.CheckinExistsModel;
import net.solvotia.model.FilterCategoryModel;
import net.solvotia.model.FourSquareResponseModel;
import net.solvotia.model.GetFavouritePlaceModel;
import net.solvotia.model.GetInviteUserModel;
import net.solvotia.model.NearByUniqueCheckIns;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;
import net.solvotia.utility.LocationHelper;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.Singleton;
import net.solvotia.view.BaseFragment;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list, the last fix and the paging flags live in instance fields that are shared by the
 * network callbacks, the scroll listener, the location poll and onActivityResult, so changing one
 * of them affects all of these paths.
 */
public class MeetFragmentNew extends BaseFragment {

    /**
     * Set in onCreateView to the instance whose view was created last; getInstance returns it and
     * gives null until some instance has created its view.
     */
    public static MeetFragmentNew meetFragment;
    RecyclerView rv_near_by;
    private RecyclerView rv_friend_list;
    Context mContext;
    private GoogleMap mMap;
    LinearLayout ll_search;
    private SupportMapFragment mapFragment;
    ProgressUtil progressUtil;
    Dialog pg_dialog;
    /**
     * Request code for SearchFourSqaurePlaceActivity, started from the search bar;
     * onActivityResult tells it apart from SEARCH_FOUR_CODE and from the separate code 2000, so
     * the three values must stay distinct.
     */
    private int SEARCH_CODE = 201;
    /**
     * Request code for FourSquareActivity, which is opened when the first page of nearby check-ins
     * comes back empty.
     */
    private int SEARCH_FOUR_CODE = 202;

    private ArrayList<Marker> markerArrayList = new ArrayList<>();
    /**
     * Replaced by each Foursquare response and then sorted in place by setVenuesAdapter, so a
     * position reported by the venue adapter indexes this same list in onClickFavourites and
     * onClickPlace.
     */
    private ArrayList<FourSquareResponseModel.Venues> venuesArrayList = new ArrayList<>();
    /**
     * Favourites from the server; doRequestForGetFavourite matches them to venues by Foursquare
     * id.
     */
    private ArrayList<GetFavouritePlaceModel.Data> favouriteList = new ArrayList<>();
    private Marker marker;

    private Location mLastKnownLocation;
    /**
     * Latitude and longitude stay 0.0 until the first fix arrives, and every URL and intent built
     * before then carries 0.0 for both.
     */
    private double latitude;
    private double longitude;

    private Dialog tickInDialog;
    /**
     * Compared with each venue's location.distance, in the same units, to decide whether the place
     * is close enough to check in; the default is 500 when no server settings exist.
     */
    private int checkInDistance;
    private int maxCheckInDays;
    private int maxCheckInTimeInterval;
    private ArrayList<FilterCategoryModel> placeList;
    /**
     * Sent as the radius of the Foursquare venue search; the default is 1000.
     */
    private int placeRadius;

    /**
     * Number of check-ins allowed before createCheckiIn starts enforcing the 24-hour wait; the
     * default is 10.
     */
    private int no_of_checkin;
    private AppCompatTextView btn_tickin;
    private AppCompatTextView btn_invite;
    private SparkButton chk_twitter;

    private DatabaseReference ref;
    private Globals globals;

    private String categoryIds;

    private VenuesAdapter venuesAdapter;

    private ArrayList<GetInviteUserModel.Data> userList = new ArrayList<>();
    private ArrayList<GetInviteUserModel.Data> inviteUserList = new ArrayList<>();
    private InviteUserAdapter inviteUserAdapter;
    private Dialog inviteUserDialog;

    /**
     * doRequestForCreateTickin declares locals with the same names as these two fields, so it
     * never reads or changes them.
     */
    private String selectedTime = "";
    private String selectedDate = "";
    /**
     * Set by doRequestForCreateTickin to "invite" or the empty string; the empty value selects a
     * normal check-in body.
     */
    private String inviteType = "";

    /**
     * Starts at 10, grows per page and returns to 10 on a reload, so a value of 10 identifies the
     * first page.
     */
    private int pageSize = 10;
    private Calendar calendar = Calendar.getInstance();
    private Calendar timeCalendar = Calendar.getInstance();
    private Calendar currentCalendar = Calendar.getInstance();

    /**
     * Working copies of the stored check-in count and the current time, filled in by
     * createCheckiIn.
     */
    private int count;
    private long curr_time;
    private boolean isTickIn = false;
    private boolean isFutureDate = false;
    /**
     * True only while a further page may be requested; doRequestForGetNearByCheckin clears it at
     * the start and sets it again only when a response holds at least 10 items.
     */
    private boolean loading = false;
    private boolean hasLoaded = false;

    private RangeTimePickerDialog rangeTimePickerDialog;
    private DatePickerDialog datePickerDialog;

    private BottomSheetBehavior behavior;
    private IconAdapter iconAdapter;
    private LocationHelper locationHelper;
    /**
     * Runs only the location poll; onDestroyView clears it so a pending poll can't touch views
     * after they are gone.
     */
    private final Handler locationHandler = new Handler();
    private ArrayList<CategoryModel> categoryList;
    private boolean showFilterIcon = false;
    private AppCompatTextView tv_no_connection;
    LinearLayout fl_main_content;
    public FrameLayout content_frame;
    AppCompatImageView iv_location_permission;
    private TwitterSession session;
    /**
     * Static, so it is shared by all instances; onActivityResult forwards every result to it when
     * it is set.
     */
    private static TwitterAuthClient mTwitterAuthClient;

    public CardView cvSocialHourCouponEvents;
    public LinearLayout llAddDays;
    public LinearLayout llCoupon;
    public LinearLayout llSocialEvent;
    public LinearLayout llSocialHour;
    public AppCompatTextView tvEventDateTime;
    public AppCompatTextView tvEventDescription;
    public AppCompatTextView tvEventName;
    public AppCompatTextView tvEventTitle;
    public AppCompatTextView tv_Social_Time;
    public AppCompatTextView tv_Special;
    public AppCompatTextView tv_coupon_code;
    public AppCompatTextView tv_offer_title;
    public AppCompatTextView tv_valid_till;

    int visibleItemCount, totalItemCount, pastVisibleItems;
    NearByCheckInAdapter nearByCheckInAdapter;

    /**
     * All pages received so far in display order; the item click listener uses adapter positions
     * to index it.
     */
    public ArrayList<NearByUniqueCheckIns.Data> nearByCheckInUserList = new ArrayList<>();
    private boolean isTimeSet = false;


    /**
     * Creates the progress dialog, finds the views and wires the search bar; it must run before
     * any request, because the callbacks use progressUtil and pg_dialog.
     */
    public void initView(View view) {
        try {
            progressUtil = ProgressUtil.getInstance();
            pg_dialog = progressUtil.initProgressBar(getActivity());
            // The dialog is hidden right after it is created, so the screen starts without a
            // spinner; this is skipped when the activity is finishing.
            if (!getActivity().isFinishing() && progressUtil != null) {
                progressUtil.hideDialog(getActivity(), pg_dialog, new ProgressBar(getActivity()));
            }

            iv_location_permission = view.findViewById(R.id.iv_location_permission);
            rv_near_by = view.findViewById(R.id.rv_near_by);
            fl_main_content = view.findViewById(R.id.fl_main_content);
            content_frame = view.findViewById(R.id.content_frame);
            ll_search = view.findViewById(R.id.ll_search);
            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The search screen gets the current coordinates, which are still 0.0 if
                        // no fix has arrived yet, and is_five_tick_in set to false.
                        Intent intent = new Intent(getContext(), SearchFourSqaurePlaceActivity.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("is_five_tick_in", false);
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult under SEARCH_CODE.
                        startActivityForResult(intent, SEARCH_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for dialogs, resources and the cast to DashboardActivity in onCreateView, so the
        // host activity must be a DashboardActivity or that cast throws.
        mContext = context;
    }

    public static MeetFragmentNew getInstance() {
        return meetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recorded before inflating, so getInstance returns this fragment from then on.
        meetFragment = this;
        View view = inflater.inflate(R.layout.fragment_meet_new, container, false);
        initView(view);
        // Uses the static place title when one is set and falls back to the generic title when it
        // is null.
        if (BaseAppCompatActivity.place_title == null) {
            ((DashboardActivity) mContext).updateToolbarTitle(getString(R.string.text_meet));
        } else {
            ((DashboardActivity) mContext).updateToolbarTitle(BaseAppCompatActivity.place_title);
        }
        // Relies on the application object being a Globals; permission checks, the stored counters
        // and the user token all come from it.
        globals = (Globals) mContext.getApplicationContext();
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        // Without permission the content is hidden behind a placeholder and the user is asked;
        // init still runs below, and its poll keeps retrying until a location is available.
        if (!globals.checkLocationPermissionGranted()) {

            iv_location_permission.setVisibility(View.VISIBLE);
            fl_main_content.setVisibility(View.GONE);
            showDeactivateDialog(getString(R.string.text_location_msg), getString(R.string.text_location), getResources().getString(R.string.text_allow), getResources().getString(R.string.text_not_now));
        } else {
            iv_location_permission.setVisibility(View.GONE);
            fl_main_content.setVisibility(View.VISIBLE);
        }

        // Must be assigned before init, because the poll started by init reads locationHelper when
        // it fires one second later.
        locationHelper = new LocationHelper(mContext);
        // The Google API client is built only when Play services are available.
        if (locationHelper.checkPlayServices()) {
            locationHelper.buildGoogleApiClient();
        }

        init();
        return view;
    }


    /**
     * Reads server settings when present, builds the comma-separated category list for the
     * Foursquare query and starts location polling; doRequestForCheckInExists calls it again to
     * restart the whole load.
     */
    public void init() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            // Server values take priority; otherwise the fixed defaults below are used, for
            // example a 500 check-in distance, a 1000 radius and 10 check-ins.
            if (Singleton.getInstance().getDefaultAppSetting() != null) {
                checkInDistance = Singleton.getInstance().getDefaultAppSetting().getCheckinDistance();
                placeRadius = Singleton.getInstance().getDefaultAppSetting().getPlaceRadius();
                maxCheckInDays = Singleton.getInstance().getDefaultAppSetting().getCheckInMaxDay();
                maxCheckInTimeInterval = Singleton.getInstance().getDefaultAppSetting().getCheckInTimeInterval();
                no_of_checkin = Singleton.getInstance().getDefaultAppSetting().getNoOfCheckIn();
                showFilterIcon = Singleton.getInstance().getDefaultAppSetting().isPlaceTopIcon();
            } else {
                checkInDistance = 500;
                placeRadius = 1000;
                maxCheckInDays = 30;
                maxCheckInTimeInterval = 15;
                no_of_checkin = 10;
                showFilterIcon = false;
            }

            // categoryList is null until initCategory fills it; without this call the loop would
            // throw, the catch would swallow the error and location polling would never start.
            initCategory();
            List<String> categories = new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                categories.add(categoryList.get(i).getId());
            }
            // For category ids a, b and c this gives "a,b,c", the form the categoryId query
            // parameter takes.
            categoryIds = TextUtils.join(",", categories);
            getDeviceLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the spinner, sends a GET request with an empty JSON body and the user token, and
     * reruns init only when the server reports success with a first entry whose checkin_status is
     * false.
     */
    private void doRequestForCheckInExists() {
        progressUtil.showDialog(mContext, pg_dialog, new ProgressBar(mContext), true);
        FragmentActivity activity = getActivity();
        if (activity != null && isAdded()) {
            JSONObject jsonBody = new JSONObject();
            new GetCall(activity, getString(R.string.checkin_exist_url), jsonBody, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    progressUtil.hideDialog(mContext, pg_dialog, new ProgressBar(mContext));
                    CheckinExistsModel checkinExistsModel = new Gson().fromJson(response, CheckinExistsModel.class);
                    if (checkinExistsModel != null) {
                        // The isEmpty test comes before get(0), so an empty data list never
                        // reaches the index.
                        if (checkinExistsModel.success && !checkinExistsModel.data.isEmpty() && !checkinExistsModel.data.get(0).checkin_status) {
                            init();
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int errorCode, String errorMsg) {
                    progressUtil.hideDialog(mContext, pg_dialog, new ProgressBar(mContext));
                }
            }).execute(globals.getUserDetails().data.token);
        }
    }

    /**
     * Builds a two-button pop-up from the given texts; OK starts the permission request, while
     * Cancel only dismisses and leaves the placeholder showing.
     */
    private void showDeactivateDialog(String toShow, String titleTxt, String btnPositiveText, String btnNegativeText) {
        final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_pop_up_user_input);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatButton btn_Cancel = dialog.findViewById(R.id.btn_cancel);
        AppCompatButton btn_Ok = dialog.findViewById(R.id.btn_ok);
        AppCompatTextView tv_desc = dialog.findViewById(R.id.tv_dec);
        AppCompatTextView tv_title = dialog.findViewById(R.id.tv_title);

        tv_desc.setText(toShow);
        tv_title.setText(titleTxt);

        btn_Cancel.setText(btnNegativeText);
        btn_Ok.setText(btnPositiveText);
        btn_Cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        btn_Ok.setOnClickListener(view -> {
            checkPermissionForLocation();
            dialog.dismiss();
        });
        // Not shown while the activity is finishing, since showing a dialog on a finishing
        // activity can fail.
        if (!getActivity().isFinishing())
            dialog.show();
    }

    /**
     * Asks for both fine and coarse location through TedPermission and switches between content
     * and placeholder according to the answer.
     */
    private void checkPermissionForLocation() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                iv_location_permission.setVisibility(View.GONE);
                fl_main_content.setVisibility(View.VISIBLE);
                // Restarts polling; getDeviceLocation drops any pending poll first, so only one
                // poll stays active.
                getDeviceLocation();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                iv_location_permission.setVisibility(View.VISIBLE);
                fl_main_content.setVisibility(View.GONE);
            }
        };

        TedPermission.with(mContext)
                .setPermissionListener(permissionlistener)
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();
    }


    /**
     * Fills categoryList from the category set that CategoryModel builds itself.
     */
    private void initCategory() {
        CategoryModel getCategory = new CategoryModel();
        getCategory.initCategory();
        categoryList = getCategory.getCategory();
    }

    /**
     * Builds a Foursquare venue search URL from the current fix, placeRadius, the client
     * credentials in Constant, today's date as the version and the joined category ids, limited to
     * 50 results. For example, a fix of 12.5, 77.6 with radius 1000 gives
     * "ll=12.5,77.6&radius=1000" in the query.
     */
    private void doRequestForFourSquareApi() {
        String apiUrl="https://api.foursquare.com/v2/venues/search?" +
                "ll=" +
                latitude +
                "," +
                longitude +
                "&radius=" +
                placeRadius +
                "&client_id=" +
                Constant.CLIENT_ID +
                "&client_secret=" +
                Constant.CLIENT_SECRET +
                "&v=" +
                DateTimeUtil.getTodayDate() +
                "&categoryId=" +
                categoryIds +
                "&limit=50";
        APIService mService;
        mService = RetrofitClient.getClientForImage().create(APIService.class);
        // Retrofit delivers the result asynchronously; a failure is only logged, and the venue
        // list is left as it was.
        mService.getPlaceCall(apiUrl).enqueue(new Callback<FourSquareResponseModel>() {
            @Override
            public void onResponse(Call<FourSquareResponseModel> call, Response<FourSquareResponseModel> response) {
                try {

                    String json = new Gson().toJson(response.body());
                    // A missing body or response object skips everything, so the previous venues
                    // stay in place and no favourites request is sent.
                    if(response.body()!=null && response.body().response!=null) {
                        venuesArrayList = response.body().response.venues;
                        ArrayList<Double> distanceList = new ArrayList<>();
                        for (int i = 0; i < venuesArrayList.size(); i++) {
                            distanceList.add(globals.getDistance(latitude, longitude, venuesArrayList.get(i).location.lat, venuesArrayList.get(i).location.lng));
                        }
                        // Favourites are fetched only after venuesArrayList holds the new venues,
                        // because the matching runs against that list.
                        doRequestForGetFavourite();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FourSquareResponseModel> call, Throwable t) {
                Log.e("Meet Response =>", "onFailure, " + t.getMessage());
            }
        });
    }

    /**
     * Requests one page of nearby check-ins for the current fix; pageSize is formatted into the
     * URL and latitude and longitude are appended as path segments. For example, pageSize 20 at
     * 12.5, 77.6 ends the URL in "/12.5/77.6".
     */
    private void doRequestForGetNearByCheckin() {
        // Cleared before the request goes out, so the scroll listener can't send a second request
        // while this one is still pending.
        loading = false;
        FragmentActivity activity = getActivity();
        if (activity != null && isAdded()) {
            String url = String.format(getResources().getString(R.string.get_near_by_checkin), pageSize);
            new GetCall(activity, url + "/" + latitude + "/" + longitude, null, false, false, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    try {
                        NearByUniqueCheckIns nearByHoursModel = new Gson().fromJson(response, NearByUniqueCheckIns.class);
                        if (nearByHoursModel != null) {
                            if (nearByHoursModel.success && nearByHoursModel.data != null) {
                                if (nearByCheckInUserList == null) {
                                    nearByCheckInUserList = new ArrayList<>();
                                }
                                // A first page (a reload) replaces what is listed; later pages
                                // are appended.
                                if (pageSize == 10) {
                                    nearByCheckInUserList.clear();
                                }
                                nearByCheckInUserList.addAll(nearByHoursModel.data);
                                // The test is on this response alone; below 10 items in it,
                                // loading stays false and no further page is requested.
                                if (nearByHoursModel.data.size() < 10) {
                                    hasLoaded = true;
                                    loading = false;
                                } else {
                                    hasLoaded = false;
                                    loading = true;
                                }

                            } else {
                                hasLoaded = true;
                                loading = false;

                            }
                            // With nothing nearby on the first page, fall back to the place search screen
                            if (nearByCheckInUserList.size() == 0 && pageSize == 10) {
                                callFourSqaureActivity();
                            } else {
                                setDiscoverUserAdapter();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedToPostCall(int errorCode, String errorMsg) {
                    progressUtil.hideDialog(mContext, pg_dialog, new ProgressBar(mContext));
                    handleEmptyList(false);
                }
            }).execute(globals.getUserDetails().data.token);
        }
    }

    /**
     * Passes the current fix and waits for a result under SEARCH_FOUR_CODE; onActivityResult may
     * post a check-in from it.
     */
    public void callFourSqaureActivity() {
        try {
            Intent intent = new Intent(getContext(), FourSquareActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            startActivityForResult(intent, SEARCH_FOUR_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen for one Foursquare location id; no result is expected back.
     */
    public void callCheckInDetailPage(String foursquareId) {
        try {
            Intent intent = new Intent(getContext(), CheckinDetailActivity.class);
            intent.putExtra("foursquareId", foursquareId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last visible adapter position, updated on every scroll event and compared with the list size
     * to decide when to fetch more.
     */
    public int lastScrollPosition = 0;

    public LinearLayoutManager linearLayout;

    /**
     * The first call creates the adapter, its click listener, the layout manager and the scroll
     * listener; later calls only pass the grown list to doRefresh, so one scroll listener is ever
     * added.
     */
    private void setDiscoverUserAdapter() {
        try {

            if (nearByCheckInUserList != null) {

                if (nearByCheckInUserList != null) {
                    if (nearByCheckInAdapter == null) {
                        nearByCheckInAdapter = new NearByCheckInAdapter(mContext,getActivity());
                        nearByCheckInAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // A place that already has check-in users opens its detail
                                    // screen; an empty one gets a new check-in, whose success
                                    // opens the same screen.
                                    if(nearByCheckInUserList.get(position).getCheckinUsers().size()!=0) {
                                        callCheckInDetailPage(nearByCheckInUserList.get(position).getIdFoursquareLocation());
                                    }else{
                                        createCheckiIn(nearByCheckInUserList.get(position));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        rv_near_by.setHasFixedSize(false);
                        linearLayout = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        rv_near_by.setLayoutManager(linearLayout);
                        rv_near_by.setAdapter(nearByCheckInAdapter);
                    rv_near_by.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            try {
                                lastScrollPosition = linearLayout.findLastVisibleItemPosition();
                                // With 10 items listed this fires once the last visible position
                                // is 5 or higher; only one request goes out at a time because the
                                // request clears loading at once.
                                if ((lastScrollPosition >= (nearByCheckInUserList.size() - 5) && loading)) {
                                    // Growing pageSize from 10 to 20 makes the next response
                                    // append rather than replace, since only a value of 10 clears
                                    // the list.
                                    pageSize = pageSize + 10;
                                    doRequestForGetNearByCheckin();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    }
                }
                // The adapter receives the fragment's own list object, so it sees each page after
                // it is appended.
                nearByCheckInAdapter.doRefresh(nearByCheckInUserList);
            }

            // A null list counts as empty, and handleEmptyList gets false.
            int size = nearByCheckInUserList != null ? nearByCheckInUserList.size() : 0;
            handleEmptyList(size > 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's favourite places with the token, flags matching venues and then binds the
     * venue list; a failed request does nothing, so the venues from that search are not bound.
     */
    private void doRequestForGetFavourite() {
        FragmentActivity activity = getActivity();
        if (activity != null && isAdded()) {
            new GetCall(activity, getString(R.string.get_favourite_url), null, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    Logger.e("" + response);
                    GetFavouritePlaceModel favouritePlaceModel = new Gson().fromJson(response, GetFavouritePlaceModel.class);
                    if (favouritePlaceModel.success) {
                        if (favouritePlaceModel.data != null) {
                            favouriteList = favouritePlaceModel.data;
                            // Mark venues that are already among the user's favourites
                            for (int i = 0; i < favouriteList.size(); i++) {
                                for (int j = 0; j < venuesArrayList.size(); j++) {
                                    // Ids are compared without regard to case; the break stops at
                                    // the first matching venue, so a later venue with the same id
                                    // stays unflagged.
                                    if (venuesArrayList.get(j).id.equalsIgnoreCase(favouriteList.get(i).idFoursquareLocation)) {
                                        venuesArrayList.get(j).location.isFavourite = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The adapter is bound only for a non-empty venue list, but handleEmptyList is
                    // told the result either way.
                    if(venuesArrayList != null && venuesArrayList.size()!= 0) {
                        setVenuesAdapter(venuesArrayList);
                    }
                    handleEmptyList((venuesArrayList != null ? venuesArrayList.size() : 0) > 0);
                }

                @Override
                public void onFailedToPostCall(int errorCode, String errorMsg) {
                }
            }).execute(globals.getUserDetails().data.token);
        }
    }

    /**
     * Creates the venue adapter once, with callbacks that forward taps to this fragment, then
     * sorts, marks partners and refreshes the adapter.
     */
    private void setVenuesAdapter(ArrayList<FourSquareResponseModel.Venues> list) {
        try {
            if (list != null && list.size() > 0) {
                if (venuesAdapter == null) {
                    venuesAdapter = new VenuesAdapter(getContext(), new VenuesAdapter.OnCustomClickListener() {
                        @Override
                        public void onClickFavourites(int position, View view) {
                            MeetFragmentNew.this.onClickFavourites(position, view);
                        }

                        @Override
                        public void onClickPlace(int position, View view) {
                            MeetFragmentNew.this.onClickPlace(position, view);
                        }
                    });
                }
                // Sorts ascending by distance in place; for example distances 300, 120 and 800
                // become 120, 300, 800. Because the caller passes venuesArrayList itself, click
                // positions still index the right venue.
                Collections.sort(list, new Comparator<FourSquareResponseModel.Venues>() {
                    @Override
                    public int compare(FourSquareResponseModel.Venues lhs, FourSquareResponseModel.Venues rhs) {
                        return Double.compare(lhs.location.distance, rhs.location.distance);
                    }
                });

                // Partner flags are set only when PlacesSignleton holds a non-empty list of
                // social-hour, coupon and event entries; otherwise each venue keeps its existing
                // flag.
                for (FourSquareResponseModel.Venues venues : list) {
                    if (PlacesSignleton.getInstance() != null) {
                        if (PlacesSignleton.getInstance().getSocialHourCouponEventArrayList() != null && PlacesSignleton.getInstance().getSocialHourCouponEventArrayList().size() != 0) {
                            venues.isPartner = PlacesSignleton.getInstance().getIspartner(venues.id);
                        }
                    }
                }

                // The recycler view gets this adapter only when it has none yet, so if the nearby
                // check-in adapter is already attached, only this adapter's data is refreshed.
                if (rv_near_by.getAdapter() == null) {
                    rv_near_by.setHasFixedSize(false);
                    rv_near_by.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    rv_near_by.setAdapter(venuesAdapter);
                }
                // The check-in distance goes with the list, so the adapter can compare each
                // venue's distance against it.
                venuesAdapter.doRefresh(list, checkInDistance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change animations are switched off before the flag flips, then isFavourite on the tapped
     * venue is toggled; this method sends no request to the server.
     */
    public void onClickFavourites(int position, View view) {
        ((SimpleItemAnimator) rv_near_by.getItemAnimator()).setSupportsChangeAnimations(false);
        if (venuesArrayList.get(position).location.isFavourite) {
            venuesArrayList.get(position).location.isFavourite = false;

        } else {
            venuesArrayList.get(position).location.isFavourite = true;

        }
    }

    public void onClickPlace(int position, View view) {

        try {
            // Strictly greater, so with a limit of 500 a venue at 500 counts as in range and one
            // at 620 gets the tooltip.
            if (venuesArrayList.get(position).location.distance > checkInDistance) {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_PLACE_OUT_RANGE_CLICKED);
                Typeface tf = ResourcesCompat.getFont(mContext, R.font.source_sanspro_regular);
                // Shows a tooltip above the tapped view, which hides after 1500 ms or on tap.
                ViewTooltip.on(MeetFragmentNew.this, view).corner(30).textColor(Color.WHITE).align(ViewTooltip.ALIGN.CENTER).padding(40, 40, 40, 40).autoHide(true, 1500).textTypeFace(tf).clickToHide(true).color(getResources().getColor(R.color.colorPrimary)).position(ViewTooltip.Position.TOP).textSize(TypedValue.COMPLEX_UNIT_SP, 13).text("You are a bit far from this <br>location to Tick-In").show();

            } else {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_PLACE_CLICKED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the location fields from the tapped row, records two analytics events and applies the
     * check-in limit before posting. The counter rises before the request is sent, so a failed
     * request still counts.
     */
    public void createCheckiIn(NearByUniqueCheckIns.Data dataBean) {
        try {

            String category_id = dataBean.getCategoryId();
            String id_foursquare_location = dataBean.getIdFoursquareLocation();
            String loc_city = dataBean.getLocCity();
            String loc_country = dataBean.getLocCountry();
            String loc_name = dataBean.getLocName();
            String loc_state = dataBean.getLocState();
            double loc_latitude = dataBean.getLocLatitude();
            double loc_longitude = dataBean.getLocLongitude();

            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_PLACE_CLICKED);
            Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_TICKIN_CLICKED);
            count = globals.getNumberOfCheckIn();
            count++;
            curr_time = System.currentTimeMillis();

            // Past the daily limit, the counter only resets 24 hours after the last stored check-in time
            if (count > no_of_checkin) {
                long timeInMillisMinus = TimeUnit.HOURS.toMillis(24) + globals.getCurrentTimeForNumberOfCheckIn();
                if (curr_time >= timeInMillisMinus) {
                    count = 1;
                    globals.setNumberOfCheckIn(count);
                    globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                    createTickinApiCall(category_id, id_foursquare_location, loc_city, loc_country,
                            loc_latitude,loc_longitude, loc_name, loc_state);

                } else {
                    MaxAttemptErrorMessage();
                }
            } else {
                // Below the limit, the time is stored on every check-in, so the 24-hour wait is
                // measured from the most recent one.
                globals.setNumberOfCheckIn(count);
                globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                createTickinApiCall(category_id, id_foursquare_location, loc_city, loc_country,
                        loc_latitude,loc_longitude, loc_name, loc_state);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a normal check-in body from the location fields, the user's last IP address and fixed
     * literal values, shows the spinner and posts it with the user token.
     */
    public void createTickinApiCall(String category_id, String id_foursquare_location, String loc_city, String loc_country,
                                    double loc_latitude, double loc_longitude, String loc_name, String loc_state){
        try {
            JSONObject createCheckInJson = HttpRequestHandler.getInstance().createNormalCheckIn(
                    category_id,
                    "",
                    "1",
                    "18",
                    "1806",
                    globals.getUserDetails().data.last_update_ip_address,
                    "1",
                    true,
                    id_foursquare_location,
                    globals.getUserDetails().data.last_update_ip_address,
                    "",
                    loc_city,
                    loc_country,
                    "",
                    String.valueOf(loc_latitude),
                    String.valueOf(loc_longitude),
                    loc_name,
                    "",
                    loc_state);
            if (session != null)
                chk_twitter.setChecked(true);


            progressUtil.showDialog(mContext, pg_dialog, new ProgressBar(mContext), true);
            new PostRequest(getActivity(), createCheckInJson, getString(R.string.create_checkin_url), true, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    try {
                        // The spinner is hidden before parsing, so it disappears even when parsing
                        // throws into the catch below.
                        progressUtil.hideDialog(mContext, pg_dialog, new ProgressBar(mContext));
                        CheckInModel checkInModel = new Gson().fromJson(response, CheckInModel.class);
                        if (checkInModel != null) {
                            if (checkInModel.success && checkInModel.data != null) {
                                callCheckInDetailPage(id_foursquare_location);
                            } else if (checkInModel.message.equals("0032")) {
                                callCheckInDetailPage(id_foursquare_location);
                            } else {
                                Globals.showDialog(mContext, new Globals.OnDialogClickListener() {
                                    public void OnDialogNegativeClick() {
                                    }
                                }, checkInModel.message, getString(R.string.err_0032), true, Gravity.CENTER);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedToPostCall(int errorCode, String errorMsg) {
                    // A failed request only hides the spinner; no message is shown.
                    progressUtil.hideDialog(getActivity(), pg_dialog, new ProgressBar(getActivity()));
                }
            }).execute(globals.getUserDetails().data.token);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a check-in or an invite for a Foursquare venue and posts it with the user token. The
     * date and time come from fd and vTime when both are non-empty, otherwise from the current
     * moment.
     */
    private void doRequestForCreateTickin(String checkInType, FourSquareResponseModel.Venues venues, String comments, String fd, String vTime, TwitterSession session) {
        String selectedDate = "";
        String selectedTime = "";

        if (!fd.isEmpty() && !vTime.isEmpty()) {
            selectedDate = fd;
            selectedTime = vTime;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            selectedDate = sdf.format(new Date());
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            selectedTime = sdf1.format(Calendar.getInstance().getTime());
        }
        Date strDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            strDate = sdf.parse(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date currentDate = new Date();
        // The parsed date is midnight at its start, so today's date gives true and any later date
        // gives false.
        boolean isBefore = currentDate.after(strDate);
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String timeStamp = sdf1.format(Calendar.getInstance().getTime());
        // Both strings are zero-padded HH:mm:ss, so string order matches time order; now 14:05:00
        // against 15:30:00 gives a negative value, which means the selected time is later.
        int currentTime = timeStamp.compareTo(selectedTime);
        // A future date or time turns the check-in into an invite
        if (inviteUserList.size() > 0 && isBefore) {
            inviteType = "";
        } else if (inviteUserList.size() > 0) {
            inviteType = "invite";
        } else if (!isBefore) {
            inviteType = "invite";
        } else if (currentTime < 0) {
            inviteType = "invite";
        } else {
            inviteType = "";
        }
        JSONObject createCheckInJson;
        // Both sides of this test choose the body the same way: createNormalCheckIn when
        // inviteType is empty, otherwise createCheckIn with inviteType and the date plus the time
        // converted to UTC.
        if (!isBefore) {
            if (inviteType.isEmpty()) {
                // The icon value joins the first category's prefix, 88 and its suffix, so prefix
                // "p_" and suffix ".png" give "p_88.png"; the venue must have at least one
                // category.
                createCheckInJson = HttpRequestHandler.getInstance().createNormalCheckIn(venues.categories.get(0).icon.prefix + 88 + venues.categories.get(0).icon.suffix,
                        comments,
                        checkInType,
                        "18",
                        "1806",
                        globals.getUserDetails().data.last_update_ip_address,
                        "1",
                        true,
                        venues.id,
                        globals.getUserDetails().data.last_update_ip_address,
                        venues.location.cc,
                        venues.location.city,
                        venues.location.country,
                        "",
                        String.valueOf(venues.location.lat),
                        String.valueOf(venues.location.lng),
                        venues.name,
                        "",
                        venues.location.state);

            } else {

                createCheckInJson = HttpRequestHandler.getInstance().createCheckIn(venues.categories.get(0).icon.prefix + 88 + venues.categories.get(0).icon.suffix,
                        comments,
                        checkInType,
                        "18",
                        "1806",
                        globals.getUserDetails().data.last_update_ip_address,
                        "1",
                        true,
                        venues.id,
                        globals.getUserDetails().data.last_update_ip_address,
                        venues.location.cc,
                        venues.location.city,
                        venues.location.country,
                        "",
                        String.valueOf(venues.location.lat),
                        String.valueOf(venues.location.lng),
                        venues.name,
                        "",
                        venues.location.state,
                        inviteType,
                        selectedDate+" "+DateTimeUtil.setLocalToUTCTime(selectedTime));

            }
        } else if (inviteType.isEmpty()) {
            createCheckInJson = HttpRequestHandler.getInstance().createNormalCheckIn(venues.categories.get(0).icon.prefix + 88 + venues.categories.get(0).icon.suffix,
                    comments,
                    checkInType,
                    "18",
                    "1806",
                    globals.getUserDetails().data.last_update_ip_address,
                    "1",
                    true,
                    venues.id,
                    globals.getUserDetails().data.last_update_ip_address,
                    venues.location.cc,
                    venues.location.city,
                    venues.location.country,
                    "",
                    String.valueOf(venues.location.lat),
                    String.valueOf(venues.location.lng),
                    venues.name,
                    "",
                    venues.location.state);

        } else {

            createCheckInJson = HttpRequestHandler.getInstance().createCheckIn(venues.categories.get(0).icon.prefix + 88 + venues.categories.get(0).icon.suffix,
                    comments,
                    checkInType,
                    "18",
                    "1806",
                    globals.getUserDetails().data.last_update_ip_address,
                    "1",
                    true,
                    venues.id,
                    globals.getUserDetails().data.last_update_ip_address,
                    venues.location.cc,
                    venues.location.city,
                    venues.location.country,
                    "",
                    String.valueOf(venues.location.lat),
                    String.valueOf(venues.location.lng),
                    venues.name,
                    "",
                    venues.location.state,
                    inviteType,
                    selectedDate+" "+DateTimeUtil.setLocalToUTCTime(selectedTime));

        }

        // The success handling matches createTickinApiCall except that no spinner is shown or
        // hidden here; a failure is only logged.
        new PostRequest(getActivity(), createCheckInJson, getString(R.string.create_checkin_url), true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                CheckInModel checkInModel = new Gson().fromJson(response, CheckInModel.class);
                if (checkInModel != null) {
                    if (checkInModel.success && checkInModel.data != null) {
                        callCheckInDetailPage(venues.id);
                    } else if (checkInModel.message.equals("0032")) {
                        callCheckInDetailPage(venues.id);

                    } else {
                        Globals.showDialog(mContext, new Globals.OnDialogClickListener() {
                            public void OnDialogNegativeClick() {
                            }
                        }, checkInModel.message, getString(R.string.err_0032), true, Gravity.CENTER);
                    }
                }

            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMsg) {
                Logger.e(errorMsg);
            }
        }).execute(globals.getUserDetails().data.token);

    }

    // Polls every second until the location helper has a fix
    private void getDeviceLocation() {
        // There is no retry limit; polling goes on until a location arrives, and each call to this
        // method replaces any pending poll.
        locationHandler.removeCallbacksAndMessages(null);
        locationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each attempt asks the helper again; there is no cached fallback.
                mLastKnownLocation = locationHelper.getLocation();
                if (mLastKnownLocation != null) {
                    latitude = mLastKnownLocation.getLatitude();
                    longitude = mLastKnownLocation.getLongitude();
                    // Stored as floats, so a latitude of 12.971598723 is kept as roughly
                    // 12.971599.
                    globals.setLastLatitude((float) latitude);
                    globals.setLastLongitude((float) longitude);
                    // Once a fix arrives no new poll is posted, so the poll stops and the first
                    // page is requested.
                    doRequestForGetNearByCheckin();
                } else {
                    // Posts a fresh delayed run instead of recursing directly, so the stack
                    // doesn't grow however long the poll goes on.
                    getDeviceLocation();
                }
            }
        }, 1000);

    }

    /**
     * The dialog can't be cancelled by back or an outside tap; OK only dismisses it.
     */
    private void MaxAttemptErrorMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.err_10066))
                .setCancelable(false)
                .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Twitter sign-in results are forwarded first, whatever the request code.
            if (mTwitterAuthClient != null) {
                mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestCode == 2000) {
            // -1 and 0 are the platform's result-OK and result-cancelled values; OK restarts
            // polling, while cancel shows the placeholder and asks again.
            if (resultCode == -1) {
                getDeviceLocation();
            } else if (resultCode == 0) {
                iv_location_permission.setVisibility(View.VISIBLE);
                fl_main_content.setVisibility(View.GONE);
                showDeactivateDialog(getString(R.string.text_location_msg), getString(R.string.text_location), getResources().getString(R.string.text_allow), getResources().getString(R.string.text_not_now));
            }
        }

        if (requestCode == SEARCH_CODE && resultCode == -1) {
            // Reset before the request, because the response handler clears the list only when
            // pageSize is 10.
            pageSize = 10;
            doRequestForGetNearByCheckin();
            if (data != null) {
                try {
                    String category_id = data.getStringExtra(Constant.BT_Category_Id);
                    String id_foursquare_location = data.getStringExtra(Constant.BT_Foursquare_id);
                    String loc_city = data.getStringExtra(Constant.BT_Loc_city);
                    String loc_country = data.getStringExtra(Constant.BT_Loc_Country);
                    String loc_name = data.getStringExtra(Constant.BT_Loc_Name);
                    String loc_state = data.getStringExtra(Constant.BT_Loc_State);
                    // Missing coordinates default to 0.0, and the check-in is posted with those
                    // values.
                    double loc_latitude = data.getDoubleExtra(Constant.BT_Loc_Latitude, 0.0);
                    double loc_longitude = data.getDoubleExtra(Constant.BT_Loc_Longitude, 0.0);

                    createTickinApiCall(category_id, id_foursquare_location,
                            loc_city, loc_country, loc_latitude,
                            loc_longitude, loc_name,loc_state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == SEARCH_FOUR_CODE && resultCode == -1) {
            pageSize = 10;
            try {
                // A check-in is posted only when a category id came back; the refresh flag below
                // triggers its own reload, so a result carrying both sends two reload requests.
                if (data != null && data.getStringExtra(Constant.BT_Category_Id) != null) {
                    doRequestForGetNearByCheckin();

                    String category_id = data.getStringExtra(Constant.BT_Category_Id);
                    String id_foursquare_location = data.getStringExtra(Constant.BT_Foursquare_id);
                    String loc_city = data.getStringExtra(Constant.BT_Loc_city);
                    String loc_country = data.getStringExtra(Constant.BT_Loc_Country);
                    String loc_name = data.getStringExtra(Constant.BT_Loc_Name);
                    String loc_state = data.getStringExtra(Constant.BT_Loc_State);
                    double loc_latitude = data.getDoubleExtra(Constant.BT_Loc_Latitude, 0.0);
                    double loc_longitude = data.getDoubleExtra(Constant.BT_Loc_Longitude, 0.0);

                    createTickinApiCall(category_id, id_foursquare_location,
                            loc_city, loc_country, loc_latitude,
                            loc_longitude, loc_name,loc_state);
                }
                if (data != null && data.getBooleanExtra("refresh", false)) {
                    doRequestForGetNearByCheckin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending location poll before the view goes away, since the poll touches
        // views and starts requests.
        locationHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void handleEmptyList(boolean val) {
    }


}
