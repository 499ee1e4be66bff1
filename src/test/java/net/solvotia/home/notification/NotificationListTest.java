/*
 * Tests for the notification list screen, run under Robolectric against the stub backend booted by
 * Host and the Firebase database path Notifications/<user id>. Notifications get there in one of
 * two ways: hint posts a hint to the backend as one user about another, and seed writes a
 * notification map straight into the database. Each test then builds NotificationListActivity and
 * polls with Host.runUntil until the adapter holds the expected count. It then checks row text and
 * order, the isNew flags, paging, and the intent started when a row is tapped. tap and rowText
 * only work on rows the RecyclerView has already laid out.
 */
package net.solvotia.home.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.chat.ChatActivity;
import net.solvotia.event.EventDetailActivity;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.settings.invite.InviteFriendsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** The notification list: reading, marking read, paging, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    /**
     * The backend that Host.boot returns before each test; only hint uses it, as the target of its
     * posts.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.boot();
    }

    @Test
    public void afterALikeAndAHiTheListShowsThemNewestFirstMarksThemReadAndATapOpensTheLikersProfile() throws Exception {
        // Mia logs in last, and the screen built below shows her notifications, the ones under
        // Notifications/<her id>.
        UserRegisterDetail me = Users.create("Mia", new JSONObject());
        UserRegisterDetail ann = Users.create("Ann", new JSONObject());
        UserRegisterDetail bob = Users.create("Bob", new JSONObject());
        Users.logIn(ann);
        Users.logIn(bob);
        Users.logIn(me);
        // Ann swipes Mia's card right, then Bob taps Hi on her profile: both send hint 1301
        hint(ann, me);
        // The short sleep gives Bob's hint a later time than Ann's, so the newest-first order
        // checked below is fixed rather than left to two hints landing in the same millisecond.
        Thread.sleep(5);
        hint(bob, me);
        String mine = "Notifications/" + me.data.id_user;
        // The wait ends only when exactly two entries exist under Mia's id, one per hint, or after
        // 5000 ms.
        assertTrue(Host.runUntil(() -> Host.read(mine) != null && ((Map<?, ?>) Host.read(mine)).size() == 2, 5000));
        // Before the screen has opened, every stored notification is still flagged new.
        for (Object n : ((Map<?, ?>) Host.read(mine)).values()) {
            assertEquals(true, ((Map<?, ?>) n).get("isNew"));
        }

        // the bell of every dashboard tab starts this screen
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_notification_list);
        // The list loads asynchronously, so the test polls until the adapter exists and holds both
        // rows.
        assertTrue(Host.runUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 10000));
        // Bob's hint came second, so it sits at position 0 and Ann's at position 1.
        assertEquals("Bob sent you a hi", rowText(rv, 0));
        assertEquals("Ann sent you a hi", rowText(rv, 1));
        // Opening the list wrote isNew false back to each notification in the database, not only
        // in the view.
        for (Object n : ((Map<?, ?>) Host.read(mine)).values()) {
            assertEquals(false, ((Map<?, ?>) n).get("isNew"));
        }

        // Position 1 is Ann's row, so the profile that opens must carry her id in the UserId
        // extra.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity profile = Host.next();
        assertEquals(UserProfileActivity1.class, profile.getClass());
        assertEquals(ann.data.id_user, profile.getIntent().getIntExtra("UserId", 0));
    }

    @Test
    public void olderNotificationsArriveAPageOfTenAtATimeWhenTheListIsScrolledToTheEnd() throws Exception {
        UserRegisterDetail me = Users.create("Pia", new JSONObject());
        Users.logIn(me);
        // The base is one hour back, and p1 to p15 are one minute apart, so p15 is the newest at
        // base + 15 minutes.
        long base = System.currentTimeMillis() - 3600_000L;
        for (int i = 1; i <= 15; i++) {
            seed(me, "p" + i, "3001", 42, base + i * 60_000L, null);
        }
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_notification_list);
        assertTrue(Host.runUntil(() -> rv.getAdapter() != null, 10000));
        // The first page holds ten items, newest first, so item 0 carries p15's timestamp.
        NotificationHeaderAdapter<?> adapter = ((NotificationListActivity) list).adapter;
        assertEquals(10, adapter.getItemCount());
        assertEquals(String.valueOf(base + 15 * 60_000L), adapter.getItem(0).timestamp_ms);

        // Scrolling to the last row asks for the next page, and the remaining five bring the total
        // to 15.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        assertTrue(Host.runUntil(() -> adapter.getItemCount() == 15, 10000));
        // Item i must hold base + (15 - i) minutes: i = 0 gives 15 minutes and i = 14 gives 1
        // minute, so the order stays strictly descending across the page boundary.
        for (int i = 0; i < 15; i++) {
            assertEquals(String.valueOf(base + (15 - i) * 60_000L), adapter.getItem(i).timestamp_ms);
        }
        // With all 15 of 15 loaded, the activity reports that no more pages remain.
        assertTrue(((NotificationListActivity) list).hasLoadedAllItems());
    }

    @Test
    public void aTapRoutesByTypeAndAnEventAnswerOpensMyOwnEvent() throws Exception {
        UserRegisterDetail me = Users.create("Rae", new JSONObject());
        Users.logIn(me);
        // The seven notifications below are each one second older than the one before, so r1 is at
        // position 0 and r7 at position 6. Only the type and the event data differ.
        int actor = 77;
        Map<String, Object> event = new HashMap<>();
        // The event's checkin_suppliment_id of 9 is what reaches the event screen as Tickin_Id for
        // a type 3026 tap.
        event.put("checkin_suppliment_id", 9);
        event.put("checkin_date_time", "2030-01-01 20:00:00");
        event.put("place", "Cafe");
        long t = System.currentTimeMillis() - 60_000L;
        seed(me, "r1", "3022", 0, t, null);
        seed(me, "r2", "3026", actor, t - 1000, event);
        seed(me, "r3", "3035", actor, t - 2000, event);
        seed(me, "r4", "4040", actor, t - 3000, null);
        seed(me, "r5", "3002", actor, t - 4000, null);
        seed(me, "r6", "3041", actor, t - 5000, event);
        seed(me, "r7", "40", actor, t - 6000, null);
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_notification_list);
        // All seven must be shown before tapping, since tap only scrolls to a position and does
        // not wait for data.
        assertTrue(Host.runUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 7, 10000));

        Intent invite = tap(rv, 0);
        assertEquals(InviteFriendsActivity.class.getName(), invite.getComponent().getClassName());
        // A 3026 event invite opens the event with the actor as user_id.
        Intent invitedTo = tap(rv, 1);
        assertEquals(EventDetailActivity.class.getName(), invitedTo.getComponent().getClassName());
        assertEquals(9, invitedTo.getIntExtra("Tickin_Id", 0));
        assertEquals(actor, invitedTo.getIntExtra("user_id", 0));
        // A 3035 event answer opens the same screen, but with Mia's own id as user_id.
        Intent answered = tap(rv, 2);
        assertEquals(EventDetailActivity.class.getName(), answered.getComponent().getClassName());
        assertEquals(me.data.id_user, answered.getIntExtra("user_id", 0));
        // Type 4040 opens chat with the actor's id, passed as a string.
        Intent chat = tap(rv, 3);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(actor), chat.getStringExtra("UserId"));
        Intent tickle = tap(rv, 4);
        assertEquals(UserProfileActivity1.class.getName(), tickle.getComponent().getClassName());
        // Types 3041 and 40 start nothing, so tap returns null for them.
        assertNull(tap(rv, 5));
        assertNull(tap(rv, 6));
    }

    @Test
    public void anEventAnswerWithoutItsEventDataShowsItsMessageWithTheActorsNameAsWritten() throws Exception {
        UserRegisterDetail me = Users.create("Uli", new JSONObject());
        // The "+" in the name must come through verbatim in the message shown below.
        UserRegisterDetail jo = Users.create("Jo+", new JSONObject());
        Users.logIn(jo);
        Users.logIn(me);
        String message = "Jo+ expressed inability to join you this time for your event @ Cafe";
        seed(me, "u1", "3030", jo.data.id_user, System.currentTimeMillis() - 60_000L, null);
        // u1 is seeded without data and its message is then replaced, so row 0 must show that text
        // as stored.
        FirebaseDatabase.getInstance().getReference().child("Notifications").child(String.valueOf(me.data.id_user))
                .child("u1").child("notification_message").setValue(message);
        // event data that can't be read as such still leaves the notification's own message
        seed(me, "u2", "3030", jo.data.id_user, System.currentTimeMillis() - 120_000L, null);
        // u2's data becomes an empty string, and its row falls back to the seeded "message u2".
        FirebaseDatabase.getInstance().getReference().child("Notifications").child(String.valueOf(me.data.id_user))
                .child("u2").child("data").setValue("");
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_notification_list);
        assertTrue(Host.runUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 10000));
        // u1 is 60 s old and u2 is 120 s old, so u1 is row 0.
        assertEquals(message, rowText(rv, 0));
        assertEquals("message u2", rowText(rv, 1));
    }

    /**
     * Scrolls so the row gets a view holder and waits up to 2000 ms for it before clicking. It
     * returns the oldest started intent not yet taken, or null. A tap that starts nothing
     * therefore yields null only if earlier intents have already been read.
     */
    private Intent tap(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Host.runUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void hint(UserRegisterDetail from, UserRegisterDetail to) throws Exception {
        // Hint code 1301 in category 13 is posted as `from`, naming `to` as the receiver.
        Users.post(backend, "/api/v1/users/hints/", new JSONObject().put("id_user_hint", to.data.id_user)
                .put("hint_code_lookup", "1301").put("hint_code_lookup_category", 13), from);
    }

    private static String rowText(RecyclerView rv, int position) {
        // Reads the row's tv_name text. The row must be laid out, or the view holder is null and
        // this throws.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /** A notification as the backend writes it. */
    private static void seed(UserRegisterDetail to, String key, String type, int actor, long ms, Map<String, Object> data) {
        // The map holds the fields the list reads. Id repeats the database key, and isNew starts
        // true so that opening the screen can flip it.
        Map<String, Object> n = new HashMap<>();
        n.put("Id", key);
        n.put("notification_type", type);
        n.put("notification_message", "message " + key);
        n.put("actor_user_id", actor);
        // The timestamp is stored as a string of milliseconds, which is why the tests compare it
        // against String.valueOf of the same number.
        n.put("timestamp_ms", String.valueOf(ms));
        n.put("isNew", true);
        // Without data the key is left out entirely, not stored as null.
        if (data != null) {
            n.put("data", data);
        }
        FirebaseDatabase.getInstance().getReference().child("Notifications").child(String.valueOf(to.data.id_user)).child(key).setValue(n);
        // The condition never holds, so this just runs the loopers for about 50 ms, letting the
        // write land before the next seed.
        Host.runUntil(() -> false, 50);
    }
}
