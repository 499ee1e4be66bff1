package net.solvotia.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.Subscription.OutOfLikes.OutOfLikesActivity;
import net.solvotia.cardstackview.Direction;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.GetProfileSingleModel;
import net.solvotia.model.UserRegisterDetail;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Backend;

/** The dashboard and Discover: tabs, swiping cards, likes and matches, the like limit. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.boot();
        // no daily like limit of another test's: the app's own default of 10 holds
        FirebaseDatabase.getInstance().getReference().child("App_Setting").child("likeLimit").removeValue();
    }

    /** A signed-up user of the given age. */
    public static UserRegisterDetail user(String name, int age) throws Exception {
        return Users.create(name, new JSONObject().put("age", age));
    }

    /** Leaves only the given users in me's world (users of other tests are hidden as blocked, at the backend only). */
    public static void onlyThese(Backend backend, UserRegisterDetail me, UserRegisterDetail... others) {
        List<Integer> keep = new ArrayList<>();
        keep.add(me.data.id_user);
        for (UserRegisterDetail u : others) keep.add(u.data.id_user);
        JsonArray hidden = new JsonArray();
        for (int id : backend.store.users.keySet()) if (!keep.contains(id)) hidden.add(id);
        backend.store.users.get(me.data.id_user).add("_blocked", hidden);
    }

    /** Logs me in and opens the dashboard; waits until Discover shows its cards. */
    public static DiscoverFragment openDiscover(int cards) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> DiscoverFragment.getInstance() != null && DiscoverFragment.getInstance().cardStackView.getAdapter() != null
                && DiscoverFragment.getInstance().cardStackView.getAdapter().getItemCount() == cards, 10000));
        return DiscoverFragment.getInstance();
    }

    /** Waits for the app to start a screen of class cls (skipping others it starts, e.g. the complete-profile prompt) and opens it. */
    public static <T extends Activity> T started(Class<T> cls) {
        Intent[] found = new Intent[1];
        assertTrue("no " + cls.getSimpleName(), Host.runUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000));
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** The index of the card on top of Discover's stack. */
    public static int top(DiscoverFragment f) {
        return f.manager.getTopPosition();
    }

    public static List<String> names(DiscoverFragment f) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < f.discoverUserList.size(); i++) out.add(f.discoverUserList.get(i).first_name);
        return out;
    }

    public static void swipe(DiscoverFragment f, Direction d) {
        int top = f.manager.getTopPosition();
        f.setAnimated(d);
        assertTrue(Host.runUntil(() -> f.manager.getTopPosition() == top + 1, 5000));
        Host.runUntil(() -> false, 500);
    }

    @Test
    public void theDashboardShowsItsTabsAndDiscoverShowsOtherUsersAsCards() throws Exception {
        UserRegisterDetail me = user("Dana", 30), other = user("Eli", 31);
        onlyThese(backend, me, other);
        Users.logIn(me);
        DiscoverFragment f = openDiscover(1);
        View root = f.getActivity().getWindow().getDecorView();
        List<String> texts = Host.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Discover", "Meet", "Go out", "Chat")));
        Host.runUntil(() -> false, 500);
        assertTrue(Host.texts(f.cardStackView).toString(), Host.texts(f.cardStackView).contains("Eli Test, 31"));
    }

    @Test
    public void aLikeBackOnDiscoverOpensTheMatchScreenWithBothUsers() throws Exception {
        UserRegisterDetail me = user("Fay", 30), other = user("Gus", 31);
        onlyThese(backend, me, other);
        Users.post(backend, "/api/v1/users/hints/", new JSONObject().put("id_user_hint", me.data.id_user).put("hint_code_lookup", "1301"), other);
        Users.logIn(me);
        DiscoverFragment f = openDiscover(1);
        swipe(f, Direction.Right);
        Activity match = started(MatchProfileActivity.class);
        assertTrue(Host.texts(match.getWindow().getDecorView()).contains("Gus likes you too!"));
    }

    /** Likes past App_Setting's likeLimit open the out-of-likes screen and the card comes back; dislikes use none of it. */
    @Test
    public void anUnpaidUserPastTheLikeLimitGetsTheOutOfLikesScreen() throws Exception {
        UserRegisterDetail me = user("Hal", 30), a = user("Ida", 31), b = user("Jon", 32), c = user("Kim", 33);
        onlyThese(backend, me, a, b, c);
        FirebaseDatabase.getInstance().getReference().child("App_Setting").child("likeLimit").setValue(1L);
        Users.logIn(me);
        DiscoverFragment f = openDiscover(3);
        swipe(f, Direction.Left);
        swipe(f, Direction.Right);
        assertEquals(1L, f.lastLikeCount);
        f.setAnimated(Direction.Right);
        started(OutOfLikesActivity.class);
        assertTrue(Host.runUntil(() -> f.manager.getTopPosition() == 2, 5000));
        assertEquals(Arrays.asList(b.data.id_user), likes(me));
    }

    /** The users me liked, as the backend stored them. */
    private List<Integer> likes(UserRegisterDetail me) {
        List<Integer> likes = new ArrayList<>();
        for (com.google.gson.JsonElement e : backend.store.users.get(me.data.id_user).getAsJsonArray("_likes")) likes.add(e.getAsInt());
        return likes;
    }

    /** After a pull-to-refresh the stack holds just the reloaded users from its first card, and a right swipe likes the one shown. */
    @Test
    public void afterARefreshASwipeLikesTheUserOnTheTopCard() throws Exception {
        UserRegisterDetail me = user("Joy", 30), a = user("Kai", 31), b = user("Lee", 32), c = user("Mia", 33);
        onlyThese(backend, me, a, b, c);
        Users.logIn(me);
        DiscoverFragment f = openDiscover(3);
        swipe(f, Direction.Right);
        // the pull plays its sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        f.onRefresh();
        assertTrue(Host.runUntil(() -> f.discoverUserList != null && names(f).equals(Arrays.asList("Lee", "Mia"))
                && f.cardStackView.getAdapter().getItemCount() == 2, 5000));
        Host.runUntil(() -> false, 300);
        assertEquals(0, top(f));
        assertTrue(Host.texts(f.manager.findViewByPosition(0)).contains("Lee Test, 32"));
        swipe(f, Direction.Right);
        assertTrue(Host.runUntil(() -> likes(me).size() == 2, 5000));
        assertEquals(Arrays.asList(a.data.id_user, b.data.id_user), likes(me));
    }

    /** "Send a message" on a match screen leaves the next mutual like free to open its own. */
    @Test
    public void aSecondMatchAfterSendAMessageOpensItsOwnMatchScreen() throws Exception {
        UserRegisterDetail me = user("Noa", 30), a = user("Oli", 31), b = user("Pat", 32);
        onlyThese(backend, me, a, b);
        for (UserRegisterDetail other : new UserRegisterDetail[]{a, b}) {
            Users.post(backend, "/api/v1/users/hints/", new JSONObject().put("id_user_hint", me.data.id_user).put("hint_code_lookup", "1301"), other);
        }
        Users.logIn(me);
        DiscoverFragment f = openDiscover(2);
        swipe(f, Direction.Right);
        started(MatchProfileActivity.class).findViewById(R.id.cvSendMsg).performClick();
        swipe(f, Direction.Right);
        MatchProfileActivity second = started(MatchProfileActivity.class);
        assertTrue(Host.texts(second.getWindow().getDecorView()).contains("Pat likes you too!"));
        second.tv_keep_swiping.performClick();
    }

    /** The search box lists the users whose names hold the words, on a fresh card stack (after swipes too); no match shows the empty view. */
    @Test
    public void searchNarrowsTheCardsAndAnEmptySearchShowsNoData() throws Exception {
        UserRegisterDetail me = user("Lou", 30), a = user("Lena", 31), b = user("Max", 32);
        onlyThese(backend, me, a, b);
        Users.logIn(me);
        DiscoverFragment f = openDiscover(2);
        swipe(f, Direction.Left);
        f.et_search.setText("len");
        f.iv_connection_search.performClick();
        assertTrue(Host.runUntil(() -> f.cardStackView.getAdapter().getItemCount() == 1, 5000));
        assertEquals(Arrays.asList("Lena"), names(f));
        Host.runUntil(() -> false, 300);
        assertEquals(0, f.manager.getTopPosition());
        assertTrue(Host.texts(f.cardStackView).contains("Lena Test, 31"));
        f.et_search.setText("zzz");
        f.iv_connection_search.performClick();
        assertTrue(Host.runUntil(() -> f.tv_no_data.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, f.cardStackView.getVisibility());
    }

    /** The filter screen loads the saved settings; a narrower age range saved on leaving narrows Discover. */
    @Test
    public void aFilterNarrowsDiscover() throws Exception {
        UserRegisterDetail me = user("Ned", 30), young = user("Ola", 22), old = user("Pia", 44);
        onlyThese(backend, me, young, old);
        Users.logIn(me);
        DiscoverFragment f = openDiscover(2);
        DashboardActivity dashboard = (DashboardActivity) f.getActivity();
        f.iv_filter.performClick();
        FilterActivity filter = started(FilterActivity.class);
        assertTrue(Host.runUntil(() -> filter.tv_age_thru.getText().toString().equals("55+"), 5000));
        filter.seekbar_age.setProgress(40, 50);
        filter.onBackPressed();
        assertTrue(Host.runUntil(filter::isFinishing, 5000));
        Intent request = new Intent(dashboard, FilterActivity.class);
        shadowOf(dashboard).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertTrue(Host.runUntil(() -> DiscoverFragment.getInstance().discoverUserList != null
                && names(DiscoverFragment.getInstance()).equals(Arrays.asList("Pia")), 10000));
    }

    /** Leaving the filter when the backend turns the update down (logged out on another device) still closes the screen. */
    @Test
    public void aRejectedFilterUpdateStillLetsTheUserLeaveTheFilter() throws Exception {
        UserRegisterDetail me = user("Quin", 30);
        Users.logIn(me);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> filter.rb_all.isChecked(), 5000));
        backend.store.tokens.remove(me.data.token);
        filter.onBackPressed();
        assertTrue(Host.runUntil(filter::isFinishing, 5000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
    }

    /** With more users than a page, the layout-type button leaves the card stack loading the next page as it is swiped. */
    @Test
    public void afterTheLayoutTypeButtonTheCardStackStillGetsTheNextPageOfUsers() throws Exception {
        UserRegisterDetail me = user("Ray", 30);
        UserRegisterDetail[] others = new UserRegisterDetail[16];
        for (int i = 0; i < others.length; i++) others[i] = user("S" + i, 30);
        onlyThese(backend, me, others);
        Users.logIn(me);
        DiscoverFragment f = openDiscover(10);
        f.iv_layout_type.performClick();
        for (int i = 0; i < 11; i++) swipe(f, Direction.Left);
        assertEquals(16, f.cardStackView.getAdapter().getItemCount());
        assertTrue(Host.texts(f.manager.findViewByPosition(11)).contains("S11 Test, 30"));
    }

    /** A card's details open the profile; Like there comes back to the dashboard (request 102) and swipes the card right. */
    @Test
    public void aLikeOnTheProfileOfACardSwipesItRight() throws Exception {
        UserRegisterDetail me = user("Cal", 30), other = user("Dee", 31);
        onlyThese(backend, me, other);
        Users.logIn(me);
        DiscoverFragment f = openDiscover(1);
        Host.runUntil(() -> false, 300);
        f.cardStackView.findViewById(R.id.bottom).performClick();
        UserProfileActivity1 profile = started(UserProfileActivity1.class);
        profile.findViewById(R.id.ivLike).performClick();
        assertTrue(profile.isFinishing());
        shadowOf(f.getActivity()).receiveResult(new Intent(f.getActivity(), UserProfileActivity1.class),
                shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertTrue(Host.runUntil(() -> top(f) == 1, 5000));
        assertTrue(Host.runUntil(() -> backend.store.users.get(me.data.id_user).has("_likes"), 5000));
    }

    private static List<String> pick(ViewGroup picker, int n) {
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            picker.getChildAt(i).performClick();
            picked.add(Host.texts(picker.getChildAt(i)).get(0));
        }
        return picked;
    }

    private static List<String> titles(List<GetProfileSingleModel.Data> list) {
        List<String> out = new ArrayList<>();
        for (GetProfileSingleModel.Data d : list) out.add(d.desc_lookup);
        return out;
    }

    /** After five swipes a user with no answers is asked why, then what tickles them; the answers are saved and come back on the next start. */
    @Test
    public void theWhyAndWhatBubblesAreAskedAfterFiveSwipesSavedAndReadBack() throws Exception {
        UserRegisterDetail me = user("Vic", 30);
        List<UserRegisterDetail> others = new ArrayList<>();
        for (int i = 0; i < 5; i++) others.add(user("W" + i, 30));
        onlyThese(backend, me, others.toArray(new UserRegisterDetail[0]));
        Users.logIn(me);
        DiscoverFragment f = openDiscover(5);
        for (int i = 0; i < 5; i++) swipe(f, Direction.Left);
        WhyTickleBubbleActivity why = started(WhyTickleBubbleActivity.class);
        assertTrue(Host.runUntil(() -> why.picker.getChildCount() >= 2, 5000));
        List<String> whyPicked = pick(why.picker, 2);
        why.cvSaveContinue.performClick();
        WhatTickleBubbleActivity what = started(WhatTickleBubbleActivity.class);
        assertTrue(Host.runUntil(() -> what.bubblepicker.getChildCount() >= 2, 5000));
        List<String> whatPicked = pick(what.bubblepicker, 2);
        what.cvSaveContinue.performClick();
        assertTrue(what.isFinishing());
        Host.runUntil(() -> false, 1000);
        f.getActivity().finish();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        WhatWhyTickleSignleton w = WhatWhyTickleSignleton.getInstance();
        assertTrue(Host.runUntil(() -> titles(w.whyTickleList).equals(whyPicked) && titles(w.whatTickleList).equals(whatPicked), 10000));
    }
}
