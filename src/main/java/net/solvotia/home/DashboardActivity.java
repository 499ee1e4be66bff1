package net.solvotia.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.Subscription.SubscriptionSingleton;
import net.solvotia.activity.CompleteProfile.CompleteProfileSingleton;
import net.solvotia.chat.ChatListFragment;
import net.solvotia.discover.DiscoverFragment;
import net.solvotia.event.EventFragment;
import net.solvotia.event.EventbriteFragment;
import net.solvotia.home.notification.NotificationListActivity;
import net.solvotia.meet.MeetFragmentNew;
import net.solvotia.meet.PlacesSignleton;
import net.solvotia.model.DefaultAppSetting;
import net.solvotia.settings.profile.ProfileSettingsActivity;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Globals;
import net.solvotia.utility.Singleton;

/**
 * The home screen: a toolbar (title, profile photo, notification bell) over four tabs in a pager,
 * Discover, Meet, Go out and Chat, with a bottom row of tab buttons. The toolbar icons call the
 * listener the current tab registered. Results of requests started on the activity by the tabs
 * are handed on to them.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int TAB_DISCOVER = 0;
    private static final int TAB_MEET = 1;
    private static final int TAB_GO_OUT = 2;
    private static final int TAB_CHAT = 3;
    private static final int TAB_COUNT = 4;
    private static final String STATE_MEET_OPENED = "isMeetOpened";

    private static final int SELECTED_COLOR = Color.parseColor("#E91E63");
    private static final int UNSELECTED_COLOR = Color.parseColor("#757575");

    private static DashboardActivity dashboardActivity;

    /**
     * The tabs the user left, for Back. Created up front so logout can empty it even when the
     * dashboard never ran.
     */
    public static FragmentHistory fragmentHistory = new FragmentHistory();

    /**
     * Ids (as text) of the users under BlockUser/<me>: the ones I blocked and the ones who blocked
     * me. Read again each time the dashboard resumes.
     */
    public static ArrayList<String> blockUserList = new ArrayList<>();

    TabViewPager vp_dashboard;
    AppCompatTextView tv_toolbar_title;
    CircleImageView iv_profile;
    AppCompatImageView iv_notification;
    AppCompatTextView[] tabButtons;

    private final Fragment[] fragments = new Fragment[TAB_COUNT];
    private OnOptionClickListener onOptionClickListener;
    private Globals globals;
    private int currentTab = TAB_DISCOVER;
    private boolean isBackNavigation = false;
    /** Meet's tab holds an empty page until the user first opens it, so its flow starts there and not at login. */
    private boolean isMeetOpened = false;

    /**
     * The toolbar's profile icon and notification bell.
     */
    public interface OnOptionClickListener {
        void onProfileClick();

        void onNotiClick();
    }

    /**
     * The running dashboard, or null when there is none.
     */
    public static DashboardActivity getInstance() {
        return dashboardActivity;
    }

    public void initView() {
        vp_dashboard = findViewById(R.id.vp_dashboard);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        iv_profile = findViewById(R.id.iv_profile);
        iv_notification = findViewById(R.id.iv_notification);
        tabButtons = new AppCompatTextView[]{
                findViewById(R.id.tv_tab_discover),
                findViewById(R.id.tv_tab_meet),
                findViewById(R.id.tv_tab_go_out),
                findViewById(R.id.tv_tab_chat)};
        iv_profile.setOnClickListener(this);
        iv_notification.setOnClickListener(this);
        for (AppCompatTextView tab : tabButtons) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMeetOpened = savedInstanceState != null && savedInstanceState.getBoolean(STATE_MEET_OPENED);
        dashboardActivity = this;
        setContentView(R.layout.activity_dashboard);
        globals = (Globals) getApplicationContext();
        initView();
        init();
    }

    public void init() {
        fragmentHistory.emptyStack();
        // Tab titles from the remote app settings; null keeps a tab's own name.
        DefaultAppSetting setting = Singleton.getInstance().getDefaultAppSetting();
        BaseAppCompatActivity.discover_title = setting.getDiscover();
        BaseAppCompatActivity.goout_title = setting.getEvents();
        BaseAppCompatActivity.place_title = setting.getPlaces();
        setTabs();
        try {
            PlacesSignleton.getInstance().callToGetFirebasePlacesData();
            SubscriptionSingleton.getInstance().connectBillingClient(this);
            CompleteProfileSingleton.getInstance().checkISCompleteProfileStage1(this);
            globals.checkSuperUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTabs() {
        vp_dashboard.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case TAB_MEET:
                        return isMeetOpened ? new MeetFragmentNew() : new Fragment();
                    case TAB_GO_OUT:
                        return new EventFragment();
                    case TAB_CHAT:
                        return new ChatListFragment();
                    default:
                        return new DiscoverFragment();
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Also runs for tabs restored by the fragment manager, so the array always holds
                // the live fragments.
                Object fragment = super.instantiateItem(container, position);
                fragments[position] = (Fragment) fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            public long getItemId(int position) {
                return position == TAB_MEET && isMeetOpened ? TAB_COUNT : position;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return object.getClass() == Fragment.class ? POSITION_NONE : POSITION_UNCHANGED;
            }
        });
        // Every tab keeps its view, so switching tabs does not reload them.
        vp_dashboard.setOffscreenPageLimit(TAB_COUNT - 1);
        vp_dashboard.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!isBackNavigation && position != currentTab) {
                    fragmentHistory.push(currentTab);
                }
                isBackNavigation = false;
                currentTab = position;
                if (position == TAB_MEET && !isMeetOpened) {
                    isMeetOpened = true;
                    vp_dashboard.getAdapter().notifyDataSetChanged();
                }
                selectTab(position);
            }
        });
        // The tabs set the title while they are created, the hidden ones too, so the current tab
        // is applied again once the first layout is done.
        vp_dashboard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                vp_dashboard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                selectTab(vp_dashboard.getCurrentItem());
            }
        });
        currentTab = vp_dashboard.getCurrentItem();
        selectTab(currentTab);
    }

    /**
     * Shows the tab's title, highlights its button and lets it handle the toolbar icons.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        tv_toolbar_title.setText(tabTitle(position));
        if (fragments[position] instanceof OnOptionClickListener) {
            onOptionClickListener = (OnOptionClickListener) fragments[position];
        }
    }

    private String tabTitle(int position) {
        switch (position) {
            case TAB_MEET:
                return BaseAppCompatActivity.place_title != null ? BaseAppCompatActivity.place_title : getString(R.string.text_meet);
            case TAB_GO_OUT:
                return BaseAppCompatActivity.goout_title != null ? BaseAppCompatActivity.goout_title : "Go out";
            case TAB_CHAT:
                return getString(R.string.text_chat);
            default:
                return BaseAppCompatActivity.discover_title != null ? BaseAppCompatActivity.discover_title : getString(R.string.text_discover);
        }
    }

    /**
     * The last caller decides what the toolbar's profile icon and bell do.
     */
    public void setActivityListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    /**
     * A null title (no server title loaded) shows the current tab's own name.
     */
    public void updateToolbarTitle(String title) {
        if (tv_toolbar_title != null) {
            tv_toolbar_title.setText(title != null ? title : tabTitle(currentTab));
        }
    }

    /**
     * Turns swiping between tabs on or off.
     */
    public void swipeable(boolean isSwipeable) {
        if (vp_dashboard != null) {
            vp_dashboard.setPagingEnabled(isSwipeable);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_profile:
                if (onOptionClickListener != null) {
                    onOptionClickListener.onProfileClick();
                } else {
                    startActivity(new Intent(this, ProfileSettingsActivity.class));
                }
                break;
            case R.id.iv_notification:
                if (onOptionClickListener != null) {
                    onOptionClickListener.onNotiClick();
                } else {
                    startActivity(new Intent(this, NotificationListActivity.class));
                }
                break;
            case R.id.tv_tab_discover:
                vp_dashboard.setCurrentItem(TAB_DISCOVER);
                break;
            case R.id.tv_tab_meet:
                vp_dashboard.setCurrentItem(TAB_MEET);
                break;
            case R.id.tv_tab_go_out:
                vp_dashboard.setCurrentItem(TAB_GO_OUT);
                break;
            case R.id.tv_tab_chat:
                vp_dashboard.setCurrentItem(TAB_CHAT);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_MEET_OPENED, isMeetOpened);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Glide.with(this).load(globals.getUserDetails().data.profile_pic).apply(
                    new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.small_placeholder)
                            .error(R.drawable.small_placeholder)
            ).into(iv_profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getBlockUserList();
    }

    /**
     * Reads the values under BlockUser/<me> into blockUserList. Run on every resume, so blocks
     * made on a profile screen count when the user comes back.
     */
    private void getBlockUserList() {
        try {
            String userId = String.valueOf(globals.getUserDetails().data.id_user);
            FirebaseDatabase.getInstance().getReference().child("BlockUser").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    ArrayList<String> list = new ArrayList<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        if (child.getValue() != null) {
                            list.add(String.valueOf(child.getValue()));
                        }
                    }
                    blockUserList = list;
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Logger.e(databaseError.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests started on the activity by the tabs come back here: 101 (filter) and 102 (profile
     * card) go to Discover, 2000 (location settings) to Meet and the Eventbrite tab. Requests the
     * fragments started themselves are delivered by super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        try {
            switch (requestCode) {
                case 101:
                case 102:
                    if (fragments[TAB_DISCOVER] != null && fragments[TAB_DISCOVER].isAdded()) {
                        fragments[TAB_DISCOVER].onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case 2000:
                    if (fragments[TAB_MEET] != null && fragments[TAB_MEET].isAdded()) {
                        fragments[TAB_MEET].onActivityResult(requestCode, resultCode, data);
                    }
                    if (EventbriteFragment.eventbriteFragment != null && EventbriteFragment.eventbriteFragment.isAdded()) {
                        EventbriteFragment.eventbriteFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        int previous = fragmentHistory.pop();
        if (previous >= 0 && previous != currentTab) {
            isBackNavigation = true;
            vp_dashboard.setCurrentItem(previous);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (dashboardActivity == this) {
            dashboardActivity = null;
        }
        super.onDestroy();
    }
}
