/*
 * Shows one location's check-in screen: a header with the place's icon, name, check-in count and
 * expiry, and a horizontally paged carousel of the other users checked in there, with actions to
 * leave the place, reload the list, open a user's profile or send a tickle. onCreate binds the
 * views, then init reads the foursquareId extra and fires two independent GET requests whose
 * callbacks may arrive in either order, so setCheckInDetailAdapter and setOtherUserCheckInAdapter
 * each cope with the other not having run yet. Both share otherCheckInDetailList: a partner
 * location puts a null slot at index 0, user entries are appended, and placeholders fill it after
 * a first-page error. Selecting pager position pageCount asks for ten more entries; refreshList
 * resets this paging but keeps the null slot.
 */
package net.solvotia.meet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;

import net.solvotia.BuildConfig;
import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.model.CheckInDetailModel;
import net.solvotia.model.CommonModel;
import net.solvotia.model.GetUserHintModel;
import net.solvotia.model.OtherUserCheckInDetailModel;
import net.solvotia.model.PreviousCheckInUserModel;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also implements the adapters' click callbacks; onClickItem and onClickTickle both index
 * otherCheckInDetailList with the position they receive.
 */
public class CheckinDetailActivity extends BaseAppCompatActivity implements OtherUserCheckInAdapter.OnCustomClickListener, CheckinPagerAdapter.OnCustomClickListener, View.OnClickListener {

    AppCompatButton btn_leave;
    AppCompatImageView iv_location, iv_refresh;
    AppCompatTextView tv_name, tv_count, tv_expire_time, tv_err_message, tv_apply_search;
    ChinViewPager viewpager_checkindetail;
    private Context mContext;

    private OtherUserCheckInAdapter otherUserCheckInAdapter;
    private PreviousCheckinUserAdapter previousCheckinUserAdapter;
    private CheckinPagerAdapter checkinPagerAdapter;

    /**
     * Replaced in init by the intent extra; getStringExtra gives null if the extra is absent, and
     * String.format then writes "null" into the request URLs.
     */
    private String foursquareId = "";

    private Globals globals;

    private ArrayList<PreviousCheckInUserModel.Data> previousCheckInUserList = new ArrayList<>();
    /**
     * Backs the pager: may hold a leading null partner slot, user entries from each response in
     * arrival order, or five placeholder entries after a first-page error.
     */
    private ArrayList<OtherUserCheckInDetailModel.Data> otherCheckInDetailList = new ArrayList<>();
    ViewPager2 scroll_checkin_detail;

    private boolean loadingPrevoiusUser = false;
    private boolean hasLoadedPrevoiusUser = false;
    private int pageSizePrevoiusUser = 10;

    private boolean loadingOtherUser = false;
    /**
     * Set to true once a response leaves fewer than 10 entries in the list, or on a first-page
     * error.
     */
    private boolean hasLoadedOtherUser = false;
    /**
     * pageSizeOtherUser is the total number of entries requested. It starts at 10 and grows by 10
     * per paging trigger; refreshList sets it back to 10.
     */
    private int pageSizeOtherUser = 10;
    private AppCompatTextView home_toolbar_title;

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private Toolbar toolbar;
    RecyclerView rv_previous_user;



