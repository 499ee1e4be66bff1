/*
 * Lets the user tick in to nearby Foursquare venues and collect at least five tick-ins before
 * leaving. onCreate builds the views, then init reads limits from the Singleton settings (or
 * fallbacks), requests venues around the intent's coordinates, and chains a favourites request
 * whose reply marks favourites and fills the nearby list sorted by distance. A tap on a venue
 * within checkInDistance passes a tick-in counter kept in Globals and then posts a check-in; each
 * accepted venue is appended to myVenuesArrayList and shown in the second list. A venue chosen in
 * the search screen comes back through onActivityResult and takes the same check-in path. The
 * click handlers index into venuesArrayList, so that field, its in-place sort and the adapter's
 * rows must stay in step.
 */
package net.solvotia.meet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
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
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.twitter.sdk.android.core.TwitterSession;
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
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.solvotia.BuildConfig;
import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.model.CategoryModel;
import net.solvotia.model.CheckInModel;
import net.solvotia.model.CommonModel;
import net.solvotia.model.FilterCategoryModel;
import net.solvotia.model.FourSquareResponseModel;
import net.solvotia.model.GetFavouritePlaceModel;
import net.solvotia.model.GetInviteUserModel;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;
import net.solvotia.utility.LocationHelper;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.Singleton;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the screen state in fields, so the network callbacks and click handlers all read and write
 * the same lists, coordinates and limits.
 */
public class FourSquareActivity extends BaseAppCompatActivity {

    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    AppCompatImageView iv_close;
    LinearLayout fl_main_content;
    LinearLayout ll_search;

    Context mContext;
    private BottomSheetBehavior behavior;

    private LocationHelper locationHelper;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private Location mLastKnownLocation;
    Dialog pg_dialog;
    private Globals globals;
    ProgressUtil progressUtil;
    private ArrayList<CategoryModel> categoryList;
    /**
     * Comma-joined category ids sent as the categoryId filter of the venue search, e.g. ids "a"
     * and "b" become "a,b".
     */
    private String categoryIds;
    private ArrayList<Marker> markerArrayList = new ArrayList<>();
    /**
     * Starts as the intent's coordinates; getDeviceLocation overwrites it once a device fix
     * arrives, which changes what the search screen receives but not a venue request already sent.
     */
    private double latitude;
    private double longitude;
    private Marker marker;

    /**
     * Replaced wholesale by each venue response, then sorted in place by setVenuesAdapter, so
     * adapter positions handed to onClickPlace and onClickFavourites index into this exact list.
     */
    private ArrayList<FourSquareResponseModel.Venues> venuesArrayList = new ArrayList<>();
    RecyclerView rv_near_by;
    private VenuesAdapter venuesAdapter;

    RecyclerView rv_my_tick_in;
    private VenuesAdapter myvenuesAdapter;
    LinearLayout llMyTickin;
    /**
     * Venues accepted by the check-in request; isMyVenueAddOrNor searches it to block duplicates,
     * and onBackPressed counts it against the five-place rule.
     */
    private ArrayList<FourSquareResponseModel.Venues> myVenuesArrayList = new ArrayList<>();

    private Dialog tickInDialog;
    private InviteUserAdapter inviteUserAdapter;
    private AppCompatTextView tv_no_connection, btn_tickin, btn_invite;
    private RecyclerView rv_friend_list;
    private IconAdapter iconAdapter;
    private ArrayList<GetFavouritePlaceModel.Data> favouriteList = new ArrayList<>();
    /**
     * Both stay empty in this file unless doRequestForNotification fills them; an empty value
     * makes doRequestForCreateTickin use the current moment instead.
     */
    private String selectedTime = "";
    private String selectedDate = "";
    /**
     * Decided in doRequestForCreateTickin; an empty value selects the plain check-in payload,
     * "invite" the payload that also carries a date and time.
     */
    private String inviteType = "";
    private DatePickerDialog datePickerDialog;
    private RangeTimePickerDialog rangeTimePickerDialog;
    /**
     * Filled from the app settings in init, with fallbacks of 500, 1000, 30 and 15 when no
     * settings are loaded.
     */
    private int checkInDistance, placeRadius, maxCheckInDays, maxCheckInTimeInterval;
    private int pageSize = 10;
    private Calendar calendar = Calendar.getInstance();
    private Calendar timeCalendar = Calendar.getInstance();
    private Calendar currentCalendar = Calendar.getInstance();

