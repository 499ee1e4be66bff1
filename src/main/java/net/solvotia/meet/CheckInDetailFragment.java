/*
 * Shows one venue's check-in screen. It has a header with the venue's icon, name, check-in count
 * and expiry time, a horizontal strip of earlier visitors, a swipeable carousel of users checked
 * in now, and a leave button. onCreateView binds the views, then init starts three independent GET
 * requests keyed by the venue id from the arguments. Each reply is parsed with Gson into its own
 * list, and the matching adapter is refreshed from that list. The two user lists page by raising a
 * size value by 10 and requesting again: the strip through Paginate callbacks, the carousel when
 * the selected page reaches pageCount. The venue reply and the carousel reply share
 * otherCheckInDetailList and id_foursquare_location and can arrive in either order, so each side
 * handles the other having run first.
 */
package net.solvotia.meet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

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
import net.solvotia.home.DashboardActivity;
import net.solvotia.home.notification.NotificationListActivity;
import net.solvotia.home.notification.paginationProgressBarAdapter;
import net.solvotia.model.CheckInDetailModel;
import net.solvotia.model.CommonModel;
import net.solvotia.model.GetUserHintModel;
import net.solvotia.model.OtherUserCheckInDetailModel;
import net.solvotia.model.PreviousCheckInUserModel;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.settings.profile.ProfileSettingsActivity;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.view.BaseFragment;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the dashboard toolbar listener, the click listener for the carousel adapters, and the
 * click handler for the leave, refresh and apply-search views; several interface methods have
 * empty bodies.
 */
public class CheckInDetailFragment extends BaseFragment implements DashboardActivity.OnOptionClickListener, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, OtherUserCheckInAdapter.OnCustomClickListener, CheckinPagerAdapter.OnCustomClickListener, View.OnClickListener {

