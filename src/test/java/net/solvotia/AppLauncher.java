package net.solvotia;

import android.app.Activity;
import android.app.Dialog;

import net.solvotia.intro.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app: Robolectric hosts it, the backend stand-in answers on loopback, SplashActivity
 * runs its course to the intro screen. Prints what each screen shows and writes a screenshot of
 * the last to target/screenshots/. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // -DminVersionCode=N sets the minimum version in the backend's version file
        Host.boot().minVersionCode = Integer.getInteger("minVersionCode", 1);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            Host.runUntil(() -> false, 300);
            System.out.println("[app] " + Host.name(screen) + " shows: " + Host.texts(screen.getWindow().getDecorView()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[app] a dialog shows: " + Host.texts(dialog.getWindow().getDecorView()));
                System.out.println("[app] screenshot " + Host.screenshot(dialog.getWindow().getDecorView(), "start.png"));
                return;
            }
            if (i < 2) {
                screen = Host.next();
            }
        }
        System.out.println("[app] screenshot " + Host.screenshot(screen.getWindow().getDecorView(), "start.png"));
    }
}
