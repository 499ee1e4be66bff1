package net.solvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import net.solvotia.intro.GifScreenActivity;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.intro.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** The start: splash, version check, GIF screen, intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.boot();
        backend.minVersionCode = 1;
    }

    @Test
    public void splashRunsThroughTheGifScreenToTheIntroTour() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity gif = Host.next();
        assertEquals(GifScreenActivity.class, gif.getClass());
        Activity intro = Host.next();
        assertEquals(IntroScreenActivity.class, intro.getClass());
        Host.runUntil(() -> false, 300);
        assertTrue(Host.texts(intro.getWindow().getDecorView()).contains(intro.getString(R.string.slide_text0)));
    }

    @Test
    public void aMinimumVersionAboveTheAppsShowsTheUpdateDialogAndGoesNoFurther() throws Exception {
        backend.minVersionCode = 1000;
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.runUntil(() -> false, 2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
