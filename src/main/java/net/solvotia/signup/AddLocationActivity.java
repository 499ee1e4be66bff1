/*
 * Collects the device's location during signup, turns it into a city name and address text, stores
 * these in SignupSingleton and then moves on to SignupActivity. onCreate either starts the
 * permission request or calls init directly. init calls setMap, whose map callback onMapReady
 * calls getLastLocation. That uses the fused provider's last fix, or a one-shot fresh request, and
 * passes the coordinates to moveCamera and getCityNameByCoordinates. Each step adds a key to the
 * shared objectMap and pushes it to the Firebase node Signup_Location/<today>/<android id>.
 * Location-settings and place-picker results return through onActivityResult.
 */
package net.solvotia.signup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.LocationHelper;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.view.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so setMap can pass this activity to getMapAsync. Implements
 * View.OnClickListener for the two views that initView registers.
 */
public class AddLocationActivity extends BaseAppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Request code for a Places Autocomplete result in onActivityResult. It differs from
     * LOCATION_SETTINGS (1001) and the settings-resolution code 2000, so the three branches there
     * cannot match the same result.
     */
    private static final int REQUEST_SELECT_PLACE = 1000;
    AppCompatTextView home_toolbar_title;
    Toolbar toolbar;
    GoogleMap map;
    SupportMapFragment mapFragment;
    Geocoder geocoder;
    RelativeLayout rl_map;
    AppCompatImageView iv_location_permission;
    AppCompatTextView et_location;
    /**
     * Both start at 0.0. They are written by a successful geocode, by a picked place in
     * onActivityResult and by getDeviceLocation. setLocation and sendFirebaseAnalytics read them.
     */
    double mLat, mLng;
    /**
     * The location strings start empty rather than null, so setLocation's isEmpty checks reject
     * them until a geocode succeeds.
     */
    String mCityName = "";
    String displayLocation = "";
    String locationDesc = "";
    String countryName = "";
    String stateName = "";
    AppCompatButton btn_set_location;
    /**
     * These signup fields are filled in init from SignupSingleton, but only when both the country
     * code and the mobile number there are non-empty.
     */
    String countryCode = "";
    String mobileNo = "";
    String inviteCode = "";
    String password = "";
    /**
     * Created hidden in onCreate and shown in getLastLocation. The geocode success path and its
     * error paths hide it again.
     */
    Dialog pg_dialog;
    ProgressUtil progressUtil;
    FusedLocationProviderClient mFusedLocationClient;
    private Location mLastKnownLocation;
    private LocationHelper locationHelper;
    private DatabaseReference ref;
    Globals globals;

    /**
     * Left empty so that swipes handled by the base class do nothing on this screen.
     */
    @Override
    protected void onSwipeLeft() {
    }

    @Override
    protected void onSwipeRight() {
    }


    /**
     * Must run after setContentView, because findViewById needs the inflated layout. Both
     * clickable views send their clicks to onClick.
     */
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        home_toolbar_title = findViewById(R.id.home_toolbar_title);
        et_location = findViewById(R.id.et_location);
        iv_location_permission = findViewById(R.id.iv_location_permission);
        rl_map = findViewById(R.id.rl_map);
        btn_set_location = findViewById(R.id.btn_set_location);
        et_location.setOnClickListener(this);
        btn_set_location.setOnClickListener(this);
    }

    /**
     * Any exception thrown by the chosen handler is printed and swallowed, so a failing click
     * leaves the screen as it was.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.et_location:
                    location();
                    break;
                case R.id.btn_set_location:
                    setLocation();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void location() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Order matters: the views must exist before setupToolbar and the visibility switch, and ref
     * and objectMap must exist before the first database write. The permission branch comes last
     * because init and checkPermissionForLocation both log through ref.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        initView();
        globals = (Globals) getApplicationContext();
        // Replaces the map created by the field initializer, so each new activity starts logging
        // with an empty map.
        objectMap = new HashMap<>();
        ref = FirebaseDatabase.getInstance().getReference();
        progressUtil = ProgressUtil.getInstance();
        pg_dialog = progressUtil.initProgressBar(this);
        // The progress dialog is built here but kept hidden; getLastLocation shows it once a
        // location fetch starts.
        progressUtil.hideDialog(this, pg_dialog, new ProgressBar(this));
        Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
        setupToolbar();
        try {
            objectMap.put("date", Globals.localToUTC());
            // setValue replaces the whole node for today and this device, so a new visit the same
            // day starts with only the date key. Later steps use updateChildren, which merges
            // their keys into that node.
            ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).setValue(objectMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches hide btn_set_location. Without permission the map and location text are
        // hidden and the permission image is shown.
        if (globals.checkLocationPermissionGranted() == false) {
            iv_location_permission.setVisibility(View.VISIBLE);
            et_location.setVisibility(View.GONE);
            rl_map.setVisibility(View.GONE);
            btn_set_location.setVisibility(View.GONE);
            checkPermissionForLocation();
        } else {
            iv_location_permission.setVisibility(View.GONE);
            et_location.setVisibility(View.VISIBLE);
            rl_map.setVisibility(View.VISIBLE);
            btn_set_location.setVisibility(View.GONE);
            init();
        }
    }

    /**
     * Builds a non-cancelable dialog with the negative button hidden. Back presses and outside
     * taps therefore do not close it, and the only way out is the positive button, which starts
     * the permission check again.
     */
    private void showDeactivateDialog(String message, String title, String positiveBtn, String negativeBtn) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_pop_up_user_input);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final AppCompatButton negative = (AppCompatButton) dialog.findViewById(R.id.btn_cancel);
        negative.setVisibility(View.GONE);
        final AppCompatButton positive = (AppCompatButton) dialog.findViewById(R.id.btn_ok);
        final AppCompatTextView tv_dec = (AppCompatTextView) dialog.findViewById(R.id.tv_dec);
        final AppCompatTextView tv_title = (AppCompatTextView) dialog.findViewById(R.id.tv_title);
        tv_dec.setText(message);
        tv_title.setText(title);
        negative.setText(negativeBtn);
        positive.setText(positiveBtn);
        dialog.show();
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("countryCode", countryCode);
                    data.put("mobile_phone_number", mobileNo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        // Starts the permission check and then dismisses, so a second denial opens a fresh copy of
        // this dialog through onPermissionDenied.
        positive.setOnClickListener(view -> {
            try {
                JSONObject data = new JSONObject();
                data.put("countryCode", countryCode);
                data.put("mobile_phone_number", mobileNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            checkPermissionForLocation();
            dialog.dismiss();
        });
    }

    /**
     * Shared log of signup-location steps. Each step puts its key and sends the whole map with
     * updateChildren, so earlier keys are written again with every update.
     */
    Map<String, Object> objectMap = new HashMap<>();

    /**
     * Asks for fine and coarse location through TedPermission. A grant shows the map views and
     * calls init. A denial logs "Deny" and shows showDeactivateDialog, whose positive button calls
     * this method again, so the user stays in this loop until permission is granted.
     */
    private void checkPermissionForLocation() {
        try {
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // getLastLocation's completion handler checks this flag before using a fix.
                    isPermission = true;
                    // The analytics event depends on whether this signup came from Facebook, so
                    // the two flows are counted apart.
                    if (SignupSingleton.getInstance().isFromFacebook()) {
                        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_13_LOCATION_PERMISSION_ALLOW_BUTTON_CLICKED, "");
                    } else {
                        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_7_LOCATION_PERMISSION_ALLOW_BUTTON_CLICKED, "");
                    }
                    iv_location_permission.setVisibility(View.GONE);
                    et_location.setVisibility(View.VISIBLE);
                    rl_map.setVisibility(View.VISIBLE);
                    btn_set_location.setVisibility(View.GONE);
                    init();
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    isPermission = false;
                    iv_location_permission.setVisibility(View.VISIBLE);
                    et_location.setVisibility(View.GONE);
                    rl_map.setVisibility(View.GONE);
                    btn_set_location.setVisibility(View.GONE);
                    iv_location_permission.setVisibility(View.VISIBLE);
                    showDeactivateDialog(getString(R.string.text_location_msg), getString(R.string.text_location), getResources().getString(R.string.text_allow), getResources().getString(R.string.text_not_now));

                    try {
                        objectMap.put("step_1_permission", "Deny");
                        ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .check();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three of mCityName, displayLocation and locationDesc must be non-empty, and only a
     * successful geocode sets them together. Otherwise error 0040 is shown. On success the values
     * are copied into SignupSingleton and AddProfileActivity is opened, while this activity stays
     * on the back stack.
     */
    public void setLocation() {
        if (mCityName == null || mCityName.isEmpty()
                || displayLocation == null || displayLocation.isEmpty() || locationDesc == null || locationDesc.isEmpty()) {
            openLocalErrorDialog("0040");
            return;
        }
        Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_ADD_LOCATION_BUTTON_CLICKED);
        SignupSingleton.getInstance().setLoctionaName(mCityName);
        SignupSingleton.getInstance().setLatitude(String.valueOf(mLat));
        SignupSingleton.getInstance().setLongitude(String.valueOf(mLng));
        SignupSingleton.getInstance().setDisplayLocation(displayLocation);
        SignupSingleton.getInstance().setLocationDescription(locationDesc);
        startActivity(new Intent(this, AddProfileActivity.class));
    }

    /**
     * Send firebase analytics
     *
     * @param eventname event name
     */
    public void sendFirebaseAnalytics(String eventname) {
        // Sends the current signup fields with the event, turning the coordinates into strings. If
        // the shared analytics instance is null, nothing is logged. Exceptions are printed and not
        // passed on.
        try {
            FirebaseAnalytics mFirebaseAnalytics = Globals.getInstance().mFirebaseAnalytics;
            if (mFirebaseAnalytics != null) {
                Bundle params = new Bundle();
                params.putString("country_code", countryCode);
                params.putString("code_invitation", inviteCode);
                params.putString("mobile_phone_number", mobileNo);
                params.putString("loc_latitude", String.valueOf(mLat));
                params.putString("loc_longitude", String.valueOf(mLng));
                params.putString("loc_name", mCityName);
                params.putString("display_location", displayLocation);
                params.putString("loc_description", locationDesc);
                mFirebaseAnalytics.logEvent(eventname, params);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written only by the TedPermission listener in checkPermissionForLocation.
     */
    boolean isPermission = false;

    /**
     * Logs "Allow" and then creates the fused client. This runs before the UI runnable, so the
     * client already exists when onMapReady, reached through setMap, calls getLastLocation.
     */
    public void init() {

        try {
            objectMap.put("step_1_permission", "Allow");
            ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        //initialize location helper
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationHelper = new LocationHelper(AddLocationActivity.this);
                if (locationHelper.checkPlayServices()) {
                    locationHelper.buildGoogleApiClient();
                }

                setMap();
                //first prefer countryCode, mobileNumber, inviteCode, password
                if (SignupSingleton.getInstance().getCountryCode().isEmpty() || SignupSingleton.getInstance().getMobileNumber().isEmpty()) {
                } else {
                    countryCode = SignupSingleton.getInstance().getCountryCode();
                    mobileNo = SignupSingleton.getInstance().getMobileNumber();
                    inviteCode = SignupSingleton.getInstance().getInvitationCode();
                    password = SignupSingleton.getInstance().getPassword();
                }
            }
        });
    }

    /**
     * Checked in onActivityResult. showLocationRequestDialog starts its resolution with 2000, not
     * with this value.
     */
    int LOCATION_SETTINGS = 1001;

    /**
     * Callers pass true only from onMapReady. The retries from the location callback and
     * onActivityResult pass false, so a retry after the user has answered the settings dialog does
     * not open it again.
     */
    private void getLastLocation(boolean isRequestDialog) {

        if (isLocationEnabled()) {

            try {
                objectMap.put("step_3_turn_gps", "ON");
                ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Shows the progress dialog before the asynchronous request, so it covers the wait
                // until geocoding finishes or fails.
                progressUtil.showDialog(AddLocationActivity.this, pg_dialog, new ProgressBar(this), true);
                mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        try {
                            // If isPermission is still false, for example when onCreate called
                            // init directly, the fix is not used and checkPermissionForLocation
                            // runs instead.
                            if (isPermission == false) {
                                checkPermissionForLocation();
                                return;
                            }
                            // getResult throws if the task failed. The catch below only prints the
                            // exception.
                            Location location = task.getResult();
                            // The last known fix can be null on a device without a recent fix. A
                            // fresh one-shot request is made instead, and its result arrives in
                            // mLocationCallback.
                            if (location == null) {
                                requestNewLocationData();
                            } else {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                moveCamera(latitude, longitude);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                progressUtil.hideDialog(AddLocationActivity.this, pg_dialog, new ProgressBar(this));
            }
        } else {
            Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
            if (isRequestDialog) {
                showLocationRequestDialog();
            }
        }
    }

    /**
     * Asks the settings client whether high-accuracy location (10 s interval, 1 s fastest) can be
     * served. setAlwaysShow makes the system dialog appear. Only RESOLUTION_REQUIRED is acted on:
     * it starts the resolution with request code 2000, and its answer comes back to
     * onActivityResult. Any other status code is ignored.
     */
    public void showLocationRequestDialog() {
        try {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000)
                    .setFastestInterval(1 * 1000);
            LocationSettingsRequest.Builder builder =
                    new LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest);

            //**************************
            builder.setAlwaysShow(true); //this is the key ingredient
            //**************************

            Task<LocationSettingsResponse> result =
                    LocationServices.getSettingsClient(this)
                            .checkLocationSettings(builder.build());

            result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {

                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {

                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                    } catch (ApiException exception) {
                        switch (exception.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the
                                // user a dialog.
                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    resolvable.startResolutionForResult(
                                            AddLocationActivity.this,
                                            2000);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressUtil.hideDialog(AddLocationActivity.this, pg_dialog, new ProgressBar(this));

        }
    }


    /**
     * Requests exactly one high-accuracy update with zero intervals. The update goes to
     * mLocationCallback on the calling thread's looper, which is the main looper when this is
     * called from a Task completion listener.
     */
    private void requestNewLocationData() {
        try {
            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(0);
            mLocationRequest.setFastestInterval(0);
            mLocationRequest.setNumUpdates(1);

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                    Looper.myLooper());
        } catch (Exception e) {
            e.printStackTrace();
            progressUtil.hideDialog(AddLocationActivity.this, pg_dialog, new ProgressBar(this));

        }
    }

    /**
     * A non-null fix goes to moveCamera. A null one calls getLastLocation(false) again, which may
     * request new data again, so this cycle repeats until a fix arrives.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            try {
                Location mLastLocation = locationResult.getLastLocation();
                if (mLastLocation != null) {
                    double latitude = mLastLocation.getLatitude();
                    double longitude = mLastLocation.getLongitude();
                    moveCamera(latitude, longitude);
                } else {
                    getLastLocation(false);

                }
            } catch (Exception e) {
                e.printStackTrace();
                progressUtil.hideDialog(AddLocationActivity.this, pg_dialog, new ProgressBar(AddLocationActivity.this));

            }
        }
    };

    /**
     * Centers the map at zoom level 10, a city-scale view, when the map exists. The geocode runs
     * either way, so a null map still gives a city name. Exceptions hide the progress dialog.
     */
    public void moveCamera(double latitude, double longitude) {
        try {
            if (map != null) {
                MarkerOptions markerOptions =
                        new MarkerOptions()
                                .position(new LatLng(latitude, longitude));

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10));
            }

            getCityNameByCoordinates(latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
            progressUtil.hideDialog(AddLocationActivity.this, pg_dialog, new ProgressBar(AddLocationActivity.this));

        }
    }

    /**
     * @return true if the GPS or the network location provider is enabled
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * The map callback, and with it the whole location fetch, starts only if the map fragment is
     * found in the layout. If it is not found, no location is requested.
     */
    public void setMap() {
        try {
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
                configureCameraIdle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Setup toolbar
     */
    private void setupToolbar() {
        // INVISIBLE keeps the toolbar's layout space while hiding it. It is still set as the
        // action bar, with the title text in home_toolbar_title instead of the built-in title.
        try {
            toolbar.setVisibility(View.INVISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                home_toolbar_title.setText(getString(R.string.text_add_location));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The up button calls onBackPressed, which is empty, so neither back nor up leaves this
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Both branches log whether the map exists and then call getLastLocation(true). The location
     * flow therefore goes on even without a map, and moveCamera skips only the camera step.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap map) {
        if (null == map) {
            try {
                objectMap.put("step_2_map_init", "false");
                ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passing true lets the system location-settings dialog be shown when location is
            // off.
            getLastLocation(true);
        } else {
            this.map = map;
            this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // With all gestures off, the map is display-only and moves only through moveCamera and
            // onActivityResult.
            this.map.getUiSettings().setScrollGesturesEnabled(false);
            this.map.getUiSettings().setZoomControlsEnabled(false);
            this.map.getUiSettings().setAllGesturesEnabled(false);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
            this.map.setOnCameraIdleListener(onCameraIdleListener);

            try {
                objectMap.put("step_2_map_init", "true");
                ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passing true lets a disabled location setting bring up the system location-settings
            // dialog here.
            getLastLocation(true);
        }
    }

    /**
     * Checks LocationHelper every 1000 ms until it returns a location. Each retry posts a new
     * delayed runnable instead of recursing directly, so the stack does not grow. The Handler uses
     * the looper of the thread that calls this method.
     */
    private void getDeviceLocation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLastKnownLocation = locationHelper.getLocation();
                if (mLastKnownLocation != null) {
                    mLat = mLastKnownLocation.getLatitude();
                    mLng = mLastKnownLocation.getLongitude();
                    // The cast to float keeps about seven significant digits, so a latitude of
                    // 12.3456789 is stored as roughly 12.345679.
                    globals.setLastLatitude((float) mLat);
                    globals.setLastLongitude((float) mLng);
                    MarkerOptions markerOptions =
                            new MarkerOptions()
                                    .position(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()));

                    if (map != null)
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()), 10));
                } else {
                    getDeviceLocation();
                }
            }
        }, 1000);
    }

    GoogleMap.OnCameraIdleListener onCameraIdleListener;

    private void configureCameraIdle() {
    }

    /**
     * Geocodes up to three matches on a background thread and handles them on the UI thread, using
     * only the first. The city name
     * falls back from locality to sub-locality to admin area to sub-admin area. If all four are
     * null, mCityName keeps its earlier value. On success the screen moves on to SignupActivity by
     * itself after 2000 ms, which is why btn_set_location stays hidden.
     */
    private void getCityNameByCoordinates(double lat, double lon) throws IOException {
        // Geocoder.getFromLocation blocks on I/O, so it runs on a new thread. Its result or
        // exception is captured in final locals and handled on the UI thread, which may touch
        // views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found = null;
                Exception failure = null;
                try {
                    // Asks for at most three addresses; only the first one is used below.
                    found = new Geocoder(getApplicationContext(), Locale.getDefault()).getFromLocation(lat, lon, 3);
                } catch (Exception e) {
                    failure = e;
                }
                final List<Address> geocoded = found;
                final Exception geocodeError = failure;
                runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The raw coordinates are recorded before the result is handled, so a failed
                    // lookup still leaves them in the log.
                    objectMap.put("step_4_lat_lon", (String.valueOf(lat) + "_" + String.valueOf(lon)));
                    geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    if (geocodeError != null) {
                        // Rethrowing sends a geocoder failure into the catch at the end, which
                        // logs it and retries.
                        throw geocodeError;
                    }
                    List<Address> addresses = geocoded;
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        if (address != null) {
                            if (address.getLocality() != null) {
                                mCityName = addresses.get(0).getLocality();
                            } else if (address.getSubLocality() != null) {
                                mCityName = addresses.get(0).getSubLocality();
                            } else if (address.getAdminArea() != null) {
                                mCityName = addresses.get(0).getAdminArea();
                            } else if (address.getSubAdminArea() != null) {
                                mCityName = addresses.get(0).getSubAdminArea();
                            }

                            if (address.getCountryName() != null) {
                                countryName = address.getCountryName();
                            }
                            // stateName comes from the admin area even when that area was also
                            // used as the city. For example, with no locality or sub-locality,
                            // admin area "A" and country "C", the city is "A" and displayLocation
                            // is "A,A,C".
                            if (address.getAdminArea() != null) {
                                stateName = address.getAdminArea();
                            }
                            et_location.setText(mCityName);
                            mLat = lat;
                            mLng = lon;
                            // Joined by commas without spaces. A part that was not found keeps its
                            // earlier value, which starts empty: city "A", no admin area and
                            // country "C" give "A,,C" on a first lookup.
                            displayLocation = mCityName + "," + stateName + "," + countryName;
                            // Prefers the full first address line. If it is missing or empty,
                            // displayLocation is used when a city name exists, and the country
                            // name otherwise.
                            if (addresses.get(0).getAddressLine(0) != null && !addresses.get(0).getAddressLine(0).isEmpty()) {
                                locationDesc = addresses.get(0).getAddressLine(0);
                            } else {
                                if (mCityName != null && !mCityName.isEmpty()) {
                                    locationDesc = displayLocation;
                                } else {
                                    locationDesc = countryName;
                                }
                            }
                            try {
                                objectMap.put("step_5_cityname", mCityName);
                                ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SignupSingleton.getInstance().setLoctionaName(mCityName);
                            SignupSingleton.getInstance().setLatitude(String.valueOf(mLat));
                            SignupSingleton.getInstance().setLongitude(String.valueOf(mLng));
                            SignupSingleton.getInstance().setDisplayLocation(displayLocation);
                            // Only the copy saved in SignupSingleton is cut to 149 characters; the
                            // locationDesc field keeps the full text.
                            SignupSingleton.getInstance().setLocationDescription(getLocationDesc(locationDesc));

                            // The Handler is created on the UI thread, so after 2000 ms the event,
                            // the start of SignupActivity and finish all run there. finish removes
                            // this screen from the back stack. The progress dialog below is hidden
                            // right away, before the delay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (SignupSingleton.getInstance().isFromFacebook()) {
                                        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_14_LOCATION_NEXT_BUTTON_CLICKED, "");
                                    } else {
                                        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_8_LOCATION_NEXT_BUTTON_CLICKED, "");
                                    }
                                    startActivity(new Intent(AddLocationActivity.this, SignupActivity.class));
                                    finish();
                                }
                            }, 2000);
                            progressUtil.hideDialog(AddLocationActivity.this, pg_dialog, new ProgressBar(AddLocationActivity.this));
                        } else {
                            // Reached when the first address is null. Clearing the fields makes
                            // setLocation reject the state with error 0040.
                            et_location.setText("");
                            mCityName = "";
                            displayLocation = "";
                            locationDesc = "";

                            try {
                                objectMap.put("step_5_cityname", "error_No_City_Detect");
                                ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // no address found for the coordinates. Show error dialog
                            openLocalErrorDialog("0040");
                        }
                    } else {
                        // An empty or null result list writes only the step_4_lat_lon entry
                        // already in objectMap, then hides the progress dialog and shows the error.
                        try {
                            ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressUtil.hideDialog(AddLocationActivity.this, pg_dialog, new ProgressBar(AddLocationActivity.this));
                        openLocalErrorDialog("0040");

                    }

                } catch (Exception e) {
                    // Logs the exception message and tries again while countinit is below 2.
                    // Failures at countinit 0 and 1 both retry, and the third failure shows error
                    // 0040: three attempts in all. countinit is never reset, so the limit covers
                    // every lookup during this activity's life.
                    e.printStackTrace();
                    try {
                        objectMap.put("step_4_5_exception", e.getMessage());
                        ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
                        if (countinit < 2) {
                            countinit++;
                            getCityNameByCoordinates(lat, lon);
                        } else {
                            progressUtil.hideDialog(AddLocationActivity.this, pg_dialog, new ProgressBar(AddLocationActivity.this));
                            openLocalErrorDialog("0040");
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
            }
        }).start();
    }

    /**
     * Counts geocode retries across every call of getCityNameByCoordinates; only the catch there
     * increments it.
     */
    int countinit = 0;

    public String getLocationDesc(String locationDesc) {
        try {
            // Strings longer than 149 characters are cut to 149 (substring's end index is
            // exclusive). A null argument throws inside the try, and null is returned.
            if (!locationDesc.isEmpty() && locationDesc.length() > 149) {
                locationDesc = locationDesc.substring(0, 149);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationDesc;
    }


    /**
     * The three request-code checks are independent. For LOCATION_SETTINGS, both OK and CANCELED
     * retry without the dialog. A picked place with no LatLng leaves mLat and mLng unchanged, so
     * the geocode runs on the previous coordinates. For 2000, OK retries and CANCELED logs "OFF"
     * and shows the permission dialog. super runs last for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            if (requestCode == LOCATION_SETTINGS) {

                if (resultCode == Activity.RESULT_OK) {
                    getLastLocation(false);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    getLastLocation(false);
                }
            }
            if (requestCode == REQUEST_SELECT_PLACE && resultCode == Activity.RESULT_OK) {
                // data is nullable. Any exception thrown here is caught by the outer try, so a bad
                // result only prints a stack trace.
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (place.getLatLng() != null) {
                    mLat = place.getLatLng().latitude;
                    mLng = place.getLatLng().longitude;
                }
                try {
                    getCityNameByCoordinates(mLat, mLng);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (map != null)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLng), 10));

                configureCameraIdle();
            }
            if (requestCode == 2000) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getLastLocation(false);
                        break;
                    case Activity.RESULT_CANCELED:
                        try {
                            objectMap.put("step_3_turn_gps", "OFF");
                            ref.child("Signup_Location").child(Globals.TodayDate()).child(Utils.androidID(getApplicationContext())).updateChildren(objectMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        iv_location_permission.setVisibility(View.VISIBLE);
                        showDeactivateDialog(getString(R.string.text_location_msg), getString(R.string.text_location), getResources().getString(R.string.text_allow), getResources().getString(R.string.text_not_now));

                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows the text that ErrorHelper gives for errorCode under the "oops" title, centered. The
     * negative-click callback does nothing, so the user stays on this screen.
     */
    public void openLocalErrorDialog(String errorCode) {
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getResources().getString(R.string.text_oops), ErrorHelper.showLocalError(errorCode), true, Gravity.CENTER);
    }


}
