/*
 * Signs in through the intro screen's Facebook button and checks that it reaches the dashboard as
 * the backend user linked to that Facebook id. The test captures the intent the SDK starts for its
 * login screen. It builds the success result that screen would return for the same request and
 * hands it back to the intro activity with receiveResult. Afterwards the logged-in user in Globals
 * and the id in FacebookSingleton are checked.
 */
package net.solvotia.facebook;

import static net.solvotia.signup.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.firebase.database.FirebaseDatabase;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.home.DashboardActivity;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.utility.Globals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * "Login with Facebook". There is no Facebook server here: the test answers the SDK's login
 * screen with the token and profile Facebook would give, and the SDK's LoginManager hands them to
 * the app's callback as after a real login.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
        FirebaseDatabase.getInstance().getReference().child("AppAccess").child("isActive").setValue(false);
    }

    /** The SDK login screen's answer: a token for fbId (LoginClient.Result, as it parcels itself). */
    private static Intent facebookAnswer(Intent loginScreen, String fbId) {
        // The SDK puts its login request in this bundle of the intent it starts; the result must
        // carry the same request back.
        Bundle extras = loginScreen.getBundleExtra("com.facebook.LoginFragment:Request");
        Parcelable request = extras.getParcelable("request");
        // A token for fbId under the app's own application id, with email and public_profile
        // granted, no declined or expired permissions, and an expiry one hour ahead.
        AccessToken token = new AccessToken("token-" + fbId, FacebookSdk.getApplicationId(), fbId,
                Arrays.asList("email", "public_profile"), Collections.emptyList(), Collections.emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000), new Date(), null);
        // Fields are written in the order the result class reads them back: the code name, the
        // token, two null strings, the request, then two -1 ints.
        Parcel p = Parcel.obtain();
        p.writeString("SUCCESS");
        p.writeParcelable(token, 0);
        p.writeString(null);
        p.writeString(null);
        p.writeParcelable(request, 0);
        p.writeInt(-1);
        p.writeInt(-1);
        p.setDataPosition(0);
        // readParcelable first reads a class name and then uses that class's CREATOR, so the name
        // is written ahead of the fields copied from p.
        Parcel q = Parcel.obtain();
        q.writeString("com.facebook.login.LoginClient$Result");
        q.appendFrom(p, 0, p.dataSize());
        q.setDataPosition(0);
        // The request's class loader belongs to the SDK, so it can load the result class too.
        Parcelable result = q.readParcelable(request.getClass().getClassLoader());
        // Wrapped under the key the SDK reads its login screen's result from.
        return new Intent().putExtra("com.facebook.LoginFragment:Result", result);
    }

    @Test
    public void aUserSignedUpWithFacebookLogsInWithItToTheDashboard() throws Exception {
        // The backend user carries the same fb_id as the token's user id, which the login must
        // match.
        UserRegisterDetail user = Users.create("Fay", new JSONObject().put("fb_id", "10001"));
        Activity intro = Robolectric.buildActivity(IntroScreenActivity.class).setup().get();
        Profile.setCurrentProfile(new Profile("10001", "Fay", null, "Test", "Fay Test", null));
        click(intro, R.id.btnLoginWithFacebook);
        // The SDK's login screen intent, whose request is copied into the answer.
        Intent loginScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Hands the answer back as that screen's RESULT_OK, which the SDK passes on to the app's
        // login callback.
        shadowOf(intro).receiveResult(loginScreen, Activity.RESULT_OK, facebookAnswer(loginScreen, "10001"));
        assertEquals(DashboardActivity.class, Host.next().getClass());
        assertEquals(user.data.id_user, Globals.getInstance().getUserDetails().data.id_user);
        assertEquals("10001", FacebookSingleton.getInstance().getFacebookID());
    }
}