    private boolean isTickIn = false;
    private boolean isFutureDate = false;
    private boolean loading = false;
    private boolean hasLoaded = false;
    private boolean showFilterIcon = false;
    private boolean isTimeSet = false;

    private ArrayList<GetInviteUserModel.Data> userList = new ArrayList<>();
    private ArrayList<GetInviteUserModel.Data> inviteUserList = new ArrayList<>();
    private ArrayList<FilterCategoryModel> placeList;
    private SparkButton chk_twitter;
    private TwitterSession session;
    private DatabaseReference ref;
    /**
     * Tick-ins allowed per 24-hour window before MaxAttemptErrorMessage is shown; 10 when no
     * settings are loaded.
     */
    private int no_of_checkin;
    private long curr_time;
    private int count;
    /**
     * Request code that ties the search screen's result back to onActivityResult.
     */
    private int SEARCH_CODE=201;
    /**
     * Runs the repeating location poll; onDestroy clears it so no poll outlives the activity.
     */
    private final Handler locationHandler = new Handler();

    /**
     * Looks up the views and wires the close and search actions; it must run before init, because
     * the venue request uses progressUtil and pg_dialog created here.
     */
    public void initView() {

        try {
            progressUtil = ProgressUtil.getInstance();
            // The dialog is created once here and reused by every request, which shows it on start
            // and hides it in its callback.
            pg_dialog = progressUtil.initProgressBar(this);
            if (!isFinishing() && progressUtil != null) {
                progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));
            }

