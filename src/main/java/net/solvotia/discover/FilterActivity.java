/*
 * Lets the user edit discover search settings: an age range, a gender choice and a discover mode.
 * On open it fetches the saved settings from the server and fills the controls. After that, radio
 * and range callbacks keep gender_lookup, ageFrom and ageThrough current, while the discover mode
 * is written straight into Globals as 0 for ranked, 1 for new or 2 for nearby. Leaving through
 * back or the toolbar up arrow sends the age and gender values in an update request, and the
 * screen finishes when that request completes, with RESULT_OK only on a successful response.
 */
package net.solvotia.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import net.solvotia.R;
import net.solvotia.Subscription.SubscriptionActivity;
import net.solvotia.Subscription.SubscriptionSingleton;
import net.solvotia.apis.APIService;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.model.GetUserSearchSetting;
import net.solvotia.model.UpdateSearchSetting;
import net.solvotia.settings.travelpass.TravelPassActivity;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;

import retrofit2.Callback;
import retrofit2.Response;

public class FilterActivity extends BaseAppCompatActivity implements RadioGroup.OnCheckedChangeListener, OnRangeChangedListener {

    Globals globals;
    AppCompatTextView tv_age_from, tv_age_thru, home_toolbar_title;
    RangeSeekBar seekbar_age;
    /**
     * Set only by onRangeChanged and sent unchanged by the update request; they stay 0 until the
     * range bar reports a value.
     */
    int ageFrom = 0, ageThrough = 0;
    RadioGroup gender_radio_group, search_radio_group;
    RadioButton rb_all, rb_male, rb_female, rb_other, rb_ranked, rb_new, rb_nearby;
    /**
     * Set only by onCheckedChanged from the gender buttons and sent as the gender field of the
     * update; it stays empty until a gender button is checked.
     */
    String gender_lookup = "";
    /**
     * True once the saved settings have been loaded into the controls.
     */
    boolean settingsLoaded = false;
    RelativeLayout rl_travel_pass;
    Toolbar toolbar;

    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            seekbar_age = findViewById(R.id.seekbar_age);
            gender_radio_group = findViewById(R.id.gender_radio_group);
            search_radio_group = findViewById(R.id.search_radio_group);
            rb_all = findViewById(R.id.rb_all);
            rb_male = findViewById(R.id.rb_male);
            rb_female = findViewById(R.id.rb_female);
            rb_other = findViewById(R.id.rb_other);
            tv_age_from = findViewById(R.id.tv_age_from);
            tv_age_thru = findViewById(R.id.tv_age_thru);
            rb_ranked = findViewById(R.id.rb_ranked);
            rb_new = findViewById(R.id.rb_new);
            rb_nearby = findViewById(R.id.rb_nearby);
            rl_travel_pass = findViewById(R.id.rl_travel_pass);

            // An expired plan sends the user to the subscription screen instead of the travel pass
            // screen.
            rl_travel_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (SubscriptionSingleton.getInstance().getPlanIsExpire()) {
                            startActivity(
                                    new Intent(FilterActivity.this, SubscriptionActivity.class)
                            );
                        } else {
                            startActivity(
                                    new Intent(FilterActivity.this, TravelPassActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // initView must run before init, because init uses the seek bar, radio groups and toolbar
        // that initView looks up.
        initView();
        init();
    }

    private void init() {

        Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_SEARCH_SETTING_OPEN);

        globals = (Globals) getApplicationContext();

        setupToolbar();
        doRequestForUserSearchSetting();

        // When setSearchUserAdapter checks buttons with these listeners in place, RadioGroup
        // passes those changes to onCheckedChanged, which fills gender_lookup and the stored mode.
        seekbar_age.setOnRangeChangedListener(this);

        gender_radio_group.setOnCheckedChangeListener(this);
        search_radio_group.setOnCheckedChangeListener(this);

        // Every opening resets the stored discover mode to 2 (nearby) and logs it that way, so the
        // nearby button is the one checked after loading unless the mode is changed first.
        Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_DISCOVER_FILTER_MODE_NEARBY);
        globals.setDiscoverUrlValue(2);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            home_toolbar_title.setText(getString(R.string.text_search_setting));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow goes through onBackPressed, so it follows the same save-then-finish
            // path as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Saves the search settings; the activity finishes once the update request completes
    @Override
    public void onBackPressed() {
        // If the saved settings were never loaded, the screen closes without sending an update.
        // Otherwise the screen closes when the update request completes.
        if (!settingsLoaded) {
            super.onBackPressed();
            return;
        }
        // super.onBackPressed is not called on this path; the callbacks in
        // doRequestForUpdateUserSearchSetting finish the activity on every outcome.
        doRequestForUpdateUserSearchSetting();
    }

    private void doRequestForUserSearchSetting() {
        GetCall getCall = new GetCall(this, getString(R.string.get_search_setting_url), null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String result) {
                // Only a parsed response with success true and non-null data fills the controls
                // and sets settingsLoaded. Any other result, including onFailedToPostCall, leaves
                // settingsLoaded false, so back then closes the screen without an update.
                GetUserSearchSetting response = new Gson().fromJson(result, GetUserSearchSetting.class);
                if (response != null && response.success && response.data != null) {
                    setSearchUserAdapter(response.data);
                    settingsLoaded = true;
                }
            }

            @Override
            public void onFailedToPostCall(int responseCode, String message) {

            }
        });