    /**
     * If a lookup returns null, the first call on that view throws, and the catch skips the
     * remaining listener wiring and setupToolbar without ending onCreate.
     */
    public void initView() {
        try {
            toolbar = findViewById(R.id.toolbar);
            home_toolbar_title = findViewById(R.id.home_toolbar_title);
            btn_leave = findViewById(R.id.btn_leave);
            rv_previous_user = findViewById(R.id.rv_previous_user);
            iv_location = findViewById(R.id.iv_location);
            tv_name = findViewById(R.id.tv_name);
            tv_count = findViewById(R.id.tv_count);
            tv_expire_time = findViewById(R.id.tv_expire_time);
            scroll_checkin_detail = findViewById(R.id.scroll_checkin_detail);
            viewpager_checkindetail = findViewById(R.id.viewpager_checkindetail);
            tv_err_message = findViewById(R.id.tv_err_message);
            tv_apply_search = findViewById(R.id.tv_apply_search);
            iv_refresh = findViewById(R.id.iv_refresh);

            btn_leave.setOnClickListener(this);
            iv_refresh.setOnClickListener(this);
            tv_apply_search.setOnClickListener(this);

            setupToolbar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void setupToolbar() {
        try {
            // The toolbar is hidden but still installed as the action bar, so the title and
            // up-arrow settings below apply to it.
            toolbar.setVisibility(View.GONE);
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
    public void onClick(View v) {
        try {
            int id = v.getId();

            switch (id) {
                case R.id.btn_leave:
                    onLeaveClick();
                    break;

                case R.id.iv_refresh:
                    refreshList();
                    break;

                // Runs the same reload as the refresh icon; no search value is read here.
                case R.id.tv_apply_search:
                    refreshList();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_detail);
        initView();
        // Must follow initView: init uses scroll_checkin_detail, and the callbacks it starts use
        // the other views.
        this.init();
    }

    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {

    }

    /**
     * init overwrites this with the intent extra, so a value set earlier is lost; a value set
     * later is used by later requests, refreshList and onLeaveClick.
     */
    public void setFoursquareId(String id) {
        this.foursquareId = id;
    }

    private void init() {
        this.mContext = this;
        this.globals = (Globals) getApplicationContext();

        this.foursquareId = getIntent().getStringExtra("foursquareId");

        // Both requests start at once without waiting for each other; their callbacks run in
        // whichever order the responses come back.
        scroll_checkin_detail.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        this.doRequestForCheckInDetails();
        this.doRequestForOtherUserCheckInDetail();
    }

    int pageCount = 7;
    int lastSizeCount = 0;

    private void doRequestForOtherUserCheckInDetail() {
        // pageSizeOtherUser goes into the URL as the requested count, e.g. the first load formats
        // (foursquareId, 10) and the first paging trigger (foursquareId, 20).
        String url = String.format(this.getString(R.string.get_other_user_checkin_detail_url), this.foursquareId, this.pageSizeOtherUser);

        GetCall otherUserCheckInDetailRequest = new GetCall(CheckinDetailActivity.this, url, null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                OtherUserCheckInDetailModel otherUserCheckInDetailModel = new Gson().fromJson(response, OtherUserCheckInDetailModel.class);

                if (otherUserCheckInDetailModel != null) {
                    if (otherUserCheckInDetailModel.success && otherUserCheckInDetailModel.data != null) {

                        if (otherCheckInDetailList == null) {
                            otherCheckInDetailList = new ArrayList<>();
                        }

                        // Needs a logged-in user in Globals; a missing user detail throws inside
                        // this callback.
                        int loggedInUserId = Globals.getInstance().getUserDetails().data.id_user;

                        // Leave the logged-in user out of the list
                        for (int i = 0; i < otherUserCheckInDetailModel.data.size(); i++) {
                            // The break stops after the first match, so a duplicate entry for the
                            // same user stays, and the loop never goes on past the element that
                            // shifts into slot i.
                            if (loggedInUserId == otherUserCheckInDetailModel.data.get(i).id_user) {
                                otherUserCheckInDetailModel.data.remove(i);
                                break;
                            }
                        }
                        // New entries go after those already held, including any partner slot and
                        // earlier responses.
                        otherCheckInDetailList.addAll(otherUserCheckInDetailModel.data);
                        tv_err_message.setVisibility(View.GONE);
                        // The count includes the partner null slot and earlier responses: a
                        // partner place with nine users gives size 10, so it is not marked
                        // finished.
                        if(otherCheckInDetailList.size() < 10) {
                            hasLoadedOtherUser = true;
                            loadingOtherUser = false;
                        } else {
                            hasLoadedOtherUser = false;
                            loadingOtherUser = true;
                        }
                        // Reached only when the list is empty; a partner slot makes the size at
                        // least 1, so a partner place with no users gets neither placeholders nor
                        // the error text here.
                        if(otherCheckInDetailList.size() == 0 && pageSizeOtherUser == 10) {
                            hasLoadedOtherUser = true;
                            loadingOtherUser = false;
                            tv_err_message.setVisibility(View.VISIBLE);
                            otherCheckInDetailList.clear();
                            for (int i = 0; i < 5; i++) {
                                OtherUserCheckInDetailModel.Data item = new OtherUserCheckInDetailModel.Data("ic_square_placeholder");
                                otherCheckInDetailList.add(item);
                            }
                        }
                    } else {
                        showFirstPageError();
                    }
                    // Runs for success and for error bodies alike; only a response that parses to
                    // null leaves the pager untouched.
                    setOtherUserCheckInAdapter();
                }

            }

            @Override
            public void onFailedToPostCall(int resultCode, String message) {
                showFirstPageError();
                setOtherUserCheckInAdapter();
            }
        });

        // The token comes from the stored user details and is handed to GetCall with the request.
        otherUserCheckInDetailRequest.execute(this.globals.getUserDetails().data.token);
    }

    /**
     * An unsuccessful, data-less or failed response swaps in placeholders only on the first
     * request. Later pages leave the entries already shown untouched.
     */
    private void showFirstPageError() {
        if (pageSizeOtherUser == 10) {
            hasLoadedOtherUser = true;
            loadingOtherUser = false;
            tv_err_message.setVisibility(View.VISIBLE);
            // Retaining only nulls drops every user and old placeholder but keeps the partner
            // slot.
            otherCheckInDetailList.retainAll(Collections.singleton(null));
            for (int i = 0; i < 5; i++) {
                OtherUserCheckInDetailModel.Data item = new OtherUserCheckInDetailModel.Data("ic_square_placeholder");
                otherCheckInDetailList.add(item);
            }
        }
    }

    private void setOtherUserCheckInAdapter() {
        try {
            loadingOtherUser = false;
            if (this.otherUserCheckInAdapter == null) {
                // The adapter is built once, with the id_foursquare_location held when the first
                // other-user response arrives; if the details come later, setCheckInDetailAdapter
                // hands it the place.
                this.otherUserCheckInAdapter = new OtherUserCheckInAdapter(this, this, id_foursquare_location);

            }
            // The pager has no adapter only on the first call, so the adapter, transformer and
            // page callback are installed once; later calls only hand the list over at the end.
            if (scroll_checkin_detail.getAdapter() == null) {
                scroll_checkin_detail.setAdapter(this.otherUserCheckInAdapter);
                scroll_checkin_detail.setOffscreenPageLimit(1);
                getResources().getDimensionPixelOffset(R.dimen.pageMargin);
                getResources().getDimensionPixelOffset(R.dimen.offset);

                // The sum of these two dimensions sets how far each neighbouring page is pulled
                // toward the current one.
                float pageOffset = getResources().getDimension(R.dimen.viewpager_next_item_visible)
                        + getResources().getDimension(R.dimen.viewpager_current_item_horizontal_margin);

                scroll_checkin_detail.setPageTransformer((page, position) -> {
                    // Position is the page's offset from the selected page: a neighbour at
                    // position 1 shifts left by pageOffset and is scaled to 0.75 height, one at
                    // 0.5 to 0.875, and the selected page stays at full size.
                    page.setTranslationX(-pageOffset * position);
                    // Next line scales the item's height. You can remove it if you don't want this effect
                    page.setScaleY(1 - (0.25f * Math.abs(position)));
                });


                scroll_checkin_detail.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Load the next page once the selected position reaches the threshold
                        if (otherCheckInDetailList != null && otherCheckInDetailList.size() != 0) {
                            // Fires only on an exact match: selecting position 7 requests 20
                            // entries and moves the trigger to 14, where 30 are requested.
                            if (position == pageCount) {

                                pageCount += 7;
                                loadingOtherUser = true;
                                pageSizeOtherUser = pageSizeOtherUser + 10;
                                doRequestForOtherUserCheckInDetail();

                            }
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        super.onPageScrollStateChanged(state);
                    }
                });
            }

            // Each call hands the adapter the whole shared list, so it reflects additions,
            // placeholders and the partner slot.
            this.otherUserCheckInAdapter.doRefresh(this.otherCheckInDetailList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void doRequestForCheckInDetails() {
        // Fetched once from init; a failed or unsuccessful response leaves the header as laid out.
        String url = String.format(this.getString(R.string.get_checkin_details_url), this.foursquareId);

        GetCall checkInDetailRequest = new GetCall(CheckinDetailActivity.this, url, null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                CheckInDetailModel result = new Gson().fromJson(response, CheckInDetailModel.class);

                if (result != null) {
                    if (result.success && result.data != null) {
                        setCheckInDetailAdapter(result.data);

                    }
                }

            }

            @Override
            public void onFailedToPostCall(int resultCode, String message) {

            }
        });

        checkInDetailRequest.execute(this.globals.getUserDetails().data.token);
    }

    String id_foursquare_location = "";
    boolean isPartner = false;
    private void setCheckInDetailAdapter(ArrayList<CheckInDetailModel.Data> checkInDetailModel) {
        try {
            // Only the first element is used; an empty list or a null category_id throws, and the
            // catch skips the remaining steps, including the partner slot.
            if(checkInDetailModel.get(0).category_id.isEmpty()) {
                Glide.with(this).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_address_const, null)).into(iv_location);

            }else {
                // Glide loads whatever category_id holds as its image source; an empty value falls
                // back to the bundled address drawable.
                Glide.with(this).load(checkInDetailModel.get(0).category_id).into(iv_location);
            }
            tv_name.setText(checkInDetailModel.get(0).loc_name);
            tv_count.setText(String.valueOf(checkInDetailModel.get(0).total_checkin_count));
            // Without an expiry value the expiry text keeps its layout content.
            if(checkInDetailModel.get(0).expire_datetime != null && !checkInDetailModel.get(0).expire_datetime.isEmpty()) {
                tv_expire_time.setText(DateTimeUtil.getTimeString(checkInDetailModel.get(0).expire_datetime));
            }
            // Stored so an adapter built later by setOtherUserCheckInAdapter receives the place.
            id_foursquare_location = checkInDetailModel.get(0).id_foursquare_location;

            // Partner locations get an extra leading slot in the list
            if(PlacesSignleton.getInstance() != null && PlacesSignleton.getInstance().getSocialHourCouponEventArrayList() != null && PlacesSignleton.getInstance().getSocialHourCouponEventArrayList().size() != 0) {
                if (PlacesSignleton.getInstance().getIspartner(checkInDetailModel.get(0).id_foursquare_location)) {
                    if (otherCheckInDetailList == null) {
                        otherCheckInDetailList = new ArrayList<>();
                    }
                    // Inserting at index 0 shifts every user entry by one position; onClickItem
                    // skips the null, while onClickTickle needs a position that points at a real
                    // entry. This method runs once per details request, and that request is made
                    // only from init.
                    otherCheckInDetailList.add(0, null);
                    // The other users may have arrived first: the adapter then learns the place
                    // and the new positions here.
                    if (otherUserCheckInAdapter != null) {
                        otherUserCheckInAdapter.id_foursquare_location = id_foursquare_location;
                        otherUserCheckInAdapter.doRefresh(otherCheckInDetailList);
                    }
                 }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLeaveClick() {
        // The event is tracked before the request is built, so it is recorded even if the request
        // fails.
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_TICKIN_LEAVE_CLICKED);
        try {
            APIService apiService = RetrofitClient.getClient("https://api.app.example/").create(APIService.class);
            JsonObject jsonObject = HttpRequestHandler.getInstance().setCheckout(foursquareId);
            // Sends the checkout body built from foursquareId to the checkout_url path, with the
            // auth header formed as "TOKEN " followed by the stored token.
            Call<CommonModel> responseCall = apiService.changePassword("TOKEN " + globals.getUserDetails().data.token, getString(R.string.checkout_url), jsonObject);
            responseCall.enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                    try {
                        if (response.code() == 200 && response != null && response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().success) {

                                }
                            }
                        }
                        // Outside all the checks, so any HTTP response, including an error status,
                        // closes the screen; only a network failure in onFailure leaves it open.
                        onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CommonModel> call, Throwable t) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClickTickle(int position, View view) {
        // The target user's id comes from otherCheckInDetailList at position, so position must not
        // point at the null partner slot, or reading id_user throws.
        JSONObject jsonObject = HttpRequestHandler.getInstance().setTickleNotification(Build.MODEL, Build.VERSION.RELEASE, "android",
                String.valueOf(BuildConfig.VERSION_CODE), "1", "1302", String.valueOf(otherCheckInDetailList.get(position).id_user), "13");

        PostRequest getUserHints = new PostRequest(this, jsonObject, this.getString(R.string.set_user_hint), false, false, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
            // The parsed result is read but does not change the screen; failures are ignored too.
            GetUserHintModel result = new Gson().fromJson(response, GetUserHintModel.class);

             if(result != null) {
                 if(result.success) {
                    GetUserHintModel.Data data = result.data;
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int resultCode, String message) {

            }
        });

        getUserHints.execute(globals.getUserDetails().data.token);
    }

    @Override
    public void onClickItem(int position, View view) {

        // Skips the null partner slot, so tapping it opens nothing.
        if(otherCheckInDetailList.get(position) != null) {
            Intent intent = new Intent(mContext, UserProfileActivity1.class);
            intent.putExtra("UserId", otherCheckInDetailList.get(position).id_user);
            intent.putExtra(Constant.BT_From_Discover, false);
            intent.putExtra("first_name", otherCheckInDetailList.get(position).first_name);
            intent.putExtra("last_name", otherCheckInDetailList.get(position).last_name);
            // The profile screen gets only the id and names; age, location, images and headline go
            // as empty values.
            intent.putExtra("age", "");
            intent.putExtra("display_location", "");
            intent.putExtra("Image", new ArrayList<String>());
            intent.putExtra("display_headline", "");
            mContext.startActivity(intent);
        }

    }

    /**
     * Refreshing loads the first page again in place of the users listed; the partner slot (null)
     * stays.
     */
    public void refreshList() {
        otherCheckInDetailList.retainAll(Collections.singleton(null));
        pageSizeOtherUser = 10;
        // Resetting pageCount to 7 restarts the paging trigger to match the first-page request;
        // the pager setup from the first load is kept.
        pageCount = 7;
        doRequestForOtherUserCheckInDetail();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setupToolbar leaves the screen the same way as the back
            // button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish after super.onBackPressed ensures the activity is closed even where the back
        // handling alone would not close it; onLeaveClick relies on this too.
        finish();
    }

}
