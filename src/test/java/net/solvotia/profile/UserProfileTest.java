/*
 * Robolectric tests of the screen that shows another user's profile, opened by user id the way the
 * app starts it, against the stub backend from Host.boot. Each test acts on the screen's views and
 * then checks the effect in the backend's stored user record, in Discover or in the media player.
 * Host.runUntil polls for these effects because the work finishes asynchronously.
 */
package net.solvotia.profile;

import static net.solvotia.discover.DiscoverTest.names;
import static net.solvotia.discover.DiscoverTest.onlyThese;
import static net.solvotia.discover.DiscoverTest.openDiscover;
import static net.solvotia.discover.DiscoverTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.discover.DiscoverFragment;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.utility.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Backend;

/** Another user's profile: say hi, block, report. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * Stub backend for the test; its store keeps each user's record as JSON, which is read back to
     * check likes, blocks and reports.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Obtains the backend that this test's users and requests go to.
        backend = Host.boot();
        // the app's sounds play as short clips
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Builds the profile screen through its full start-up for the given user. It then waits up to
     * five seconds for user_country_code to be filled, which is taken as the sign that the profile
     * data has arrived; a slower load fails the assertion.
     */
    private UserProfileActivity1 open(UserRegisterDetail other) {
        UserProfileActivity1 a = Robolectric.buildActivity(UserProfileActivity1.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity1.class).putExtra("UserId", other.data.id_user)).setup().get();
        assertTrue(Host.runUntil(() -> !a.user_country_code.isEmpty(), 5000));
        return a;
    }

    /**
     * Reads the id list stored under key in the user's backend record, such as _likes or _blocked.
     * A record without that key gives an empty list, so the waits below keep polling until the
     * entry appears.
     */
    private List<Integer> ids(UserRegisterDetail u, String key) {
        List<Integer> out = new ArrayList<>();
        JsonObject rec = backend.store.users.get(u.data.id_user);
        if (rec.has(key)) for (JsonElement e : rec.getAsJsonArray(key)) out.add(e.getAsInt());
        return out;
    }

    /** Hi (shown, then shown as sent) sends a like; block (after the confirmation) blocks at the backend and in BlockUser, and the user leaves Discover. */
    @Test
    public void aProfileSaysHiAndBlockRemovesTheUserFromDiscover() throws Exception {
        UserRegisterDetail me = user("Quin", 30), other = user("Rosa", 31), third = user("Sam", 32);
        onlyThese(backend, me, other, third);
        Users.logIn(me);
        // the country code sign-up keeps on the device (a hi needs the same one)
        ((Globals) RuntimeEnvironment.getApplication()).setCountryCode("+1");
        UserProfileActivity1 profile = open(other);
        assertTrue(Host.texts(profile.getWindow().getDecorView()).toString(), Host.texts(profile.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Rosa")));
        // The hi icon starts as the unsent drawable and turns into the sent one after the like is
        // recorded.
        assertEquals(R.drawable.ic_hi_unsent, shadowOf(profile.iv_hi.getDrawable()).getCreatedFromResId());
        profile.iv_hi.performClick();
        assertTrue(Host.runUntil(() -> ids(me, "_likes").contains(other.data.id_user), 5000));
        assertEquals(R.drawable.ic_hi_sent, shadowOf(profile.iv_hi.getDrawable()).getCreatedFromResId());
        profile.iv_block.performClick();
        // Block opens a confirmation dialog, and only its yes button carries out the block.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_yes).performClick();
        assertTrue(Host.runUntil(profile::isFinishing, 5000));
        assertTrue(ids(me, "_blocked").contains(other.data.id_user));
        DiscoverFragment f = openDiscover(1);
        // Of the three users, only Sam is left in Discover once Rosa is blocked.
        assertEquals(Arrays.asList("Sam"), names(f));
        // The block also reaches the dashboard's in-memory list, which keeps ids as strings, so
        // the id is compared through String.valueOf.
        assertTrue(Host.runUntil(() -> DashboardActivity.blockUserList.contains(String.valueOf(other.data.id_user)), 5000));
    }

    /** Report: the reason picked in the dialog is sent and the screen closes. */
    @Test
    public void aProfileCanBeReported() throws Exception {
        UserRegisterDetail me = user("Tess", 30), other = user("Uma", 31);
        Users.logIn(me);
        UserProfileActivity1 profile = open(other);
        profile.tv_report_user.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_spam).performClick();
        // Picking the reason closes the screen at once, so no wait is needed here, while the
        // report reaches the backend later.
        assertTrue(profile.isFinishing());
        assertTrue(Host.runUntil(() -> ids(me, "_reported").contains(other.data.id_user), 5000));
    }

    /** Leaving while the intro voice plays stops it; back on the profile, play shows again and plays it anew. */
    @Test
    public void aVoiceLeftPlayingCanBePlayedAgainAfterComingBackToTheProfile() throws Exception {
        UserRegisterDetail me = user("Vic", 30), other = user("Wen", 31);
        // Gives Wen an intro voice clip served by the stub backend, which the play button waited
        // on below needs.
        backend.store.users.get(other.data.id_user).addProperty("intro_voice", backend.url() + "/media/wen.m4a");
        // Sixty-second clips replace setUp's short ones, so the voice is still playing when the
        // screen is left.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Users.logIn(me);
        ActivityController<UserProfileActivity1> screen = Robolectric.buildActivity(UserProfileActivity1.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity1.class).putExtra("UserId", other.data.id_user)).setup();
        UserProfileActivity1 profile = screen.get();
        assertTrue(Host.runUntil(() -> profile.iv_sound_play.getVisibility() == View.VISIBLE, 5000));
        profile.iv_sound_play.performClick();
        assertTrue(Host.runUntil(() -> profile.mediaPlayer != null && profile.mediaPlayer.isPlaying(), 5000));

        // Walks the same activity through leaving and coming back without recreating it, so the
        // views checked afterwards belong to the same screen.
        screen.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, profile.iv_sound_play.getVisibility());
        assertEquals(View.GONE, profile.iv_sound_pause.getVisibility());
        profile.iv_sound_play.performClick();
        // Pause replaces play as soon as play is clicked, before playback is confirmed below.
        assertEquals(View.VISIBLE, profile.iv_sound_pause.getVisibility());
        assertTrue(Host.runUntil(() -> profile.mediaPlayer != null && profile.mediaPlayer.isPlaying(), 5000));
    }
}