    /**
     * Set in onAttach and used as the context for Glide and the adapters; Glide falls back to
     * getContext() when it is null.
     */
    private Context mContext;
    private PreviousCheckinUserAdapter previousCheckinUserAdapter;
    private OtherUserCheckInAdapter otherUserCheckInAdapter;
    private Globals globals;
    /**
     * Venue id read from the arguments in init and put into every request URL and the checkout
     * body; stays empty when no arguments are passed.
     */
    private String foursquareId = "";
    AppCompatButton btn_leave;
    AppCompatImageView iv_location,iv_refresh;
    AppCompatTextView tv_count, tv_name, tv_expire_time,tv_apply_search ,tv_err_message;
    RecyclerView rv_previous_user;
    ViewPager2 scroll_checkin_detail;
    /**
     * Backs the earlier-visitors strip and holds real users followed by any placeholder entries.
     */
    private ArrayList<PreviousCheckInUserModel.Data> previousCheckInUserList = new ArrayList<>();
    /**
     * Number of entries before padding, so clicks on placeholders can be ignored. Example: 3 users
     * received gives 3, then two placeholders bring the list to 5.
     */
    private int previousRealUserCount = 0;
    /**
     * Backs the carousel and can start with a null slot for partner venues, followed by users or
     * by five placeholders.
     */
    private ArrayList<OtherUserCheckInDetailModel.Data> otherCheckInDetailList = new ArrayList<>();
    private boolean loadingPrevoiusUser = false;
    private boolean hasLoadedPrevoiusUser = false;
    /**
     * Size value sent with the previous-users request; it starts at 10 and rises by 10 per
     * load-more, giving 10, 20, 30 and so on.
     */
    private int pageSizePrevoiusUser = 10;
    private boolean loadingOtherUser = false;
    private boolean hasLoadedOtherUser = false;
    private int pageSizeOtherUser = 10;
    /**
     * Paginate calls onLoadMore only while isLoading and hasLoadedAllItems both return false; it
     * marks loading, grows the size value and requests again.
     */
    private Paginate.Callbacks previousUserCallback = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            // Set before the request so Paginate does not fire again while it runs;
            // setPreviousCheckInAdapter or onFailedToPostCall clears it.
            loadingPrevoiusUser = true;
            pageSizePrevoiusUser = pageSizePrevoiusUser + 10;
            doRequestForPreviousUserCheckIn();
        }

        @Override
        public boolean isLoading() {
            return loadingPrevoiusUser;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return hasLoadedPrevoiusUser;
        }
    };


    /**
     * Holds the same load-more steps as previousUserCallback, applied to the carousel's size value
     * and flags.
     */
    private Paginate.Callbacks otherUserCallback = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            loadingOtherUser = true;
            pageSizeOtherUser = pageSizeOtherUser + 10;
            doRequestForOtherUserCheckInDetail();
        }

        @Override
        public boolean isLoading() {
            return loadingOtherUser;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return hasLoadedOtherUser;
        }
    };

    private CheckinPagerAdapter checkinPagerAdapter;
    ChinViewPager viewpager_checkindetail;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    int firstVisibleItem;

    int visibleItemCount;
    int totalItemCount;
    /**
     * Binds the views from the inflated layout and routes leave, refresh and apply-search clicks
     * to onClick; it must run before init, which uses scroll_checkin_detail.
     */
    public void initView(View v) {
        try {
            btn_leave = (AppCompatButton) v.findViewById(R.id.btn_leave);
            rv_previous_user = (RecyclerView) v.findViewById(R.id.rv_previous_user);
            iv_location = (AppCompatImageView) v.findViewById(R.id.iv_location);
            tv_name = (AppCompatTextView) v.findViewById(R.id.tv_name);
            tv_count = (AppCompatTextView) v.findViewById(R.id.tv_count);
            tv_expire_time = (AppCompatTextView) v.findViewById(R.id.tv_expire_time);
            scroll_checkin_detail = (ViewPager2) v.findViewById(R.id.scroll_checkin_detail);
            viewpager_checkindetail = (ChinViewPager) v.findViewById(R.id.viewpager_checkindetail);
            tv_err_message = (AppCompatTextView) v.findViewById(R.id.tv_err_message);
            tv_apply_search = (AppCompatTextView) v.findViewById(R.id.tv_apply_search);
            iv_refresh = (AppCompatImageView) v.findViewById(R.id.iv_refresh);
            btn_leave.setOnClickListener(this);
            iv_refresh.setOnClickListener(this);
            tv_apply_search.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets globals first because each request reads the token from it, then starts the three
     * requests without waiting, so their replies can land in any order.
     */
    private void init() {
        globals = (Globals) getActivity().getApplicationContext();
        scroll_checkin_detail.setOrientation( ViewPager2.ORIENTATION_HORIZONTAL);
        if (getArguments() != null) {
            foursquareId = getArguments().getString(Constant.BT_Foursquare_id);
        }
        doRequestForCheckInDetails();
        doRequestForPreviousUserCheckIn();
        doRequestForOtherUserCheckInDetail();
    }
    /**
     * Carousel index that triggers the next load; it moves by 7 each time it is reached, so loads
     * fire at indexes 7, 14, 21 and so on.
     */
    int pageCount = 7;
    int lastSizeCount = 0;
    /**
     * Fetches the current check-ins with foursquareId and pageSizeOtherUser in the URL, appends
     * them to otherCheckInDetailList and refreshes the carousel. A failed call leaves the list and
     * the flags as they were.
     */
    private void doRequestForOtherUserCheckInDetail() {
        String url = String.format(getString(R.string.get_other_user_checkin_detail_url), foursquareId, pageSizeOtherUser);
        new GetCall(getActivity(), url, null, false,true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String result) {
                // Gson returns null for an empty body, in which case nothing changes and the
                // adapter is not refreshed.
                OtherUserCheckInDetailModel otherUserCheckInDetailModel = new Gson().fromJson(result, OtherUserCheckInDetailModel.class);
                if (otherUserCheckInDetailModel != null) {
                    if (otherUserCheckInDetailModel.success && otherUserCheckInDetailModel.data != null) {
                        if (otherCheckInDetailList == null)
                            otherCheckInDetailList = new ArrayList<>();
                        // Leave the logged-in user out of the list
                        int id_user = Globals.getInstance().getUserDetails().data.id_user;
                        // Only the first entry matching the signed-in user is removed, and the
                        // break ends the loop right after that removal.
                        for (int i = 0; i < otherUserCheckInDetailModel.data.size(); i++) {
                            if (id_user == otherUserCheckInDetailModel.data.get(i).id_user) {
                                otherUserCheckInDetailModel.data.remove(i);
                                break;
                            }
                        }
                        // Appends instead of replacing, so earlier entries and any leading null
                        // slot stay in front.
                        otherCheckInDetailList.addAll(otherUserCheckInDetailModel.data);
                        tv_err_message.setVisibility(View.GONE);
                        // Compares the size of the accumulated list, including any null slot, with
                        // 10. Example: 4 entries mark the list as fully loaded, while 12 keep it
                        // open for more.
                        if(otherCheckInDetailList.size() < 10){
                            hasLoadedOtherUser =  true;
                            loadingOtherUser =  false;
                        }else{
                            hasLoadedOtherUser =  false;
                            loadingOtherUser =  true;
                        }
                        // An empty list on the first page, when the size value is still 10,
                        // becomes the error message plus five placeholder cards, so the carousel
                        // never appears blank.
                        if(otherCheckInDetailList.size() == 0 && pageSizeOtherUser == 10){
                            hasLoadedOtherUser =  true;
                            loadingOtherUser =  false;
                            tv_err_message.setVisibility(View.VISIBLE);
                            otherCheckInDetailList.clear();
                            for (int i = 0; i < 5; i++) {
                                otherCheckInDetailList.add(new OtherUserCheckInDetailModel.Data("ic_square_placeholder"));
                            }
                        }
                    }else{
                        // A false success flag or missing data changes the list only on the first
                        // page; later pages keep what was already loaded.
                        if(pageSizeOtherUser == 10){
                            hasLoadedOtherUser =  true;
                            loadingOtherUser =  false;
                            tv_err_message.setVisibility(View.VISIBLE);
                            otherCheckInDetailList.clear();
                            for (int i = 0; i < 5; i++) {
                                otherCheckInDetailList.add(new OtherUserCheckInDetailModel.Data("ic_square_placeholder"));
                            }
                        }
                    }
                    // Runs for every parsed reply, including the placeholder cases.
                    setOtherUserCheckInAdapter();
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String error) {

            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Builds the carousel. The adapter and the pager setup are created on the first call only, and
     * every call ends by handing the current list to doRefresh. loadingOtherUser is cleared first
     * so the next page can be requested.
     */
    private void setOtherUserCheckInAdapter() {
        try {
            loadingOtherUser = false;
            if (otherUserCheckInAdapter == null) {
                // Takes id_foursquare_location as it stands now; if the venue reply has not
                // arrived, this is the empty default, and setCheckInDetailAdapter later rebuilds
                // the adapter with the real id.
                otherUserCheckInAdapter = new OtherUserCheckInAdapter(getActivity(), this,id_foursquare_location);
            }
            // The pager's own adapter, not the field, decides whether setup runs, because
            // setCheckInDetailAdapter can set an adapter on the pager first.
            if (scroll_checkin_detail.getAdapter()== null) {
                scroll_checkin_detail.setAdapter(otherUserCheckInAdapter);
                // Keeps one page on each side laid out, so the neighbours are visible while the
                // transform runs.
                scroll_checkin_detail.setOffscreenPageLimit(1);
                int pageMargin = getResources().getDimensionPixelOffset(R.dimen.pageMargin);
                int offset = getResources().getDimensionPixelOffset(R.dimen.offset);
                // Neighbouring pages peek in and are scaled down
                float offsetPx = getResources().getDimension(R.dimen.viewpager_next_item_visible) + getResources().getDimension(R.dimen.viewpager_current_item_horizontal_margin);
                // position is 0 for the centred page and ±1 for its neighbours. Example: at
                // position 1 a page shifts left by offsetPx and is drawn at 75% height; at 0.5 it
                // is drawn at 87.5%.
                scroll_checkin_detail.setPageTransformer((page, position) -> {
                    page.setTranslationX(-offsetPx * position);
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
                        // Selecting the page at index pageCount asks for a bigger page. Example:
                        // reaching index 7 sets pageCount to 14 and raises the size value from 10
                        // to 20.
                        if(otherCheckInDetailList != null && otherCheckInDetailList.size() != 0){
                            if(position == pageCount){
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
            // Runs on every call, so new rows and placeholders reach the adapter even when the
            // pager was already set up.
            otherUserCheckInAdapter.doRefresh(otherCheckInDetailList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the venue header data. Only a successful reply with data updates the screen;
     * failures are ignored.
     */
    private void doRequestForCheckInDetails() {
        String url = String.format(getString(R.string.get_checkin_details_url), foursquareId);
        new GetCall(getActivity(), url, null, false,true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String result) {
                CheckInDetailModel checkInDetailModel = new Gson().fromJson(result, CheckInDetailModel.class);
                if (checkInDetailModel != null) {
                    if (checkInDetailModel.success && checkInDetailModel.data != null) {
                        setCheckInDetailAdapter(checkInDetailModel.data);
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String error) {

            }
        }).execute(globals.getUserDetails().data.token);
    }

    String id_foursquare_location = "";
    boolean isPartner = false;
    /**
     * Fills the header from the first entry only; an empty list throws inside the try, and nothing
     * is shown.
     */
    private void setCheckInDetailAdapter(ArrayList<CheckInDetailModel.Data> checkInDetailList) {
        try {
            // An empty category_id falls back to a bundled drawable; otherwise Glide loads the
            // value itself as the image source.
            if (checkInDetailList.get(0).category_id.isEmpty()) {
                Glide.with(mContext != null ? mContext : getContext()).load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_address_const, null)).into(iv_location);
            } else {
                Glide.with(mContext != null ? mContext : getContext()).load(checkInDetailList.get(0).category_id).into(iv_location);
            }
            tv_name.setText(checkInDetailList.get(0).loc_name);
            tv_count.setText(String.valueOf(checkInDetailList.get(0).total_checkin_count));
            // The expiry text is set only for a non-empty value; otherwise the layout's text
            // stays.
            if(checkInDetailList.get(0).expire_datetime  != null && !checkInDetailList.get(0).expire_datetime.isEmpty())
            tv_expire_time.setText(DateTimeUtil.getTimeString(checkInDetailList.get(0).expire_datetime));
            // Stored so that OtherUserCheckInAdapter is created with this venue id. If the carousel
            // adapter was already built, it is rebuilt below with this id.
            id_foursquare_location = checkInDetailList.get(0).id_foursquare_location;
            // Partner venues get an extra leading null entry in the pager list
            if(PlacesSignleton.getInstance() != null && PlacesSignleton.getInstance().getSocialHourCouponEventArrayList() != null && PlacesSignleton.getInstance().getSocialHourCouponEventArrayList().size() != 0
                    && PlacesSignleton.getInstance().getIspartner(checkInDetailList.get(0).id_foursquare_location)) {
                if(otherCheckInDetailList == null){
                    otherCheckInDetailList = new ArrayList<>();
                }
                // Inserted at index 0, so the slot stays the first page whether the carousel reply
                // came before or after; refreshList keeps it too.
                otherCheckInDetailList.add(0,null);
            }
            // Rebuilt only when the carousel reply came first; otherwise
            // setOtherUserCheckInAdapter later creates the adapter with the id already set.
            if (otherUserCheckInAdapter != null) {
                otherUserCheckInAdapter = new OtherUserCheckInAdapter(getActivity(), this, id_foursquare_location);
                scroll_checkin_detail.setAdapter(otherUserCheckInAdapter);
                otherUserCheckInAdapter.doRefresh(otherCheckInDetailList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches earlier visitors with foursquareId and pageSizePrevoiusUser in the URL, adds them to
     * previousCheckInUserList, pads the list and refreshes the strip.
     */
    private void doRequestForPreviousUserCheckIn() {
        String url = String.format(getString(R.string.get_previous_checkin_url), foursquareId, pageSizePrevoiusUser);
        new GetCall(getActivity(), url, null, false,true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String result) {
                PreviousCheckInUserModel previousCheckInUserModel = new Gson().fromJson(result, PreviousCheckInUserModel.class);
                if (previousCheckInUserModel != null) {
                    if (previousCheckInUserModel.success && previousCheckInUserModel.data != null) {
                        if (previousCheckInUserList == null)
                            previousCheckInUserList = new ArrayList<>();
                        // Placeholders pad the list, so it never drops under five entries.
                        previousCheckInUserList.addAll(previousCheckInUserModel.data);
                        previousRealUserCount = previousCheckInUserList.size();
                        // Pad the list up to five entries with placeholders
                        int missingCount = 5 - previousCheckInUserList.size();
                        if (missingCount > 0) {
                            for (int i = 0; i < missingCount; i++) {
                                previousCheckInUserList.add(new PreviousCheckInUserModel.Data("ic_online_placeholder"));
                            }
                        }
                        // A reply of fewer than 10 users is the last page.
                        if(previousCheckInUserModel.data.size() < 10){
                            hasLoadedPrevoiusUser =  true;
                            loadingPrevoiusUser =  false;
                        }else{
                            hasLoadedPrevoiusUser =  false;
                            loadingPrevoiusUser =  true;
                        }
                    }else{
                        // A failed or empty reply ends paging; placeholders are added only when
                        // the list is still empty.
                        hasLoadedPrevoiusUser =  true;
                        loadingPrevoiusUser =  false;
                        if (previousCheckInUserList.size() == 0){
                            for (int i = 0; i < 5; i++) {
                                previousCheckInUserList.add(new PreviousCheckInUserModel.Data("ic_online_placeholder"));
                            }
                        }
                    }
                    setPreviousCheckInAdapter();
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String error) {
                // A failed load-more asks for the same page again next time.
                if (loadingPrevoiusUser)
                    pageSizePrevoiusUser -= 10;
                loadingPrevoiusUser = false;
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Creates the strip adapter once and refreshes its data on every call. It sets the layout
     * manager and Paginate only on the first call, while the RecyclerView has no adapter.
     */
    private void setPreviousCheckInAdapter() {
        loadingPrevoiusUser = false;
        if (previousCheckinUserAdapter == null) {
            previousCheckinUserAdapter = new PreviousCheckinUserAdapter(mContext);
        }
        previousCheckinUserAdapter.doRefresh(previousCheckInUserList);
        if (rv_previous_user.getAdapter() == null) {
            rv_previous_user.setHasFixedSize(false);
            rv_previous_user.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rv_previous_user.setAdapter(previousCheckinUserAdapter);
            // Paginate is attached only when the list already holds at least 10 entries on that
            // first call; with fewer, no load-more is set up. A threshold of 1 asks for more close
            // to the end of the list.
            if(previousCheckInUserList.size() > 9) {
                Paginate.with(rv_previous_user, previousUserCallback)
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
        }
        // Set again on each refresh. A click opens a profile only for a real user, meaning an
        // index below previousRealUserCount, who is not the signed-in user; the other extras are
        // blank defaults.
        previousCheckinUserAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < previousRealUserCount && globals.getUserDetails().data.id_user != previousCheckinUserAdapter.getAllItems().get(position).id_user) {
                    Intent intent = new Intent(mContext, UserProfileActivity1.class);
                    intent.putExtra("UserId", previousCheckinUserAdapter.getAllItems().get(position).id_user);
                    intent.putExtra(Constant.BT_From_Discover, false);
                    intent.putExtra("first_name", "");
                    intent.putExtra("last_name", "");
                    intent.putExtra("age", "");
                    intent.putExtra("display_location", "");
                    intent.putExtra("Image", new ArrayList<>());
                    intent.putExtra("display_headline", "");
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Posts a checkout for foursquareId through Retrofit, with the token sent after a "TOKEN "
     * prefix. Only a 200 response whose body has success set changes the UI; failures are only
     * logged.
     */
    public void onLeaveClick() {
        Logger.e("onLeaveClick");
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_MEET_TICKIN_LEAVE_CLICKED);
        try {
            APIService apiService1 = RetrofitClient.getClient("https://api.solvotia.example/").create(APIService.class);
            JsonObject jsonObject = HttpRequestHandler.getInstance().setCheckout(foursquareId);
            Call<CommonModel> call = apiService1.changePassword("TOKEN " + globals.getUserDetails().data.token, getString(R.string.checkout_url), jsonObject);
            call.enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> responceData) {
                    try {
                        Logger.e("onLeaveClick -"+ responceData.toString());
                        if (responceData.code() == 200 && responceData != null && responceData.isSuccessful() && responceData.body() != null) {
                            CommonModel model = responceData.body();
                            if (model.success) {
                                try {
                                    // When checkout succeeds, MeetFragmentNew's content frame is
                                    // emptied and hidden, and its init() is run again before this
                                    // fragment is detached.
                                    if (MeetFragmentNew.getInstance() != null) {
                                        MeetFragmentNew.getInstance().content_frame.removeAllViews();
                                        MeetFragmentNew.getInstance().content_frame.setVisibility(View.GONE);
                                        MeetFragmentNew.getInstance().init();
                                    }
                                    FragmentTransaction fragmentTransaction = getFragmentManager() != null ? getFragmentManager().beginTransaction() : null;
                                    // commitAllowingStateLoss lets the detach go through even when
                                    // the activity state was already saved before the reply
                                    // arrived.
                                    fragmentTransaction.detach(CheckInDetailFragment.this).commitAllowingStateLoss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Logger.e("onLeaveClick -onResponse -"+ e.toString());
                    }
                }

                @Override
                public void onFailure(Call<CommonModel> call, Throwable t) {
                    Logger.e("onLeaveClick -onFailure - "+ t.getMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onProfileClick() {
        startActivity(new Intent(mContext, ProfileSettingsActivity.class));
    }

    @Override
    public void onNotiClick() {
        startActivity(new Intent(mContext, NotificationListActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_check_in_detail, container, false);
        try {
            ((DashboardActivity) getActivity()).setActivityListener(this);
            ((DashboardActivity) getActivity()).updateToolbarTitle(BaseAppCompatActivity.place_title);
            initView(v);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onClickTickle(int position, View view) {
        // position indexes otherCheckInDetailList, the list the carousel adapter was refreshed
        // with, so a leading partner slot shifts the users by one. The target user's id goes in as
        // a string, with the device model, OS release and app version code.
        JSONObject jsonObject = HttpRequestHandler.getInstance().setTickleNotification(android.os.Build.MODEL, Build.VERSION.RELEASE, "android", String.valueOf(BuildConfig.VERSION_CODE), "1", "1302", String.valueOf(otherCheckInDetailList.get(position).id_user), "13");
        new PostRequest(getActivity(), jsonObject, getString(R.string.set_user_hint), false,false, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String result) {
                // The reply is parsed, but the success branch does nothing with it.
                GetUserHintModel getUserHintModel = new Gson().fromJson(result, GetUserHintModel.class);
                if (getUserHintModel != null) {
                    if (getUserHintModel.success && getUserHintModel.data != null) {

                    }
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String error) {
            }
        }).execute(globals.getUserDetails().data.token);

    }


    @Override
    public void onClickItem(int position, View view) {

    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onClick(View view) {

        try {
            // The refresh and apply-search views both run refreshList.
            switch (view.getId()) {
                case R.id.btn_leave:
                    onLeaveClick();
                    break;
                 case R.id.iv_refresh:
                    refreshList();
                    break;
                case R.id.tv_apply_search:
                    refreshList();
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Refreshing loads the first page again in place of the users listed; the partner slot (null)
     * stays.
     */
    public void refreshList(){
        // retainAll with a singleton null drops every user and placeholder but keeps the null
        // slots; the next reply is appended after them.
        otherCheckInDetailList.retainAll(Collections.singleton(null));
        // Resets both paging counters, so the next reply is handled as the first page, including
        // its placeholder handling.
        pageSizeOtherUser = 10;
        pageCount = 7;
        doRequestForOtherUserCheckInDetail();

    }
}
