/*
 * Lets the user find a place near a given coordinate, then either hand the chosen venue back to
 * the caller or create a tick-in at it. Typing in the search field is debounced through a Handler
 * and filtered locally by SearchPlaceAdapter, which reports back through onFilter. When onFilter's
 * argument is false, a Foursquare venues search runs and its results replace the bound list. A tap
 * on a venue within checkInDistance passes a daily count limit kept in Globals, then finishes with
 * the venue as the result. The dialog methods run a longer path: a sheet for date, time and
 * duration, then an invite sheet with paged friends, then a check-in POST, an optional tweet and a
 * follow-up screen. Both dialog variants share the selectedDate, selectedTime, inviteUserList,
 * inviteType and Twitter session fields.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dualcores.swagpoints.SwagPoints;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.home.DashboardActivity;
import net.solvotia.home.notification.paginationProgressBarAdapter;
import net.solvotia.model.CategoryModel;
import net.solvotia.model.CheckInModel;
import net.solvotia.model.CommonModel;
import net.solvotia.model.FourSquareResponseModel;
import net.solvotia.model.GetInviteUserModel;
import net.solvotia.model.MapBoxModel;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.Singleton;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own TextWatcher for the search field, the filter listener handed to
 * SearchPlaceAdapter, and the add/remove listener handed to InviteUserAdapter.
 */
public class SearchFourSqaurePlaceActivity extends BaseAppCompatActivity implements TextWatcher, SearchPlaceAdapter.OnFilterListener, View.OnClickListener, InviteUserAdapter.OnCustomClickListener {
    AppCompatEditText et_search;
    AppCompatImageView iv_close, iv_cancel, iv_map;
    LinearLayout ll_main_search_content;
    RecyclerView rv_search;
    ProgressBar prg;
    private AppCompatTextView btn_tickin, btn_invite, tv_no_connection;
    MapboxSearchAdapter mapboxSearchAdapter;
    SparkButton chk_twitter;
    /**
     * Static, so one client is shared by every instance of this activity; each configTwitter call
     * replaces it, and onActivityResult forwards to it so authorize callbacks can complete.
     */
    private static TwitterAuthClient mTwitterAuthClient;
    private RecyclerView rv_friend_list;
    private BottomSheetBehavior friendSheetBehavior;
    /**
     * Read from the "is_five_tick_in" intent extra in init, false when the extra is absent.
     */
    boolean isFiveTickinEnable = false;
    /**
     * Filled in init from Singleton's default app settings, or from fixed fallbacks.
     * checkInDistance is compared with each venue's location.distance, and placeRadius becomes the
     * radius query parameter. maxCheckInDays bounds the date picker, maxCheckInTimeInterval is the
     * minute offset added to "now", and no_of_checkin is how many tick-ins are allowed before the
     * 24-hour wait.
     */
    private int checkInDistance, placeRadius, maxCheckInDays, maxCheckInTimeInterval, no_of_checkin;
    /**
     * Null until configTwitter restores an active session or a later authorize call succeeds; the
     * tick-in button passes whatever value it holds at the moment of the click.
     */
    private TwitterSession session;
    private Calendar currentCalendar;
    private DatePickerDialog datePickerDialog;
    private RangeTimePickerDialog rangeTimePickerDialog;
    Globals globals;
    private InviteUserAdapter inviteUserAdapter;
    /**
     * Read in init as the half-width of the search box in kilometres.
     */
    int radius;
    double latitude, longitude;
    double earthRadius = 6371, kmInLongitudeDegree;
    double deltaLong, deltaLat, latMin, latMax, longMax, longMin;
    /**
     * selectedDate is "yyyy-MM-dd" from the date picker. selectedTime is hour, minute and second
     * joined by colons without zero padding, e.g. "9:5:0". Both start empty and are shared by the
     * two tick-in flows; the request methods fill empty ones with the current date and time and
     * write them back.
     */
    String selectedDate = "", selectedTime = "";
    private ArrayList<CategoryModel> categoryList;
    /**
     * calendar holds the picked day, with the time of day from when it was created. timeCalendar
     * holds the time being picked. Both are recreated each time a tick-in dialog opens.
     */
    private Calendar calendar = Calendar.getInstance(), timeCalendar = Calendar.getInstance();
    /**
     * userList is the friend list shown in the invite sheet; it is cleared each time a sheet opens
     * and appended to by each page. inviteUserList holds the friends the user added. That list
     * outlives the sheet, decides inviteType, and is reset only after the search-notification
     * request.
     */
    private ArrayList<GetInviteUserModel.Data> userList = new ArrayList<>(), inviteUserList = new ArrayList<>();
    private Dialog tickInDialog, inviteUserDialog;
    /**
     * Either "" or "invite", chosen in the create-tick-in methods and then sent again by the
     * notification requests.
     */
    private String inviteType = "";
    /**
     * Scratch values for the daily limit check; the stored copies live in Globals.
     */
    private int count;
    private long curr_time;
    /**
     * loading and hasLoaded drive Paginate. isFutureDate is set by the date pickers and read by
     * the time pickers. isTimeSet becomes true after the first time pick, so later opens of the
     * time picker keep timeCalendar as it is.
     */
    private boolean loading = false, hasLoaded = false, isFutureDate = false, isTimeSet = false;
    /**
     * Number of friends asked for by doRequestForUserList; each load-more adds 10, so requests go
     * 10, 20, 30.
     */
    private int pageSize = 10;
    /**
     * Taken from isPlaceTopIcon in the app settings, false when there are none.
     */
    private boolean showFilterIcon = false;
    SearchPlaceAdapter searchPlaceAdapter;
    /**
     * Comma-joined ids of every category from initCategory, built in init.
     */
    private String categoryIds = "";
    /**
     * This is the list bound to searchPlaceAdapter; it must only be replaced together with a call
     * to setSearchAdapter. Positions given to onSearchItemClick index the adapter's filtered rows.
     */
    private ArrayList<FourSquareResponseModel.Venues> venuesArrayList = new ArrayList<>();
    private ArrayList<MapBoxModel.Feature> featureArrayList = new ArrayList<>();

