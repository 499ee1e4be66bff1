/*
 * Runs the sign-up flow under Robolectric against the stub backend from Host.boot, with location,
 * map and geocoder shadowed so the run sits at a fixed place in Chicago. The main test creates an
 * inviter, fetches an invite code over HTTP and walks every sign-up screen, taking each one from
 * Host.next after the previous screen's click. The PIN arrives as an SMS Retriever broadcast built
 * from the PIN that the stub backend issued, and the results are checked by logging in to the
 * backend with the same phone and password. The other tests open single screens directly to check
 * refusals: a wrong PIN, a photo without a face, an empty first name, and the resend countdown
 * coming back.
 */
package net.solvotia.signup;

import static net.solvotia.signup.Screens.click;
import static net.solvotia.signup.Screens.dialog;
import static net.solvotia.signup.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.google.firebase.database.FirebaseDatabase;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.home.DashboardActivity;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.meet.PlayLocation;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.settings.profile.ProfileSettingsActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;
import net.solvotia.view.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubs.backend.AccountRoutes;
import stubs.backend.Backend;

/** Sign-up with an invitation code, phone number and PIN, from the intro screen to the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayLocation.Fused.class, RunLocation.Map.class, RunLocation.Geo.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignupTest {

    // Returned by Host.boot; used for its URL, for login calls and for its in-memory user store.
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.boot();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that no screen stops on a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Sets the last known location and the geocoder's answer; the account is later expected to
        // hold "Chicago" as loc_name.
        RunLocation.set(41.88, -87.63, "Chicago", "Illinois", "United States");
    }

    // Sends a GET with the header "TOKEN <token>" and parses the body as JSON; an error status
    // makes getInputStream throw, which fails the test.
    private JSONObject get(String path, UserRegisterDetail user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setRequestProperty("Authorization", "TOKEN " + user.data.token);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A picture as the gallery would hand it over: with a face in it, or a plain one. */
    private static File picture(boolean face) throws Exception {
        // A 120×160 image with a pink oval; for the plain picture the whole canvas is then filled
        // pink, so no oval remains.
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.PINK);
        g.fillOval(20, 20, 80, 110);
        if (!face) {
            g.fillRect(0, 0, 120, 160);
        }
        g.dispose();
        File file = File.createTempFile("face", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private void pickPhoto(Activity photo, boolean face) throws Exception {
        // The photo step first shows a dialog that is dismissed; the dialog that is latest after
        // that offers the gallery button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dissmiss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        Host.runUntil(() -> false, 200);
        // The gallery intent is taken from the application's queue, and its result is delivered to
        // the photo screen carrying the Uri of a freshly drawn picture.
        Intent pick = shadowOf(app).getNextStartedActivity();
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(face))));
    }

    @Test
    public void aNewUserSignsUpThroughTheScreensToTheDashboard() throws Exception {
        UserRegisterDetail inviter = Users.create("Ada", new JSONObject());
        // The backend returns the inviter's code under "data".
        String code = get("/api/v1/invites/code/", inviter).getString("data");
        // The flow runs with InviteScreenFlag active and AppAccess inactive in the Firebase
        // database, both set before the intro screen is built.
        FirebaseDatabase.getInstance().getReference().child("InviteScreenFlag").child("isActive").setValue(true);
        FirebaseDatabase.getInstance().getReference().child("AppAccess").child("isActive").setValue(false);

        // The number is local; the backend stores it and is later queried with "+1" in front.
        signUp(Robolectric.buildActivity(IntroScreenActivity.class).setup().get(), code, "Grace", "5559000");
        JSONObject me = account("5559000");
        assertEquals(code, me.getString("code_invitation"));
        assertEquals("Grace", me.getString("first_name"));
        // The rb_male choice must be stored as Constant.BT_MALE, and display_name is expected to
        // equal the profession that was typed.
        assertEquals(Constant.BT_MALE, me.getString("gender_code_lookup"));
        assertEquals("Engineer", me.getString("display_name"));
        assertEquals("Chicago", me.getString("loc_name"));
        // A non-empty profile_pic shows that the photo step uploaded the picked picture.
        assertFalse(me.getString("profile_pic").isEmpty());
        // The app's global user must be the account that was just created.
        assertEquals(me.getInt("id_user"), Globals.getInstance().getUserDetails().data.id_user);

        // logged out from the settings, a second sign-up in the same run makes its own account
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the dashboard opens on its own are not this test's
        }
        // The settings row opens the next screen, whose logout leads to the screen where the
        // second sign-up starts.
        click(Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get(), R.id.row_settings);
        click(Host.next(), R.id.rl_logout);
        // The same invite code is used again for a second account.
        signUp(Host.next(), code, "Alan", "5559001");
        // The global user is now the second account, while the first account keeps its own name.
        assertEquals(account("5559001").getInt("id_user"), Globals.getInstance().getUserDetails().data.id_user);
        assertEquals("Grace", account("5559000").getString("first_name"));
    }

    /** From the intro screen through every sign-up screen to the dashboard. */
    private void signUp(Activity intro, String code, String firstName, String number) throws Exception {
        // The intro screen gets 4 s of main looper time before the sign-up button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(intro, R.id.btn_signup);
        Activity invite = Host.next();
        type(invite, R.id.et_invite_code, code);
        click(invite, R.id.btn_invite_continue);
        Activity about = Host.next();
        type(about, R.id.et_first_name, firstName);
        type(about, R.id.et_last_name, "Hopper");
        about.findViewById(R.id.rb_male).performClick();
        type(about, R.id.et_profession, "Engineer");
        click(about, R.id.btn_next_step);
        Activity password = Host.next();
        type(password, R.id.et_password, "secret123");
        click(password, R.id.btn_create_password);

        // the photo comes from the gallery and goes through the photo check
        pickPhoto(Host.next(), true);
        Activity location = Host.next();
        // The location screen needs no tap; it geocodes the run's position and starts the phone
        // screen by itself.
        assertEquals(AddLocationActivity.class, location.getClass());

        // the run's position is geocoded and the screen goes on by itself
        Activity phone = Host.next();
        assertEquals(SignupActivity.class, phone.getClass());
        // Waits up to 5 s for the country code field to read "+1" before the local number is
        // typed.
        Host.runUntil(() -> "+1".equals(((EditText) phone.findViewById(R.id.et_country_code)).getText().toString()), 5000);
        type(phone, R.id.et_phoneno, number);
        click(phone, R.id.btn_next_step);
        Activity pin = Host.next();
        assertEquals(EnterPinActivity.class, pin.getClass());
        // the SMS with the PIN arrives as Play services' SMS Retriever hands it over
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your Solvotia PIN is " + AccountRoutes.lastPin("+1" + number)));
        assertEquals(DashboardActivity.class, Host.next().getClass());

    }

    /** The account's record as the backend's login answers it. */
    private JSONObject account(String phone) throws Exception {
        // Logging in with the phone number and the fixed password returns the account record under
        // "data".
        return new JSONObject(Users.post(backend, "/api/v1/auth/login/", new JSONObject().put("country_code", "+1")
                .put("mobile_phone_number", "+1" + phone).put("password", "secret123"), null)).getJSONObject("data");
    }

    @Test
    public void aWrongPinIsRefusedAndNoAccountIsMade() throws Exception {
        // Asks the backend to send a sign-up code so that a PIN exists for this number.
        Users.post(backend, "/api/v1/auth/phone/send-code/", new JSONObject().put("country_code", "+1")
                .put("mobile_phone_number", "+15559100").put("is_signup", true), null);
        // These calls set the flag and singleton fields as the earlier sign-up screens would have
        // left them.
        Utils.setIsFromLogin(false);
        SignupSingleton.getInstance().setCountryCode("+1");
        SignupSingleton.getInstance().setMobileNumber("5559100");
        Activity pin = Robolectric.buildActivity(EnterPinActivity.class, new Intent().putExtra("country_code", "+1")
                .putExtra("mobile_phone_number", "5559100").putExtra("isFromLogin", false)).setup().get();
        String right = AccountRoutes.lastPin("+15559100");
        // Chooses six digits certain to differ from the real PIN: "111111" when the real one is
        // "000000", otherwise "000000".
        type(pin, R.id.otp_view, right.equals("000000") ? "111111" : "000000");
        assertTrue(dialog().contains(pin.getString(R.string.live_err_10005)));
        // A refused PIN must start no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The backend store must hold no user with this number.
        assertTrue(backend.store.users.values().stream().noneMatch(u -> u.get("mobile_phone_number").getAsString().equals("+15559100")));
    }

    @Test
    public void aPinResentAfterTheFirstCountdownShowsTheCountdownAgain() throws Exception {
        Utils.setIsFromLogin(false);
        Activity pin = Robolectric.buildActivity(EnterPinActivity.class, new Intent().putExtra("country_code", "+1")
                .putExtra("mobile_phone_number", "5559200").putExtra("isFromLogin", false)).setup().get();
        View countdown = pin.findViewById(R.id.tvResendCount);
        // After 31 s of looper time the first countdown has run out and is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, countdown.getVisibility());
        click(pin, R.id.btn_resend);
        // A resend must show the countdown again right after the tap.
        assertEquals(View.VISIBLE, countdown.getVisibility());
    }

    @Test
    public void aPhotoWithoutAFaceIsRefusedByThePhotoCheck() throws Exception {
        Utils.setIsFromLogin(false);
        Activity photo = Robolectric.buildActivity(AddProfileActivity.class).setup().get();
        pickPhoto(photo, false);
        String refused = photo.getString(R.string.err_10048);
        // The dialog must show the err_10048 text, and no screen may start.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refused), 10000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEmptyNameStopsTheFirstSignupStep() throws Exception {
        Activity about = Robolectric.buildActivity(AdditionalProfileActivity.class).setup().get();
        type(about, R.id.et_last_name, "Hopper");
        // With only a last name typed, the next button is disabled; it is still clicked to check
        // that err_10041 shows and that no screen starts.
        assertFalse(about.findViewById(R.id.btn_next_step).isEnabled());
        click(about, R.id.btn_next_step);
        assertTrue(dialog().contains(about.getString(R.string.err_10041)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
