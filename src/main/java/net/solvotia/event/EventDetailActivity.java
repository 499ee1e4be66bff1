/*
 * Shows one check-in event (a "tickin"), identified by the "Tickin_Id" intent extra, and lets the
 * viewer answer its RSVP, invite connections or edit it. onCreate binds the views, then init reads
 * the app settings, starts the map load and sends two GET requests: one for the place detail and
 * one for the first page of RSVP users. The place reply fills the labels and places a map marker.
 * It also compares the current user with the event's creator, and now with the start and expiry
 * times, to choose which of the invite link, edit button and three RSVP buttons are visible. The
 * RSVP list grows through Paginate callbacks that share the loading, hasLoaded and pageSize
 * fields. The edit dialog and the RSVP dialog each post a change and, on success, call init again
 * so the whole screen reloads.
 */
package net.solvotia.event;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dualcores.swagpoints.SwagPoints;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;
import com.tooltip.OnDismissListener;
import com.tooltip.Tooltip;
import com.varunest.sparkbutton.SparkButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.home.notification.paginationProgressBarAdapter;
import net.solvotia.meet.InvitedConnectionActivity;
import net.solvotia.meet.RangeTimePickerDialog;
import net.solvotia.model.CommonModel;
import net.solvotia.model.EventRsvpUserModel;
import net.solvotia.model.GetEventPlaceDetailModel;
import net.solvotia.model.UpdateTickInModel;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;
import net.solvotia.utility.Singleton;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own map-ready callback, map click listener, view click listener and
 * pagination callback, so all of those events arrive at the methods of this class.
 */
public class EventDetailActivity extends BaseAppCompatActivity implements OnMapReadyCallback, Paginate.Callbacks, GoogleMap.OnMapClickListener, View.OnClickListener {

    Toolbar toolbar;
    AppCompatTextView home_toolbar_title;
    AppCompatTextView tv_loc_description, tv_place_name;
    FrameLayout fl_map, fl_event_content;
    RecyclerView rv_user_list;
    /**
     * Holds the RSVP rows of every page loaded so far, in arrival order. init clears it before
     * asking for the first page again, so a reload after an update does not append the same rows
     * twice.
     */
    ArrayList<EventRsvpUserModel.Data> eventRsvpUserList = new ArrayList<>();
    Globals globals;
    EventRsvpUserAdapter eventRsvpUserAdapter;
    EventRsvpUserModel eventRsvpUserModel;
    /**
     * calendar holds the date chosen in the edit dialog and timeCalendar its hour and minute.
     * showTickInAlertDialog replaces both each time it opens.
     */
    Calendar calendar = Calendar.getInstance(), timeCalendar = Calendar.getInstance();
    AppCompatTextView tv_created_detail, tv_checkin_detail, tv_date, tv_hour, tv_time;
    /**
     * Event id read from the intent. It goes into both GET urls and the invite intent.
     */
    int tickin_id;
    DialogPlus dialogPlus;
    /**
     * loading is true from onLoadMore until that page replies or fails. hasLoaded becomes true
     * once a page comes back short or unsuccessful, which stops Paginate from asking again.
     * isShowTooltip copies the global tooltip flag on each init.
     */
    boolean loading = false, hasLoaded = false, isShowTooltip;
    /**
     * userId starts as the "user_id" extra, but setEventPlaceData overwrites it with the event's
     * creator. checkin_id is copied from the place data and sent in the update request.
     */
    int pageSize = 10, userId, checkin_id;
    /**
     * isLoaderRequire is handed to each GetCall and turns true after a successful RSVP, so every
     * later reload passes true. isFutureDate means the expiry is still ahead; isFutureTime means
     * the start is still ahead. Both stay false until the place data parses.
     */
    boolean isLoaderRequire = false, isFutureDate = false, isFutureTime = false;
    LinearLayout ll_invite_user;
    CircleImageView iv_update_tickin;
    SparkButton iv_rsvp_join, iv_rsvp_cant_join, iv_rsvp_null;
    String mTitle;
    /**
     * Day, 1-based month, year, hour and minute of the event start, parsed each time the edit
     * dialog opens and used to seed the pickers.
     */
    int selectMonth = 0, selectYear = 0, selectDay = 0, selectHour = 0, selectMinute = 0;
    private GoogleMap mMap;
    /**
     * Empty means the user has not picked a new time, and the update then keeps the server's time.
     */
    private String selectedTime = "";
    /**
     * Empty means the user has not picked a new date, and the update then keeps the server's date.
     */
    private String selectedDate = "";
    GetEventPlaceDetailModel.Data getEventPlaceDetail;
    private Calendar currentCalendar = Calendar.getInstance();
    /**
     * maxCheckInDays is how many days ahead of today the date picker allows. Both values come from
     * the app settings, or from 30 and 15 when those settings are absent.
     */
    private int maxCheckInDays, maxCheckInTimeInterval;
    private RangeTimePickerDialog rangeTimePickerDialog;
    /**
     * Event coordinates. Together with mTitle they build the external maps link in onMapClick.
     */
    double lat, lng;
    AppCompatImageView ll_main, iv_no_detail;

    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {

    }

