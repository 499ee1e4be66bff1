/*
 * Robolectric tests of the daily like limit and of plans. likesUsedUp sets a limit of one like and
 * writes today's count as already used, and the tests drive Discover through the helpers in
 * DiscoverTest. A right swipe then opens OutOfLikesActivity, which leads to SubscriptionActivity.
 * The tests check the backend's stored user record for _subscriptions or _likes keys and check
 * SubscriptionSingleton's expiry flag. A plan recorded at the backend before Discover opens lets a
 * like through despite the used-up count.
 */
package net.solvotia.Subscription;

import static net.solvotia.discover.DiscoverTest.onlyThese;
import static net.solvotia.discover.DiscoverTest.openDiscover;
import static net.solvotia.discover.DiscoverTest.started;
import static net.solvotia.discover.DiscoverTest.swipe;
import static net.solvotia.discover.DiscoverTest.top;
import static net.solvotia.discover.DiscoverTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Subscription.OutOfLikes.OutOfLikesActivity;
import net.solvotia.Users;
import net.solvotia.cardstackview.Direction;
import net.solvotia.discover.DiscoverFragment;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.settings.SettingsActivity;
import net.solvotia.utility.Globals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.Backend;

/** Out of likes → the plans → a purchase (Play billing here never charges); restoring a purchase; a paid plan lifts the like limit. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Its store.users map, keyed by id_user, is what subscribed and the last test inspect.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Boots before any screen or Firebase write in the tests.
        backend = Host.boot();
    }

    /** me has used today's one like (App_Setting likeLimit 1), as Discover stores it. */
    private static void likesUsedUp(UserRegisterDetail me) {
        // A limit of 1 together with a count of 1 means the next like is already over the limit.
        FirebaseDatabase.getInstance().getReference().child("App_Setting").child("likeLimit").setValue(1L);
        Map<String, Object> used = new HashMap<>();
        // Uses Globals.TodayDate so the entry counts for today in the same format the app reads.
        // Any other date would not count against today.
        used.put("date", Globals.TodayDate());
        used.put("count", 1L);
        FirebaseDatabase.getInstance().getReference().child("Users").child(String.valueOf(me.data.id_user)).child("like").setValue(used);
    }

    private boolean subscribed(UserRegisterDetail u) {
        // A user counts as subscribed only when the backend's stored record carries a
        // _subscriptions key.
        return backend.store.users.get(u.data.id_user).has("_subscriptions");
    }

    @Test
    public void outOfLikesLeadsToThePlansAndAPurchaseAttemptEndsUnpaid() throws Exception {
        UserRegisterDetail me = user("Xan", 30), other = user("Yva", 31);
        onlyThese(backend, me, other);
        Users.logIn(me);
        // Runs after logIn and before Discover opens, so the fragment starts with no likes left.
        likesUsedUp(me);
        DiscoverFragment f = openDiscover(1);
        // Stands for a finished right swipe. Over the limit, it opens OutOfLikesActivity instead
        // of recording a like.
        f.setAnimated(Direction.Right);
        OutOfLikesActivity out = started(OutOfLikesActivity.class);
        assertTrue(Host.runUntil(() -> top(f) == 0, 5000));
        out.tvGetUnlimitedLikes.performClick();
        SubscriptionActivity plans = started(SubscriptionActivity.class);
        // The plans screen opens on viewpager page 1 and lists three plans.
        assertEquals(1, plans.viewpager.getCurrentItem());
        assertEquals(3, plans.rvSubscription.getAdapter().getItemCount());
        // Continue starts a Play purchase that never charges here. After 1 s the screen is still
        // open, the backend has no subscription, and the plan still reads as expired.
        plans.btnContiune.performClick();
        Host.runUntil(() -> false, 1000);
        assertFalse(plans.isFinishing());
        assertFalse(subscribed(me));
        assertTrue(SubscriptionSingleton.getInstance().getPlanIsExpire());
        // Closing the plans and swiping again opens OutOfLikesActivity again, which shows the
        // limit still holds.
        plans.finish();
        f.setAnimated(Direction.Right);
        started(OutOfLikesActivity.class);
    }

    @Test
    public void restoringAPurchaseFindsNothingToRestore() throws Exception {
        UserRegisterDetail me = user("Zed", 30);
        Users.logIn(me);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_resotre_purchase).performClick();
        // The "Restoring purchase" dialog is up right after the click, before the looper runs.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Restoring purchase"));
        Host.runUntil(() -> false, 1000);
        assertFalse(subscribed(me));
        // After a second of looper time nothing was restored, and the plan stays expired.
        assertTrue(SubscriptionSingleton.getInstance().getPlanIsExpire());
    }

    /** A plan bought (recorded at the backend as the app sends it after a Play purchase) lifts the limit. */
    @Test
    public void aPaidPlanLiftsTheLikeLimit() throws Exception {
        UserRegisterDetail me = user("Abe", 30), a = user("Bea", 31);
        onlyThese(backend, me, a);
        // Posted with me's token as the app would send it after a Play purchase. The receipt is
        // test-token-<id> for the 12-month plan identifier.
        Users.post(backend, "/api/v1/subscriptions/", new JSONObject().put("starts_at", "2026-01-01T00:00:00")
                .put("payment_app_from", "android").put("payment_plan_identifier", "net.solvotia.12.month")
                .put("receipt_data", "test-token-" + me.data.id_user), me);
        Users.logIn(me);
        likesUsedUp(me);
        DiscoverFragment f = openDiscover(1);
        // Waits up to 5 s for Discover to load the plan before swiping. Swiping earlier would meet
        // the used-up limit.
        assertTrue(Host.runUntil(() -> !SubscriptionSingleton.getInstance().getPlanIsExpire(), 5000));
        swipe(f, Direction.Right);
        // A _likes key at the backend shows the like went through even though today's count had
        // reached the limit.
        assertTrue(Host.runUntil(() -> backend.store.users.get(me.data.id_user).has("_likes"), 5000));
    }
}
