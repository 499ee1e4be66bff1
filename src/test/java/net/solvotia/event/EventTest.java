/*
 * Drives the app's go-out screens end to end against the backend that Host.boot returns. Each test
 * seeds users, events, invitations and answers through the backend's API paths with Users.post. It
 * then opens the dashboard or the event detail activity and checks both what the screen lists and
 * what the backend stored. The helpers build on one another. event and invite seed data; goOut and
 * openDetail bring up a screen and wait until its list has an adapter; pull and answer trigger a
 * reload and wait for it; stored reads the backend's state directly. Every wait goes through
 * Host.runUntil with a condition and a budget in milliseconds.
 */
package net.solvotia.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.EventListModel;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.profile.UserProfileActivity1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.SocialState;

import static org.robolectric.Shadows.shadowOf;

/** My events on the go-out tab (upcoming / now / past, delete), and the event detail (RSVP, who is going, edit). */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Milliseconds in one hour (60 × 60 × 1000), used to place event starts relative to now; for
     * example now + 5 * HOUR is 18,000,000 ms ahead.
     */
    private static final long HOUR = 3600000L;
    /**
     * Set before every test and passed to each Users.post, so seeded events and invitations land
     * in the backend the screens then load from.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.boot();
        // the device plays the app's raw sounds (pull to refresh)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** An event (a check-in with a type and time) the owner made at a place named place. */
    private int event(UserRegisterDetail owner, String place, long startMs, int hours) throws Exception {
        // The backend receives the start as text in this fixed pattern; the English locale keeps
        // the digits ASCII whatever the default locale is.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Formatting in UTC ties the string to the absolute instant rather than the machine's
        // zone: startMs 0 becomes 1970-01-01 00:00:00 on any machine.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Posted as owner, so the owner is the event's creator. The check-in part carries type,
        // start, duration (sent as a string, e.g. "2") and description. The location part carries
        // a place whose loc_name is the title the lists later show.
        String reply = Users.post(backend, "/api/v1/checkins/", new JSONObject()
                .put("checkin", new JSONObject().put("checkin_type", "invite").put("checkin_datetime", f.format(new Date(startMs)))
                        .put("checkin_duration", String.valueOf(hours)).put("checkin_description", "Drinks"))
                .put("location", new JSONObject().put("id_foursquare_location", "5f1a0c0e4b2d1a0001a0b003").put("loc_name", place)
                        .put("loc_description", "455 Powell St").put("loc_latitude", 37.7895).put("loc_longitude", -122.4102)), owner);
        // The new event's id comes back under data.checkin_id; tests pass it on to invite,
        // openDetail and stored.
        return new JSONObject(reply).getJSONObject("data").getInt("checkin_id");
    }

    /**
     * Posted as the owner: the event id goes under tickin_id and the other user's id, as a string,
     * is the only entry of user_list.
     */
    private void invite(UserRegisterDetail owner, int event, UserRegisterDetail other) throws Exception {
        Users.post(backend, "/api/v1/checkins/invitations/", new JSONObject().put("tickin_id", event)
                .put("user_list", new JSONArray().put(String.valueOf(other.data.id_user))), owner);
    }

    /** Logs user in, opens the dashboard on the go-out tab and returns its event tab of class tab once loaded. */
    private static <T extends Fragment> T goOut(UserRegisterDetail user, Class<T> tab) {
        // Login comes before the dashboard is built, since setup() takes the activity through
        // create, start and resume at once.
        Users.logIn(user);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.tv_tab_go_out).performClick();
        // One-slot array so the polling lambda can record the fragment it finds.
        Object[] found = new Object[1];
        assertTrue(Host.runUntil(() -> {
            // The event tabs are child fragments of the EventFragment, not of the dashboard, so
            // each poll searches two levels; if several children match, the last one seen is kept.
            for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
                if (f instanceof EventFragment) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) if (tab.isInstance(c)) found[0] = c;
                }
            }
            // Ready only when the tab exists and its list has an adapter, which is taken as its
            // first load being bound.
            return found[0] != null && list((Fragment) found[0]).getAdapter() != null;
        }, 20000));
        // The condition never holds, so this only spends 300 ms letting late replies and layout
        // settle before rows are read.
        Host.runUntil(() -> false, 300);
        return tab.cast(found[0]);
    }

    private static RecyclerView list(Fragment tab) {
        // Null while the fragment has no view, e.g. before its view is created or after it is
        // destroyed.
        return tab.getView() == null ? null : tab.getView().findViewById(R.id.rv_event);
    }

    private static List<String> rows(Fragment tab) {
        return Host.texts(list(tab));
    }

    /** Pulls the tab's list to refresh and waits for the reply. */
    private static void pull(Fragment tab) {
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // private mListener field is read and invoked directly, as a user's pull would.
        SwipeRefreshLayout srl = tab.getView().findViewById(R.id.swipe_refresh_layout);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        // The spinner turning off marks the reload as finished; up to 20 s is allowed for it.
        assertTrue(Host.runUntil(() -> !srl.isRefreshing(), 20000));
        Host.runUntil(() -> false, 300);
    }

    private static View decor(Activity a) {
        // Searching from the decor view covers the whole window, not only the content layout.
        return a.getWindow().getDecorView();
    }

    private static EventDetailActivity openDetail(int event, int userIdExtra) {
        // Tickin_Id names the event and user_id is a separate user id; one test passes someone
        // other than the viewer here.
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EventDetailActivity.class).putExtra("Tickin_Id", event).putExtra("user_id", userIdExtra)).setup().get();
        // Ready when the place detail has arrived and the list of those going has an adapter.
        assertTrue(Host.runUntil(() -> detail.getEventPlaceDetail != null && detail.rv_user_list.getAdapter() != null, 20000));
        Host.runUntil(() -> false, 300);
        return detail;
    }

    /** Taps the RSVP button, picks an answer in the dialog, waits for the screen to reload. */
    private static void answer(EventDetailActivity detail, int button, int dialogChoice) {
        // Kept for a reference comparison: a reload assigns a new object, so != detects it even
        // when the contents are equal.
        Object before = detail.getEventPlaceDetail;
        detail.findViewById(button).performClick();
        // A short wait lets the answer dialog show before its choice is looked up in the window.
        Host.runUntil(() -> false, 100);
        decor(detail).findViewById(dialogChoice).performClick();
        // The answer list must also be non-empty, so a reload that has not yet filled the list
        // does not count as done.
        assertTrue(Host.runUntil(() -> detail.getEventPlaceDetail != before && !detail.eventRsvpUserList.isEmpty(), 20000));
        Host.runUntil(() -> false, 200);
    }

    private static JsonObject stored(int event) {
        // Reads the backend's stored check-ins rather than the screen. The result is null when no
        // check-in has that id, which the delete test waits for.
        for (JsonObject c : SocialState.current().checkins()) if (c.get("id").getAsInt() == event) return c;
        return null;
    }

    @Test
    public void aUsersEventShowsUnderUpcomingAndMovesToHappeningNowWhenItStarts() throws Exception {
        UserRegisterDetail ann = Users.create("Ann", new JSONObject());
        EventFutureFragment upcoming = goOut(ann, EventFutureFragment.class);
        // The sibling tab is found through the upcoming tab's parent, whose child manager holds
        // all event tabs; get() fails the test if none is there.
        EventCurrentFragment now = (EventCurrentFragment) upcoming.getParentFragment().getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof EventCurrentFragment).findFirst().get();
        // Six seconds ahead: still upcoming at the first pulls, yet soon enough to start within
        // the 20 s wait below.
        long start = System.currentTimeMillis() + 6000;
        event(ann, "Ann's Pub Night", start, 2);
        // Each tab keeps its own list, so both are pulled before either is read.
        pull(upcoming);
        pull(now);
        assertTrue(rows(upcoming).toString(), rows(upcoming).contains("Ann's Pub Night"));
        assertFalse(rows(now).contains("Ann's Pub Night"));

        // Waits until one second past the start, so the event has begun before the tabs are pulled
        // again; with a two-hour duration it has not ended yet.
        assertTrue(Host.runUntil(() -> System.currentTimeMillis() > start + 1000, 20000));
        pull(upcoming);
        pull(now);
        assertFalse(rows(upcoming).contains("Ann's Pub Night"));
        assertTrue(rows(now).toString(), rows(now).contains("Ann's Pub Night"));
    }

    @Test
    public void upcomingAndPastGoByTheEventsDate() throws Exception {
        UserRegisterDetail bea = Users.create("Bea", new JSONObject());
        long now = System.currentTimeMillis();
        // Starting 26 hours ago and lasting 2, this event ended 24 hours ago, so it is wholly
        // past; the other starts 24 hours ahead.
        event(bea, "Yesterday's Quiz", now - 26 * HOUR, 2);
        event(bea, "Tomorrow's Brunch", now + 24 * HOUR, 2);
        // Both events exist before the dashboard opens, so the first load shows them without a
        // pull.
        EventFutureFragment upcoming = goOut(bea, EventFutureFragment.class);
        Fragment past = upcoming.getParentFragment().getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof EventPastFragment).findFirst().get();
        // The past tab loads on its own, so its adapter is awaited before its rows are read.
        assertTrue(Host.runUntil(() -> list(past).getAdapter() != null, 20000));
        Host.runUntil(() -> false, 300);
        assertTrue(rows(upcoming).contains("Tomorrow's Brunch"));
        assertFalse(rows(upcoming).contains("Yesterday's Quiz"));
        assertTrue(rows(past).contains("Yesterday's Quiz"));
        assertFalse(rows(past).contains("Tomorrow's Brunch"));
    }

    @Test
    public void moreThanAPageOfEventsListsEachOnceAndPagingEnds() throws Exception {
        UserRegisterDetail lea = Users.create("Lea", new JSONObject());
        // Twelve events starting 2 to 13 hours ahead (i = 11 gives now + 13 h), one hour each, so
        // all are upcoming.
        for (int i = 0; i < 12; i++) event(lea, "Lea's Meetup " + i, System.currentTimeMillis() + (i + 2) * HOUR, 1);
        EventFutureFragment upcoming = goOut(lea, EventFutureFragment.class);
        RecyclerView rv = list(upcoming);
        // the user scrolls to the end of the list, as often as it grows
        assertTrue(Host.runUntil(() -> {
            // Each poll scrolls to the current last row, which lets the list request its next
            // page. The loop ends once the fragment reports that every item is loaded.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return upcoming.hasLoadedAllItems();
        }, 20000));
        // A further second lets any page still in flight arrive, so a late duplicate would be
        // counted.
        Host.runUntil(() -> false, 1000);
        // The fragment's private eventList, read by reflection, is the data behind the rows rather
        // than the rows on screen.
        List<EventListModel.Data> shown = ReflectionHelpers.getField(upcoming, "eventList");
        assertEquals(12, shown.size());
        // As many distinct tickin_id values as entries means no event was added twice across
        // pages.
        assertEquals(12, shown.stream().map(e -> e.tickin_id).distinct().count());
    }

    @Test
    public void theOwnerDeletesHerEventWithALongPressButAGuestCannot() throws Exception {
        UserRegisterDetail cat = Users.create("Cat", new JSONObject()), dan = Users.create("Dan", new JSONObject());
        int id = event(cat, "Cat's Karaoke", System.currentTimeMillis() + 5 * HOUR, 2);
        // The invitation is what puts the event into the guest's upcoming list.
        invite(cat, id, dan);

        EventFutureFragment guest = goOut(dan, EventFutureFragment.class);
        assertTrue(rows(guest).contains("Cat's Karaoke"));
        // Position 0 holds the invited event, the only one in the guest's list.
        list(guest).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Half a second for any menu to show before the window's texts are read.
        Host.runUntil(() -> false, 500);
        assertFalse(Host.texts(decor(guest.getActivity())).contains("Delete event"));

        EventFutureFragment owner = goOut(cat, EventFutureFragment.class);
        list(owner).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Host.runUntil(() -> false, 500);
        assertTrue(Host.texts(decor(owner.getActivity())).contains("Delete event"));
        // tv_delete is the delete choice in the menu that the owner's long press showed.
        decor(owner.getActivity()).findViewById(R.id.tv_delete).performClick();
        // Passes only once the backend no longer holds the event and the owner's list no longer
        // shows it.
        assertTrue(Host.runUntil(() -> stored(id) == null && !rows(owner).contains("Cat's Karaoke"), 20000));
    }

    @Test
    public void anInvitedUserJoinsFromHisUpcomingListAndShowsAmongThoseGoing() throws Exception {
        UserRegisterDetail eve = Users.create("Eve", new JSONObject()), finn = Users.create("Finn", new JSONObject());
        int id = event(eve, "Eve's Rooftop", System.currentTimeMillis() + 5 * HOUR, 2);
        invite(eve, id, finn);

        EventFutureFragment upcoming = goOut(finn, EventFutureFragment.class);
        // Tapping the row should start the detail activity, which is checked as the next activity
        // started.
        list(upcoming).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity a = Host.next();
        assertEquals(EventDetailActivity.class, a.getClass());
        EventDetailActivity detail = (EventDetailActivity) a;
        // iv_rsvp_null shows while the viewer has not answered yet; the adapter of those going
        // must also be set.
        assertTrue(Host.runUntil(() -> detail.iv_rsvp_null.getVisibility() == View.VISIBLE && detail.eventRsvpUserAdapter != null, 20000));
        // The edit control stays hidden for a guest.
        assertEquals(View.GONE, detail.iv_update_tickin.getVisibility());

        // Answers from the unanswered button with tv_join; afterwards the join icon must show.
        answer(detail, R.id.iv_rsvp_null, R.id.tv_join);
        assertEquals(View.VISIBLE, detail.iv_rsvp_join.getVisibility());
        List<String> going = Host.texts(detail.rv_user_list);
        // The list must hold at least these three names, including the guest who just answered.
        assertTrue(going.toString(), going.containsAll(java.util.Arrays.asList("Eve", "Host", "Finn")));
        // The backend keeps answers in rsvps, keyed by user id as a string; the value is the code
        // stored for this choice.
        assertEquals("115", stored(id).getAsJsonObject("rsvps").get(String.valueOf(finn.data.id_user)).getAsString());

        // a tap on someone going opens that one's profile, once
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Row 0 is the event's creator, whose id the profile intent must carry.
        detail.rv_user_list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserProfileActivity1.class.getName(), profile.getComponent().getClassName());
        assertEquals(eve.data.id_user, profile.getIntExtra("UserId", 0));
        // Nothing further queued proves the tap started the profile exactly once.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void answeringTwiceKeepsOneAnswerAndTheListHasNoDuplicates() throws Exception {
        UserRegisterDetail gil = Users.create("Gil", new JSONObject()), hal = Users.create("Hal", new JSONObject());
        int id = event(gil, "Gil's Bowling", System.currentTimeMillis() + 5 * HOUR, 2);
        invite(gil, id, hal);
        Users.logIn(hal);
        // The guest is logged in, while user_id carries the creator's id.
        EventDetailActivity detail = openDetail(id, gil.data.id_user);
        answer(detail, R.id.iv_rsvp_null, R.id.tv_join);
        // Two entries after joining; switching to not joining from the join button must drop the
        // guest's entry.
        assertEquals(2, detail.eventRsvpUserList.size());
        answer(detail, R.id.iv_rsvp_join, R.id.tv_not_join);
        assertEquals(1, detail.eventRsvpUserList.size());
        assertEquals(View.VISIBLE, detail.iv_rsvp_cant_join.getVisibility());
        assertFalse(Host.texts(detail.rv_user_list).contains("Hal"));
        // A single key in rsvps means the second answer replaced the first rather than being
        // added; its code differs from the join code seen earlier.
        assertEquals(1, stored(id).getAsJsonObject("rsvps").size());
        assertEquals("113", stored(id).getAsJsonObject("rsvps").get(String.valueOf(hal.data.id_user)).getAsString());
    }

    @Test
    public void moreThanAPageOfPeopleGoingListsEachOnceAndPagingEnds() throws Exception {
        UserRegisterDetail kim = Users.create("Kim", new JSONObject());
        int id = event(kim, "Kim's Picnic", System.currentTimeMillis() + 5 * HOUR, 2);
        for (int i = 0; i < 11; i++) {
            // Names run GuestA to GuestK, since 'A' + 10 is 'K'.
            UserRegisterDetail guest = Users.create("Guest" + (char) ('A' + i), new JSONObject());
            invite(kim, id, guest);
            // Each guest answers straight through the backend with the same code the join choice
            // stores, so all eleven count as going.
            Users.post(backend, "/api/v1/events/rsvps/", new JSONObject().put("checkin_lookup_code", "115")
                    .put("checkin_suppliment_id", id), guest);
        }
        Users.logIn(kim);
        EventDetailActivity detail = openDetail(id, kim.data.id_user);
        RecyclerView rv = detail.rv_user_list;
        // the user scrolls to the end of those going, as often as it grows
        assertTrue(Host.runUntil(() -> {
            // Scrolling to the last row asks the activity for the next page of those going;
            // hasLoadedAllItems ends the loop.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return detail.hasLoadedAllItems();
        }, 20000));
        Host.runUntil(() -> false, 1000);
        // Eleven guests who answered plus one more entry make twelve; the distinct-id count shows
        // no one was listed twice.
        assertEquals(12, detail.eventRsvpUserList.size());
        assertEquals(12, detail.eventRsvpUserList.stream().map(u -> u.id_user).distinct().count());
    }

    @Test
    public void theCreatorEditsHerEventEvenWhenANotificationNamesAnotherUser() throws Exception {
        UserRegisterDetail ida = Users.create("Ida", new JSONObject()), jon = Users.create("Jon", new JSONObject());
        int id = event(ida, "Ida's Wine Bar", System.currentTimeMillis() + 5 * HOUR, 2);
        Users.logIn(ida);
        // "Jon would join you": the notification passes the actor (Jon) as user_id
        EventDetailActivity detail = openDetail(id, jon.data.id_user);
        // The creator is recognised from the logged-in user, not from the user_id extra: the edit
        // and invite controls show and the RSVP button does not.
        assertEquals(View.VISIBLE, detail.iv_update_tickin.getVisibility());
        assertEquals(View.VISIBLE, detail.ll_invite_user.getVisibility());
        assertEquals(View.GONE, detail.iv_rsvp_null.getVisibility());

        detail.iv_update_tickin.performClick();
        // The edit form is the latest dialog, the one the edit tap opened.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_description)).setText("Bring a friend");
        edit.findViewById(R.id.btn_update).performClick();
        // Done when the dialog has closed and the detail shows the new description; the backend's
        // copy is checked next.
        assertTrue(Host.runUntil(() -> !edit.isShowing() && "Bring a friend".contentEquals(detail.tv_checkin_detail.getText()), 20000));
        assertEquals("Bring a friend", stored(id).get("checkin_description").getAsString());
    }
}
