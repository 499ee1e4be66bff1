/*
 * Fetches the user's travel pass state, lists earlier places or Geocoder results, and posts a
 * chosen place as the new location. listedLocations matches the adapter row for row, so a tap maps
 * straight to selectedLocation. setLocation checks that selection first, then the plan, then the
 * 24-hour limit. A successful change is counted by countTravel and redrawn from the returned
 * detail, so no second fetch is needed. Geocoder lookups run on a worker thread and post their
 * results back to the UI thread.
 */
package net.solvotia.settings.travelpass;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.solvotia.R;
import net.solvotia.Subscription.SubscriptionActivity;
import net.solvotia.Subscription.SubscriptionSingleton;
import net.solvotia.apis.APIService;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.model.TravelPassDetail;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.GestureBaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Travel pass: shows where the user is placed now and the earlier places, and moves the user to a
 * place found by name (Geocoder) or picked from the earlier ones. Moving needs an active plan
 * (otherwise the subscription screen opens) and is limited to DefaultAppSetting.travelPass
 * changes (3 when unset) per 24 hours, counted in the travel_count/travel_time prefs.
 */
public class TravelPassActivity extends GestureBaseAppCompatActivity implements View.OnClickListener {

    /**
     * Used when the app setting gives no positive limit.
     */
    private static final int DEFAULT_TRAVEL_LIMIT = 3;

    AppCompatImageView iv_back;
    AppCompatTextView tv_current_location, tv_selected_location, tv_list_title;
    AppCompatEditText et_travel_location;
    AppCompatButton btn_search_location, btn_set_location;
    ListView lv_locations;

    private Globals globals;
    /**
     * Matches the adapter's labels: index i here is row i of lv_locations, which the item click
     * relies on.
     */
    private final ArrayList<TravelLocation> listedLocations = new ArrayList<>();
    /**
     * Earlier places from the last fetch, shown again when the search box is blank.
     */
    private final ArrayList<TravelLocation> oldLocations = new ArrayList<>();
    private ArrayAdapter<String> locationAdapter;
    /**
     * Null until a row is tapped and again after a successful change; setLocation does not proceed
     * while it is null.
     */
    private TravelLocation selectedLocation;

    /**
     * One place as the location API takes it.
     */
    private static class TravelLocation {
        String locName;
        String displayLocation;
        String locDescription;
        double latitude;
        double longitude;