    /**
     * Looks up every view the screen uses and routes the five clickable ones to onClick. Any
     * exception is caught and printed, so startup continues.
     */
    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            tv_loc_description = findViewById(R.id.tv_loc_description);
            tv_place_name = findViewById(R.id.tv_place_name);
            rv_user_list = findViewById(R.id.rv_user_list);
            tv_created_detail = findViewById(R.id.tv_created_detail);
            tv_checkin_detail = findViewById(R.id.tv_checkin_detail);
            tv_date = findViewById(R.id.tv_date);
            tv_hour = findViewById(R.id.tv_hour);
            tv_time = findViewById(R.id.tv_time);
            ll_invite_user = findViewById(R.id.ll_invite_user);
            iv_update_tickin = findViewById(R.id.iv_update_tickin);
            iv_rsvp_join = findViewById(R.id.iv_rsvp_join);
            iv_rsvp_cant_join = findViewById(R.id.iv_rsvp_cant_join);
            iv_rsvp_null = findViewById(R.id.iv_rsvp_null);
            ll_main = findViewById(R.id.ll_main);
            iv_no_detail = findViewById(R.id.iv_no_detail);

            fl_map = findViewById(R.id.fl_map);
            fl_event_content = findViewById(R.id.fl_event_content);

            ll_invite_user.setOnClickListener(this);
            iv_update_tickin.setOnClickListener(this);
            iv_rsvp_null.setOnClickListener(this);
            iv_rsvp_join.setOnClickListener(this);
            iv_rsvp_cant_join.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three RSVP buttons open the same choice dialog, whichever answer is shown now. The
     * invite link and the edit button have their own handlers.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ll_invite_user:
                    onInviteClick();
                    break;

                case R.id.iv_update_tickin:
                    onUpdateTickin();
                    break;