    /**
     * Binds the search views and their two click handlers; any exception is printed and swallowed,
     * so the screen still opens.
     */
    public void initView() {
        try {
            et_search = findViewById(R.id.et_search);
            rv_search = findViewById(R.id.rv_search);
            iv_cancel = findViewById(R.id.iv_cancel);
            iv_map = findViewById(R.id.iv_map);
            iv_close = findViewById(R.id.iv_close);
            ll_main_search_content = findViewById(R.id.ll_main_search_content);
            prg = findViewById(R.id.prg);

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClick();
                }
            });
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text goes through the TextWatcher, so after the debounce the
                    // checker sees fewer than two characters and restores the initial venue list.
                    et_search.setText("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_place);
        // initView must run before init, because init registers listeners on et_search and binds
        // rv_search through setSearchAdapter.
        initView();
        // Runs before init so the Twitter session is already known when any tick-in dialog checks
        // it.
        configTwitter();
        init();
    }

    private void init() {
        // The application object is cast to Globals, which holds the daily tick-in counter and the
        // user details used by every request.
        globals = (Globals) getApplicationContext();
        initCategory();
        List<String> categoryId = new ArrayList<>();
        // Example: categories with ids "1", "2", "3" give categoryIds "1,2,3"; an empty category
        // list gives "".
        for (int i = 0; i < categoryList.size(); i++) {
            categoryId.add(categoryList.get(i).getId());
        }
        categoryIds = TextUtils.join(",", categoryId);
        // Settings must be read before setSearchAdapter below, because checkInDistance is passed
        // into the adapter's doRefresh.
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
        if (getIntent() != null) {
            // Missing coordinates default to 0, which then go into the Foursquare ll parameter as
            // "0.0,0.0".
            latitude = getIntent().getDoubleExtra("latitude", 0);
            longitude = getIntent().getDoubleExtra("longitude", 0);
            isFiveTickinEnable = getIntent().getBooleanExtra("is_five_tick_in", false);
            if (getIntent().getSerializableExtra("other_location") != null) {
                // The "other_location" list is both the first list shown and the one restored
                // whenever the query drops below two characters.
                venuesArrayList = (ArrayList<FourSquareResponseModel.Venues>) getIntent().getSerializableExtra("other_location");
            }
            setSearchAdapter();
        }
        et_search.addTextChangedListener(this);
        // Bounding box around the current location for the given radius (km)
        kmInLongitudeDegree = Math.cos(latitude / 180.0 * 3.141592653589793) * 111.32;
        // kmInLongitudeDegree shrinks with latitude: at latitude 60 it is cos(60°) × 111.32 =
        // 55.66 km. With radius 10, deltaLat is 10 / 111.1 ≈ 0.09° and deltaLong is 10 / 55.66 ≈
        // 0.18°. The box then spans ±0.09 in latitude and ±0.18 in longitude.
        deltaLat = ((double) radius) / 111.1d;
        deltaLong = ((double) radius) / kmInLongitudeDegree;
        latMin = latitude - this.deltaLat;
        latMax = latitude + this.deltaLat;
        longMin = longitude - this.deltaLong;
        longMax = longitude + this.deltaLong;
        // The keyboard's search action filters at once, skipping both the debounce and the
        // two-character rule; returning true consumes the action.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchPlace(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds a CategoryModel, lets it fill its own list, and keeps that list; init needs it before
     * building categoryIds.
     */
    private void initCategory() {
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.initCategory();
        categoryList = categoryModel.getCategory();
    }

    /**
     * The adapter is created once and, on every call, refreshed with the current venuesArrayList
     * and checkInDistance. The layout manager and adapter are attached only on the first call, so
     * later calls change data only. Exceptions are printed and swallowed.
     */
    private void setSearchAdapter() {
        try {
            if (searchPlaceAdapter == null) {
                searchPlaceAdapter = new SearchPlaceAdapter(SearchFourSqaurePlaceActivity.this, this);
            }
            searchPlaceAdapter.doRefresh(venuesArrayList, checkInDistance);
            if (rv_search.getAdapter() == null) {
                rv_search.setHasFixedSize(false);
                rv_search.setLayoutManager(new LinearLayoutManager(this));
                rv_search.setAdapter(searchPlaceAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No result is set here, so the caller receives the default RESULT_CANCELED.
     */
    public void onCloseClick() {
        onBackPressed();
    }

    /**
     * Debounce state: last_text_edit is stamped on each edit, and the no-argument Handler binds to
     * the thread that builds the activity. The checker therefore runs on the UI thread and may
     * touch views.
     */
    long delay = 1000;
    long last_text_edit = 0;
    Handler handler = new Handler();

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Android calls onTextChanged before afterTextChanged, so each keystroke cancels the
        // pending checker before a new one is posted. Only a pause of delay ms lets a run through.
        handler.removeCallbacks(input_finish_checker);
    }

    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // Passes once more than delay - 500 ms has gone by since the last edit. Example: an
            // edit at 10000 ms posts the checker for about 11000 ms, and 11000 > 10500 passes.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                // Length is measured before trimming, so "a " counts as two characters yet
                // searches only "a".
                if (et_search.getText().toString().length() > 1) {
                    prg.setVisibility(View.VISIBLE);
                    searchPlace(et_search.getText().toString().trim());
                    iv_cancel.setVisibility(View.VISIBLE);
                    iv_map.setVisibility(View.GONE);
                } else {
                    prg.setVisibility(View.INVISIBLE);
                    // Fewer than two characters: show the "other_location" list from the intent
                    // again, or an empty list if there is none.
                    if (getIntent().getSerializableExtra("other_location") != null) {
                        venuesArrayList = (ArrayList<FourSquareResponseModel.Venues>) getIntent().getSerializableExtra("other_location");
                    } else {
                        venuesArrayList = new ArrayList<>();
                    }
                    setSearchAdapter();
                    prg.setVisibility(View.INVISIBLE);
                    iv_cancel.setVisibility(View.GONE);
                    iv_map.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Filters through the adapter's Filter, whose outcome reaches onFilter because the activity
     * was passed to the adapter as its listener. Does nothing before the adapter exists.
     */
    private void searchPlace(String query) {
        if (searchPlaceAdapter != null) {
            searchPlaceAdapter.getFilter().filter(query);
        }
    }

    /**
     * Callback from the adapter filter, with true when some venue matched locally. A query of two
     * or more characters with no local match triggers the remote search; a match only hides the
     * spinner. A shorter
     * query restores the initial list, the same as the debounced checker does.
     */
    @Override
    public void onFilter(boolean empty) {
        // Checked again because the filter reports later, and the text may have changed since the
        // query was sent.
        if (et_search.getText().toString().length() > 1) {
            if (!empty) {
                doRequestForMapBoxSearch();
            } else {
                prg.setVisibility(View.INVISIBLE);
            }
        } else {
            prg.setVisibility(View.INVISIBLE);
            if (getIntent().getSerializableExtra("other_location") != null) {
                venuesArrayList = (ArrayList<FourSquareResponseModel.Venues>) getIntent().getSerializableExtra("other_location");
            } else {
                venuesArrayList = new ArrayList<>();
            }
            setSearchAdapter();
        }
    }

    /**
     * Builds a Foursquare venues/search URL from the current coordinates and the field's present
     * text rather than the filtered query. It adds intent=checkin, radius=placeRadius, the client
     * credentials from Constant, today's date from DateTimeUtil as v, and limit=50. Uri.encode
     * turns "cafe bar" into "cafe%20bar".
     */
    private void doRequestForMapBoxSearch() {
        String url = "https://api.foursquare.com/v2/venues/search" + "?ll=" + latitude + "," + longitude + "&query=" + Uri.encode(et_search.getText().toString()) + "&intent=checkin&radius=" + placeRadius + "&client_id=" + Constant.CLIENT_ID + "&client_secret=" + Constant.CLIENT_SECRET + "&v=" + DateTimeUtil.getTodayDate()+"&limit=50";
        Logger.e("doRequestForFourSquareApi -> " + url);
        // The full URL goes to getPlaceCall on the client from RetrofitClient.getClientForImage,
        // and the body is parsed into FourSquareResponseModel.
        APIService callService = RetrofitClient.getClientForImage().create(APIService.class);
        Call<FourSquareResponseModel> call = callService.getPlaceCall(url);
        call.enqueue(new Callback<FourSquareResponseModel>() {
            @Override
            public void onResponse(Call<FourSquareResponseModel> call, Response<FourSquareResponseModel> response) {
                try {
                    // Retrofit on Android delivers this callback on the main thread, so views can
                    // be changed here. Whichever response arrives last replaces the list.
                    prg.setVisibility(View.INVISIBLE);
                    if (response.body() != null) {
                        // Without a body or inner response, the previously shown list stays as it
                        // is.
                        if (response.body().response != null) {
                            venuesArrayList = response.body().response.venues;
                            setSearchAdapter();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<FourSquareResponseModel> call, Throwable t) {
                // On failure the spinner is hidden and the message logged; the list is left
                // unchanged.
                prg.setVisibility(View.INVISIBLE);
                Log.e("Meet Response =>", "onFailure, " + t.getMessage());
                Logger.e("doRequestForFourSquareApi -> " + "onFailure" + " -> " + t.getMessage());
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Pairs with onTextChanged: the timestamp is refreshed and a new checker is queued delay
        // ms ahead.
        last_text_edit = System.currentTimeMillis();
        handler.postDelayed(input_finish_checker, delay);
    }

    /**
     * Swipe gestures from BaseAppCompatActivity do nothing on this screen.
     */
    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onSearchItemClick(int position, View view) {
        try {
            // A venue farther than checkInDistance only shows a tooltip and a Mixpanel event; the
            // daily counter is not touched.
            if (searchPlaceAdapter.getAllItems().get(position).location.distance > checkInDistance) {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_PLACE_OUT_RANGE_CLICKED);
                Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.source_sanspro_regular);
                // Tooltip above the tapped row, hidden on tap or after 1500 ms, with an HTML line
                // break in its text.
                ViewTooltip
                        .on(this, view)
                        .corner(30)
                        .textColor(Color.WHITE)
                        .clickToHide(true)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .padding(40, 40, 40, 40)
                        .textTypeFace(typeface)
                        .autoHide(true, 1500)
                        .color(getResources().getColor(R.color.colorPrimary))
                        .position(ViewTooltip.Position.TOP)
                        .textSize(TypedValue.COMPLEX_UNIT_SP, 13)
                        .text("You are a bit far from this <br>location to Tick-In")
                        .show();
            } else {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_PLACE_CLICKED);
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_TICKIN_CLICKED);
                // Daily limit: the stored count plus one must not exceed no_of_checkin. Every
                // allowed tap stores the new count and the current time.
                count = globals.getNumberOfCheckIn();
                count++;
                curr_time = System.currentTimeMillis();
                if (count > no_of_checkin) {
                    // Past the limit, a tap is allowed again only 24 hours after the last stored
                    // time, and the count restarts at 1. Example: with no_of_checkin 10, a stored
                    // count of 10 stamped at 09:00 yesterday, a tap at 10:00 today gives 11 > 10
                    // and 25 h ≥ 24 h, so the count resets and the venue is sent. A tap at 08:00
                    // instead (23 h) shows the error dialog.
                    if (curr_time >= (TimeUnit.HOURS.toMillis(24) + globals.getCurrentTimeForNumberOfCheckIn())) {
                        count = 1;
                        globals.setNumberOfCheckIn(count);
                        globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                        sendResultData(searchPlaceAdapter.getAllItems().get(position));
                    } else {
                        MaxAttemptErrorMessage();
                    }
                } else {
                    globals.setNumberOfCheckIn(count);
                    globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                    sendResultData(searchPlaceAdapter.getAllItems().get(position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the venue's id, name, city, state, country and coordinates into a result Intent. It
     * finishes with RESULT_OK, and on any exception it sets nothing and stays open.
     */
    public void sendResultData(FourSquareResponseModel.Venues venues) {
        try {
            // The icon address is the first category's prefix, then "88", then its suffix; a venue
            // without categories sends "".
            String category_icon = venues.categories.size() != 0 ? venues.categories.get(0).icon.prefix + "88" + venues.categories.get(0).icon.suffix : "";
            String id = venues.id;
            String loc_city = venues.location.city;
            String loc_country = venues.location.country;
            String loc_name = venues.name;
            String loc_state = venues.location.state;
            double loc_lat = venues.location.lat;
            double loc_long = venues.location.lng;
            Intent intent = new Intent();
            intent.putExtra(Constant.BT_Category_Id, category_icon);
            intent.putExtra(Constant.BT_Foursquare_id, id);
            intent.putExtra(Constant.BT_Loc_city, loc_city);
            intent.putExtra(Constant.BT_Loc_Country, loc_country);
            intent.putExtra(Constant.BT_Loc_Name, loc_name);
            intent.putExtra(Constant.BT_Loc_State, loc_state);
            intent.putExtra(Constant.BT_Loc_Latitude, loc_lat);
            intent.putExtra(Constant.BT_Loc_Longitude, loc_long);
            // The whole venue is also returned under "other_location", the same key init reads its
            // starting list from.
            intent.putExtra("other_location", venues);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-width bottom dialog for a Foursquare venue. It prefills name, icon, address,
     * date and time, wires the date, time and duration pickers and the Twitter toggle, and its
     * button leads to openInviteUserDialog.
     */
    private void showTickInAlertDialog(Context mContext, boolean isCancelable, FourSquareResponseModel.Venues venue) {
        tickInDialog = new Dialog(mContext, R.style.DialogSlideAnim);
        tickInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tickInDialog.setCancelable(isCancelable);
        tickInDialog.setContentView(R.layout.activity_tickin);
        tickInDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tickInDialog.getWindow().setGravity(Gravity.BOTTOM);
        if (tickInDialog.getWindow() != null) {
            tickInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!tickInDialog.isShowing())
            tickInDialog.show();

        AppCompatImageView iv_place = tickInDialog.findViewById(R.id.iv_place);
        AppCompatImageView iv_marker = tickInDialog.findViewById(R.id.iv_marker);
        AppCompatTextView tv_place_name = tickInDialog.findViewById(R.id.tv_place_name);
        AppCompatTextView tv_place_address = tickInDialog.findViewById(R.id.tv_place_address);
        AppCompatTextView tv_date_picker = tickInDialog.findViewById(R.id.tv_date_picker);
        AppCompatTextView tv_time_picker = tickInDialog.findViewById(R.id.tv_time_picker);
        SwagPoints sb_time_picker = tickInDialog.findViewById(R.id.seekbar_time);
        AppCompatEditText et_description = tickInDialog.findViewById(R.id.et_description);
        AppCompatButton btn_tickin = tickInDialog.findViewById(R.id.btn_tickin);
        chk_twitter = tickInDialog.findViewById(R.id.chk_twitter);
        AppCompatTextView selected_hours = tickInDialog.findViewById(R.id.selected_hours);
        RelativeLayout rl_time_picker = tickInDialog.findViewById(R.id.rl_time_picker);
        RelativeLayout rl_date_picker = tickInDialog.findViewById(R.id.rl_date_picker);

        // Fresh calendars, so a day or time picked in an earlier dialog does not carry over.
        calendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();


        tv_place_name.setText(venue.name);
        // Expects at least one category on the venue, using the same prefix + "88" + suffix form
        // as sendResultData.
        String type = venue.categories.get(0).icon.prefix + "88" + venue.categories.get(0).icon.suffix;
        Glide.with(mContext).load(type).into(iv_place);
        tv_place_address.setText(venue.location.address);
        // Out of range, the time defaults to now plus maxCheckInTimeInterval. Example: at 14:50:07
        // with an interval of 15, it shows "3:05 PM" and stores selectedTime "15:5:7".
        if ((int) venue.location.distance > checkInDistance) {
            Calendar postingTime = Calendar.getInstance();
            postingTime.add(Calendar.MINUTE, maxCheckInTimeInterval);
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
            tv_time_picker.setText(timeFormat.format(postingTime.getTime()));
            selectedTime = postingTime.get(Calendar.HOUR_OF_DAY) + ":" + postingTime.get(Calendar.MINUTE) + ":" + postingTime.get(Calendar.SECOND);
            Glide.with(mContext).load(mContext.getDrawable(R.drawable.ic_place_marker_deselected)).into(iv_marker);
        } else {
            // In range, "now" is shown and selectedTime is left as it was, possibly empty; the
            // request method then fills an empty value with the current time.
            tv_time_picker.setText(getString(R.string.text_now));
            Glide.with(mContext).load(mContext.getDrawable(R.drawable.ic_place_marker_selected)).into(iv_marker);
        }

        // sdf1 (English, yyyy-MM-dd) formats the value that is sent; sdfOut shows today's date in
        // MM/dd/yyyy.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat sdfOut = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String date = sdfOut.format(new Date());
        tv_date_picker.setText(date);
        tv_date_picker.setFocusable(false);
        tv_date_picker.setKeyListener(null);
        // Returning true consumes every touch on the row, and the picker opens only on
        // ACTION_DOWN, so one touch opens one picker.
        rl_date_picker.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                datePickerDialog = new DatePickerDialog(mContext, (datePicker, i, i1, i2) -> {
                    // set(year, month, day) keeps the calendar's existing time of day.
                    calendar.set(i, i1, i2);
                    // selectedDate is the picked date as shown, and parsed back, today holds
                    // its local midnight.
                    sdf1.setTimeZone(TimeZone.getDefault());
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                    tv_date_picker.setText(sdf.format(calendar.getTime()));
                    selectedDate = sdf1.format(calendar.getTime());
                    Date today = null;
                    try {
                        today = sdf1.parse(selectedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar postingTime = Calendar.getInstance();
                    // The parsed date is local midnight, so "now is after it" holds when today is
                    // picked (past days are blocked by the minimum). Example: picking today at
                    // 14:50 with interval 15 gives isFutureDate false and "3:05 PM". Picking
                    // tomorrow gives isFutureDate true and the current time. A venue out of range
                    // always takes the first branch.
                    if (new Date().after(today) || (int) venue.location.distance > checkInDistance) {
                        isFutureDate = false;
                        timeCalendar.add(Calendar.MINUTE, maxCheckInTimeInterval);
                        postingTime.add(Calendar.MINUTE, maxCheckInTimeInterval);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
                        tv_time_picker.setText(timeFormat.format(postingTime.getTime()));
                        selectedTime = postingTime.get(Calendar.HOUR_OF_DAY) + ":" + postingTime.get(Calendar.MINUTE) + ":" + postingTime.get(Calendar.SECOND);
                    } else {
                        isFutureDate = true;
                        timeCalendar = Calendar.getInstance();
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
                        tv_time_picker.setText(timeFormat.format(Calendar.getInstance().getTime()));
                        selectedTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE) + ":" + Calendar.getInstance().get(Calendar.SECOND);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The allowed range runs from now to now plus maxCheckInDays, e.g. 30 days ahead.
                currentCalendar = Calendar.getInstance();
                datePickerDialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
                currentCalendar.add(Calendar.DAY_OF_MONTH, maxCheckInDays);
                datePickerDialog.getDatePicker().setMaxDate(currentCalendar.getTimeInMillis());
                datePickerDialog.show();

            }
            return true;
        });

        rl_time_picker.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Until the user has picked a time, the picker starts at now plus the interval for
                // today, or at now for a later day.
                if (!isTimeSet) {
                    if (!isFutureDate) {
                        timeCalendar = Calendar.getInstance();
                        timeCalendar.add(Calendar.MINUTE, maxCheckInTimeInterval);
                    } else {
                        timeCalendar = Calendar.getInstance();
                    }
                }
                // The picked time goes into timeCalendar and, unpadded, into selectedTime, e.g. 13
                // and 7 give "13:7:<seconds>".
                rangeTimePickerDialog = new RangeTimePickerDialog(mContext, (timePicker, hour, minute) -> {
                    timeCalendar.set(Calendar.MINUTE, minute);
                    timeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    isTimeSet = true;
                    selectedTime = hour + ":" + minute + ":" + timeCalendar.get(Calendar.SECOND);
                    // 12-hour display: hour 0 shows as 12 AM, 12 as 12 PM, 13 as 1 PM; the minute
                    // is padded, so 7 becomes "07".
                    String suffix = "AM";
                    if (hour > 12) {
                        hour -= 12;
                        suffix = "PM";
                    } else if (hour == 0) {
                        hour += 12;
                    } else if (hour == 12) {
                        suffix = "PM";
                    }
                    tv_time_picker.setText(hour + ":" + (minute < 10 ? ("0" + minute) : String.valueOf(minute)) + " " + suffix);
                }, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), false);

                // The current hour and minute go to setMin only while calendar's instant is before
                // now. That is the case when no day was picked, or when today was picked, since
                // calendar keeps the time of day from when the dialog opened.
                Date today = new Date();
                if (today.after(calendar.getTime())) {
                    rangeTimePickerDialog.setMin(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                }

                rangeTimePickerDialog.show();
            }
            return true;
        });

        sb_time_picker.setOnSwagPointsChangeListener(new SwagPoints.OnSwagPointsChangeListener() {
            @Override
            public void onStartTrackingTouch(SwagPoints sp) {
            }

            @Override
            public void onStopTrackingTouch(SwagPoints sp) {
            }

            @Override
            public void onPointsChanged(SwagPoints sp, int points, boolean fromUser) {
                // Points are turned into whole units with a floor of 1. Example: 0 to 19 points
                // show 1, 35 shows 3, 50 shows 5.
                int time = points / 10;
                int time_min = time == 0 ? 1 : 0;
                selected_hours.setText(String.valueOf(time_min + time));
            }
        });

        // With a restored Twitter session, sharing starts checked.
        if (session != null) {
            chk_twitter.setChecked(true);
        }
        chk_twitter.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // Checking the toggle without a session starts Twitter authorization after 500 ms;
                // the result comes back through onActivityResult. On failure the error is printed
                // and the toggle stays checked. Unchecking does nothing here.
                if (buttonState) {
                    Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_SHARE_TWITTER_CLICKED);
                    if (session == null) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTwitterAuthClient.authorize(SearchFourSqaurePlaceActivity.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                                    @Override
                                    public void success(Result<TwitterSession> result) {
                                        session = result.data;
                                    }

                                    @Override
                                    public void failure(TwitterException e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }, 500);
                    }
                }

            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });

        btn_tickin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_TICKIN_CLICKED);
                // Duration, description, selectedDate, selectedTime and session are read at click
                // time, so the invite sheet works on these values.
                SearchFourSqaurePlaceActivity.this.openInviteUserDialog(SearchFourSqaurePlaceActivity.this, venue, selected_hours.getText().toString().trim(), selectedDate, selectedTime, et_description.getText().toString().trim(), session);
            }
        });
    }

    /**
     * Opens the invite sheet for a Foursquare venue, loads the first page of friends, and on its
     * button applies the daily limit before creating the tick-in.
     */
    private void openInviteUserDialog(Context mContext, FourSquareResponseModel.Venues venue, String hours, String date, String time, String description, TwitterSession twitterSession) {
        inviteUserDialog = new Dialog(mContext, R.style.DialogSlideAnim);
        inviteUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inviteUserDialog.setCancelable(true);
        inviteUserDialog.setContentView(R.layout.activity_invite_friend);
        inviteUserDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        inviteUserDialog.getWindow().setGravity(Gravity.BOTTOM);
        if (inviteUserDialog.getWindow() != null) {
            inviteUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!inviteUserDialog.isShowing())
            inviteUserDialog.show();
        AppCompatImageView iv_down_arrow = inviteUserDialog.findViewById(R.id.iv_down_arrow);
        LinearLayout bottom_sheet_invite_friend = inviteUserDialog.findViewById(R.id.bottom_sheet_invite_friend);
        // These fields now point at this sheet's views; setInviteUserAdapter, onClickAdd and
        // onClickRemove use them, so they act on the sheet opened most recently.
        rv_friend_list = inviteUserDialog.findViewById(R.id.rv_friend_list);
        btn_tickin = inviteUserDialog.findViewById(R.id.btn_tickin);
        tv_no_connection = inviteUserDialog.findViewById(R.id.tv_no_connection);
        btn_invite = inviteUserDialog.findViewById(R.id.btn_invite);
        friendSheetBehavior = BottomSheetBehavior.from(bottom_sheet_invite_friend);
        // Opens expanded and skips the collapsed state, so dragging down hides the sheet;
        // STATE_HIDDEN below then dismisses the dialog.
        friendSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        friendSheetBehavior.setSkipCollapsed(true);
        friendSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //showing the different states
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        iv_down_arrow.setVisibility(View.VISIBLE);
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        iv_down_arrow.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        iv_down_arrow.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN: {
                        iv_down_arrow.setVisibility(View.INVISIBLE);
                        inviteUserDialog.dismiss();
                    }
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // Label follows inviteUserList, which may still hold friends added in an earlier sheet.
        if (!inviteUserList.isEmpty()) {
            btn_tickin.setText(getString(R.string.text_invite));
        } else {
            btn_tickin.setText(getString(R.string.text_skip));
        }

        // The visible list is emptied before the request, but pageSize is not reset here, so a
        // later sheet asks for as many friends as the last one reached.
        userList.clear();
        doRequestForUserList();
        btn_tickin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes first; the same daily limit as onSearchItemClick then decides
                // between the request and the error dialog.
                inviteUserDialog.dismiss();
                count = globals.getNumberOfCheckIn();
                count++;
                curr_time = System.currentTimeMillis();
                if (count > no_of_checkin) {
                    if (curr_time >= (TimeUnit.HOURS.toMillis(24) + globals.getCurrentTimeForNumberOfCheckIn())) {
                        count = 1;
                        globals.setNumberOfCheckIn(count);
                        globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                        doRequestForCreateTickin(hours, venue, description, date, time, twitterSession);
                    } else {
                        MaxAttemptErrorMessage();
                    }
                } else {
                    globals.setNumberOfCheckIn(count);
                    globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                    doRequestForCreateTickin(hours, venue, description, date, time, twitterSession);
                }
            }
        });
    }

    /**
     * Creates a tick-in at a Foursquare venue. Empty date or time fall back to now, inviteType is
     * derived from the day and the invite list, and the payload is built and POSTed. On success it
     * may tweet, then it opens the detail page.
     */
    private void doRequestForCreateTickin(String hours, FourSquareResponseModel.Venues venue, String description, String date, String time, TwitterSession twitterSession) {
        // If either value is empty, both are replaced by the current date (yyyy-MM-dd) and time
        // (HH:mm:ss).
        if (date.isEmpty() || time.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            date = sdf.format(new Date());
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            time = sdf1.format(Calendar.getInstance().getTime());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date dateToCompare = null;
        try {
            dateToCompare = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date today = new Date();
        // The date parses to local midnight, so this local flag is true for today and false for a
        // later day. Example: "2025-06-10" checked at 14:00 that day is true; checked the day
        // before, it is false.
        boolean isFutureDate = today.after(dateToCompare);


        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        // This local value shadows the field and holds the current time as HH:mm:ss, for the
        // string comparison below.
        String selectedTime = simpleTimeFormat.format(Calendar.getInstance().getTime());

        // With invitees, today gives "" and a later day gives "invite". Without invitees, a later
        // day gives "invite", and so does today when the chosen time sorts after now. Example: now
        // "14:50:00" against time "15:5:7" compares "14" < "15", giving "invite".
        if (!inviteUserList.isEmpty() && isFutureDate) {
            inviteType = "";
        } else if (!inviteUserList.isEmpty()) {
            inviteType = "invite";
        } else if (!isFutureDate) {
            inviteType = "invite";
        } else if (selectedTime.compareTo(time) < 0) {
            inviteType = "invite";
        } else {
            inviteType = "";
        }

        // Fixed values sent as strings in the payload.
        int userId = 18;
        int categoryId = 1806;
        int status = 1;
        JSONObject mainObject = null;
        // Only inviteType changes the payload. An empty type uses createNormalCheckIn; otherwise
        // createCheckIn also gets the type and the date joined to the time converted by
        // DateTimeUtil.setLocalToUTCTime.
        if (!isFutureDate) {
            if (inviteType.isEmpty()) {
                mainObject = HttpRequestHandler.getInstance().createNormalCheckIn(venue.categories.get(0).icon.prefix + "88" + venue.categories.get(0).icon.suffix, description, String.valueOf(hours), String.valueOf(userId), String.valueOf(categoryId), globals.getUserDetails().data.last_update_ip_address, String.valueOf(status), true, venue.id, globals.getUserDetails().data.last_update_ip_address,
                        venue.location.cc, venue.location.city, venue.location.country, "", String.valueOf(venue.location.lat), String.valueOf(venue.location.lng), venue.name, "", venue.location.state);
            } else {
                mainObject = HttpRequestHandler.getInstance().createCheckIn(venue.categories.get(0).icon.prefix + "88" + venue.categories.get(0).icon.suffix, description, String.valueOf(hours), String.valueOf(userId), String.valueOf(categoryId), globals.getUserDetails().data.last_update_ip_address, String.valueOf(status), true, venue.id, globals.getUserDetails().data.last_update_ip_address,
                        venue.location.cc, venue.location.city, venue.location.country, "", String.valueOf(venue.location.lat), String.valueOf(venue.location.lng), venue.name, "", venue.location.state, inviteType, date + " " + DateTimeUtil.setLocalToUTCTime(time));
            }
        } else {
            if (inviteType.isEmpty()) {
                mainObject = HttpRequestHandler.getInstance().createNormalCheckIn(venue.categories.get(0).icon.prefix + "88" + venue.categories.get(0).icon.suffix, description, String.valueOf(hours), String.valueOf(userId), String.valueOf(categoryId), globals.getUserDetails().data.last_update_ip_address, String.valueOf(status), true, venue.id, globals.getUserDetails().data.last_update_ip_address,
                        venue.location.cc, venue.location.city, venue.location.country, "", String.valueOf(venue.location.lat), String.valueOf(venue.location.lng), venue.name, "", venue.location.state);
            } else {
                mainObject = HttpRequestHandler.getInstance().createCheckIn(venue.categories.get(0).icon.prefix + "88" + venue.categories.get(0).icon.suffix, description, String.valueOf(hours), String.valueOf(userId), String.valueOf(categoryId), globals.getUserDetails().data.last_update_ip_address, String.valueOf(status), true, venue.id, globals.getUserDetails().data.last_update_ip_address,
                        venue.location.cc, venue.location.city, venue.location.country, "", String.valueOf(venue.location.lat), String.valueOf(venue.location.lng), venue.name, "", venue.location.state, inviteType, date + " " + DateTimeUtil.setLocalToUTCTime(time));
            }
        }

        // POSTed to create_checkin_url with the user's token.
        new PostRequest(this, mainObject, getString(R.string.create_checkin_url), true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String json) {
                CheckInModel createCheckInResponse = new Gson().fromJson(json, CheckInModel.class);
                if (createCheckInResponse != null) {
                    if (createCheckInResponse.success && createCheckInResponse.data != null) {
                        // A tweet is sent only if the toggle exists and is checked; publishTweets
                        // itself skips a null session.
                        if (chk_twitter != null && chk_twitter.isChecked()) {
                            String tiximmessage = globals.getUserDetails().data.first_name + " " + getString(R.string.text_just_used_betickled) + " " + venue.name + "," + venue.location.city + ".\n" + getString(R.string.text_betickled_url);
                            publishTweets(tiximmessage, twitterSession);
                        }
                        callCheckInDetailPage(venue.id);
                    } else {
                        // A "0032" message still opens the detail page. Any other failure shows
                        // Globals.showDialog with the server message and the err_0032 string.
                        if(createCheckInResponse.message.equals("0032")){
                            callCheckInDetailPage(venue.id);
                        }else{
                            Globals.showDialog(SearchFourSqaurePlaceActivity.this, new Globals.OnDialogClickListener() {
                                @Override
                                public void OnDialogNegativeClick() {

                                }
                            }, createCheckInResponse.message, getString(R.string.err_0032), true, Gravity.CENTER);
                        }
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {
                // A failed POST is only logged; the screen stays as it is.
                Logger.e(errorMessage);
            }
        }).execute(globals.getUserDetails().data.token);

    }

    /**
     * Asks for pageSize friends through the URL template, e.g. 10, then 20 after one load-more.
     * The JSON body is empty and the token is passed to execute.
     */
    private void doRequestForUserList() {
        JSONObject mainObject = new JSONObject();
        String url = String.format(getString(R.string.get_userlist_for_checkin_url), pageSize);
        new GetCall(this, url, mainObject, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String json) {
                GetInviteUserModel getInviteUserModel = new Gson().fromJson(json, GetInviteUserModel.class);
                if (getInviteUserModel != null) {
                    // A non-empty page is appended and the empty-state views are hidden. Otherwise
                    // hasLoaded stops further paging. A null model changes nothing, and a failed
                    // call is ignored.
                    if (getInviteUserModel.success && getInviteUserModel.data != null && !getInviteUserModel.data.isEmpty()) {
                        if (userList == null) {
                            userList = new ArrayList<>();
                            tv_no_connection.setVisibility(View.VISIBLE);
                            btn_invite.setVisibility(View.VISIBLE);
                        }
                        tv_no_connection.setVisibility(View.GONE);
                        btn_invite.setVisibility(View.GONE);

                        userList.addAll(getInviteUserModel.data);
                    } else {
                        hasLoaded = true;
                        loading = false;
                    }
                    setInviteUserAdapter();
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {

            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Clears loading so Paginate may ask again, then refreshes the adapter. The adapter is created
     * once and reused by every sheet; it is attached only while the sheet's RecyclerView has none.
     */
    private void setInviteUserAdapter() {
        loading = false;
        if (inviteUserAdapter == null) {
            inviteUserAdapter = new InviteUserAdapter(this, this);
        }
        inviteUserAdapter.doRefresh(userList);
        if (rv_friend_list.getAdapter() == null) {
            rv_friend_list.setHasFixedSize(false);
            rv_friend_list.setLayoutManager(new LinearLayoutManager(this));
            rv_friend_list.setAdapter(inviteUserAdapter);
            // Paging is set up only on first attachment and only if more than 9 friends came back.
            // A first page of 10 enables it; 7 does not.
            if (userList.size() > 9)
                Paginate.with(rv_friend_list, inviteCallback)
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
        // An empty list shows the no-connection text and the invite button instead of rows.
        if (userList.isEmpty()) {
            tv_no_connection.setVisibility(View.VISIBLE);
            btn_invite.setVisibility(View.VISIBLE);
        } else {
            tv_no_connection.setVisibility(View.GONE);
            btn_invite.setVisibility(View.GONE);
        }
    }

    /**
     * Paginate calls onLoadMore near the end of the list unless isLoading or hasLoadedAllItems is
     * true. loading blocks repeat calls until setInviteUserAdapter runs.
     */
    private Paginate.Callbacks inviteCallback = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            loading = true;
            pageSize = pageSize + 10;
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
    };


    /**
     * Posts the message as a status update through the session's StatusesService; nothing happens
     * without a session, and the outcome is ignored.
     */
    private void publishTweets(String message, TwitterSession session) {
        StatusesService twitterAPIService;
        if (TwitterCore.getInstance() != null && session != null) {
            twitterAPIService = TwitterCore.getInstance().getApiClient(session).getStatusesService();

            Call<Tweet> call = twitterAPIService.update(message, null, null, null, null, null, null, null, null);
            call.enqueue(new com.twitter.sdk.android.core.Callback<Tweet>() {
                @Override
                public void success(final com.twitter.sdk.android.core.Result<Tweet> result) {
                }

                @Override
                public void failure(TwitterException exception) {
                }
            });
        }
    }

    /**
     * Initializes the Twitter SDK with debug logging and the consumer key pair shown. It creates
     * the shared auth client and restores the active session, which is null if none exists.
     */
    private void configTwitter() {
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"))
                .debug(true)
                .build();
        Twitter.initialize(config);
        mTwitterAuthClient = new TwitterAuthClient();
        session = TwitterCore.getInstance().getSessionManager().getActiveSession();
    }

    /**
     * Any view using the activity as its click listener just goes back.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClickAdd(int position, View view) {
        // Marks the row and records the friend; the label then reads Invite because the list has
        // just become non-empty.
        inviteUserAdapter.getAllItems().get(position).isInvited = true;
        inviteUserList.add(inviteUserAdapter.getAllItems().get(position));
        if (!inviteUserList.isEmpty()) {
            btn_tickin.setText(getString(R.string.text_invite));
        } else {
            btn_tickin.setText(getString(R.string.text_skip));
        }
        inviteUserAdapter.notifyItemChanged(position);
    }

    @Override
    public void onClickRemove(int position, View view) {
        // remove(Object) drops the matching entry; the label returns to Skip once the list is
        // empty.
        inviteUserAdapter.getAllItems().get(position).isInvited = false;
        inviteUserList.remove(inviteUserAdapter.getAllItems().get(position));
        if (!inviteUserList.isEmpty()) {
            btn_tickin.setText(getString(R.string.text_invite));
        } else {
            btn_tickin.setText(getString(R.string.text_skip));
        }
        inviteUserAdapter.notifyItemChanged(position);
    }

    /**
     * Non-cancelable alert with err_10066; OK only closes it.
     */
    private void MaxAttemptErrorMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchFourSqaurePlaceActivity.this);
        builder.setMessage(getString(R.string.err_10066)).setCancelable(false).setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the check-in notification for a Foursquare venue and opens the detail page when the
     * server reports success; failures are ignored.
     */
    private void doRequestForNotification(Integer id, ArrayList<GetInviteUserModel.Data> userList, FourSquareResponseModel.Venues venue) {
        JSONObject mainObject = new JSONObject();
        // Empty values are filled from the current date and time and stored in the fields, so
        // later requests see them.
        if (selectedDate.isEmpty() || selectedTime.isEmpty()) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            selectedTime = Calendar.getInstance().get(Calendar.HOUR) + ":" + Calendar.getInstance().get(Calendar.MINUTE) + ":" + Calendar.getInstance().get(Calendar.SECOND);
        }

        // Carries device model, OS release, platform, app version code, IP, fixed flags, date, UTC
        // time, inviteType, user id, last update date, venue name, invitees and the given id.
        mainObject = HttpRequestHandler.getInstance().addNotificationCheckin(android.os.Build.MODEL, Build.VERSION.RELEASE, "android", String.valueOf(BuildConfig.VERSION_CODE), globals.getUserDetails().data.last_update_ip_address, "1",
                selectedDate, DateTimeUtil.setLocalToUTCTime(selectedTime), "98", inviteType, String.valueOf(globals.getUserDetails().data.id_user), globals.getUserDetails().data.last_update_date, venue.name, userList, String.valueOf(id));
        new PostRequest(SearchFourSqaurePlaceActivity.this, mainObject, getString(R.string.checkin_notification_url), false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String json) {
                CommonModel commonModel = new Gson().fromJson(json, CommonModel.class);
                if (commonModel != null) {
                    if (commonModel.success) {
                        callCheckInDetailPage(venue.id);
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {

            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Opens CheckinDetailActivity with the venue id under "foursquareId" and finishes this screen,
     * so Back does not return here.
     */
    public void callCheckInDetailPage(String foursquareId) {
        try {
            Intent intent = new Intent(this, CheckinDetailActivity.class);
            intent.putExtra("foursquareId", foursquareId);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (mTwitterAuthClient != null) {
                // Forwarding is what delivers authorize results to the callbacks in the Twitter
                // toggles.
                mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as showTickInAlertDialog but for a MapBoxModel.Feature. Name and address come
     * from getText and getPlaceName, the icons are fixed drawables, the time always starts as
     * "now", and there is no distance check.
     */
    private void showSearchTickInAlertDialog(Context mContext, boolean isCancelable, MapBoxModel.Feature venue) {
        tickInDialog = new Dialog(mContext, R.style.DialogSlideAnim);
        tickInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tickInDialog.setCancelable(isCancelable);
        tickInDialog.setContentView(R.layout.activity_tickin);
        tickInDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tickInDialog.getWindow().setGravity(Gravity.BOTTOM);
        if (tickInDialog.getWindow() != null) {
            tickInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!tickInDialog.isShowing())
            tickInDialog.show();

        AppCompatImageView iv_place = tickInDialog.findViewById(R.id.iv_place);
        AppCompatImageView iv_marker = tickInDialog.findViewById(R.id.iv_marker);
        AppCompatTextView tv_place_name = tickInDialog.findViewById(R.id.tv_place_name);
        AppCompatTextView tv_place_address = tickInDialog.findViewById(R.id.tv_place_address);
        AppCompatTextView tv_date_picker = tickInDialog.findViewById(R.id.tv_date_picker);
        AppCompatTextView tv_time_picker = tickInDialog.findViewById(R.id.tv_time_picker);
        SwagPoints sb_time_picker = tickInDialog.findViewById(R.id.seekbar_time);
        AppCompatEditText et_description = tickInDialog.findViewById(R.id.et_description);
        AppCompatButton btn_tickin = tickInDialog.findViewById(R.id.btn_tickin);
        chk_twitter = tickInDialog.findViewById(R.id.chk_twitter);
        AppCompatTextView selected_hours = tickInDialog.findViewById(R.id.selected_hours);
        RelativeLayout rl_time_picker = tickInDialog.findViewById(R.id.rl_time_picker);
        RelativeLayout rl_date_picker = tickInDialog.findViewById(R.id.rl_date_picker);


        calendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();
        // English yyyy-MM-dd formatter shared by the date callback below.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        tv_place_name.setText(venue.getText());
        tv_place_address.setText(venue.getPlaceName());
        iv_place.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.white, null));
        Glide.with(mContext).load(mContext.getDrawable(R.drawable.ic_address_const)).into(iv_place);
        Glide.with(mContext).load(mContext.getDrawable(R.drawable.ic_marker_place_selected)).into(iv_marker);
        tv_time_picker.setText(getString(R.string.text_now));
        SimpleDateFormat sdfOut = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String date = sdfOut.format(new Date());
        tv_date_picker.setText(date);
        tv_date_picker.setFocusable(false);
        tv_date_picker.setKeyListener(null);
        rl_date_picker.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                datePickerDialog = new DatePickerDialog(mContext, (datePicker, i, i1, i2) -> {
                    calendar.set(i, i1, i2);
                    sdf1.setTimeZone(TimeZone.getDefault());
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                    tv_date_picker.setText(sdf.format(calendar.getTime()));
                    selectedDate = sdf1.format(calendar.getTime());
                    Date today = null;
                    try {
                        today = sdf1.parse(selectedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar postingTime = Calendar.getInstance();
                    // Unlike the Foursquare dialog, only the day matters: today adds the interval
                    // to now, and a later day uses now.
                    if (new Date().after(today)) {
                        isFutureDate = false;
                        timeCalendar.add(Calendar.MINUTE, maxCheckInTimeInterval);
                        postingTime.add(Calendar.MINUTE, maxCheckInTimeInterval);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
                        tv_time_picker.setText(timeFormat.format(postingTime.getTime()));
                        selectedTime = postingTime.get(Calendar.HOUR_OF_DAY) + ":" + postingTime.get(Calendar.MINUTE) + ":" + postingTime.get(Calendar.SECOND);
                    } else {
                        isFutureDate = true;
                        timeCalendar = Calendar.getInstance();
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
                        tv_time_picker.setText(timeFormat.format(Calendar.getInstance().getTime()));
                        selectedTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE) + ":" + Calendar.getInstance().get(Calendar.SECOND);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                currentCalendar = Calendar.getInstance();
                datePickerDialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
                currentCalendar.add(Calendar.DAY_OF_MONTH, maxCheckInDays);
                datePickerDialog.getDatePicker().setMaxDate(currentCalendar.getTimeInMillis());
                datePickerDialog.show();

            }
            return true;
        });

        rl_time_picker.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Same starting rule as the other time picker: now plus the interval for today,
                // now for a later day, unless a time was already picked.
                if (!isTimeSet) {
                    if (!isFutureDate) {
                        timeCalendar = Calendar.getInstance();
                        timeCalendar.add(Calendar.MINUTE, maxCheckInTimeInterval);
                    } else {
                        timeCalendar = Calendar.getInstance();
                    }
                }
                rangeTimePickerDialog = new RangeTimePickerDialog(mContext, (timePicker, hour, minute) -> {
                    timeCalendar.set(Calendar.MINUTE, minute);
                    timeCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    isTimeSet = true;
                    selectedTime = hour + ":" + minute + ":" + timeCalendar.get(Calendar.SECOND);
                    String suffix = "AM";
                    if (hour > 12) {
                        hour -= 12;
                        suffix = "PM";
                    } else if (hour == 0) {
                        hour += 12;
                    } else if (hour == 12) {
                        suffix = "PM";
                    }
                    tv_time_picker.setText(hour + ":" + (minute < 10 ? ("0" + minute) : String.valueOf(minute)) + " " + suffix);
                }, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), false);

                Date today = new Date();
                if (today.after(calendar.getTime())) {
                    rangeTimePickerDialog.setMin(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                }

                rangeTimePickerDialog.show();
            }
            return true;
        });

        sb_time_picker.setOnSwagPointsChangeListener(new SwagPoints.OnSwagPointsChangeListener() {
            @Override
            public void onStartTrackingTouch(SwagPoints sp) {
            }

            @Override
            public void onStopTrackingTouch(SwagPoints sp) {
            }

            @Override
            public void onPointsChanged(SwagPoints sp, int points, boolean fromUser) {
                int time = points / 10;
                int time_min = time == 0 ? 1 : 0;
                selected_hours.setText(String.valueOf(time_min + time));
            }
        });

        // Same Twitter toggle as in showTickInAlertDialog, without the Mixpanel event.
        if (session != null) {
            chk_twitter.setChecked(true);
        }
        chk_twitter.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                if (buttonState) {
                    if (session == null) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTwitterAuthClient.authorize(SearchFourSqaurePlaceActivity.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                                    @Override
                                    public void success(Result<TwitterSession> result) {
                                        session = result.data;
                                    }

                                    @Override
                                    public void failure(TwitterException e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }, 500);
                    }
                }

            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });
        btn_tickin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at click time and passed to openSearchInviteUserDialog.
                SearchFourSqaurePlaceActivity.this.openSearchInviteUserDialog(SearchFourSqaurePlaceActivity.this, venue, selected_hours.getText().toString().trim(), selectedDate, selectedTime, et_description.getText().toString().trim(), session);
            }
        });
    }

    /**
     * Invite sheet for a MapBoxModel.Feature; it behaves like openInviteUserDialog but ends in
     * doRequestForCreateSearchTickin.
     */
    private void openSearchInviteUserDialog(Context mContext, MapBoxModel.Feature venue, String hours, String date, String time, String description, TwitterSession twitterSession) {
        inviteUserDialog = new Dialog(mContext, R.style.DialogSlideAnim);
        inviteUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inviteUserDialog.setCancelable(true);
        inviteUserDialog.setContentView(R.layout.activity_invite_friend);
        inviteUserDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        inviteUserDialog.getWindow().setGravity(Gravity.BOTTOM);
        if (inviteUserDialog.getWindow() != null) {
            inviteUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!inviteUserDialog.isShowing())
            inviteUserDialog.show();
        AppCompatImageView iv_down_arrow = inviteUserDialog.findViewById(R.id.iv_down_arrow);
        LinearLayout bottom_sheet_invite_friend = inviteUserDialog.findViewById(R.id.bottom_sheet_invite_friend);
        rv_friend_list = inviteUserDialog.findViewById(R.id.rv_friend_list);
        btn_tickin = inviteUserDialog.findViewById(R.id.btn_tickin);
        tv_no_connection = inviteUserDialog.findViewById(R.id.tv_no_connection);
        btn_invite = inviteUserDialog.findViewById(R.id.btn_invite);
        friendSheetBehavior = BottomSheetBehavior.from(bottom_sheet_invite_friend);
        friendSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        friendSheetBehavior.setSkipCollapsed(true);
        friendSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //showing the different states
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        iv_down_arrow.setVisibility(View.VISIBLE);
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        iv_down_arrow.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        iv_down_arrow.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN: {
                        iv_down_arrow.setVisibility(View.INVISIBLE);
                        inviteUserDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        if (!inviteUserList.isEmpty()) {
            btn_tickin.setText(getString(R.string.text_invite));
        } else {
            btn_tickin.setText(getString(R.string.text_skip));
        }

        userList.clear();
        doRequestForUserList();
        btn_tickin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes, then the same daily limit is checked before the request.
                inviteUserDialog.dismiss();
                count = globals.getNumberOfCheckIn();
                count++;
                curr_time = System.currentTimeMillis();
                if (count > no_of_checkin) {
                    if (curr_time >= (TimeUnit.HOURS.toMillis(24) + globals.getCurrentTimeForNumberOfCheckIn())) {
                        count = 1;
                        globals.setNumberOfCheckIn(count);
                        globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                        doRequestForCreateSearchTickin(hours, venue, description, date, time, twitterSession);
                    } else {
                        MaxAttemptErrorMessage();
                    }
                } else {
                    globals.setNumberOfCheckIn(count);
                    globals.setCurrentTimeForNumberOfCheckIn(curr_time);
                    doRequestForCreateSearchTickin(hours, venue, description, date, time, twitterSession);
                }
            }
        });
    }

    /**
     * Creates a tick-in at a Mapbox feature. It reads the selectedDate and selectedTime fields
     * rather than its date and time parameters, filling and storing them when empty. On success it
     * tweets if checked and sends the notification for the new check-in id.
     */
    private void doRequestForCreateSearchTickin(String hours,MapBoxModel.Feature venue, String description, String date, String time, TwitterSession twitterSession) {
        if (selectedDate.isEmpty() || selectedTime.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            selectedDate = sdf.format(new Date());
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            selectedTime = sdf1.format(Calendar.getInstance().getTime());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date dateToCompare = null;
        try {
            // Date and time are parsed together, so the flag below compares exact moments.
            // Example: "2025-06-10" + "15:5:7" checked at 14:50 that day gives false; checked at
            // 15:10, it gives true.
            dateToCompare = simpleDateFormat.parse(selectedDate + " " + selectedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date today = new Date();
        boolean isFutureDate = today.after(dateToCompare);


        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        // Local current time shadows the field; this.selectedTime is the chosen one.
        String selectedTime = simpleTimeFormat.format(Calendar.getInstance().getTime());


        // Same table as in doRequestForCreateTickin, but with the moment-based flag: with
        // invitees, a chosen moment already past gives "". Without invitees, a chosen moment ahead
        // gives "invite".
        if (!inviteUserList.isEmpty() && isFutureDate) {
            inviteType = "";
        } else if (!inviteUserList.isEmpty()) {
            inviteType = "invite";
        } else if (!isFutureDate) {
            inviteType = "invite";
        } else if (selectedTime.compareTo(this.selectedTime) < 0) {
            inviteType = "invite";
        } else {
            inviteType = "";
        }

        int userId = 18;
        int categoryId = 1806;

        JSONObject mainObject = null;
        if (!isFutureDate) {
            if (inviteType.isEmpty()) {
                // The feature's center is read as [longitude, latitude], as GeoJSON orders it, so
                // index 1 fills the latitude argument and index 0 the longitude. Status goes as
                // the string "null", and the address fields are empty.
                mainObject = HttpRequestHandler.getInstance().createNormalCheckIn("", description, String.valueOf(hours), String.valueOf(userId), String.valueOf(categoryId), globals.getUserDetails().data.last_update_ip_address, "null", true,
                        venue.getId(), globals.getUserDetails().data.last_update_ip_address,
                        "", "", "", "", String.valueOf(venue.getCenter().get(1)), String.valueOf(venue.getCenter().get(0)), venue.getText(), "", "");
            } else {
                mainObject = HttpRequestHandler.getInstance().createCheckIn("", description, String.valueOf(hours), String.valueOf(userId), String.valueOf(categoryId), globals.getUserDetails().data.last_update_ip_address, "null", true,
                        venue.getId(), globals.getUserDetails().data.last_update_ip_address,
                        "", "", "", "", String.valueOf(venue.getCenter().get(1)), String.valueOf(venue.getCenter().get(0)), venue.getText(), "", "", inviteType, this.selectedDate + " " + DateTimeUtil.setLocalToUTCTime(this.selectedTime));
            }
        } else {
            if (inviteType.isEmpty()) {
                mainObject = HttpRequestHandler.getInstance().createNormalCheckIn("", description, String.valueOf(hours), String.valueOf(userId), String.valueOf(categoryId), globals.getUserDetails().data.last_update_ip_address, "null", true,
                        venue.getId(), globals.getUserDetails().data.last_update_ip_address,
                        "", "", "", "", String.valueOf(venue.getCenter().get(1)), String.valueOf(venue.getCenter().get(0)), venue.getText(), "", "");
            } else {
                mainObject = HttpRequestHandler.getInstance().createCheckIn("", description, String.valueOf(hours), String.valueOf(userId), String.valueOf(categoryId), globals.getUserDetails().data.last_update_ip_address, "null", true,
                        venue.getId(), globals.getUserDetails().data.last_update_ip_address,
                        "", "", "", "", String.valueOf(venue.getCenter().get(1)), String.valueOf(venue.getCenter().get(0)), venue.getText(), "", "", inviteType, this.selectedDate + " " + DateTimeUtil.setLocalToUTCTime(this.selectedTime));
            }
        }


        // POSTed to create_checkin_url with the user's token; a failed call does nothing.
        new PostRequest(this, mainObject, getString(R.string.create_checkin_url), true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String json) {
                CheckInModel createCheckInResponse = new Gson().fromJson(json, CheckInModel.class);
                if (createCheckInResponse != null) {
                    if (createCheckInResponse.success && createCheckInResponse.data != null) {
                        if (chk_twitter.isChecked()) {
                            String tiximmessage = globals.getUserDetails().data.first_name + " " + getString(R.string.text_just_used_betickled) + " " + venue.getText() + ".\n" + getString(R.string.text_betickled_url);
                            publishTweets(tiximmessage, twitterSession);
                        }
                        // The notification carries the id from the response and the invitees
                        // gathered in the sheet.
                        doRequestForSearchNotification(createCheckInResponse.data.checkinId, inviteUserList, venue);
                    } else {
                        // A "0032" message shows an oops dialog whose negative button closes the
                        // tick-in dialog; any other failure is not shown.
                        if(createCheckInResponse.message.equals("0032")){
                            Globals.showDialog(SearchFourSqaurePlaceActivity.this, new Globals.OnDialogClickListener() {
                                @Override
                                public void OnDialogNegativeClick() {
                                    tickInDialog.dismiss();
                                }
                            }, getResources().getString(R.string.text_oops), getString(R.string.err_0032), true, Gravity.CENTER);
                        }
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {

            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Sends the notification for a Mapbox tick-in. Whether the server succeeds or the call fails,
     * it resets the invite state and moves to the dashboard.
     */
    private void doRequestForSearchNotification(Integer checkinId, ArrayList<GetInviteUserModel.Data> inviteUserList, MapBoxModel.Feature venue) {
        JSONObject mainObject = new JSONObject();

        // Empty values are filled from the current date and time and written back to the fields.
        if (selectedDate.isEmpty() || selectedTime.isEmpty()) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            selectedTime = Calendar.getInstance().get(Calendar.HOUR) + ":" + Calendar.getInstance().get(Calendar.MINUTE) + ":" + Calendar.getInstance().get(Calendar.SECOND);
        }

        // Same payload as doRequestForNotification, with the feature's text as the place name.
        mainObject = HttpRequestHandler.getInstance().addNotificationCheckin(android.os.Build.MODEL, Build.VERSION.RELEASE, "android", String.valueOf(BuildConfig.VERSION_CODE), globals.getUserDetails().data.last_update_ip_address, "1",
                selectedDate, DateTimeUtil.setLocalToUTCTime(selectedTime), "98", inviteType, String.valueOf(globals.getUserDetails().data.id_user), globals.getUserDetails().data.last_update_date, venue.getText(), inviteUserList, String.valueOf(checkinId));
        new PostRequest(SearchFourSqaurePlaceActivity.this, mainObject, getString(R.string.checkin_notification_url), false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String json) {
                CommonModel commonModel = new Gson().fromJson(json, CommonModel.class);
                if (commonModel != null) {
                    if (commonModel.success) {
                        // On success the dialog closes, both friend lists and pageSize are reset,
                        // this screen finishes and DashboardActivity starts. An unsuccessful body
                        // leaves everything as is.
                        tickInDialog.dismiss();
                        userList = new ArrayList<>();
                        SearchFourSqaurePlaceActivity.this.inviteUserList = new ArrayList<>();
                        pageSize = 10;
                        finish();
                        startActivity(new Intent(SearchFourSqaurePlaceActivity.this, DashboardActivity.class));
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String errorMessage) {
                // A failed call takes the same exit as success, so the user is never left on this
                // screen after the tick-in was created.
                tickInDialog.dismiss();
                userList = new ArrayList<>();
                SearchFourSqaurePlaceActivity.this.inviteUserList = new ArrayList<>();
                pageSize = 10;
                finish();
                startActivity(new Intent(SearchFourSqaurePlaceActivity.this, DashboardActivity.class));
            }
        }).execute(globals.getUserDetails().data.token);
    }


}
