/*
 * Robolectric tests of the Meet features: place search, ticking in, the place detail page,
 * tickles, leaving, the daily tick-in limit, event invitations and the five-places screen.
 * Shadowed Play location services put the device at SocialData's centre, and the places come from
 * SocialData.PLACES. Helpers set up state directly: tickIn posts check-ins or events to the
 * backend as a user, hi posts a hint, latest reads the backend's check-ins through SocialState,
 * and row and scrollTo find views by their visible text. Robolectric does not hand back a finished
 * search's result by itself, so each test passes the search activity's result code and intent to
 * the calling screen with receiveResult.
 */
package net.solvotia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.discover.DiscoverTest;
import net.solvotia.home.DashboardActivity;
import net.solvotia.intro.SplashActivity;
import net.solvotia.model.DefaultAppSetting;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.Singleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.HashSet;
import java.util.List;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.backend.SocialData;
import stubs.backend.SocialState;

/** Meet: places near the device, ticking in, who is at a place, tickles, leaving, inviting connections. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayLocation.Availability.class, PlayLocation.Fused.class, PlayLocation.Settings.class})
public class MeetTest {

    // Fixed places from SocialData's list, shared by several tests.
    private static final SocialData.Place PUB = SocialData.PLACES[2];
    private static final SocialData.Place CAFE = SocialData.PLACES[1];

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.boot();
        // as the splash leaves it when App_Setting holds nothing: 500 m, 1000 m, one tick-in a day
        Singleton.getInstance().setDefaultAppSetting(new DefaultAppSetting());
        // Location permissions are granted up front, so the screens read the position without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Puts the device at the centre of the seeded places.
        PlayLocation.at(SocialData.CENTER_LAT, SocialData.CENTER_LNG);
    }

    @Test
    public void fromTheMeetTabAUserSearchesPlacesNearTheDeviceAndTicksInAtOne() throws Exception {
        // Sam's tick-in gives the Meet list a place with someone at it, which meetTab waits for.
        tickIn(Users.create("Sam", new JSONObject()), SocialData.PLACES[3], null);
        UserRegisterDetail ann = Users.create("Ann", new JSONObject());
        DashboardActivity dash = meetTab(ann);
        MeetFragmentNew.getInstance().getView().findViewById(R.id.ll_search).performClick();
        Activity search = Host.next();
        // The search screen receives the device's longitude as an extra.
        assertEquals(SocialData.CENTER_LNG, search.getIntent().getDoubleExtra("longitude", 0), 1e-9);
        RecyclerView list = search.findViewById(R.id.rv_search);
        // "bar" matches two places; "lantern" below narrows that to the pub alone.
        type(search, "bar");
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        type(search, "lantern");
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, PUB.name) != null, 10000));
        row(list, PUB.name).performClick();
        // Picking a place finishes the search with a result rather than opening the detail page
        // itself.
        assertTrue(search.isFinishing());

        // Passing the search result to the dashboard makes it open the detail page for the pub.
        // The dashboard also records Ann's tick-in with the pub's id and coordinates at the
        // backend.
        shadowOf(dash).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Activity detail = Host.next();
        assertEquals(CheckinDetailActivity.class, detail.getClass());
        assertEquals(PUB.id, detail.getIntent().getStringExtra("foursquareId"));
        JsonObject mine = latest(ann);
        assertEquals(PUB.id, mine.get("id_foursquare_location").getAsString());
        assertEquals(PUB.lat, mine.get("loc_latitude").getAsDouble(), 1e-9);
        assertEquals(PUB.lng, mine.get("loc_longitude").getAsDouble(), 1e-9);
        assertTrue(Host.runUntil(() -> Host.texts(detail.getWindow().getDecorView()).contains(PUB.name), 10000));
        // the Meet list was loaded again on the result: each place once
        Host.runUntil(() -> false, 1000);
        List<String> places = new ArrayList<>();
        MeetFragmentNew.getInstance().nearByCheckInUserList.forEach(p -> places.add(p.getLocName()));
        assertTrue(places.contains(SocialData.PLACES[3].name));
        assertEquals(new HashSet<>(places).size(), places.size());
    }

    @Test
    public void aSecondUserAtThePlaceSeesTheFirstTicklesThemAndLeaves() throws Exception {
        UserRegisterDetail ann = Users.create("Ann", new JSONObject());
        // Both users tick in at the cafe before Ben opens Meet, so Ben sees Ann there.
        tickIn(ann, CAFE, null);
        UserRegisterDetail ben = Users.create("Ben", new JSONObject());
        tickIn(ben, CAFE, null);
        // the cafe is a partner place with a coupon
        Map<String, Object> offer = new HashMap<>();
        offer.put("code", "CAFE10");
        offer.put("offer_name", "10% off");
        Map<String, Object> partner = new HashMap<>();
        partner.put("id", CAFE.id);
        partner.put("offers", Collections.singletonList(offer));
        // Retail/Places is written as a one-element list whose entry's id is the cafe's id, so the
        // detail page shows the offer's code.
        FirebaseDatabase.getInstance().getReference().child("Retail").child("Places").setValue(Collections.singletonList(partner));
        meetTab(ben);
        RecyclerView near = MeetFragmentNew.getInstance().getView().findViewById(R.id.rv_near_by);
        // The near list may not have the cafe on screen, so the test scrolls row by row until it
        // appears.
        View cafe = scrollTo(near, CAFE.name);
        assertNotNull(cafe);
        cafe.performClick();
        Activity detail = Host.next();
        assertEquals(CheckinDetailActivity.class, detail.getClass());
        View page = detail.findViewById(R.id.scroll_checkin_detail);
        // The page lists Ann, but not Ben, the viewer himself.
        assertTrue(Host.runUntil(() -> row(page, "Ann Test") != null, 10000));
        assertFalse(Host.texts(page).contains("Ben Test"));
        assertTrue(Host.texts(page).contains("CAFE10"));
        // After a refresh the pager still holds exactly two pages.
        detail.findViewById(R.id.iv_refresh).performClick();
        Host.runUntil(() -> false, 1000);
        assertEquals(2, ((ViewPager2) page).getAdapter().getItemCount());

        // The tickle on Ann's row writes a type 3002 notification under Ann whose actor is Ben.
        row(page, "Ann Test").findViewById(R.id.btn_tickin).performClick();
        assertTrue(Host.runUntil(() -> String.valueOf(Host.read("Notifications/" + ann.data.id_user)).contains("notification_type=3002"), 10000));
        assertTrue(String.valueOf(Host.read("Notifications/" + ann.data.id_user)).contains("actor_user_id=" + ben.data.id_user));

        detail.findViewById(R.id.btn_leave).performClick();
        assertTrue(Host.runUntil(detail::isFinishing, 10000));
        // Leaving sets a non-zero checkout_ms only on Ben's latest tick-in; Ann's stays 0.
        assertTrue(latest(ben).get("checkout_ms").getAsLong() > 0);
        assertEquals(0, latest(ann).get("checkout_ms").getAsLong());
    }

    @Test
    public void theCreatorOfAnEventInvitesAConnection() throws Exception {
        UserRegisterDetail ann = Users.create("Ann", new JSONObject());
        UserRegisterDetail cleo = Users.create("Cleo", new JSONObject());
        // Hints in both directions connect Ann and Cleo, so Cleo is offered on the invite screen.
        hi(ann, cleo);
        hi(cleo, ann);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A start one day ahead (86400000 ms), formatted in UTC, makes tickIn create an event and
        // return its id.
        int event = tickIn(ann, CAFE, f.format(new Date(System.currentTimeMillis() + 86400000L)));
        Users.logIn(ann);
        // as EventDetailActivity opens it for the creator of a coming event
        Activity invited = Robolectric.buildActivity(InvitedConnectionActivity.class, new Intent()
                .putExtra("Tickin_Id", event).putExtra(Constant.BT_is_past, true)).setup().get();
        assertTrue(Host.runUntil(() -> ((RecyclerView) invited.findViewById(R.id.rv_invited_connection)).getAdapter() != null, 10000));
        // The invite button on the invited list opens the screen of connections that can be
        // invited.
        invited.findViewById(R.id.btn_invite).performClick();
        Activity invite = Host.next();
        assertEquals(InviteConnectionActivity.class, invite.getClass());
        RecyclerView list = invite.findViewById(R.id.rv_invited_connection);
        assertTrue(Host.runUntil(() -> row(list, "Cleo Test") != null, 10000));
        row(list, "Cleo Test").findViewById(R.id.btn_add).performClick();
        // Inviting after adding Cleo finishes the screen and writes a type 3026 notification under
        // Cleo.
        invite.findViewById(R.id.btn_invite).performClick();
        assertTrue(Host.runUntil(invite::isFinishing, 10000));
        assertTrue(String.valueOf(Host.read("Notifications/" + cleo.data.id_user)).contains("notification_type=3026"));
    }

    @Test
    public void connectionsAfterAFirstPageOfMostlyInvitedOnesLoadWhenScrolling() throws Exception {
        UserRegisterDetail ann = Users.create("Ann", new JSONObject());
        JSONArray alreadyInvited = new JSONArray();
        // Twelve friends, A to L, are each connected both ways. A and C to J, nine in all, are
        // invited up front, which leaves B among the first ten and K and L beyond them.
        for (char c = 'A'; c <= 'L'; c++) {
            UserRegisterDetail friend = Users.create("Friend" + c, new JSONObject());
            hi(ann, friend);
            hi(friend, ann);
            if (c <= 'J' && c != 'B') {
                alreadyInvited.put(String.valueOf(friend.data.id_user));
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        int event = tickIn(ann, CAFE, f.format(new Date(System.currentTimeMillis() + 86400000L)));
        // The invitations are posted straight to the backend as Ann.
        Users.post(backend, "/api/v1/checkins/invitations/", new JSONObject().put("tickin_id", event).put("user_list", alreadyInvited), ann);
        Users.logIn(ann);
        Activity invited = Robolectric.buildActivity(InvitedConnectionActivity.class, new Intent()
                .putExtra("Tickin_Id", event).putExtra(Constant.BT_is_past, true)).setup().get();
        RecyclerView shown = invited.findViewById(R.id.rv_invited_connection);
        // The invited screen lists exactly the nine already invited.
        assertTrue(Host.runUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 9, 10000));
        invited.findViewById(R.id.btn_invite).performClick();
        Activity invite = Host.next();
        RecyclerView list = invite.findViewById(R.id.rv_invited_connection);
        assertTrue(Host.runUntil(() -> row(list, "FriendB Test") != null, 10000));
        // only FriendB is left of the first ten; the eleventh and twelfth come on scrolling
        assertTrue(Host.runUntil(() -> scrollTo(list, "FriendK Test") != null && scrollTo(list, "FriendL Test") != null, 10000));
        // Once loaded, the invite list holds the three not yet invited: B, K and L.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 3, 5000));
    }

    @Test
    public void aPlaceTooFarAwayIsRefusedWithTheAppsMessageAndASearchWithNoMatchListsNothing() throws Exception {
        Users.logIn(Users.create("Ann", new JSONObject()));
        // some 550 m north of the places' centre: the cinema is about 800 m away
        PlayLocation.at(SocialData.CENTER_LAT + 0.005, SocialData.CENTER_LNG);
        Activity search = searchScreen();
        RecyclerView list = search.findViewById(R.id.rv_search);
        type(search, "cinema");
        assertTrue(Host.runUntil(() -> row(list, SocialData.PLACES[6].name) != null, 10000));
        row(list, SocialData.PLACES[6].name).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000));
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The pattern lets any whitespace, including a line break, sit between "this" and
        // "location".
        assertTrue(((TextView) tip.getContentView()).getText().toString().matches("You are a bit far from this\\s+location to Tick-In"));
        assertFalse(search.isFinishing());

        // After the 3-second run, a query that matches nothing leaves an empty list, and the
        // screen stays open.
        type(search, "zzyzx");
        Host.runUntil(() -> false, 3000);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(search.isFinishing());
    }

    @Test
    public void theDailyTickInCountRefusesOneTooManyUntilADayHasPassed() throws Exception {
        Users.logIn(Users.create("Ann", new JSONObject()));
        Activity first = searchScreen();
        pickCafe(first);
        // The first tick-in of the day is accepted, and the search finishes.
        assertTrue(first.isFinishing());

        Activity second = searchScreen();
        pickCafe(second);
        assertFalse(second.isFinishing());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // A second tick-in the same day is refused with err_10066, and the search stays open.
        assertEquals(second.getString(R.string.err_10066), shadowOf(refused).getMessage().toString());

        // Moving the stored count time back 25 hours (90,000,000 ms), more than a day, lets the
        // same pick through, and the count restarts at 1.
        Globals.getInstance().setCurrentTimeForNumberOfCheckIn(System.currentTimeMillis() - 25 * 3600000L);
        RecyclerView list = second.findViewById(R.id.rv_search);
        row(list, CAFE.name).performClick();
        assertTrue(second.isFinishing());
        assertEquals(1, Globals.getInstance().getNumberOfCheckIn());
    }

    /** From the splash's App_Setting through the dashboard: with nobody near, opening Meet (not logging in) brings the places screen, which keeps the user until five tick-ins. */
    @Test
    public void thePlacesNearbyScreenOpensFromTheMeetTabAndKeepsTheUserUntilFivePlacesAreTickedIn() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash loads App_Setting, and the test waits until it reports ten tick-ins.
        assertTrue(Host.runUntil(() -> Singleton.getInstance().getDefaultAppSetting().getNoOfCheckIn() == 10, 5000));
        UserRegisterDetail ann = Users.create("Ann", new JSONObject());
        DiscoverTest.onlyThese(backend, ann);
        Users.logIn(ann);
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Runs for four seconds, then drains every intent started so far. None may be the places
        // screen, so neither logging in nor opening the dashboard brings it up.
        Host.runUntil(() -> false, 4000);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(FourSquareActivity.class.getName(), i.getComponent().getClassName());
        }
        dash.findViewById(R.id.tv_tab_meet).performClick();
        Activity places = DiscoverTest.started(FourSquareActivity.class);
        RecyclerView list = places.findViewById(R.id.rv_near_by);
        RecyclerView mine = places.findViewById(R.id.rv_my_tick_in);
        // the first place from its list, and leaving is refused
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && row(list, SocialData.PLACES[13].name) != null, 10000));
        row(list, SocialData.PLACES[13].name).performClick();
        assertTrue(Host.runUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1, 10000));
        // Back is refused with a dialog while fewer than five places are ticked in.
        places.onBackPressed();
        assertFalse(places.isFinishing());
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(places.getString(R.string.please_select_any_5_place)));
        ShadowDialog.getLatestDialog().dismiss();
        // four more through its search, which looks around the same position
        for (SocialData.Place p : new SocialData.Place[]{SocialData.PLACES[0], CAFE, PUB, SocialData.PLACES[6]}) {
            // Each pass expects one more tick-in than before, so the fourth pass ends at five.
            int ticked = mine.getAdapter().getItemCount() + 1;
            places.findViewById(R.id.ll_search).performClick();
            Activity search = Host.next();
            // The search opened from this screen receives the same centre position that
            // PlayLocation set.
            assertEquals(SocialData.CENTER_LAT, search.getIntent().getDoubleExtra("latitude", 0), 1e-9);
            assertEquals(SocialData.CENTER_LNG, search.getIntent().getDoubleExtra("longitude", 0), 1e-9);
            RecyclerView found = search.findViewById(R.id.rv_search);
            type(search, p.name);
            assertTrue(Host.runUntil(() -> row(found, p.name) != null, 10000));
            row(found, p.name).performClick();
            assertTrue(search.isFinishing());
            // The search result is passed back to the places screen, which adds the place to its
            // tick-in list.
            shadowOf(places).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            assertTrue(Host.runUntil(() -> mine.getAdapter().getItemCount() == ticked, 10000));
        }
        // With five places ticked in, back finishes the screen. Its result then goes to the
        // dashboard, whose Meet list shows the cinema.
        places.onBackPressed();
        assertTrue(places.isFinishing());
        shadowOf(dash).receiveResult(places.getIntent(), shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertTrue(Host.runUntil(() -> row(MeetFragmentNew.getInstance().getView().findViewById(R.id.rv_near_by), SocialData.PLACES[6].name) != null, 10000));
    }

    /** Logs the user in, opens the dashboard on the Meet tab and waits for the places near the device. */
    private DashboardActivity meetTab(UserRegisterDetail user) {
        // Both profile flags are set true, and the test then polls up to 15 s until the near list
        // has a row.
        Users.logIn(user);
        // a user who has been through the profile steps
        FirebaseDatabase.getInstance().getReference().child("Users").child(String.valueOf(user.data.id_user))
                .child("is_profile_complete").setValue(true);
        FirebaseDatabase.getInstance().getReference().child("Users").child(String.valueOf(user.data.id_user))
                .child("is_profile_complete_2").setValue(true);
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dash.findViewById(R.id.tv_tab_meet).performClick();
        assertTrue(Host.runUntil(() -> {
            RecyclerView near = MeetFragmentNew.getInstance().getView().findViewById(R.id.rv_near_by);
            return near.getAdapter() != null && near.getAdapter().getItemCount() > 0;
        }, 15000));
        return dash;
    }

    /** The place search as the Meet tab opens it, at the device's position. */
    private Activity searchScreen() {
        // The position comes from LocationManager's last known GPS fix; if there is none, this
        // throws.
        Location here = ((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return Robolectric.buildActivity(SearchFourSqaurePlaceActivity.class, new Intent().putExtra("latitude", here.getLatitude())
                .putExtra("longitude", here.getLongitude()).putExtra("is_five_tick_in", false)).setup().get();
    }

    private void pickCafe(Activity search) throws InterruptedException {
        RecyclerView list = search.findViewById(R.id.rv_search);
        type(search, "cafe");
        assertTrue(Host.runUntil(() -> row(list, CAFE.name) != null, 10000));
        row(list, CAFE.name).performClick();
    }

    /** Types into the search field and pauses, as the screen's debounce wants (it reads the wall clock). */
    private static void type(Activity search, String text) throws InterruptedException {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        // Real time must pass because the debounce reads the wall clock, which looper idling does
        // not advance.
        Thread.sleep(600);
    }

    /** Scrolls the list row by row until a row shows text; that row, or null. */
    private static View scrollTo(RecyclerView list, String text) {
        // Stops at the first row showing the text, or after one step per item. The count is read
        // again on each step, so a page appended while scrolling extends the loop. Each step idles
        // 100 ms for layout.
        for (int i = 0; i < list.getAdapter().getItemCount() && row(list, text) == null; i++) {
            list.scrollToPosition(i);
            Host.runUntil(() -> false, 100);
        }
        return row(list, text);
    }

    /** The child of group (a list row or pager page) that shows text, or null. */
    private static View row(View group, String text) {
        // Only direct children of a RecyclerView can match, and the whole row is returned. Any
        // other ViewGroup is searched depth-first for such a list, and the first match wins. A
        // plain view that is not a ViewGroup yields null, even if it shows the text.
        if (group instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) group;
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (Host.texts(rv.getChildAt(i)).contains(text)) {
                    return rv.getChildAt(i);
                }
            }
        } else if (group instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
                View found = row(((ViewGroup) group).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tick-in (or, with a UTC start, an event) made from the user's own device; returns its id. */
    private int tickIn(UserRegisterDetail user, SocialData.Place p, String eventStart) throws Exception {
        // The category comes from the place's icon, and the duration is "1".
        JSONObject checkin = new JSONObject().put("category_id", p.icon()).put("checkin_duration", "1");
        if (eventStart != null) {
            // With a start time, the tick-in becomes an invite-type event.
            checkin.put("checkin_type", "invite").put("checkin_datetime", eventStart);
        }
        // The coordinates are sent as strings.
        JSONObject location = new JSONObject().put("id_foursquare_location", p.id).put("loc_name", p.name)
                .put("loc_latitude", String.valueOf(p.lat)).put("loc_longitude", String.valueOf(p.lng));
        String reply = Users.post(backend, "/api/v1/checkins/", new JSONObject().put("checkin", checkin).put("location", location), user);
        // The id is read from data.checkin_id in the backend's reply.
        return new JSONObject(reply).getJSONObject("data").getInt("checkin_id");
    }

    private void hi(UserRegisterDetail from, UserRegisterDetail to) throws Exception {
        // Posts hint code 1301 as `from` about `to`. Hints both ways connect the two users.
        Users.post(backend, "/api/v1/users/hints/", new JSONObject().put("id_user_hint", to.data.id_user)
                .put("hint_code_lookup", "1301").put("hint_code_lookup_category", "13"), from);
    }

    /** The user's latest tick-in at the backend. */
    private static JsonObject latest(UserRegisterDetail user) {
        // Scans every check-in and keeps the last one that matches the user, so the later entry in
        // the backend's list wins. The assertion fails when the user has none.
        JsonObject found = null;
        for (JsonObject c : SocialState.current().checkins()) {
            if (c.get("id_user").getAsInt() == user.data.id_user) {
                found = c;
            }
        }
        assertNotNull(found);
        return found;
    }
}
