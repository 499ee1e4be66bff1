/*
 * Robolectric tests that reach settings the way a user does, from the profile screen's settings
 * row, and drive its switches and sub-screens. Effects are checked in three places: the stub
 * backend's stored user records, the Globals application object holding settings and the logged-in
 * user, and the Firebase database read through Host.read. Helpers at the end create and log in
 * users, follow started screens with Host.next, log in again through the real login screen, and
 * fake the address book. The geocoder is faked by the PlaceNames shadow, which @Config installs.
 */
package net.solvotia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.suke.widget.SwitchButton;

import in.aabhasjindal.otptextview.OtpTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Subscription.SubscriptionSingleton;
import net.solvotia.Users;
import net.solvotia.expandablelayout.ExpandableLayout;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.login.LoginActivity;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.settings.blockuser.BlockedUserActivity;
import net.solvotia.settings.invite.InviteContactsActivity;
import net.solvotia.settings.invite.InviteFriendsActivity;
import net.solvotia.settings.profile.ProfileSettingsActivity;
import net.solvotia.settings.switchnumber.EnterPinForSwitchNumberActivity;
import net.solvotia.settings.switchnumber.SwitchNumberActivity;
import net.solvotia.settings.travelpass.TravelPassActivity;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.Globals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.AccountRoutes;
import stubs.backend.Backend;