                case R.id.iv_rsvp_join:
                    onJoinClick();
                    break;
                case R.id.iv_rsvp_cant_join:
                    onJoinClick();
                    break;
                case R.id.iv_rsvp_null:
                    onJoinClick();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // initView must run before init, because init's toolbar setup and request callbacks write
        // into the views it finds.
        initView();
        init();
    }

    /**
     * Runs on creation and again after every successful update or RSVP. It resets pagination to
     * its first state (pageSize 10, hasLoaded false, list empty) before requesting page one. The
     * place and RSVP requests run independently, and the place reply may land before or after the
     * map is ready.
     */
    private void init() {
        setupToolbar();
        globals = (Globals) getApplicationContext();
        Singleton singleton = Singleton.getInstance();
        // Without app settings the date picker allows 30 days ahead, and the interval falls back
        // to 15.
        if (singleton.getDefaultAppSetting() != null) {
            maxCheckInDays = singleton.getDefaultAppSetting().getCheckInMaxDay();
            maxCheckInTimeInterval = singleton.getDefaultAppSetting().getCheckInTimeInterval();
        } else {
            maxCheckInDays = 30;
            maxCheckInTimeInterval = 15;
        }
        isShowTooltip = globals.isShowingTooltipMap();
        // The map tooltip appears 2.5 seconds after start only while the global flag is set.
        // showTooltip clears that flag, so later opens of this screen skip it.
        if (isShowTooltip) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTooltip();
                }
            }, 2500);
        }
        // If the extras are absent, both ids stay 0.
        if (getIntent() != null) {
            tickin_id = getIntent().getIntExtra("Tickin_Id", 0);
            userId = getIntent().getIntExtra("user_id", 0);
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            // getMapAsync calls onMapReady later, which is where mMap is set; until then
            // setLocation cannot place a marker.
            mapFragment.getMapAsync(this);
        }
        doRequestForPlaceDetail();
        pageSize = 10;
        hasLoaded = false;
        eventRsvpUserList.clear();
        doRequestForRsvpUserDetail();
    }

    /**
     * Shows the ll_main overlay together with a tooltip anchored below the map, and hides the
     * overlay again when the tooltip is dismissed. The flag is cleared before the tooltip is
     * built, so a failure while building it still prevents a retry.
     */
    private void showTooltip() {
        try {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.source_sanspro_bold);
            ll_main.setVisibility(View.VISIBLE);
            globals.setIsShowingTooltipMap(false);
            new Tooltip.Builder(fl_map, R.style.Tooltip2)
                    .setCancelable(true)
                    .setCornerRadius(20)
                    .setPadding(30)
                    .setTextColor(Color.BLACK)
                    .setGravity(Gravity.BOTTOM)
                    .setDismissOnClick(true)
                    .setBackgroundColor(Color.WHITE)
                    .setText(getString(R.string.tooltop_text_direction))
                    .setTextSize(R.dimen._10sdp)
                    .setTypeface(typeface)
                    .setDismissOnClick(true)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ll_main.setVisibility(View.GONE);
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the default action bar title in favour of the custom title view, and enables the up
     * arrow that onOptionsItemSelected handles.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_event_detail));
        }
    }

    /**
     * Handles the toolbar home button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow returns RESULT_OK with an empty intent, the same as back, so the
                // caller gets the same result either way.
                setResult(RESULT_OK, new Intent());
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so it is already attached when the activity finishes.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        finish();
    }

    /**
     * Call api to get tickin place details
     */
    private void doRequestForPlaceDetail() {
        // The url template takes the event id as its only argument.
        String getEventPlaceDetailUrl = String.format(getString(R.string.get_event_place_detail_url), tickin_id);
        GetCall getDiscoverCategoryCall = new GetCall(EventDetailActivity.this, getEventPlaceDetailUrl, null, isLoaderRequire, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {

                // A successful reply with data shows the content panel and stores the data for the
                // dialogs. A successful reply without data swaps the panel for the no-detail
                // image. A null parse or a failed call leaves the screen as it was.
                GetEventPlaceDetailModel getEventPlaceDetailModel = new Gson().fromJson(response, GetEventPlaceDetailModel.class);
                if (getEventPlaceDetailModel != null) {
                    if (getEventPlaceDetailModel.success && getEventPlaceDetailModel.data != null) {
                        iv_no_detail.setVisibility(View.GONE);
                        fl_event_content.setVisibility(View.VISIBLE);
                        getEventPlaceDetail = getEventPlaceDetailModel.data;
                        setEventPlaceData(getEventPlaceDetail);
                    } else {
                        fl_event_content.setVisibility(View.GONE);
                        iv_no_detail.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailedToPostCall(int status_code, String status_message) {

            }
        });
        // Every request of this screen authenticates with the logged-in user's token.
        getDiscoverCategoryCall.execute(globals.getUserDetails().data.token);
    }

    /**
     * set tickin Place details in views
     */
    private void setEventPlaceData(GetEventPlaceDetailModel.Data data) {
        // From here on userId holds the creator's id. Every later comparison with the globals user
        // therefore asks whether the viewer created the event, and the adapter receives the
        // creator's id as well.
        userId = data.id_user;
        lat = data.loc_latitude;
        lng = data.loc_longitude;
        mTitle = data.place;
        tv_loc_description.setText(data.loc_description);
        tv_place_name.setText(data.place);
        // The marker is placed one second later, giving the map time to become ready.
        setLocation(data.loc_latitude, data.loc_longitude);
        tv_date.setText(DateTimeUtil.getDateString(data.datetime));
        tv_time.setText(DateTimeUtil.getTimeString(data.datetime));
        tv_hour.setText(String.format(getString(R.string.text_duration_hour), data.checkin_duration));
        tv_created_detail.setText(String.format(getString(R.string.text_created_by), data.first_name + " " + data.last_name));
        if (data.checkin_description != null && !data.checkin_description.isEmpty()) {
            tv_checkin_detail.setVisibility(View.VISIBLE);
            tv_checkin_detail.setText(data.checkin_description);
        } else {
            tv_checkin_detail.setVisibility(View.GONE);
        }

        // expire_datetime arrives in the ISO form with a 'T' and is read as UTC. The result is
        // compared with now to set isFutureDate. A parse failure is printed and leaves the
        // previous value, which is false on the first load.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = simpleDateFormat.parse(data.expire_datetime);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            isFutureDate = (new Date()).before(simpleDateFormat.parse(simpleDateFormat.format(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // datetime uses a space instead of the 'T' and is also read as UTC. isFutureTime is true
        // while the event start is still ahead of now.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = f.parse(data.datetime);
            f.setTimeZone(TimeZone.getDefault());
            isFutureTime = (new Date()).before(f.parse(f.format(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // userId is the event's creator. Only the creator sees the edit button, and only before
        // the event starts.
        if (userId == globals.getUserDetails().data.id_user && isFutureTime) {
            iv_update_tickin.setVisibility(View.VISIBLE);
        } else {
            iv_update_tickin.setVisibility(View.GONE);
        }
        // Visibility by case. The creator of an unexpired event gets the invite link and no RSVP
        // buttons. Another user of an unexpired event sees one RSVP button: the neutral one for a
        // null code, join for the Green id, can't-join for the Red id, and neutral for any other
        // code. After expiry the creator keeps only the invite link, and everyone else sees none
        // of these controls.
        if (userId == globals.getUserDetails().data.id_user && isFutureDate) {
            ll_invite_user.setVisibility(View.VISIBLE);
            iv_rsvp_join.setVisibility(View.GONE);
            iv_rsvp_cant_join.setVisibility(View.GONE);
            iv_rsvp_null.setVisibility(View.GONE);
        } else if (userId != globals.getUserDetails().data.id_user && isFutureDate) {
            ll_invite_user.setVisibility(View.GONE);
            // equals is only called after this null check, since the code is null when the user
            // has not answered yet.
            if (data.rsvp_checkin_lookup_code == null) {
                iv_rsvp_null.setVisibility(View.VISIBLE);
                iv_rsvp_null.playAnimation();

                iv_rsvp_join.setVisibility(View.GONE);
                iv_rsvp_cant_join.setVisibility(View.GONE);
            } else if (data.rsvp_checkin_lookup_code.equals(ConstantEnum.rsvpCheckInLookup.Green.getId())) {
                iv_rsvp_join.setVisibility(View.VISIBLE);
                iv_rsvp_join.playAnimation();

                iv_rsvp_null.setVisibility(View.GONE);
                iv_rsvp_cant_join.setVisibility(View.GONE);
            } else if (data.rsvp_checkin_lookup_code.equals(ConstantEnum.rsvpCheckInLookup.Red.getId())) {
                iv_rsvp_cant_join.setVisibility(View.VISIBLE);
                iv_rsvp_cant_join.playAnimation();

                iv_rsvp_join.setVisibility(View.GONE);
                iv_rsvp_null.setVisibility(View.GONE);
            } else if (userId == globals.getUserDetails().data.id_user && !isFutureDate) {
                ll_invite_user.setVisibility(View.VISIBLE);
                iv_rsvp_null.setVisibility(View.GONE);
                iv_rsvp_cant_join.setVisibility(View.GONE);
                iv_rsvp_join.setVisibility(View.GONE);
            } else {
                ll_invite_user.setVisibility(View.GONE);
                iv_rsvp_null.setVisibility(View.VISIBLE);
                iv_rsvp_null.playAnimation();
                iv_rsvp_cant_join.setVisibility(View.GONE);
                iv_rsvp_join.setVisibility(View.GONE);
            }

        } else if (userId == globals.getUserDetails().data.id_user && !isFutureDate) {
            ll_invite_user.setVisibility(View.VISIBLE);
            iv_update_tickin.setVisibility(View.GONE);
        } else {
            ll_invite_user.setVisibility(View.GONE);
            iv_update_tickin.setVisibility(View.GONE);
            iv_rsvp_join.setVisibility(View.GONE);
            iv_rsvp_cant_join.setVisibility(View.GONE);
            iv_rsvp_null.setVisibility(View.GONE);
        }
        // Stored last. The update dialog sends this id, not tickin_id.
        checkin_id = data.checkin_id;
    }

    /**
     * Call api to get the rsvp users of the tickin
     */
    private void doRequestForRsvpUserDetail() {
        // pageSize is the end of the requested rows, not a page index: it starts at 10 and
        // onLoadMore raises it to 20, 30 and so on; each reply holds at most the 10 rows before it.
        String getEventPlaceDetailUrl = String.format(getString(R.string.get_rsvp_user_detail_url), tickin_id, pageSize);
        GetCall getDiscoverCategoryCall = new GetCall(EventDetailActivity.this, getEventPlaceDetailUrl, null, isLoaderRequire, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {

                // The model is kept in a field. Only its data list is appended to the accumulated
                // rows.
                eventRsvpUserModel = new Gson().fromJson(response, EventRsvpUserModel.class);
                if (eventRsvpUserModel != null) {
                    if (eventRsvpUserModel.success && eventRsvpUserModel.data != null) {
                        if (eventRsvpUserList == null) {
                            eventRsvpUserList = new ArrayList<>();
                        }
                        eventRsvpUserList.addAll(eventRsvpUserModel.data);
                        // Each reply is the next page of up to 10 rows; a shorter one is the last.
                        if (eventRsvpUserModel.data.size() < 10) {
                            hasLoaded = true;
                        }
                    } else {
                        // An unsuccessful reply or missing data also ends paging, so Paginate
                        // stops triggering onLoadMore.
                        hasLoaded = true;
                        loading = false;
                    }
                    // The adapter is refreshed even after an unsuccessful page, so the rows
                    // already loaded stay on screen.
                    setEventRsvpUserAdapter();
                }
            }

            @Override
            public void onFailedToPostCall(int status_code, String status_message) {
                // A failed load-more asks for the same page again next time.
                if (loading) {
                    pageSize -= 10;
                }
                loading = false;
            }
        });
        getDiscoverCategoryCall.execute(globals.getUserDetails().data.token);
    }

    /**
     * Clears loading, reuses a single adapter, and hands it the full list plus the creator id. The
     * grid layout and Paginate are attached only the first time, while the RecyclerView has no
     * adapter. Paginate is attached only if that first reply had rows, so an empty first page
     * never pages.
     */
    private void setEventRsvpUserAdapter() {
        loading = false;
        if (eventRsvpUserAdapter == null) {
            eventRsvpUserAdapter = new EventRsvpUserAdapter(EventDetailActivity.this);
        }
        eventRsvpUserAdapter.doRefresh(eventRsvpUserList, userId);
        if (rv_user_list.getAdapter() == null) {
            rv_user_list.setHasFixedSize(true);
            rv_user_list.setLayoutManager(new GridLayoutManager(this, 3));
            rv_user_list.setAdapter(eventRsvpUserAdapter);
            if (eventRsvpUserList.size() > 0) {
                // Paginate calls onLoadMore when the user is within 3 items of the end. Its
                // loading row spans all 3 columns so it fills a full grid line.
                Paginate.with(rv_user_list, this)
                        .setLoadingTriggerThreshold(3)
                        .addLoadingListItem(true)
                        .setLoadingListItemCreator(new paginationProgressBarAdapter())
                        .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                            @Override
                            public int getSpanSize() {
                                return 3;
                            }
                        }).build();
            }
        }

        // The listener is set again on every refresh. Tapping your own entry does nothing. Tapping
        // anyone else opens their profile with their id and name, plus empty values for the other
        // extras that profile screen reads.
        eventRsvpUserAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (globals.getUserDetails().data.id_user != eventRsvpUserAdapter.getAllItems().get(position).id_user) {
                    Intent intent = new Intent(EventDetailActivity.this, UserProfileActivity1.class);
                    intent.putExtra("UserId", eventRsvpUserAdapter.getAllItems().get(position).id_user);

                    intent.putExtra(Constant.BT_From_Discover, false);
                    intent.putExtra("first_name", eventRsvpUserAdapter.getAllItems().get(position).first_name);
                    intent.putExtra("last_name", eventRsvpUserAdapter.getAllItems().get(position).last_name);
                    intent.putExtra("age", "");
                    intent.putExtra("display_location", "");
                    intent.putExtra("Image", new ArrayList<String>());
                    intent.putExtra("display_headline", "");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Adds a marker and moves the camera to zoom 14 at the event. This runs one second after the
     * call, and only if the map is ready and neither coordinate is exactly 0. If the map is still
     * not ready at that moment, no marker is placed for this load.
     */
    private void setLocation(double latitude, double longitude) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (latitude != 0 && longitude != 0 && mMap != null) {
                    BitmapDescriptor bitmapMarkerSelected = BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_marker_place_selected);
                    mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .icon(bitmapMarkerSelected));

                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14));

                }
            }
        }, 1000);


    }

    /**
     * Makes the map a static preview. Gestures and every control are off, and the click listener
     * is the only interaction left, opening the external maps app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        MapStyleOptions mapStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.google_map_style);
        mMap.setMapStyle(mapStyle);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setOnMapClickListener(this);
    }

    public void onInviteClick() {
        // Passes the event id and isFutureDate, the latter under the Constant.BT_is_past key.
        startActivity(new Intent(EventDetailActivity.this, InvitedConnectionActivity.class).putExtra("Tickin_Id", tickin_id).putExtra(Constant.BT_is_past, isFutureDate));
    }

    /**
     * The edit button is only made visible by setEventPlaceData, so getEventPlaceDetail is already
     * set when this runs.
     */
    public void onUpdateTickin() {
        showTickInAlertDialog(this, true, getEventPlaceDetail);
    }

    /**
     * Builds a bottom-aligned dialog pre-filled with the event's place, description, duration,
     * date and time. The date and time pickers write into calendar, timeCalendar, selectedDate and
     * selectedTime, and the slider writes the hour label. Update reads all of these, posts through
     * Retrofit, and on success closes the dialog and reloads the screen via init.
     */
    private void showTickInAlertDialog(Context context, boolean canceledOnTouchOutside, GetEventPlaceDetailModel.Data data) {

        final Dialog tickInDialog = new Dialog(context, R.style.DialogSlideAnim);
        tickInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flag goes to setCancelable, so true lets the user dismiss the dialog with back.
        tickInDialog.setCancelable(canceledOnTouchOutside);
        tickInDialog.setContentView(R.layout.activity_update_tickin);
        tickInDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tickInDialog.getWindow().setGravity(Gravity.BOTTOM);
        if (tickInDialog.getWindow() != null) {
            tickInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!tickInDialog.isShowing()) {
            tickInDialog.show();
        }

        AppCompatImageView iv_place;
        RelativeLayout rl_time_picker, rl_date_picker;
        AppCompatImageView iv_marker;
        AppCompatTextView tv_place_name, tv_date_picker, tv_time_picker;
        SwagPoints seekbar_time;
        AppCompatEditText et_description;
        AppCompatButton btn_update;
        AppCompatTextView selected_hours;

        iv_place = tickInDialog.findViewById(R.id.iv_place);
        rl_date_picker = tickInDialog.findViewById(R.id.rl_date_picker);
        rl_time_picker = tickInDialog.findViewById(R.id.rl_time_picker);
        iv_marker = tickInDialog.findViewById(R.id.iv_marker);
        tv_place_name = tickInDialog.findViewById(R.id.tv_place_name);
        tv_date_picker = tickInDialog.findViewById(R.id.tv_date_picker);
        tv_time_picker = tickInDialog.findViewById(R.id.tv_time_picker);
        seekbar_time = tickInDialog.findViewById(R.id.seekbar_time);
        et_description = tickInDialog.findViewById(R.id.et_description);
        btn_update = tickInDialog.findViewById(R.id.btn_update);
        selected_hours = tickInDialog.findViewById(R.id.selected_hours);

        // Fresh calendars and empty selections on every open, so an unsent choice from an earlier
        // open is not reused.
        calendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();
        selectedTime = "";
        selectedDate = "";

        tv_place_name.setText(data.place);
        Glide.with(context).load(data.category_id).into(iv_place);
        Glide.with(context).load(context.getDrawable(R.drawable.ic_marker_place_selected)).into(iv_marker);
        et_description.setText(data.checkin_description);
        selected_hours.setText(String.valueOf(data.checkin_duration));
        // The slider counts tenths of an hour. For example, a duration of 3 sets 30 points, and
        // the change listener divides by 10 again.
        seekbar_time.setPoints(data.checkin_duration * 10);
        tv_date_picker.setText(DateTimeUtil.getDateString(data.datetime));
        tv_time_picker.setText(DateTimeUtil.getTimeString(data.datetime));
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        SimpleDateFormat sendDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        try {
            // The results of these two parses are discarded. If either value is malformed, the
            // ParseException skips the whole block and leaves the select fields from the previous
            // open, or 0 on the first.
            sendDateFormat.parse(data.date);
            timeFormat.parse(data.time);
            DateFormat dayFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
            DateFormat monthFormat = new SimpleDateFormat("MM", Locale.ENGLISH);
            DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            DateFormat hourFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
            DateFormat minuteFormat = new SimpleDateFormat("mm", Locale.ENGLISH);

            // DateTimeUtil turns datetime into a yyyy-MM-dd string and an HH:mm:ss string. Each
            // field is then read back by formatting the parsed date with a one-field pattern.
            selectDay = Integer.valueOf(dayFormat.format(sendDateFormat.parse(DateTimeUtil.setDateString(data.datetime))));
            selectMonth = Integer.valueOf(monthFormat.format(sendDateFormat.parse(DateTimeUtil.setDateString(data.datetime))));
            selectYear = Integer.valueOf(yearFormat.format(sendDateFormat.parse(DateTimeUtil.setDateString(data.datetime))));
            selectHour = Integer.valueOf(hourFormat.format(timeFormat.parse(DateTimeUtil.setTimeString(data.datetime))));
            selectMinute = Integer.valueOf(minuteFormat.format(timeFormat.parse(DateTimeUtil.setTimeString(data.datetime))));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Seeds the pickers so they open on the current event start instead of on today.
        calendar.set(Calendar.DAY_OF_MONTH, selectDay);
        // selectMonth is 1-based, Calendar months are 0-based
        calendar.set(Calendar.MONTH, selectMonth - 1);
        calendar.set(Calendar.YEAR, selectYear);

        timeCalendar.set(Calendar.HOUR_OF_DAY, selectHour);
        timeCalendar.set(Calendar.MINUTE, selectMinute);


        tv_date_picker.setFocusable(false);
        // The date label is display-only. Touches on the surrounding row open the picker instead.
        tv_date_picker.setKeyListener(null);
        // The picker opens on ACTION_DOWN only, and returning true consumes the rest of the
        // gesture, so one tap opens one picker.
        rl_date_picker.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {

                    calendar.set(year, monthOfYear, dayOfMonth);
                    // selectedDate is sent as yyyy-MM-dd and the label shows MM/dd/yyyy, both
                    // in the default zone.
                    sendDateFormat.setTimeZone(TimeZone.getDefault());
                    tv_date_picker.setText(dateFormat.format(calendar.getTime()));
                    selectedDate = sendDateFormat.format(calendar.getTime());
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                currentCalendar = Calendar.getInstance();
                // The range is from now to maxCheckInDays ahead. With the default 30, no date
                // later than 30 days from today can be picked.
                datePickerDialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
                currentCalendar.add(Calendar.DAY_OF_MONTH, maxCheckInDays);
                datePickerDialog.getDatePicker().setMaxDate(currentCalendar.getTimeInMillis());
                datePickerDialog.show();
            }
            return true;
        });

        rl_time_picker.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {


                rangeTimePickerDialog = new RangeTimePickerDialog(context, (view, hourOfDay, minute) -> {

                    timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    timeCalendar.set(Calendar.MINUTE, minute);
                    // Unpadded, so 9:05 is stored as "9:5:" followed by the seconds. Those seconds
                    // are the ones timeCalendar took when the dialog opened.
                    selectedTime = hourOfDay + ":" + minute + ":" + timeCalendar.get(Calendar.SECOND);
                    String am_pm = "";
                    // Converts to 12-hour form: 0 shows as 12 AM, 12 as 12 PM, 13 to 23 lose 12
                    // and show PM, and 1 to 11 show AM. For example, 14 and 5 display as "2:05
                    // PM".
                    int hour = hourOfDay;
                    if (hourOfDay > 12) {
                        hour = hourOfDay - 12;
                        am_pm = "PM";
                    } else if (hourOfDay == 0) {
                        hour = hourOfDay + 12;
                        am_pm = "AM";
                    } else if (hourOfDay == 12) {
                        am_pm = "PM";
                    } else {
                        am_pm = "AM";
                    }
                    tv_time_picker.setText(hour + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)) + " " + am_pm);
                }, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), false);

                // calendar holds the chosen day with the time of day at which the dialog opened.
                // If that moment has passed, as it has when today is chosen, the earliest pickable
                // time becomes the current hour and minute. A later day sets no minimum.
                if ((new Date()).after(calendar.getTime())) {
                    rangeTimePickerDialog.setMin(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                }
                rangeTimePickerDialog.show();
            }
            return true;
        });

        seekbar_time.setOnSwagPointsChangeListener(new SwagPoints.OnSwagPointsChangeListener() {
            @Override
            public void onPointsChanged(SwagPoints swagPoints, int points, boolean fromUser) {

                // Whole hours are points divided by 10, with 0 shown as 1. For example, 25 points
                // show 2 and 7 points show 1, so the label never reads 0.
                int hour = points / 10;
                int s = (hour == 0) ? 1 : 0;
                selected_hours.setText(String.valueOf(hour + s));
            }

            @Override
            public void onStartTrackingTouch(SwagPoints swagPoints) {
            }

            @Override
            public void onStopTrackingTouch(SwagPoints swagPoints) {
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sendTime;
                // An unchanged time is sent exactly as the server gave it. A picked time goes
                // through DateTimeUtil.setLocalToUTCTime first, while the date string is sent as
                // picked.
                if (selectedTime.isEmpty()) {
                    sendTime = data.time;
                } else {
                    sendTime = DateTimeUtil.setLocalToUTCTime(selectedTime);
                }

                if (selectedDate.isEmpty()) {
                    selectedDate = data.date;
                }
                String updateUrl = getString(R.string.update_checkin_url);
                APIService apiService = RetrofitClient.getClient("https://api.service.example/").create(APIService.class);
                // The body carries checkin_id, the date and time joined by one space, the trimmed
                // description, and the hour count parsed back from the label. That label only ever
                // holds digits from the duration or the slider.
                JsonObject jsonObject = HttpRequestHandler.getInstance().updateTickin(checkin_id, selectedDate + " " + sendTime, et_description.getText().toString().trim(), Integer.valueOf(selected_hours.getText().toString().trim()));
                // This call puts the token in the header itself with a "TOKEN " prefix, unlike
                // GetCall and PostRequest, which receive the token in execute.
                apiService.updateTickinCall("TOKEN " + globals.getUserDetails().data.token, updateUrl, jsonObject).enqueue(new Callback<UpdateTickInModel>() {
                    @Override
                    public void onResponse(Call<UpdateTickInModel> call, Response<UpdateTickInModel> response) {
                        if (response.body() != null && response.isSuccessful()) {
                            // On success the selections are cleared, the dialog closes and init
                            // reloads everything. A failure or success=false leaves the dialog
                            // open with its inputs.
                            if (response.body().success) {
                                selectedTime = "";
                                selectedDate = "";
                                tickInDialog.dismiss();
                                init();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateTickInModel> call, Throwable t) {
                    }
                });
            }
        });
    }

    public void onJoinClick() {
        joinOptionsDialog();
    }

    /**
     * Opens a DialogPlus bottom panel whose single click listener receives every tap in the
     * content. Cancel just dismisses the panel. The two answer rows post their own code and then
     * dismiss.
     */
    private void joinOptionsDialog() {
        dialogPlus = DialogPlus.newDialog(this)
                .setCancelable(true)
                .setExpanded(true, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInAnimation(R.anim.slide_in_bottom)
                .setOutAnimation(R.anim.slide_out_bottom)
                .setContentBackgroundResource(R.color.transparent)
                .setContentHolder(new ViewHolder(R.layout.custom_popup_join_dialog))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        AppCompatButton btn_cancel;
                        AppCompatTextView tv_not_join, tv_join;

                        btn_cancel = (AppCompatButton) view.findViewById(R.id.btn_cancel);
                        tv_not_join = (AppCompatTextView) view.findViewById(R.id.tv_not_join);
                        tv_join = (AppCompatTextView) view.findViewById(R.id.tv_join);
                        switch (view.getId()) {
                            case R.id.btn_cancel:
                                if (dialogPlus != null) {
                                    dialogPlus.dismiss();
                                }
                                break;
                            case R.id.tv_not_join:
                                if (dialogPlus != null) {
                                    doRequestToJoinRsvp(getEventPlaceDetail, "113");
                                    dialogPlus.dismiss();
                                }
                                break;
                            case R.id.tv_join:
                                if (dialogPlus != null) {
                                    doRequestToJoinRsvp(getEventPlaceDetail, "115");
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

    /**
     * Call Api to enter rsvp
     *
     * @param data      the tickin place
     * @param rsvp_code the rsvp answer code
     */
    private void doRequestToJoinRsvp(GetEventPlaceDetailModel.Data data, String rsvp_code) {
        // The request body carries the answer code and the event's id field as a string. That is
        // data.id from the place detail, not checkin_id.
        JSONObject jsonObject = HttpRequestHandler.getInstance().joinRsvp(rsvp_code, String.valueOf(data.id));

        PostRequest getCommonPost = new PostRequest(this, jsonObject, getString(R.string.join_rsvp_url), false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                CommonModel commonModel = new Gson().fromJson(response, CommonModel.class);
                // After a successful answer, isLoaderRequire turns on for all later GetCalls, and
                // init reloads the buttons and the user list so the new answer shows.
                if (commonModel != null && commonModel.success) {
                    isLoaderRequire = true;
                    init();
                }
            }

            @Override
            public void onFailedToPostCall(int status_code, String status_message) {

            }
        });
        getCommonPost.execute(globals.getUserDetails().data.token);
    }

    @Override
    public void onLoadMore() {
        // For example, pageSize moves from 10 to 20. A failed reply undoes this, and a reply
        // always clears loading.
        loading = true;
        pageSize += 10;
        doRequestForRsvpUserDetail();
    }

    @Override
    public boolean isLoading() {
        // Paginate polls this so it does not trigger another load while one is in flight.
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Once true, Paginate stops calling onLoadMore until init resets the flag.
        return hasLoaded;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        String strUri = "http://maps.google.com/maps?q=loc:" + lat + "," + lng + "(" + mTitle + ")";
        Uri gmmIntentUri = Uri.parse(strUri);

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

        // Attempt to start an activity that can handle the Intent
        startActivity(mapIntent);
    }
}