        getCall.execute(globals.getUserDetails().data.token);
    }

    private void setSearchUserAdapter(GetUserSearchSetting.Data data) {
        if (data != null) {
            try {
                // The bar's right end is capped at 55, while the label shows the saved value with
                // a plus: a saved range of 25 to 60 puts the thumbs at 25 and 55 and shows "60+".
                if (data.age_thru >= 55) {
                    seekbar_age.setProgress(data.age_from, 55);
                } else {
                    seekbar_age.setProgress(data.age_from, data.age_thru);
                }
                tv_age_from.setText(String.valueOf(data.age_from));

                if (data.age_thru >= 55) {
                    tv_age_thru.setText(data.age_thru + "+");
                } else {
                    tv_age_thru.setText(String.valueOf(data.age_thru));
                }
                // The code is compared case-insensitively against the gender constants; a null or
                // unmatched code checks no gender button, so gender_lookup is not set by this
                // step.
                if (data.gender_code_lookup != null && data.gender_code_lookup.equalsIgnoreCase(Constant.BT_FEMALEL)) {
                    rb_female.setChecked(true);
                } else if (data.gender_code_lookup != null && data.gender_code_lookup.equalsIgnoreCase(Constant.BT_MALE)) {
                    rb_male.setChecked(true);
                } else if (data.gender_code_lookup != null && data.gender_code_lookup.equalsIgnoreCase(Constant.BT_OTHER)) {
                    rb_other.setChecked(true);
                } else if (data.gender_code_lookup != null && data.gender_code_lookup.equalsIgnoreCase(Constant.BT_ALL)) {
                    rb_all.setChecked(true);
                }

                // Checks the button matching the mode stored in Globals; a value other than 0, 1
                // or 2 checks none.
                switch (globals.getDiscoverUrlValue()) {
                    case 0:
                        rb_ranked.setChecked(true);
                        break;
                    case 1:
                        rb_new.setChecked(true);
                        break;
                    case 2:
                        rb_nearby.setChecked(true);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One listener serves both groups because the button ids are distinct. Gender ids update
        // gender_lookup, and mode ids write the mode into Globals at once, so the mode takes
        // effect even if the later update request fails.
        switch (checkedId) {
            case R.id.rb_other:
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_SEARCH_SETTING_OTHER_CLICKED);
                gender_lookup = Constant.BT_OTHER;
                break;
            case R.id.rb_female:
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_SEARCH_SETTING_FEMALE_CLICKED);
                gender_lookup = Constant.BT_FEMALEL;
                break;
            case R.id.rb_male:
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_SEARCH_SETTING_MALE_CLICKED);
                gender_lookup = Constant.BT_MALE;
                break;
            case R.id.rb_all:
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_SEARCH_SETTING_ALL_CLICKED);
                gender_lookup = Constant.BT_ALL;
                break;
            case R.id.rb_ranked:
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_DISCOVER_FILTER_MODE_ACTIVE);
                globals.setDiscoverUrlValue(0);
                break;
            case R.id.rb_new:
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_DISCOVER_FILTER_MODE_NEW);
                globals.setDiscoverUrlValue(1);
                break;
            case R.id.rb_nearby:
                Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_DISCOVER_FILTER_MODE_NEARBY);
                globals.setDiscoverUrlValue(2);
                break;
        }
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // Values arrive as floats and are truncated, so 42.7 shows as 42; anything from 55 up
        // shows with a plus, so 55.0 shows "55+".
        tv_age_from.setText(String.valueOf((int) leftValue));
        if (rightValue >= 55) {
            tv_age_thru.setText((int) rightValue + "+");
        } else {
            tv_age_thru.setText(String.valueOf((int) rightValue));
        }

        ageFrom = (int) leftValue;
        ageThrough = (int) rightValue;
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    private void doRequestForUpdateUserSearchSetting() {
        String update_search_setting_url = getString(R.string.update_search_setting_url);
        APIService service = RetrofitClient.getClient("https://api.app.example/").create(APIService.class);
        // Only ageFrom, ageThrough and gender_lookup come from the screen; the other arguments are
        // fixed, and the discover mode is not part of this request because it is kept only in
        // Globals.
        JsonObject call = HttpRequestHandler.getInstance().updateSearchSetting(false, ageFrom, ageThrough, 0, 0, 0, false, false, false, false, "1", gender_lookup);
        // The user's token is sent with a "TOKEN " prefix.
        retrofit2.Call<UpdateSearchSetting> responseCall = service.updateSearchSetting("TOKEN " + globals.getUserDetails().data.token, update_search_setting_url, call);
        responseCall.enqueue(new Callback<UpdateSearchSetting>() {
            @Override
            public void onResponse(retrofit2.Call<UpdateSearchSetting> call, Response<UpdateSearchSetting> response) {
                // Every outcome finishes the activity; when setResult is not called the caller
                // receives RESULT_CANCELED, so only a success body counts as saved.
                if (response != null) {
                    if (response.body() != null) {
                        // Only a body with success true returns RESULT_OK with an empty intent.
                        if (response.body().success) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                    }
                }
                finish();
            }

            @Override
            public void onFailure(retrofit2.Call<UpdateSearchSetting> call, Throwable t) {
                finish();
            }
        });
    }

    /**
     * Swipe gestures from the base activity do nothing on this screen.
     */
    @Override
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {

    }
}
