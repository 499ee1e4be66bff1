/*
 * Checks the go-out tab's nearby page, which lists Eventbrite events around the phone. The test
 * grants location permission and pins both the device and the user's profile to one point. It then
 * opens the page through its tab and waits for rows. Finally it checks which event is listed and
 * that a row tap asks the system to view the event's page.
 */
package net.solvotia.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;


import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.home.DashboardActivity;
import net.solvotia.meet.PlayLocation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.backend.SocialData;

/** Eventbrite events near the phone, on the go-out tab's "Nearby" page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayLocation.Availability.class, PlayLocation.Fused.class, PlayLocation.Settings.class})
public class EventbriteTest {

    @Test
    public void freeEventsNearThePhoneListForTodayAndOneOpensInTheBrowser() throws Exception {
        Host.boot();
        // Both location permissions are granted up front, so the app can read the position without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadowed location services report this point as the phone's position.
        PlayLocation.at(SocialData.CENTER_LAT, SocialData.CENTER_LNG);
        // The user's stored coordinates match the phone's, so profile and device agree on where
        // nearby is.
        Users.logIn(Users.create("Kim", new JSONObject().put("loc_latitude", SocialData.CENTER_LAT).put("loc_longitude", SocialData.CENTER_LNG)));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.tv_tab_go_out).performClick();
        // The go-out fragment is a direct child of the dashboard; get() fails the test if it is
        // missing.
        EventFragment goOut = (EventFragment) dashboard.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EventFragment).findFirst().get();
        // Tab index 3, the fourth tab, is the nearby page.
        goOut.viewpagertab.getTabAt(3).performClick();
        EventbriteFragment[] nearby = new EventbriteFragment[1];
        assertTrue(Host.runUntil(() -> {
            // The nearby fragment is a child of the go-out fragment and may exist only after the
            // tab click, so it is looked up on every poll.
            for (Fragment f : goOut.getChildFragmentManager().getFragments()) if (f instanceof EventbriteFragment) nearby[0] = (EventbriteFragment) f;
            // At least one row means the events have been fetched and bound.
            return nearby[0] != null && nearby[0].rv_event.getAdapter() != null && nearby[0].rv_event.getAdapter().getItemCount() > 0;
        }, 20000));
        Host.runUntil(() -> false, 500);

        List<String> rows = Host.texts(nearby[0].rv_event);
        // today's free event nearby; the paid one today is left out by the #free tag
        assertTrue(rows.toString(), rows.contains("Singles Coffee Morning"));
        assertFalse(rows.contains("Comedy Open Mic"));

        // A tap on the first row must start a VIEW intent carrying that event's page address.
        nearby[0].rv_event.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.eventbrite.example/e/700000000001", open.getDataString());
    }
}