/** Settings and account: change password, switch number, blocked users, invite, travel pass, logout, deactivate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.PlaceNames.class)
public class SettingsTest {

    /**
     * Stub backend from Host.boot; record reads a user's stored JSON from it.
     */
    private Backend backend;
    /**
     * The application object, which holds the stored settings and the logged-in user that the
     * tests assert on.
     */
    private Globals globals;

    @Before
    public void setUp() throws Exception {
        backend = Host.boot();
        globals = (Globals) RuntimeEnvironment.getApplication();
        // the device plays sounds (the logout sound), and the database opens the app to logged-in users
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        FirebaseDatabase.getInstance().getReference().child("AppAccess").child("isActive").setValue(true);
    }

    @Test
    public void theSwitchesKeepTheUsersChoicesAndFollowThePermissions() throws Exception {
        signedIn("Flo");
        // Camera is granted before settings opens, so the camera switch comes up checked later in
        // this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingsActivity settings = settings();
        ExpandableLayout permissions = settings.findViewById(R.id.el_device_permission);
        // The height is taken before expanding, so any growth shows that the permission section
        // opened after the click on its first child.
        int collapsed = permissions.getHeight();
        permissions.getChildAt(0).performClick();
        assertTrue(Host.runUntil(() -> permissions.getHeight() > collapsed, 5000));
        // Once the section is open, its arrow has turned to exactly 90 degrees.
        assertEquals(90f, settings.findViewById(R.id.iv_device_permission_arrow).getRotation(), 0);

        SwitchButton sound = settings.findViewById(R.id.switch_app_sound);
        // Sound starts on for a newly created user.
        assertTrue(sound.isChecked());
        sound.setChecked(false);
        // Turning sound off is saved asynchronously, hence the wait on the stored flag.
        assertTrue(Host.runUntil(() -> !globals.isSoundON(), 5000));

        // Back on the confirmation keeps notifications on, switch and stored setting alike
        SwitchButton noti = settings.findViewById(R.id.switch_noti);
        noti.setChecked(false);
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(Host.runUntil(noti::isChecked, 5000));
        assertTrue(globals.isNotificationAllow());

        // Switching off again and confirming with OK stores the choice at once, with no wait.
        noti.setChecked(false);
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(globals.isNotificationAllow());

        assertTrue(((SwitchButton) settings.findViewById(R.id.switch_camera)).isChecked());
        SwitchButton location = settings.findViewById(R.id.switch_location);
        // Turning location on is undone by the screen, so the switch falls back to off.
        location.setChecked(true);
        assertTrue(Host.runUntil(() -> !location.isChecked(), 5000));
    }

    @Test
    public void termsAndLicencesOpenTheirPages() throws Exception {
        signedIn("Rae");
        SettingsActivity settings = settings();
        settings.findViewById(R.id.rl_termsofuse).performClick();
        // waitForStarted returns the intent the row started, and only its data address is
        // compared.
        assertEquals("https://www.app.example/termsofuse/", waitForStarted().getDataString());
        Activity licences = open(settings, R.id.rl_licenses);
        RecyclerView list = licences.findViewById(R.id.rv_licenses);
        // The licence rows are bound asynchronously; the first one shown is Retrofit.
        assertTrue(Host.runUntil(() -> list.getChildCount() > 0, 5000));
        assertEquals("Retrofit", Host.texts(list).get(0));
        // Tapping a licence row opens its project page as a view intent.
        list.getChildAt(0).performClick();
        Intent page = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://github.com/square/retrofit", page.getDataString());
    }

    @Test
    public void changesThePasswordAndLogsInWithTheNewOne() throws Exception {
        UserRegisterDetail me = signedIn("Pia");
        Activity change = open(settings(), R.id.rl_change_password);
        // Created users log in with password1, so the first value is the correct current password.
        fill(change, "password1", "password2", "password2");
        // After a successful change the screen closes itself.
        assertTrue(Host.runUntil(change::isFinishing, 10000));
        // Both logins run through the real login screen, which shows that the backend now accepts
        // only the new password.
        assertTrue(logIn(me, "password2"));
        assertFalse(logIn(me, "password1"));
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndChangesNothing() throws Exception {
        UserRegisterDetail me = signedIn("Wes");
        Activity change = open(settings(), R.id.rl_change_password);
        fill(change, "not-my-password", "password2", "password2");
        // The expected text comes from the app's own error helper for that code, so the test
        // follows the app's wording.
        assertTrue(Host.runUntil(() -> dialogShows(ErrorHelper.showLiveError("0010")), 10000));
        // A refused change keeps the screen open.
        assertFalse(change.isFinishing());
        assertTrue(logIn(me, "password1"));
    }

    @Test
    public void switchesTheNumberWithAPinAndLogsOut() throws Exception {
        UserRegisterDetail me = signedIn("Sam");
        Activity switchNumber = open(settings(), R.id.rl_switch_number);
        assertEquals(SwitchNumberActivity.class, switchNumber.getClass());
        // the current number, typed with surrounding spaces, is refused without asking for a PIN
        ((EditText) switchNumber.findViewById(R.id.et_phoneno)).setText(" " + me.data.mobile_phone_number.substring(2) + " ");
        switchNumber.findViewById(R.id.btn_get_pin).performClick();
        // Get PIN first shows a confirmation, and its OK sends the request; here the backend
        // refuses a number already in use.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(dialogShows("This phone number is already registered."));
        ((EditText) switchNumber.findViewById(R.id.et_phoneno)).setText("5557777");
        switchNumber.findViewById(R.id.btn_get_pin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Host.next gives the activity that was started last, here the PIN entry screen.
        Activity pin = Host.next();
        assertEquals(EnterPinForSwitchNumberActivity.class, pin.getClass());
        ((OtpTextView) pin.findViewById(R.id.otp_view)).setOTP(AccountRoutes.lastPin("+15557777"));
        // A completed switch logs the user out: the intro screen follows and no user is stored.
        assertEquals(IntroScreenActivity.class, Host.next().getClass());
        assertNull(globals.getUserDetails());
        // The local copy takes the new number, because logIn types the number without its first
        // two characters, the +1 prefix.
        me.data.mobile_phone_number = "+15557777";
        assertTrue(logIn(me, "password1"));
    }

    @Test
    public void unblockingAUserRestoresThemInTheBlockListAndTheDatabase() throws Exception {
        // Both other users are created first, and signedIn runs last so that Ann is the logged-in
        // user.
        UserRegisterDetail other = Users.create("Bo", new JSONObject());
        UserRegisterDetail third = Users.create("Cy", new JSONObject());
        UserRegisterDetail me = signedIn("Ann");
        String mine = String.valueOf(me.data.id_user), theirs = String.valueOf(other.data.id_user);
        // blocked as the profile screen does it: at the backend and both ways in the database
        Users.post(backend, "/api/v1/users/blocks/", new JSONObject().put("id_user_blocked", other.data.id_user), me);
        Users.post(backend, "/api/v1/users/blocks/", new JSONObject().put("id_user_blocked", third.data.id_user), me);
        FirebaseDatabase.getInstance().getReference().child("BlockUser").child(mine).push().setValue(theirs);
        FirebaseDatabase.getInstance().getReference().child("BlockUser").child(theirs).push().setValue(mine);
        // The backend block already hides Bo from Discover before the screen is used.
        assertFalse(discovers(me, "Bo"));

        Activity blocked = open(settings(), R.id.rl_block_user);
        assertEquals(BlockedUserActivity.class, blocked.getClass());
        RecyclerView list = blocked.findViewById(R.id.rv_list);
        // Both blocked users are listed once the backend answers.
        assertTrue(Host.runUntil(() -> list.getChildCount() == 2, 10000));
        assertTrue(Host.texts(list).contains("Bo"));
        // Row order is not fixed, so the row showing Bo is picked from the first two rows.
        View bo = list.getChildAt(Host.texts(list.getChildAt(0)).contains("Bo") ? 0 : 1);
        ((SwitchButton) bo.findViewById(R.id.switch_unblock)).setChecked(true);
        // Unblocking removes the row and clears both BlockUser entries, Ann's and Bo's.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 1 && Host.read("BlockUser/" + mine) == null
                && Host.read("BlockUser/" + theirs) == null, 10000));
        assertTrue(discovers(me, "Bo"));
        // a switch turned on and straight back off unblocks its user once, with no error
        assertTrue(Host.runUntil(() -> list.getChildCount() == 1 && Host.texts(list).contains("Cy"), 10000));
        // Cy's row is now the only one left.
        SwitchButton cy = list.getChildAt(0).findViewById(R.id.switch_unblock);
        assertFalse(discovers(me, "Cy"));
        cy.setChecked(true);
        // The on state is observed before the switch goes back off, so the test covers a switch
        // that really settled on.
        assertTrue(Host.runUntil(() -> cy.isChecked(), 5000));
        cy.setChecked(false);
        // That single unblock empties the list.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 0, 10000));
        // runUntil returns false when no toast appears within two seconds, so any error toast
        // fails the test.
        assertFalse(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 2000));
        // With no blocked users left, the empty-state view shows.
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.rl_data_not_found).getVisibility());
        assertTrue(discovers(me, "Cy"));
    }

    @Test
    public void invitesAContactFromThePhonesAddressBook() throws Exception {
        UserRegisterDetail me = signedIn("Ivy");
        FirebaseDatabase.getInstance().getReference().child("InviteScreenFlag").child("isActive").setValue(true);
        // Read access to contacts lets the invite screen load the faked address book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // zoe Park is stored in lower case and is expected to show as Zoe Park, after Adam Lee.
        contacts(new Object[][]{{1L, "zoe Park", null}, {2L, "Adam Lee", null}},
                new Object[][]{{1L, "+15559001"}, {2L, "+15559002"}});

        Activity friends = open(settings(), R.id.rl_invite_friends);
        assertEquals(InviteFriendsActivity.class, friends.getClass());
        // The test waits for the contact icon to become clickable before tapping it.
        assertTrue(Host.runUntil(() -> friends.findViewById(R.id.iv_contact).isClickable(), 10000));
        friends.findViewById(R.id.iv_contact).performClick();
        Activity contacts = Host.next();
        assertEquals(InviteContactsActivity.class, contacts.getClass());
        assertTrue(Host.runUntil(() -> Host.texts(contacts.getWindow().getDecorView()).contains("Zoe Park"), 10000));
        List<String> shown = Host.texts(contacts.getWindow().getDecorView());
        // Contacts are listed in name order, with Adam Lee above Zoe Park.
        assertTrue(shown.indexOf("Adam Lee") < shown.indexOf("Zoe Park"));

        // rowOf climbs from the name text up to the row that holds the invite button.
        rowOf(contacts.getWindow().getDecorView(), "Zoe Park").findViewById(R.id.btn_invite).performClick();
        Intent sms = waitForStarted();
        // The invite goes out as an SMS intent addressed to the contact's number.
        assertEquals("sms:+15559001", sms.getDataString());
        // The message carries an invitation code built from TK and the user's id, for example TK42
        // for user 42.
        assertTrue(sms.getStringExtra("sms_body").contains("My personal invitation code is TK" + me.data.id_user));
        // The backend records the invited number in the user's _invited list.
        assertTrue(Host.runUntil(() -> String.valueOf(record(me).get("_invited")).contains("+15559001"), 10000));
    }

    @Test
    public void setsATravelPassLocation() throws Exception {
        // The travel pass is used with a paid plan, which paid sets up.
        UserRegisterDetail me = paid(signedIn("Tia"));
        TravelPassActivity travel = (TravelPassActivity) open(settings(), R.id.rl_travel_pass);
        TextView current = travel.findViewById(R.id.tv_current_location);
        // The current location starts from signedIn's Home location.
        assertTrue(Host.runUntil(() -> current.getText().toString().equals("Home"), 10000));
        travelTo(travel, "Paris");
        // The chosen result is shown as locality, admin area and country joined by commas, taken
        // from the PlaceNames address.
        assertTrue(Host.runUntil(() -> current.getText().toString().equals("Paris,Ile-de-France,France"), 10000));
        // The previous location stays in the list after the move.
        assertTrue(Host.texts(travel.findViewById(R.id.lv_locations)).contains("Home"));
        // One move is now counted against the allowance.
        assertEquals(1, globals.getResendCountForTravelPass());
        assertEquals("Paris", record(me).get("loc_name").getAsString());
    }

    @Test
    public void theTravelPassAllowsThreeMovesIn24Hours() throws Exception {
        UserRegisterDetail me = paid(signedIn("Quin"));
        // Three moves are already used and the last was a minute ago, so the next move is refused.
        globals.setResendCountForTravelPass(3);
        globals.setCurrentTimeForTravelPass(System.currentTimeMillis() - 60_000);
        TravelPassActivity travel = (TravelPassActivity) open(settings(), R.id.rl_travel_pass);
        travelTo(travel, "Paris");
        assertTrue(Host.runUntil(() -> dialogShows("You can change your location 3 times in 24 hours. Please try again later."), 5000));
        // A refused move leaves the backend location unchanged.
        assertEquals("Home", record(me).get("loc_name").getAsString());

        // a day after the last move the count starts again
        globals.setCurrentTimeForTravelPass(System.currentTimeMillis() - 24 * 3600_000L - 1);
        // Paris is still selected from the earlier search, so only the set location button is
        // pressed.
        travel.findViewById(R.id.btn_set_location).performClick();
        assertTrue(Host.runUntil(() -> record(me).get("loc_name").getAsString().equals("Paris")
                && globals.getResendCountForTravelPass() == 1, 10000));
    }

    @Test
    public void logsOutAndTheSessionIsGone() throws Exception {
        UserRegisterDetail me = signedIn("Lou");
        // Logging in through the login screen also signs in to Firebase, as the next line checks.
        assertTrue(logIn(me, "password1"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // Takes the token of the app's live session, so the request below uses the session that
        // logout should end.
        me.data.token = globals.getUserDetails().data.token;
        settings().findViewById(R.id.rl_logout).performClick();
        assertEquals(IntroScreenActivity.class, Host.next().getClass());
        assertNull(globals.getUserDetails());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logout writes false to is_online in the user's database entry.
        assertEquals(false, Host.read("Users/" + me.data.id_user + "/is_online"));
        // Users.post fails with an AssertionError when the backend refuses, and the message must
        // carry error code 0016. A request that succeeds reaches the IllegalStateException
        // instead, which is not caught.
        try {
            Users.post(backend, "/api/v1/invites/", new JSONObject().put("mobile_phone_number", "+15550000"), me);
            throw new IllegalStateException("the old token still works");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().contains("0016"));
        }
    }

    @Test
    public void aDeactivatedAccountCanNoLongerLogIn() throws Exception {
        UserRegisterDetail me = signedIn("Dee");
        settings().findViewById(R.id.rl_deactivate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_additional)).setText("Found someone");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(IntroScreenActivity.class, Host.next().getClass());
        // Deactivation marks the user in the database, with the flag stored as the string true.
        assertEquals("true", Host.read("DeactivateUser/" + me.data.id_user + "/isDeactive"));
        assertNull(globals.getUserDetails());
        assertFalse(logIn(me, "password1"));
        // The failed login shows the error dialog the app maps code 0003 to.
        assertTrue(dialogShows(ErrorHelper.showLiveError("0003")));
    }

    // region helpers

    private UserRegisterDetail signedIn(String name) throws Exception {
        // Every user starts at a location named Home, which the travel pass tests expect.
        UserRegisterDetail user = Users.create(name, new JSONObject().put("loc_name", "Home").put("display_location", "Home")
                .put("loc_latitude", 40.7).put("loc_longitude", -74.0));
        Users.logIn(user);
        return user;
    }

    /** Settings as the user reaches it: from the profile screen's settings row. */
    private SettingsActivity settings() throws Exception {
        // The profile screen is built fresh, and its settings row opens settings as the next
        // started activity.
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.findViewById(R.id.row_settings).performClick();
        Activity next = Host.next();
        assertEquals(SettingsActivity.class, next.getClass());
        return (SettingsActivity) next;
    }

    /**
     * Clicks a settings row and returns the activity it started.
     */
    private static Activity open(SettingsActivity settings, int row) throws Exception {
        settings.findViewById(row).performClick();
        return Host.next();
    }

    private static void fill(Activity change, String current, String fresh, String confirm) {
        ((EditText) change.findViewById(R.id.et_current_password)).setText(current);
        ((EditText) change.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) change.findViewById(R.id.et_confirm_new_password)).setText(confirm);
        change.findViewById(R.id.btn_change_password).performClick();
    }

    /** Logs in on the login screen as a fresh start would; true when the app took the login. */
    private boolean logIn(UserRegisterDetail user, String password) {
        // Clearing the stored user first makes the result reflect only this login attempt.
        globals.setUserDetails(null);
        // Earlier dialogs are forgotten, so dialogShows(null) below reacts only to an error from
        // this attempt.
        ShadowDialog.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_country_code)).setText("+1");
        ((EditText) login.findViewById(R.id.et_phoneno)).setText(user.data.mobile_phone_number.substring(2));
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // A one-element array lets the lambda store the started intent.
        Intent[] next = new Intent[1];
        // Waits up to ten seconds for either a started activity or any error dialog. The wait's
        // result is ignored because success is judged from the stored user.
        Host.runUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || dialogShows(null), 10000);
        // True only when a user is stored and its id equals user's id.
        return globals.getUserDetails() != null && globals.getUserDetails().data.id_user == user.data.id_user;
    }

    /** True when a shown error dialog says text (null: any error dialog). */
    private static boolean dialogShows(String text) {
        // Scans every dialog shown so far, not just the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.tv_text);
            // Dialogs that are closed or have no tv_text view never match.
            if (d.isShowing() && message != null && (text == null || text.equals(message.getText().toString()))) {
                return true;
            }
        }
        return false;
    }

    private boolean discovers(UserRegisterDetail me, String name) throws Exception {
        // Searches Discover by name as the given user and checks the raw JSON for an exact
        // first_name match; for Bo it looks for "first_name":"Bo".
        return get("/api/v1/discover/users/new/?page_size=10&search=" + name, me).contains("\"first_name\":\"" + name + "\"");
    }

    /** The backend's record of the user. */
    private com.google.gson.JsonObject record(UserRegisterDetail me) {
        return backend.store.users.get(me.data.id_user);
    }

    private String get(String path, UserRegisterDetail me) throws Exception {
        // Sends the user's own token in the Authorization header, as a TOKEN value.
        okhttp3.Request request = new okhttp3.Request.Builder().url(backend.url() + path)
                .header("Authorization", "TOKEN " + me.data.token).build();
        // try-with-resources closes the response once the body has been read.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        }
    }

    /** A plan bought on another device: the backend records it and the app's plan check says active. */
    private UserRegisterDetail paid(UserRegisterDetail me) throws Exception {
        // The receipt is made unique per user from the user's id.
        Users.post(backend, "/api/v1/subscriptions/", new JSONObject().put("receipt_data", "receipt-" + me.data.id_user)
                .put("payment_plan_identifier", "net.solvotia.1.week"), me);
        // The app's plan check reads this singleton, so it is set to not expired directly.
        SubscriptionSingleton.getInstance().setPlanIsExpire(false);
        return me;
    }

    private static void travelTo(TravelPassActivity travel, String place) {
        ((EditText) travel.findViewById(R.id.et_travel_location)).setText(place);
        travel.findViewById(R.id.btn_search_location).performClick();
        ListView list = travel.findViewById(R.id.lv_locations);
        TextView title = travel.findViewById(R.id.tv_list_title);
        // Waits until the list title reads Search results and at least one result is listed, then
        // picks the first result.
        assertTrue(Host.runUntil(() -> title.getText().toString().equals("Search results") && list.getAdapter().getCount() > 0, 10000));
        shadowOf(list).performItemClick(0);
        travel.findViewById(R.id.btn_set_location).performClick();
    }

    private static Intent waitForStarted() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each call returns a later
        // start.
        assertTrue(Host.runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        return started[0];
    }

    /** The list row that shows text and has an invite button. */
    private static View rowOf(View root, String text) {
        // Climbs parent by parent from the text view until a view holds an invite button; returns
        // null when neither the text nor such a row is found.
        View v = find(root, text);
        while (v != null && v.findViewById(R.id.btn_invite) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String text) {
        // Depth-first search in child order that returns the first text view whose whole text
        // equals text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The phone's address book: contacts {id, name, photo} and phone rows {contact id, number}. */
    private static void contacts(Object[][] people, Object[][] phones) {
        org.robolectric.shadows.ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Contact rows use the columns _id, display_name and photo_uri, and phone rows use
        // contact_id and data1, the ContactsContract column names.
        resolver.setCursor(ContactsContract.Contacts.CONTENT_URI, cursor(new String[]{"_id", "display_name", "photo_uri"}, people));
        resolver.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor(new String[]{"contact_id", "data1"}, phones));
    }

    /**
     * A MatrixCursor holds the rows, and the returned BaseCursor forwards moveToNext, getLong and
     * getString to it.
     */
    private static BaseCursor cursor(String[] columns, Object[][] rows) {
        MatrixCursor m = new MatrixCursor(columns);
        for (Object[] row : rows) {
            m.addRow(row);
        }
        return new BaseCursor() {
            @Override
            public boolean moveToNext() {
                return m.moveToNext();
            }

            @Override
            public long getLong(int i) {
                return m.getLong(i);
            }

            @Override
            public String getString(int i) {
                return m.getString(i);
            }

            @Override
            public void close() {
            }
        };
    }

    /** The geocoder of the run: knows Paris. */
    @Implements(Geocoder.class)
    public static class PlaceNames {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            // Only Paris, in any letter case, gives a result; any other name gives an empty list,
            // and max is not used.
            if (name.equalsIgnoreCase("Paris")) {
                Address a = new Address(Locale.FRANCE);
                a.setLocality("Paris");
                a.setAdminArea("Ile-de-France");
                a.setCountryName("France");
                a.setAddressLine(0, "Paris, France");
                a.setLatitude(48.8566);
                a.setLongitude(2.3522);
                found.add(a);
            }
            return found;
        }
    }

    // endregion
}