            rv_near_by = findViewById(R.id.rv_near_by);
            rv_my_tick_in = findViewById(R.id.rv_my_tick_in);
            fl_main_content = findViewById(R.id.fl_main_content);

            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            iv_close = findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            llMyTickin = findViewById(R.id.llMyTickin);
            llMyTickin = findViewById(R.id.llMyTickin);
            ll_search = findViewById(R.id.ll_search);
            // Opens the search screen with the current venues and coordinates; a venue picked
            // there returns through onActivityResult under SEARCH_CODE.
            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), SearchFourSqaurePlaceActivity.class);
                        intent.putExtra("other_location", venuesArrayList);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("is_five_tick_in", true);
                        intent.putExtra("longitude", longitude);
                        startActivityForResult(intent, SEARCH_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the slide animation is applied even when starting
                    // the activity throws.
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });

            setupToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the layout toolbar as the action bar with its title blanked and the Up arrow on; Up is
     * routed to onBackPressed in onOptionsItemSelected.
     */
    private void setupToolbar() {
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                home_toolbar_title.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_square);
        mContext = this;
        globals = (Globals) getApplicationContext();

        locationHelper = new LocationHelper(mContext);
        if (locationHelper.checkPlayServices()) {
            locationHelper.buildGoogleApiClient();
        }

        initView();
        init();
    }

    /**
     * Loads limits and categories and fires the first venue request; any exception is only
     * printed, leaving the screen without venues.
     */
    public void init() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            // A missing extra gives 0, so the venue search would then be centred on latitude 0,
            // longitude 0.
            latitude = getIntent().getDoubleExtra("latitude", 0);
            longitude = getIntent().getDoubleExtra("longitude", 0);

            Singleton singleton = Singleton.getInstance();


             // Settings come from the shared Singleton; without them fixed fallback values keep
             // the distance check and daily counter working.
             if (singleton.getDefaultAppSetting() != null) {
                checkInDistance = singleton.getDefaultAppSetting().getCheckinDistance();
                placeRadius = singleton.getDefaultAppSetting().getPlaceRadius();
                maxCheckInDays = singleton.getDefaultAppSetting().getCheckInMaxDay();
                maxCheckInTimeInterval = singleton.getDefaultAppSetting().getCheckInTimeInterval();
                 no_of_checkin = singleton.getDefaultAppSetting().getNoOfCheckIn();
                 showFilterIcon = singleton.getDefaultAppSetting().isPlaceTopIcon();
            } else {
                checkInDistance = 500;
                placeRadius = 1000;
                maxCheckInDays = 30;
                maxCheckInTimeInterval = 15;
                 no_of_checkin = 10;
                 showFilterIcon = false;
            }

            initCategory();
            List<String> arrCategory = new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                arrCategory.add(categoryList.get(i).getId());
            }
            categoryIds = TextUtils.join(",", arrCategory);
            // The poll only posts a delayed runnable, so the request below still uses the intent's
            // coordinates rather than a fresh device fix.
            getDeviceLocation();

            doRequestForFourSquareApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCategory() {
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.initCategory();
        categoryList = categoryModel.getCategory();
    }

    /**
     * Asks the Foursquare venue search for up to 50 venues within placeRadius metres of the
     * current coordinates, filtered by categoryIds and versioned with today's date; a usable reply
     * is then handed to doRequestForGetFavourite.
     */
    private void doRequestForFourSquareApi() {
        progressUtil.showDialog(this, pg_dialog, new ProgressBar(this), true);
        String url = "https://api.foursquare.com/v2/venues/search?ll=" + latitude + "," + longitude + "&radius=" + placeRadius + "&client_id=" + Constant.CLIENT_ID + "&client_secret=" + Constant.CLIENT_SECRET + "&v=" + DateTimeUtil.getTodayDate() + "&categoryId=" + categoryIds + "&limit=50";
        // keep the client secret out of the log
        String safeUrl = url.replace("&client_secret=" + Constant.CLIENT_SECRET, "&client_secret=***");
        Logger.e("doRequestForFourSquareApi -> " + safeUrl);
        // The full URL is passed as the call target, so the Retrofit base URL of this client plays
        // no part in where the request goes.
        RetrofitClient.getClientForImage().create(APIService.class).getPlaceCall(url)
                .enqueue(new Callback<FourSquareResponseModel>() {
                    @Override
                    public void onResponse(Call<FourSquareResponseModel> call, Response<FourSquareResponseModel> response) {
                        try {
                            progressUtil.hideDialog(FourSquareActivity.this, pg_dialog, new ProgressBar(FourSquareActivity.this));
                            Logger.e("doRequestForFourSquareApi -> onResponse -> " + new Gson().toJson(response.body()));
                            // A null body or null response object just leaves the list unchanged
                            // with the dialog already hidden, and the favourites request is not
                            // made.
                            if (response.body() != null && response.body().response != null) {
                                venuesArrayList = response.body().response.venues;
                                ArrayList<Double> distances = new ArrayList<>();

                                for (int i = 0; i < venuesArrayList.size(); i++) {
                                    distances.add(globals.getDistance(latitude, longitude, venuesArrayList.get(i).location.lat, venuesArrayList.get(i).location.lng));
                                }
                                // Chained here so favourite flags are applied only after
                                // venuesArrayList holds the fresh venues.
                                doRequestForGetFavourite();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<FourSquareResponseModel> call, Throwable t) {
                        progressUtil.hideDialog(FourSquareActivity.this, pg_dialog, new ProgressBar(FourSquareActivity.this));
                        Log.e("Meet Response =>", "onFailure, " + t.getMessage());
                        Logger.e("doRequestForFourSquareApi -> onFailure -> " + t.getMessage());
                    }
                });
    }

    /**
     * Fetches the user's saved places with the stored token, flags matching venues as favourites,
     * then shows the list; on failure only the dialog is hidden and the venues are never
     * displayed.
     */
    private void doRequestForGetFavourite() {
        progressUtil.showDialog(this, pg_dialog, new ProgressBar(this), true);
        new GetCall(this, getString(R.string.get_favourite_url), null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(final String response) {
                progressUtil.hideDialog(FourSquareActivity.this, pg_dialog, new ProgressBar(FourSquareActivity.this));
                Logger.e("" + response);
                GetFavouritePlaceModel getFavouritePlaceModel = new Gson().fromJson(response, GetFavouritePlaceModel.class);
                if (getFavouritePlaceModel.success && getFavouritePlaceModel.data != null) {
                    favouriteList = getFavouritePlaceModel.data;

                    for (int i = 0; i < favouriteList.size(); i++) {
                        for (int j = 0; j < venuesArrayList.size(); j++) {
                            // Ids are compared ignoring case, and the inner break stops at the
                            // first matching venue, so a duplicate id later in the list stays
                            // unflagged.
                            if (venuesArrayList.get(j).id.equalsIgnoreCase(favouriteList.get(i).idFoursquareLocation)) {
                                venuesArrayList.get(j).location.isFavourite = true;
                                break;
                            }
                        }
                    }
                }

                // An empty result leaves the recycler untouched, so any earlier rows stay visible.
                if (venuesArrayList != null && venuesArrayList.size() != 0) {
                    setVenuesAdapter(venuesArrayList);
                }

                // The argument is true when at least one venue was returned.
                handleEmptyList(venuesArrayList != null ? venuesArrayList.size() > 0 : false);
            }

            @Override
            public void onFailedToPostCall(int error, String errorMessage) {
                progressUtil.hideDialog(FourSquareActivity.this, pg_dialog, new ProgressBar(FourSquareActivity.this));
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Creates the adapter and recycler setup once, sorts the given list by distance, refreshes
     * partner flags and pushes the rows with checkInDistance so the adapter can tell reachable
     * venues apart.
     */
    private void setVenuesAdapter(ArrayList<FourSquareResponseModel.Venues> venuesArrayList) {
        try {
            if (venuesArrayList != null && venuesArrayList.size() > 0) {

                if (venuesAdapter == null) {
                    venuesAdapter = new VenuesAdapter(this, new VenuesAdapter.OnCustomClickListener() {
                        @Override
                        public void onClickFavourites(int position, View view) {
                            FourSquareActivity.this.onClickFavourites(position, view);
                        }

                        @Override
                        public void onClickPlace(int position, View view) {
                            FourSquareActivity.this.onClickPlace(position, view);
                        }
                    });
                }

                // Sorts ascending by the distance field from the venue response, e.g. 120 before
                // 480; since the field list itself is passed in, click positions still map to the
                // same venues.
                Collections.sort(venuesArrayList, new Comparator<FourSquareResponseModel.Venues>() {
                    public int compare(FourSquareResponseModel.Venues o1, FourSquareResponseModel.Venues o2) {
                        return Double.compare(o1.location.distance, o2.location.distance);
                    }
                });


                // Partner flags are updated only when the PlacesSignleton coupon/event list has
                // entries; otherwise each venue keeps its earlier isPartner value.
                for (FourSquareResponseModel.Venues venues : venuesArrayList) {
                    if (PlacesSignleton.getInstance() != null && PlacesSignleton.getInstance().getSocialHourCouponEventArrayList() != null && PlacesSignleton.getInstance().getSocialHourCouponEventArrayList().size() != 0) {
                        venues.isPartner = PlacesSignleton.getInstance().getIspartner(venues.id);
                    }
                }

                // Layout manager and adapter are attached only the first time; later calls only
                // refresh the data.
                if (rv_near_by.getAdapter() == null) {
                    rv_near_by.setHasFixedSize(false);
                    rv_near_by.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    rv_near_by.setAdapter(venuesAdapter);
                }
                venuesAdapter.doRefresh(venuesArrayList, checkInDistance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns off change animations so a row redraw does not flash, then flips the venue's favourite
     * flag in memory; no request is sent from here.
     */
    public void onClickFavourites(int position, View view) {
        ((SimpleItemAnimator) rv_near_by.getItemAnimator()).setSupportsChangeAnimations(false);
        if (venuesArrayList.get(position).location.isFavourite)
            venuesArrayList.get(position).location.isFavourite = false;
        else
            venuesArrayList.get(position).location.isFavourite = true;
    }

    /**
     * Shows a tooltip for venues farther than checkInDistance, e.g. 620 m against 500; otherwise
     * applies the daily counter before doRequestForCreateTickin.
     */
    public void onClickPlace(int position, View view) {
        try {
            if (venuesArrayList.get(position).location.distance > checkInDistance) {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_PLACE_OUT_RANGE_CLICKED);

                Typeface customFont = ResourcesCompat.getFont(mContext, R.font.source_sanspro_regular);
                ViewTooltip.on(FourSquareActivity.this, view)
                        .corner(30)
                        .textColor(Color.WHITE)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .padding(40, 40, 40, 40)
                        .autoHide(true, 1500)
                        .textTypeFace(customFont)
                        .clickToHide(true)
                        .color(getResources().getColor(R.color.colorPrimary))
                        .position(ViewTooltip.Position.TOP)
                        .textSize(TypedValue.COMPLEX_UNIT_SP, 13)
                        .text("You are a bit far from this <br>location to Tick-In")
                        .show();
            } else {


                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_PLACE_CLICKED);
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_TICKIN_CLICKED);

                // Counter rule traced with no_of_checkin 10: a stored count of 10 makes count 11;
                // if the stored time is 25 hours old the count resets to 1 and the tick-in goes
                // ahead, if it is 3 hours old the limit dialog appears.
                count = globals.getNumberOfCheckIn();

                count = count + 1;

                curr_time = System.currentTimeMillis();

                // Count and timestamp are saved before the request is sent, so they advance even
                // when doRequestForCreateTickin later stops on a duplicate or the server refuses
                // it.
                if (count > no_of_checkin) {
                    long current =
                            globals.getCurrentTimeForNumberOfCheckIn();
                    long nextTime = current + (TimeUnit.HOURS.toMillis(24) );

                    if (curr_time >= nextTime) {
                        count = 1;
                        globals.setNumberOfCheckIn(1);
                        globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                        doRequestForCreateTickin("1", venuesArrayList.get(position), "", selectedDate, selectedTime, session);
                    } else {
                       MaxAttemptErrorMessage();
                    }
                } else {
                    // The stored time is overwritten on every allowed tick-in, so the 24-hour wait
                    // is measured from the latest tick-in, not the first.
                    globals.setNumberOfCheckIn(count);
                    globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                    doRequestForCreateTickin("1", venuesArrayList.get(position), "", selectedDate, selectedTime, session);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks repeat venues, fills a missing date or time with the current moment, chooses
     * inviteType, builds one of two payloads, and posts it; a successful reply adds the venue to
     * myVenuesArrayList.
     */
    private void doRequestForCreateTickin(String checkin, FourSquareResponseModel.Venues venues, String tags, String selectedDate, String selectedTime, TwitterSession session) {


        // isMyVenueAddOrNor is true when the id is absent, so this branch runs for a venue already
        // ticked in and returns before any request.
        if (!isMyVenueAddOrNor(venues.id)) {
            Globals.showDialog(mContext, new Globals.OnDialogClickListener() {
                @Override
                public void OnDialogNegativeClick() {

                }

            }, getResources().getString(R.string.text_oops), "You'r aleardy check-in this place please choose different place.", true, Gravity.CENTER);
            return;
        }

        // If either value is empty both are replaced by the current local date and time, keeping
        // the pair consistent.
        if (selectedDate.isEmpty() || selectedTime.isEmpty()) {
            selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            selectedTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date strDate = null;
        try {
            strDate = simpleDateFormat.parse(selectedDate + " " + selectedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // True when the chosen moment is before now; with the defaults it is normally true, since
        // the seconds-precision string parses to a moment no later than the current time.
        boolean isAfter = new Date().after(strDate);
        SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String tt = currentTime.format(Calendar.getInstance().getTime());
        // With invitees, a past moment gives "" and a future one "invite"; without invitees, a
        // future moment gives "invite", and a past one gives "invite" only when the current
        // HH:mm:ss sorts before selectedTime, e.g. "09:15:00" before "14:30:00".
        if (!inviteUserList.isEmpty() && isAfter) {
            inviteType = "";
        } else if (!inviteUserList.isEmpty()) {
            inviteType = "invite";
        } else if (!isAfter) {
            inviteType = "invite";
        } else if (tt.compareTo(selectedTime) < 0) {
            inviteType = "invite";
        } else {
            inviteType = "";
        }

        JSONObject jsonObject;

        // Both arms of this isAfter test build identical payloads for the same inviteType, so a
        // change to the request fields must be made in all four calls.
        if (!isAfter) {

            if (inviteType.isEmpty()) {
                // The icon URL joins the first category's prefix, "88" and suffix, so every venue
                // must have at least one category; the other literals are sent as they stand and
                // the user's last IP fills two fields.
                jsonObject = HttpRequestHandler.getInstance().createNormalCheckIn(venues.categories.get(0).icon.prefix + "88" + venues.categories.get(0).icon.suffix,
                        tags,
                        checkin,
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
                // The invite payload adds inviteType and a date-time where only the time is
                // converted to UTC by DateTimeUtil; the date part stays the local date.
                jsonObject = HttpRequestHandler.getInstance().createCheckIn(venues.categories.get(0).icon.prefix + "88" + venues.categories.get(0).icon.suffix,
                        tags,
                        checkin,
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
                        selectedDate + " " + DateTimeUtil.setLocalToUTCTime(selectedTime));
            }

        } else {
            if (inviteType.isEmpty()) {
                jsonObject = HttpRequestHandler.getInstance().createNormalCheckIn(venues.categories.get(0).icon.prefix + "88" + venues.categories.get(0).icon.suffix,
                        tags,
                        checkin,
                        "18",
                        "1806",
                        globals.getUserDetails().data.last_update_ip_address,
                        "1",
                        true,
                        venues.id,
                        globals.getUserDetails().data.last_update_ip_address,
                        venues.location.cc,
                        venues.location.city,
                        venues.location.country, "",
                        String.valueOf(venues.location.lat),
                        String.valueOf(venues.location.lng),
                        venues.name,
                        "",
                        venues.location.state);
            } else {
                jsonObject = HttpRequestHandler.getInstance().createCheckIn(venues.categories.get(0).icon.prefix + "88" + venues.categories.get(0).icon.suffix,
                        tags,
                        checkin,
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
                        selectedDate + " " + DateTimeUtil.setLocalToUTCTime(selectedTime));
            }
        }

        // Posts the payload with the user's token; failures are only logged, so the user sees
        // nothing and the venue is not added.
        new PostRequest(this, jsonObject, getString(R.string.create_checkin_url), true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                CheckInModel createCheckInModel = new Gson().fromJson(response, CheckInModel.class);
                if (createCheckInModel != null) {
                    if (createCheckInModel.success && createCheckInModel.data != null) {

                        // Checked again because another reply may have added this venue while the
                        // request was in flight.
                        if (isMyVenueAddOrNor(venues.id)) {
                            myVenuesArrayList.add(venues);
                            setMyVenuesAdapter(myVenuesArrayList);
                        }

                    } else if (createCheckInModel.message.equals("0032")) {

                        // A refusal whose message is "0032" is handled like a success and adds the
                        // venue to the ticked-in list.
                        if (isMyVenueAddOrNor(venues.id)) {
                            myVenuesArrayList.add(venues);
                            setMyVenuesAdapter(myVenuesArrayList);
                        }
                    } else {

                        // Any other refusal shows the server's message text in the error dialog.
                        Globals.showDialog(mContext, new Globals.OnDialogClickListener() {
                            @Override
                            public void OnDialogNegativeClick() {

                            }

                        }, getResources().getString(R.string.text_oops), createCheckInModel.message, true, Gravity.CENTER);
                    }


                }

            }

            @Override
            public void onFailedToPostCall(int error, String errorMessage) {
                Logger.e("" + errorMessage);
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Returns true when no ticked-in venue has this id, including when the list is empty; ids are
     * matched exactly, unlike the case-blind match used for favourites.
     */
    public boolean isMyVenueAddOrNor(String foursquareId) {
        boolean isMyVenue = true;
        for (int i = 0; i < myVenuesArrayList.size(); i++) {
            if (myVenuesArrayList.get(i).id.equals(foursquareId)) {
                isMyVenue = false;
                break;
            }
        }
        return isMyVenue;
    }

    /**
     * Non-cancelable notice that the daily tick-in limit is reached; OK only closes it.
     */
    private void MaxAttemptErrorMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.err_10066))
                .setCancelable(false)
                .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends a tick-in notification naming the venue and invitees; on success it opens
     * CheckinDetailActivity for the venue and finishes this screen.
     */
    private void doRequestForNotification(Integer checkInCount, ArrayList<GetInviteUserModel.Data> arrayList, FourSquareResponseModel.Venues venues) {
        JSONObject jsonObject = new JSONObject();

        // Unlike doRequestForCreateTickin, which fills its parameters, this writes the fields, so
        // later calls that pass selectedDate and selectedTime reuse this moment.
        if (selectedDate.isEmpty() || selectedTime.isEmpty()) {
            TimeZone tzone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat android_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            android_date.setTimeZone(tzone);

            Calendar c = Calendar.getInstance();
            selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            // Built from unpadded fields, so 9:05:07 becomes "9:5:7", unlike the padded HH:mm:ss
            // used in doRequestForCreateTickin.
            selectedTime = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        }

        jsonObject = HttpRequestHandler.getInstance().addNotificationCheckin(Build.MODEL, Build.VERSION.RELEASE, "android", String.valueOf(BuildConfig.VERSION_CODE), globals.getUserDetails().data.last_update_ip_address, "1", selectedDate, DateTimeUtil.setLocalToUTCTime(selectedTime), "98", inviteType, String.valueOf(globals.getUserDetails().data.id_user), globals.getUserDetails().data.last_update_date, venues.name, arrayList, String.valueOf(checkInCount));
        new PostRequest(this, jsonObject, getString(R.string.checkin_notification_url), false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {

                try {
                    CommonModel createCheckInModel = new Gson().fromJson(response, CommonModel.class);
                    if (createCheckInModel != null && createCheckInModel.success) {

                        Intent intent = new Intent(FourSquareActivity.this, CheckinDetailActivity.class);
                        intent.putExtra("foursquareId", venues.id);
                        startActivity(intent);
                        finish();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedToPostCall(int error, String errorMessage) {
                // A failed call clears both user lists and resets pageSize to 10, so an invite
                // list cannot linger into the next try.
                userList = new ArrayList<>();
                inviteUserList = new ArrayList<>();
                pageSize = 10;
            }
        }).execute(globals.getUserDetails().data.token);
    }


    /**
     * Polls LocationHelper once a second until it yields a location, then stores the coordinates
     * here and, as floats, in Globals; each empty poll schedules a fresh poll rather than looping
     * in place.
     */
    private void getDeviceLocation() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                mLastKnownLocation = locationHelper.getLocation();
                if (mLastKnownLocation != null) {
                    latitude = mLastKnownLocation.getLatitude();
                    longitude = mLastKnownLocation.getLongitude();
                    globals.setLastLatitude((float) latitude);
                    globals.setLastLongitude((float) longitude);
                } else {
                    getDeviceLocation();
                }
            }
        };
        // Without the removal in onDestroy a device that never reports a location would keep this
        // poll rescheduling itself after the screen closes.
        locationHandler.postDelayed(run, 1000);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (myVenuesArrayList != null && myVenuesArrayList.size() >= 5) {

            Intent intent = new Intent();
            intent.putExtra("refresh", true);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
            finish();

        } else {
            Globals.showDialog(mContext, new Globals.OnDialogClickListener() {
                @Override
                public void OnDialogNegativeClick() {

                }

            }, getResources().getString(R.string.text_oops), getResources().getString(R.string.please_select_any_5_place), true, Gravity.CENTER);
        }
    }

    /**
     * A venue picked in the search screen was already counted against the 24-hour tick-in limit
     * (and checked against checkInDistance) there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, cancelled searches and empty results are ignored.
        if (requestCode == SEARCH_CODE && resultCode == RESULT_OK && data != null) {
            try {
                if (data.getSerializableExtra("other_location") != null) {
                    FourSquareResponseModel.Venues other_location = (FourSquareResponseModel.Venues) data.getSerializableExtra("other_location");
                    // Keeps the list non-null before doRequestForCreateTickin runs its duplicate
                    // check against it.
                    if (myVenuesArrayList == null) {
                        myVenuesArrayList = new ArrayList<>();
                    }

                    // The search screen has already counted this tick-in against the daily limit.
                    doRequestForCreateTickin("1", other_location, "", selectedDate, selectedTime, session);


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the ticked-in section with venues in the order they were accepted, unsorted; taps on
     * these rows do nothing, and an empty list hides the section.
     */
    private void setMyVenuesAdapter(ArrayList<FourSquareResponseModel.Venues> venuesArrayList) {
        try {
            if (venuesArrayList != null && venuesArrayList.size() > 0) {
                llMyTickin.setVisibility(View.VISIBLE);
                if (myvenuesAdapter == null) {
                    myvenuesAdapter = new VenuesAdapter(this, new VenuesAdapter.OnCustomClickListener() {
                        @Override
                        public void onClickFavourites(int position, View view) {
                        }

                        @Override
                        public void onClickPlace(int position, View view) {
                        }
                    });
                }

                // Uses the same partner rule as the nearby list, so a venue keeps its earlier
                // isPartner value when PlacesSignleton has no coupon/event entries.
                for (FourSquareResponseModel.Venues venues : venuesArrayList) {
                    if (PlacesSignleton.getInstance() != null && PlacesSignleton.getInstance().getSocialHourCouponEventArrayList() != null && PlacesSignleton.getInstance().getSocialHourCouponEventArrayList().size() != 0) {
                        venues.isPartner = PlacesSignleton.getInstance().getIspartner(venues.id);
                    }
                }

                if (rv_my_tick_in.getAdapter() == null) {
                    rv_my_tick_in.setHasFixedSize(false);
                    rv_my_tick_in.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    rv_my_tick_in.setAdapter(myvenuesAdapter);
                }
                // Passes checkInDistance so these rows use the same distance threshold as the
                // nearby list.
                myvenuesAdapter.doRefresh(venuesArrayList, checkInDistance);
            } else {
                llMyTickin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleEmptyList(boolean isEmpty) {
    }

    @Override
    protected void onDestroy() {
        locationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {

    }
}