        TravelLocation(String locName, String displayLocation, String locDescription, double latitude, double longitude) {
            this.locName = locName;
            this.displayLocation = displayLocation;
            this.locDescription = locDescription;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Falls back to the bare name when there is no display text: an empty display with name
         * "Lyon" shows "Lyon".
         */
        String label() {
            return !TextUtils.isEmpty(displayLocation) ? displayLocation : locName;
        }
    }

    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_current_location = findViewById(R.id.tv_current_location);
        tv_selected_location = findViewById(R.id.tv_selected_location);
        tv_list_title = findViewById(R.id.tv_list_title);
        et_travel_location = findViewById(R.id.et_travel_location);
        btn_search_location = findViewById(R.id.btn_search_location);
        btn_set_location = findViewById(R.id.btn_set_location);
        lv_locations = findViewById(R.id.lv_locations);
        iv_back.setOnClickListener(this);
        btn_search_location.setOnClickListener(this);
        btn_set_location.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_pass);
        globals = (Globals) getApplicationContext();
        initView();
        init();
    }

    /**
     * The list starts empty and fills when doRequestForTravelPassDetail answers; the keyboard's
     * search action runs the same search as the button.
     */
    public void init() {
        locationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_locations.setAdapter(locationAdapter);
        lv_locations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on listedLocations matching the adapter order, which showList keeps.
                selectedLocation = listedLocations.get(position);
                tv_selected_location.setText(selectedLocation.label());
            }
        });
        et_travel_location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchLocation();
                    return true;
                }
                return false;
            }
        });
        doRequestForTravelPassDetail();
    }

    @Override
    protected void onSwipeRight() {
        onBackPressed();
    }

    @Override
    protected void onSwipeLeft() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_search_location:
                searchLocation();
                break;
            case R.id.btn_set_location:
                setLocation();
                break;
        }
    }

    /**
     * Replaces the backing list and the adapter rows together so positions stay aligned, for
     * earlier places and search results alike.
     */
    private void showList(String title, ArrayList<TravelLocation> locations) {
        tv_list_title.setText(title);
        listedLocations.clear();
        listedLocations.addAll(locations);
        locationAdapter.clear();
        for (TravelLocation location : locations) {
            locationAdapter.add(location.label());
        }
        locationAdapter.notifyDataSetChanged();
    }

    /**
     * GET travel_pass_location_url: the current place and the earlier ones.
     */
    private void doRequestForTravelPassDetail() {
        // The reply goes through setTravelPassDetail, which ignores unsuccessful or empty replies;
        // failures are only logged.
        new GetCall(this, getString(R.string.travel_pass_location_url), null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                try {
                    setTravelPassDetail(new Gson().fromJson(response, TravelPassDetail.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {
                Logger.e("doRequestForTravelPassDetail - " + statusCode + " " + message);
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * The current place prefers display_location over loc_name. Earlier places are rebuilt as
     * TravelLocation, so they can be picked and posted like search results.
     */
    private void setTravelPassDetail(TravelPassDetail detail) {
        if (detail == null || !detail.success || detail.data == null) {
            return;
        }
        TravelPassDetail.Current_location current = detail.data.current_location;
        if (current != null) {
            tv_current_location.setText(!TextUtils.isEmpty(current.display_location) ? current.display_location : current.loc_name);
        }
        oldLocations.clear();
        if (detail.data.old_location != null) {
            for (TravelPassDetail.Old_location old : detail.data.old_location) {
                oldLocations.add(new TravelLocation(old.loc_name, old.display_location, old.loc_description, old.loc_latitude, old.loc_longitude));
            }
        }
        // Whatever was listed before, including search results, is replaced by the earlier places.
        showList("Earlier places", oldLocations);
    }

    /**
     * Looks the typed place up with the Geocoder off the main thread and lists what it finds.
     */
    private void searchLocation() {
        // Blank input just restores the earlier-places list instead of searching.
        final String query = et_travel_location.getText() != null ? et_travel_location.getText().toString().trim() : "";
        Globals.hideKeyboard(this);
        if (query.isEmpty()) {
            showList("Earlier places", oldLocations);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TravelLocation> found = new ArrayList<>();
                try {
                    // The Geocoder lookup runs on this thread rather than the main one and asks
                    // for at most five matches. Any exception leaves found empty, which leads to
                    // an empty list and a toast.
                    List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault()).getFromLocationName(query, 5);
                    if (addresses != null) {
                        for (Address address : addresses) {
                            found.add(toTravelLocation(address, query));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips UI updates once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        showList("Search results", found);
                        if (found.isEmpty()) {
                            Toast.makeText(TravelPassActivity.this, "No place found for \"" + query + "\".", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same fields as the sign-up location step: the city as name, "city,state,country" as the
     * display text, the first address line (at most 149 characters) as the description.
     */
    private TravelLocation toTravelLocation(Address address, String query) {
        // The name falls back from locality to sub-locality, admin area, sub-admin area, and
        // finally the typed query. An address with only admin area "Bavaria" and country "Germany"
        // gives name "Bavaria" and display "Bavaria,Bavaria,Germany".
        String city = address.getLocality() != null ? address.getLocality()
                : address.getSubLocality() != null ? address.getSubLocality()
                : address.getAdminArea() != null ? address.getAdminArea()
                : address.getSubAdminArea() != null ? address.getSubAdminArea() : query;
        String state = address.getAdminArea() != null ? address.getAdminArea() : "";
        String country = address.getCountryName() != null ? address.getCountryName() : "";
        String display = city + "," + state + "," + country;
        // A missing or empty first address line falls back to the display text; a 200-character
        // line keeps its first 149 characters.
        String description = address.getAddressLine(0) != null && !address.getAddressLine(0).isEmpty() ? address.getAddressLine(0) : display;
        if (description.length() > 149) {
            description = description.substring(0, 149);
        }
        return new TravelLocation(city, display, description, address.getLatitude(), address.getLongitude());
    }

    /**
     * Checks run in order: a missing selection, then an expired plan, which opens the subscription
     * screen with a source extra, then the limit. The request is sent only when all three pass.
     */
    private void setLocation() {
        if (selectedLocation == null) {
            Toast.makeText(this, "Search for a place and pick it first.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (SubscriptionSingleton.getInstance().getPlanIsExpire()) {
            startActivity(new Intent(this, SubscriptionActivity.class).putExtra(Constant.BT_From, Constant.BT_Travel_pass));
            return;
        }
        if (!canTravel()) {
            Globals.showDialog(this, new Globals.OnDialogClickListener() {
                @Override
                public void OnDialogNegativeClick() {
                }
            }, getString(R.string.text_oops), "You can change your location " + travelLimit() + " times in 24 hours. Please try again later.", true, Gravity.CENTER);
            return;
        }
        doRequestForChangeLocation(selectedLocation);
    }

    /**
     * A setting of 0 or less gives 3.
     */
    private int travelLimit() {
        int limit = Singleton.getInstance().getDefaultAppSetting().getTravelPass();
        return limit > 0 ? limit : DEFAULT_TRAVEL_LIMIT;
    }

    /**
     * True while fewer than travelLimit() changes were made since the window started; a window
     * ends 24 hours after its last counted change.
     */
    private boolean canTravel() {
        // With limit 3, changes at hours 0, 10 and 20 leave count 3 and time 20, so further
        // changes are refused until hour 44.
        long windowEnd = globals.getCurrentTimeForTravelPass() + TimeUnit.HOURS.toMillis(24);
        return globals.getResendCountForTravelPass() < travelLimit() || System.currentTimeMillis() >= windowEnd;
    }

    /**
     * Starts a new count of 1 when the window has ended, otherwise adds one; the time always moves
     * to now, so each change pushes the window end forward. Called only after the server accepts a
     * change.
     */
    private void countTravel() {
        long now = System.currentTimeMillis();
        long windowEnd = globals.getCurrentTimeForTravelPass() + TimeUnit.HOURS.toMillis(24);
        int count = now >= windowEnd ? 1 : globals.getResendCountForTravelPass() + 1;
        globals.setResendCountForTravelPass(count);
        globals.setCurrentTimeForTravelPass(now);
    }

    /**
     * PATCH travel_pass_location_url with the place; the reply is the new TravelPassDetail.
     */
    private void doRequestForChangeLocation(final TravelLocation location) {
        // Disabled during the request so it cannot be sent twice; both callbacks enable it again.
        btn_set_location.setEnabled(false);
        // Body built by HttpRequestHandler from the place's description, coordinates, name and
        // display text.
        JsonObject body = HttpRequestHandler.getInstance().addLocation(location.locDescription, location.latitude, location.longitude, location.locName, location.displayLocation);
        APIService apiService = RetrofitClient.getClient("https://api.app.example/").create(APIService.class);
        apiService.sendLocation("TOKEN " + globals.getUserDetails().data.token, getString(R.string.travel_pass_location_url), body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                btn_set_location.setEnabled(true);
                // The JSON body is parsed as TravelPassDetail; a missing body counts as a failure.
                TravelPassDetail detail = response.body() != null ? new Gson().fromJson(response.body(), TravelPassDetail.class) : null;
                if (detail != null && detail.success) {
                    // Counted only on success. Then the selection and inputs are cleared and the
                    // returned detail is redrawn, which also resets the list to earlier places.
                    countTravel();
                    selectedLocation = null;
                    tv_selected_location.setText("");
                    et_travel_location.setText("");
                    setTravelPassDetail(detail);
                    Toast.makeText(TravelPassActivity.this, "You are now in " + location.label() + ".", Toast.LENGTH_SHORT).show();
                } else {
                    // The server message is mapped through ErrorHelper.showLocalError; no message
                    // or a null result falls back to the generic server error.
                    String message = detail != null && detail.message != null ? ErrorHelper.showLocalError(detail.message) : null;
                    showError(message != null ? message : getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                btn_set_location.setEnabled(true);
                showError(getString(R.string.msg_server_error));
            }
        });
    }

    /**
     * One-button dialog titled with text_oops, whose negative callback does nothing.
     */
    private void showError(String message) {
        Globals.showDialog(this, new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {
            }
        }, getString(R.string.text_oops), message, true, Gravity.CENTER);
    }
}
