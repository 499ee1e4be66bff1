/*
 * Robolectric tests of phone-and-password login, the refused attempts, and the forgotten-password
 * reset, all against the stub backend started by Host.boot. setUp turns the AppAccess/isActive
 * switch off, creates the user Lin and keeps the part of Lin's stored number that is typed beside
 * the country code. Each test fills fields with the Screens helpers type and click, follows the
 * screens the app starts through Host.next, and reads refusal text from the latest dialog. Success
 * is judged by the dashboard starting and by the user that Globals holds.
 */
package net.solvotia.login;

import static net.solvotia.signup.Screens.click;
import static net.solvotia.signup.Screens.dialog;
import static net.solvotia.signup.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.home.DashboardActivity;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.signup.CreatePasswordActivity;
import net.solvotia.signup.EnterPinActivity;
import net.solvotia.signup.SignupActivity;
import net.solvotia.utility.Globals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.backend.AccountRoutes;

/** Log in with phone and password, the refusals, and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Lin is recreated for each test, so a password reset in one test cannot affect another.
     */
    private UserRegisterDetail user;
    private String number;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        // the closed-beta switch is off: the server's kill_switch decides access
        FirebaseDatabase.getInstance().getReference().child("AppAccess").child("isActive").setValue(false);
        user = Users.create("Lin", new JSONObject());
        // The first two characters of the stored number are dropped: a stored number of n
        // characters leaves n - 2 to type into the phone field, while the screen takes the country
        // code separately.
        number = user.data.mobile_phone_number.substring(2);
    }

    private Activity loginScreen() {
        // The login screen is built with the +1 country code as an extra, so tests that start here
        // need not fill that field.
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("country_code", "+1")).setup().get();
    }

    /**
     * Works on any screen that has these three ids, which lets the reset test reuse it on the
     * second login screen.
     */
    private static void logIn(Activity login, String number, String password) {
        type(login, R.id.et_phoneno, number);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void aUserLogsInFromTheIntroScreenToTheDashboard() throws Exception {
        Activity intro = Robolectric.buildActivity(IntroScreenActivity.class).setup().get();
        // Lets four seconds of queued main-looper work run on the intro screen before the login
        // link is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(intro, R.id.tv_already_login);
        Activity login = Host.next();
        assertEquals(LoginActivity.class, login.getClass());
        // The country code arrives asynchronously, so the test waits until the field shows +1
        // before typing.
        Host.runUntil(() -> "+1".equals(((EditText) login.findViewById(R.id.et_country_code)).getText().toString()), 5000);
        logIn(login, number, "password1");
        assertEquals(DashboardActivity.class, Host.next().getClass());
        // A successful login leaves Lin's details in the Globals singleton.
        assertEquals(user.data.id_user, Globals.getInstance().getUserDetails().data.id_user);
    }

    @Test
    public void withoutTheClosedBetaSwitchTheServersAccessCheckDecidesAndTheLoginGoesOn() throws Exception {
        // With the switch removed, only the server's kill_switch answer governs access.
        FirebaseDatabase.getInstance().getReference().child("AppAccess").child("isActive").removeValue();
        try {
            logIn(loginScreen(), number, "password1");
            // the server's kill_switch lets an active account in
            assertEquals(DashboardActivity.class, Host.next().getClass());
        } finally {
            // The switch is put back in finally, so the off state from setUp holds again even if
            // the login assertion fails.
            FirebaseDatabase.getInstance().getReference().child("AppAccess").child("isActive").setValue(false);
        }
    }

    @Test
    public void aWrongOrMissingPasswordIsRefusedWithTheAppsMessage() throws Exception {
        Activity login = loginScreen();
        // An empty password gets err_10010 and a wrong one gets live_err_10001. Both appear in a
        // dialog, and neither logs anyone in or starts a screen.
        logIn(login, number, "");
        assertTrue(dialog().contains(login.getString(R.string.err_10010)));
        logIn(login, number, "wrongpass1");
        assertTrue(dialog().contains(login.getString(R.string.live_err_10001)));
        assertNull(Globals.getInstance().getUserDetails());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsResetWithAPinAndTheNewOneLogsIn() throws Exception {
        Activity login = loginScreen();
        // The reset path runs forgot password, the phone screen, the PIN screen and the
        // new-password screen, then returns to login.
        click(login, R.id.tv_forgot_password);
        Activity phone = Host.next();
        assertEquals(SignupActivity.class, phone.getClass());
        type(phone, R.id.et_phoneno, number);
        click(phone, R.id.btn_next_step);
        Activity pin = Host.next();
        assertEquals(EnterPinActivity.class, pin.getClass());
        // The PIN is the one the stub backend last issued for Lin's full stored number.
        type(pin, R.id.otp_view, AccountRoutes.lastPin(user.data.mobile_phone_number));
        Activity reset = Host.next();
        assertEquals(CreatePasswordActivity.class, reset.getClass());
        type(reset, R.id.et_password, "newsecret9");
        // a confirmation that differs only in letter case is a different password
        type(reset, R.id.et_confirm_password, "NewSecret9");
        // The mismatch error shows while the two fields differ, and the second typing below makes
        // them match.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.tv_password_error).getVisibility());
        type(reset, R.id.et_confirm_password, "newsecret9");
        click(reset, R.id.btn_create_password);
        Activity again = Host.next();
        assertEquals(LoginActivity.class, again.getClass());
        // this login screen gets no country code from the reset screen: the user picks it
        type(again, R.id.et_country_code, "+1");
        // After the reset, the old password is refused with the same message as a wrong one.
        logIn(again, number, "password1");
        assertTrue(dialog().contains(again.getString(R.string.live_err_10001)));
        logIn(again, number, "newsecret9");
        assertEquals(DashboardActivity.class, Host.next().getClass());
    }
}
