/*
 * Robolectric tests of the app's start. Each test boots the host, which installs the manifest's
 * providers and starts the test backend, and sets the backend's minimum version to 1. A test then
 * builds SplashActivity and either follows the activities it starts with Host.next or checks that
 * the start stops at a dialog. Three cases are covered: a normal run to the intro tour, a required
 * version above the app's own, and a start without a network.
 */
package net.solvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import net.solvotia.intro.GifScreenActivity;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.intro.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.backend.Backend;

/** The start: splash, version check, GIF screen, intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each test may raise minVersionCode on this backend before it builds the splash.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so the providers and backend are ready when the
        // splash starts.
        backend = Host.boot();
        // With this minimum the start runs through, as the first test shows. The update-dialog
        // test raises it to 1000.
        backend.minVersionCode = 1;
    }

    @Test
    public void splashRunsThroughTheGifScreenToTheIntroTour() throws Exception {
        // setup creates, starts and resumes the splash. Host.next then waits up to 20 s for the
        // screen the splash starts on its own.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity gif = Host.next();
        assertEquals(GifScreenActivity.class, gif.getClass());
        Activity intro = Host.next();
        assertEquals(IntroScreenActivity.class, intro.getClass());
        // runUntil with a condition that is never true just runs the looper for the whole 300 ms,
        // so the first slide can lay out before its texts are read.
        Host.runUntil(() -> false, 300);
        assertTrue(Host.texts(intro.getWindow().getDecorView()).contains(intro.getString(R.string.slide_text0)));
    }

    @Test
    public void aMinimumVersionAboveTheAppsShowsTheUpdateDialogAndGoesNoFurther() throws Exception {
        backend.minVersionCode = 1000;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits up to 10 s for any dialog to appear.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Finding no started activity after 2 more seconds of looper time shows the dialog stops
        // the start rather than just showing before the next screen.
        Host.runUntil(() -> false, 2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Started offline, the splash waits with its no-internet dialog; back from the wireless settings with a connection it goes on. */
    @Test
    public void anOfflineStartWaitsWithTheNoInternetDialogAndGoesOnOnceConnected() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager connectivity = shadowOf(cm);
        // The current network info is kept so it can be put back in the finally block.
        NetworkInfo online = cm.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityController<SplashActivity> splash;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // The dialog is read straight after setup, without running the looper, so it is
            // already up by the end of the splash's start.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(splash.get().getString(R.string.msg_NO_INTERNET_TITLE)));
            Host.runUntil(() -> false, 2000);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // The positive button opens the wireless settings, which the next two lines check
            // through the started intent.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.runUntil(() -> false, 300);
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        } finally {
            // Putting the saved network back also gives the resume below a connection.
            connectivity.setActiveNetworkInfo(online);
        }
        // Pausing and resuming stands for coming back from the settings screen. With a network the
        // splash goes on to the GIF screen.
        splash.pause().resume();
        assertEquals(GifScreenActivity.class, Host.next().getClass());
    }
}
