package net.solvotia.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;

import net.solvotia.Host;
import net.solvotia.Users;
import net.solvotia.cardstackview.Direction;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.UserRegisterDetail;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    }

    /** A signed-up user of the given age. */
    private static UserRegisterDetail user(String name, int age) throws Exception {
        return Users.create(name, new JSONObject().put("age", age));
    }

    /** Leaves only the given users in me's world (users of other tests are hidden as blocked, at the backend only). */
    private void onlyThese(UserRegisterDetail me, UserRegisterDetail... others) {
        List<Integer> keep = new ArrayList<>();
        keep.add(me.data.id_user);
        for (UserRegisterDetail u : others) keep.add(u.data.id_user);
        JsonArray hidden = new JsonArray();
        for (int id : backend.store.users.keySet()) if (!keep.contains(id)) hidden.add(id);
        backend.store.users.get(me.data.id_user).add("_blocked", hidden);
    }

    /** Logs me in and opens the dashboard; waits until Discover shows its cards. */
    static DiscoverFragment openDiscover(int cards) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> DiscoverFragment.getInstance() != null && DiscoverFragment.getInstance().cardStackView.getAdapter() != null
                && DiscoverFragment.getInstance().cardStackView.getAdapter().getItemCount() == cards, 10000));
        return DiscoverFragment.getInstance();
    }

    static List<String> names(DiscoverFragment f) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < f.discoverUserList.size(); i++) out.add(f.discoverUserList.get(i).first_name);
        return out;
    }

    private static void swipe(DiscoverFragment f, Direction d) {
        int top = f.manager.getTopPosition();
        f.setAnimated(d);
        assertTrue(Host.runUntil(() -> f.manager.getTopPosition() == top + 1, 5000));
        Host.runUntil(() -> false, 500);
    }

    @Test
    public void theDashboardShowsItsTabsAndDiscoverShowsOtherUsersAsCards() throws Exception {
        UserRegisterDetail me = user("Dana", 30), other = user("Eli", 31);
        onlyThese(me, other);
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
        onlyThese(me, other);
        Users.post(backend, "/api/v1/users/hints/", new JSONObject().put("id_user_hint", me.data.id_user).put("hint_code_lookup", "1301"), other);
        Users.logIn(me);
        DiscoverFragment f = openDiscover(1);
        swipe(f, Direction.Right);
        Activity match = Host.next();
        assertEquals(MatchProfileActivity.class, match.getClass());
        assertTrue(Host.texts(match.getWindow().getDecorView()).contains("Gus likes you too!"));
    }
}
