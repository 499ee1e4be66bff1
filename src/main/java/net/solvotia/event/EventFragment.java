/*
 * Hosts the event tabs: a ViewPager of four child fragment classes, EventCurrentFragment among
 * them, linked to a SmartTabLayout tab strip. On view creation it registers itself with
 * DashboardActivity for the toolbar actions and sets the toolbar title. It then builds the pager,
 * and builds it again whenever it becomes visible to the user.
 */
package net.solvotia.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import net.solvotia.R;
import net.solvotia.home.DashboardActivity;
import net.solvotia.home.notification.NotificationListActivity;
import net.solvotia.settings.profile.ProfileSettingsActivity;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.view.BaseFragment;

public class EventFragment extends BaseFragment implements DashboardActivity.OnOptionClickListener {

    ViewPager viewpager;
    SmartTabLayout viewpagertab;

    public void initView(View view) {
        try {
            viewpagertab = view.findViewById(R.id.viewpagertab);
            viewpager = view.findViewById(R.id.viewpager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_event, container, false);
        ((DashboardActivity) getActivity()).setActivityListener(this);
        ((DashboardActivity) getActivity()).updateToolbarTitle(BaseAppCompatActivity.goout_title);
        // initView must run before init, which uses both views it finds.
        initView(view);
        init();
        return view;
    }

    private void init() {
        // The child fragment manager makes the tab fragments belong to this fragment. The order of
        // the add calls is the tab order.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(getContext())
                .add(R.string.text_upcoming, EventFutureFragment.class)
                .add(R.string.text_happening_now, EventCurrentFragment.class)
                .add(R.string.text_past, EventPastFragment.class)
                .add(R.string.text_events_nearby, EventbriteFragment.class)
                .create());
        viewpager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every tab's fragment alive, so switching tabs does
        // not recreate them and rerun their first load.
        viewpager.setOffscreenPageLimit(3);
        viewpagertab.setViewPager(viewpager);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible the pager gets a new adapter. This relies on
        // initView having found the views already.
        if (isVisibleToUser) {
            init();
        }
    }

    @Override
    public void onProfileClick() {
        // Toolbar profile action, delivered by DashboardActivity because onCreateView registered
        // this fragment as its listener.
        startActivity(new Intent(getContext(), ProfileSettingsActivity.class));
    }

    @Override
    public void onNotiClick() {
        startActivity(new Intent(getContext(), NotificationListActivity.class));
    }
}
