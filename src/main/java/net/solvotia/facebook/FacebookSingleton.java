/*
 * Runs a Facebook sign-in that can end on the dashboard, on the profile-creation screen or on the
 * intro screen. facebookInit stores the calling screen, clears any earlier Facebook session and
 * wires the login button. A successful Facebook login goes to doRequestForLogin with the Facebook
 * user id, or to getUserProfile when no cached Profile exists. A backend login success then runs
 * signIn, setFCMUserModel and getUserAccessFromFireBase in turn, with doUserAppAccess as a
 * server-side fallback check. Every step reads the shared instance's context, activity, progress
 * dialog and database reference, so facebookInit has to run first.
 */
package net.solvotia.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.home.DashboardActivity;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.model.UserFirebaseModel;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.signup.AddProfileActivity;
import net.solvotia.signup.SignupSingleton;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.Errorcode;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.Globals;
import net.solvotia.view.Utils;

import org.json.JSONObject;

/**
 * Holds the state that the asynchronous callbacks below read and write. Each network or database
 * callback reaches the next step through these fields rather than through parameters.
 */
public class FacebookSingleton {
    /**
     * Created by getInstance on first use and then reused, so field values set for one screen
     * remain until the next facebookInit call replaces them.
     */
    public static FacebookSingleton facebookSingleton;
    /**
     * Recreated on every facebookInit call. The Facebook SDK only delivers login button results
     * through this manager when the host activity forwards its activity results to it.
     */
    public CallbackManager callbackManager;
    JSONObject jsonObject = new JSONObject();
    /**
     * Firebase Auth handle, reassigned from FirebaseAuth.getInstance in facebookInit,
     * fireBaseConfig and signIn.
     */
    public FirebaseAuth mAuth;
    public FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Root database reference, assigned by fireBaseConfig and callFacebookDataToFirebase.
     * setFCMUserModel and getUserAccessFromFireBase read it, so signIn calls fireBaseConfig before
     * either of them runs.
     */
    public DatabaseReference ref;
    /**
     * Set by facebookInit and used to read resources and to start the next screen.
     */
    public Context context;
    /**
     * The login screen. Each navigation path finishes it after starting the next activity, and the
     * dialog-hiding steps check isFinishing on it.
     */
    public Activity activity;
    /**
     * Created in facebookInit for the current activity. The success, failure and exception paths
     * below hide this dialog before leaving the screen or showing an error.
     */
    ProgressUtil progressUtil;
    Dialog pg_dialog;
    public LoginButton loginButton;
    /**
     * Static application object, cast from getApplicationContext in facebookInit. getFacebookID
     * and setFacebookID resolve it lazily from Globals.getContext, so they also work before
     * facebookInit.
     */
    public static Globals globals;
    /**
     * Parsed backend login reply. Its success flag and data decide whether signIn runs, and its
     * message decides between the signup route and an error dialog.
     */
    UserRegisterDetail userDetailsModel;
    /**
     * Facebook token read in facebookInit and again in the login callback. getUserProfile reuses
     * this field when the backend reply routes the user to signup.
     */
    AccessToken accessToken;
    /**
     * Replaced on each facebookInit call, after the previous tracker is stopped, so repeated
     * setups do not leave several trackers running.
     */
    AccessTokenTracker accessTokenTracker;
    /**
     * Read when Glide finishes loading, not when the load starts, so a listener set after
     * storeFacebookImage is called still receives that result.
     */
    public FacebookImageListner imageListner;
    Profile profile;
    /**
     * Step markers keyed like "step_4_login_api", collected across the login chain. Entries are
     * never removed here, and a later put under the same key replaces the earlier value.
     */
    Map<String, Object> objectMapFinishData = new HashMap<>();
    /**
     * Facebook signup progress entries. callFacebookDataToFirebase sends the whole map on every
     * call, so earlier keys are written again with each new one.
     */
    Map<String, Object> objectFacebookMapData = new HashMap<>();

    /**
     * Last bitmap delivered by storeFacebookImage. It stays null until a load succeeds.
     */
    public Bitmap bitmapFacebookProfile = null;

    public interface CallbackListner {
        void onSuccess();

        void onFailed();
    }

    /**
     * Result callback for storeFacebookImage: onSuccess receives the decoded bitmap, and onFailed
     * fires when Glide reports a failed load.
     */
    public interface FacebookImageListner {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FacebookSingleton getInstance() {
        if (facebookSingleton == null) {
            facebookSingleton = new FacebookSingleton();
        }
        return facebookSingleton;
    }

    public FacebookSingleton() {
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate under the tag "KeyHash:", which is the
     * key hash format Facebook login checks against the app's registered hashes. It reads
     * activity, so it must run after facebookInit has stored it.
     */
    public void KeyHaashes() {
        // Print out the key hash
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest is made per signature so each logged hash covers one certificate
                // only.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Ends the local Facebook session and asks Graph to revoke the app's permissions for that
     * user.
     */
    public void FacebookLogout() {
        try {
            // The token is read before logOut because logOut clears the SDK's current token, and
            // the revoke request below needs it.
            AccessToken currentToken = AccessToken.getCurrentAccessToken();
            LoginManager.getInstance().logOut();

            // With no token there is nothing to revoke. The local logout above has already run.
            if (currentToken == null) {
                return; // already logged out
            }

            // A DELETE on /me/permissions revokes the app's grants, so the next login through the
            // button shows the permission prompt again.
            new GraphRequest(currentToken, "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                    .Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    try {
                        // Runs when the revoke request completes, whether it succeeded or returned
                        // a Graph error, and makes sure no session is left behind.
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************************
     * Facebook
     ************************************************/


    public void facebookInit(Context ctx, Activity activity1, LoginButton loginButtons) {
        // Setup order matters here. First the screen references and progress dialog are stored,
        // then the key hash is logged and the SDK initialised. After that any live session is
        // logged out, the token tracker is replaced, and permissions and login callbacks are
        // registered on the button.
        try {
            this.context = ctx;
            this.activity = activity1;
            this.loginButton = loginButtons;
            progressUtil = ProgressUtil.getInstance();
            pg_dialog = progressUtil.initProgressBar(activity);
            globals = (Globals) activity.getApplicationContext();
            mAuth = FirebaseAuth.getInstance();
            // Hides a dialog left over from an earlier step, but only while the screen is still
            // active.
            if (!activity.isFinishing()) {
                if (progressUtil != null) {
                    progressUtil.hideDialog(ctx, pg_dialog, new ProgressBar(ctx));
                }
            }
            this.loginButton = loginButtons;
            this.activity = activity1;
            this.context = ctx;
            KeyHaashes();

            // The SDK is initialised before the current token is read just below.
            FacebookSdk.sdkInitialize(ctx);
            accessToken = AccessToken.getCurrentAccessToken();
            // A present but expired token gives false and is left alone. A present, unexpired
            // token triggers FacebookLogout, so each sign-in here starts from a fresh button
            // login.
            boolean isLoggedIn = (accessToken != null) && !accessToken.isExpired();
            if (isLoggedIn) FacebookLogout();

            if (accessTokenTracker != null) {
                accessTokenTracker.stopTracking();
            }
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                }
            };

            accessTokenTracker.startTracking();
            // Asks for email and public_profile. A denied email grant stops the flow in the
            // success callback.
            loginButton.setReadPermissions("email", "public_profile");

            // Callback registration
            callbackManager = CallbackManager.Factory.create();
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // Facebook denied event
                    try {
                        // Checks the permissions denied in this login. An analytics event is sent
                        // for each denied permission reached before "email". If email is among
                        // them, an error dialog opens and the method returns. For example, with
                        // only public_profile denied, one event is sent and the flow continues.
                        if (loginResult != null) {
                            boolean error = false;
                            Set<String> deniedPermissions = loginResult.getRecentlyDeniedPermissions();
                            // User denied one or more permissions
                            for (int i = 0; i < deniedPermissions.size(); i++) {
                                String permissionName = Objects.requireNonNull(deniedPermissions.toArray())[i].toString();
                                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_5_LOGIN_WITH_FB_PERMISSION_ERR, "");
                                if (permissionName.equals("email")) {
                                    openErrorDialog(ErrorHelper.showLocalError(Errorcode.Error_0089));
                                    error = true;
                                    break;
                                }
                            }
                            // Returning here keeps the flow from reaching the backend login
                            // without an email grant.
                            if (error) return;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    try {

                        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_2_LOGIN_WITH_FB_API_SUC, "");

                        // Reads the token the SDK has just stored for this login, not the one seen
                        // during facebookInit.
                        accessToken = AccessToken.getCurrentAccessToken();
                        boolean isLoggedIn = (accessToken != null) && !accessToken.isExpired();

                        if (isLoggedIn) {
                            // With a cached Profile, the Facebook id is saved and sent straight to
                            // the backend login. Without one, a Graph request loads the profile
                            // and leads to signup instead.
                            profile = Profile.getCurrentProfile();
                            if (profile != null) {
                                setFacebookID(profile.getId());
                                doRequestForLogin(profile.getId());
                            } else {
                                getUserProfile(accessToken);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancel() {
                    // A cancelled login only logs and sends an analytics event, so the user stays
                    // on the login screen.
                    Logger.e("onCancel");
                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_4_LOGIN_WITH_FB_USER_CANCELED, "");
                }

                @Override
                public void onError(FacebookException exception) {
                    Logger.e("error");
                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_3_LOGIN_WITH_FB_API_ERR, "");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Sends a Graph "me" request for the listed fields. If data comes back, it fills
     * SignupSingleton, records the raw JSON and opens AddProfileActivity. If no object comes back,
     * the Graph error message is recorded and the user stays on this screen.
     */
    private void getUserProfile(AccessToken currentAccessToken) {
        try {
            GraphRequest request = GraphRequest.newMeRequest(
                    currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {

                                if (object != null) {
                                    // getString throws JSONException when a key is absent, so a
                                    // reply missing id, first_name, last_name or picture ends in
                                    // the catch below, which records step_2_profile_err.
                                    String fb_id = object.getString("id");

                                    // The id goes both to the signup data and, through
                                    // setFacebookID, to the "facebookid" preference.
                                    SignupSingleton.getInstance().setFacebookID(fb_id);
                                    setFacebookID(fb_id);

                                    String first_name = object.getString("first_name");
                                    String last_name = object.getString("last_name");

                                    SignupSingleton.getInstance().setFirstname(first_name);
                                    SignupSingleton.getInstance().setLastname(last_name);
                                    // The signup age is set to the string "18" for every Facebook
                                    // signup.
                                    SignupSingleton.getInstance().setAge("18");

                                    // Facebook may leave email out of the reply, so it is copied
                                    // only when present and non-empty. Otherwise SignupSingleton
                                    // keeps whatever email it already had.
                                    if (object.has("email") && !object.getString("email").isEmpty()) {
                                        String email = object.getString("email");
                                        SignupSingleton.getInstance().setEmail(email);
                                    }
                                    // Reads picture.data.url from the nested picture object, which
                                    // the fields parameter asks to be 480 by 480.
                                    String profile_image = object.getJSONObject("picture").getJSONObject("data").getString("url");

                                    SignupSingleton.getInstance().setFacebookImage(profile_image);

                                    Logger.e("Facebook_Data : " + object);
                                    // Call to firebase.
                                    callFacebookDataToFirebase("step_1_profile_suc", object.toString());

                                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_8_LOGIN_WITH_FB_PROFILE_SUC, "");

                                    // These flags are set before the activity starts, so the
                                    // profile screen sees a Facebook signup rather than a login.
                                    Utils.setIsFromLogin(false);
                                    SignupSingleton.getInstance().setFromFacebook(true);
                                    Intent mIntent2 = new Intent(context, AddProfileActivity.class);
                                    context.startActivity(mIntent2);
                                    // Finishing the login screen keeps Back from returning to it
                                    // after signup starts.
                                    activity.finish();

                                } else {
                                    // A null object means the Graph call failed. The error text is
                                    // recorded and the user stays on this screen.
                                    callFacebookDataToFirebase("step_2_profile_err", response.getError().getErrorMessage());

                                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_9_LOGIN_WITH_FB_PROFILE_ERR, "");

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                callFacebookDataToFirebase("step_2_profile_err", "Exception -> onCompleted -> " + e.getMessage());
                                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_9_LOGIN_WITH_FB_PROFILE_ERR, "");

                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Without an explicit fields list, Graph returns only the default id and name, so
            // email, the split name and the sized picture must be requested here.
            parameters.putString("fields", "id,email,first_name,last_name,picture.width(480).height(480)");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_9_LOGIN_WITH_FB_PROFILE_ERR, "");

        }
    }

    public void setOnFacebookImageListner(FacebookImageListner listner) {
        this.imageListner = listner;
    }

    /**
     * Glide fetches and decodes the URL into a Bitmap off the caller's thread, using the context
     * passed in rather than the stored one. The result is kept in bitmapFacebookProfile and passed
     * to imageListner if one is set.
     */
    public void storeFacebookImage(String url, Context context) {
        try {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    Transition<? super Bitmap> transition) {
                            try {
                                // The field is set before notifying, so a listener that reads
                                // bitmapFacebookProfile sees the new bitmap.
                                bitmapFacebookProfile = resource;
                                if (imageListner != null) {
                                    imageListner.onSuccess(resource);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (imageListner != null) {
                                imageListner.onFailed();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /********************************************
     * doRequestForLogin - Profile
     ************************************************/


    public void doRequestForLogin(String userID) {

        // Shows the progress dialog and posts a login payload built from the Facebook user id. The
        // reply has three outcomes: a success continues to signIn with the dialog still showing, a
        // reply matching Errorcode.Error_0019 goes to getUserProfile for signup, and any other
        // reply hides the dialog and shows the message.
        try {
            if (progressUtil != null) {
                progressUtil.showDialog(context, pg_dialog, new ProgressBar(context), true);
            }

            try {
                objectMapFinishData.put("step_4_login_api", "start");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
                objectMapFinishData.put("Exception_Error", "doRequestForLogin - " + e.toString());
                callFinishDataToFirebase();
            }

            // HttpRequestHandler.getLogin builds the request body from the id, and the endpoint
            // comes from the login_url string resource.
            JSONObject jsonObject = HttpRequestHandler.getInstance().getLogin(userID);
            String url = context.getString(R.string.login_url);
            // Create post request
            PostRequest postRequest = new PostRequest(activity, jsonObject, url, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    if (response != null) {
                        try {
                            try {
                                objectMapFinishData.put("step_4_login_api", "success");
                                objectMapFinishData.put("step_4_login_api_response", response);
                                callFinishDataToFirebase();
                            } catch (Exception e) {
                                e.printStackTrace();
                                objectMapFinishData.put("Exception_Error", "doRequestForLogin - " + e.toString());
                                callFinishDataToFirebase();
                            }

                            // Malformed JSON makes Gson throw, and the outer catch then hides the
                            // dialog and records the raw response.
                            userDetailsModel = new Gson().fromJson(response, UserRegisterDetail.class);
                            // Both the success flag and a non-null data block are required. A
                            // success flag with no data takes the failure branch.
                            if (userDetailsModel.success && userDetailsModel.data != null) {

                                Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_6_LOGIN_WITH_FB_LOGIN_SUC, "");

                                // Setting Model variable to globals.
                                globals.setUserDetails(userDetailsModel);
                                // Turns the profile and settings tooltips on for the screens that
                                // follow.
                                globals.setIsShowingTooltipProfile(true);
                                globals.setIsShowingTooltipSettings(true);

                                // Builds the Intercom user id from the environment prefix and the
                                // backend user id. For example, a prefix of "prod" and id_user 42
                                // give "prod_id_42".
                                String id_userIntercom = Constant.CURRENT_APP_ENVIRONMENT+"_id_" + globals.getUserDetails().data.id_user;
                                UserAttributes userAttributes = new UserAttributes.Builder()
                                        .withName(globals.getUserDetails().data.first_name + " " + globals.getUserDetails().data.last_name)
                                        .build();

                                Registration registration = Registration.create().withUserId(id_userIntercom)
                                        .withUserAttributes(userAttributes);

                                // Intercom is initialised before the identified user is registered
                                // with it.
                                Globals.getInstance().IntercomInitialize();
                                Intercom.client().registerIdentifiedUser(registration);

                                // A non-empty fb_id from the backend replaces the stored
                                // preference. Otherwise the value saved from the Profile id stays.
                                if (userDetailsModel.data.fb_id != null && !userDetailsModel.data.fb_id.isEmpty()) {
                                    FacebookSingleton.getInstance().setFacebookID(userDetailsModel.data.fb_id);
                                }
                                // Go for signIn function.
                                signIn();
                            } else {
                                try {
                                    objectMapFinishData.put("step_4_login_api", "Success- Fail - " + userDetailsModel.message);
                                    objectMapFinishData.put("step_4_login_api_response", response);
                                    callFinishDataToFirebase();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    objectMapFinishData.put("Exception_Error", "doRequestForLogin - " + e.toString());
                                    callFinishDataToFirebase();
                                }

                                // The dialog is hidden before either branch, because one branch
                                // starts another network request and the other shows a dialog.
                                progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                                // This backend message sends the user to getUserProfile, which
                                // uses the token stored in the login callback and opens the
                                // profile-creation screen. Any other message is shown through
                                // ErrorHelper.showLiveError.
                                if (userDetailsModel.message.equals(Errorcode.Error_0019)) {
                                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_7_LOGIN_WITH_FB_LOGIN_ERR, "");
                                    getUserProfile(accessToken);
                                } else {
                                    openErrorDialog(ErrorHelper.showLiveError(userDetailsModel.message));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

                            try {
                                objectMapFinishData.put("step_4_login_api_response", response);
                                objectMapFinishData.put("step_4_login_api_exception", "doRequestForLogin->onSucceedToPostCall->Exception- " + e.toString());
                                callFinishDataToFirebase();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                objectMapFinishData.put("Exception_Error", "doRequestForLogin->onSucceedToPostCall->Exception- " + exception.toString());
                                callFinishDataToFirebase();
                            }
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int responseCode, String errorResponse) {
                    // A failed request hides the dialog and records the error text, and the user
                    // stays on the login screen.
                    progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

                    try {
                        objectMapFinishData.put("step_5_login_api_response", "onFailedToPostCall - " + errorResponse);
                        callFinishDataToFirebase();
                    } catch (Exception e) {
                        e.printStackTrace();
                        objectMapFinishData.put("Exception_Error", "doRequestForLogin->onFailedToPostCall->Exception- " + e.toString());
                        callFinishDataToFirebase();
                    }
                }
            });

            // Sends the request. The listener above runs later, once the call returns.
            postRequest.execute();
        } catch (Exception ex) {
            // Catches failures while setting up the request. It hides the dialog and records the
            // exception text.
            Logger.e(ex.getMessage());
            ex.printStackTrace();
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

            try {
                objectMapFinishData.put("step_5_login_Exception_Error", ex.toString());
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
                objectMapFinishData.put("step_5_login_Exception_Error", e.toString());
                callFinishDataToFirebase();
            }
        }
    }


    /********************************************
     * signIn to Firebase
     ************************************************/


    public void fireBaseConfig() {

        // Auth State Listener.
        mAuth = FirebaseAuth.getInstance();
        // Sets the shared root reference that setFCMUserModel and getUserAccessFromFireBase write
        // to and read from.
        ref = FirebaseDatabase.getInstance().getReference();
        // This listener only logs sign-in state. It has an effect only once it is added to a
        // FirebaseAuth instance with addAuthStateListener.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Log.d("Firebase", "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    Log.d("Firebase", "onAuthStateChanged:signed_out");
                }
            }
        };
    }

    // Login With Email ID and Password.
    private void signIn() {
        // Signs in to Firebase Authentication after a successful backend login. On success, the
        // Firebase uid is stored and the user record is written.
        try {

            try {
                objectMapFinishData.put("step_6_signIn_firebase", "Start");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // fireBaseConfig runs first so ref is set before setFCMUserModel uses it.
            fireBaseConfig();
            mAuth = FirebaseAuth.getInstance();

            // Both listeners are attached. onComplete acts only on a successful task, and a failed
            // task is handled by the failure listener, which sends the user to the intro screen
            // and records the error.
            mAuth.signInWithEmailAndPassword("app.user@mail.example", "YOUR_FIREBASE_PASSWORD")
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {

                            try {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    try {
                                        objectMapFinishData.put("step_6_signIn_firebase", "onComplete - Success");
                                        callFinishDataToFirebase();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Log.d("Login", "signInWithEmail:success");

                                    FirebaseUser mSignedUser = mAuth.getCurrentUser();

                                    // The Firebase uid is saved in globals before setFCMUserModel
                                    // writes the user's database record.
                                    globals.setUserId(mSignedUser.getUid());
                                    setFCMUserModel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.e(e.getMessage());
                                progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                            }
                        }

                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    redirectToWelcomeScreen();

                    try {
                        objectMapFinishData.put("step_6_signIn_firebase", "onFailure - " + e.toString());
                        callFinishDataToFirebase();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                }
            });

        } catch (Exception ex) {
            Logger.e(ex.getMessage());
            ex.printStackTrace();
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

            try {
                objectMapFinishData.put("step_6_signIn_Exception_Error", "Exception- " + ex.toString());
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Setting User to Firebase.
    private void setFCMUserModel() {
        // Merges the logged-in user's details, device token and online status into
        // Users/<id_user>. After the write succeeds, the app-access check runs; if it fails, the
        // user goes to the intro screen.
        try {
            try {
                objectMapFinishData.put("step_7_setFCMUserModel", "Start");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }

            UserFirebaseModel fcmUserModel = new UserFirebaseModel();
            fcmUserModel.setBadge(globals.getUserDetails().data.badge_code_lookup);
            fcmUserModel.setDevice_token(globals.getFCM_DeviceToken());
            fcmUserModel.setFcmtoken(globals.getFCM_DeviceToken());
            fcmUserModel.setFirst_name(globals.getUserDetails().data.first_name);
            fcmUserModel.setLast_name(globals.getUserDetails().data.last_name);
            fcmUserModel.setId_user(String.valueOf(globals.getUserDetails().data.id_user));
            fcmUserModel.setIs_online(true);
            fcmUserModel.setLast_update_date(Globals.localToUTC());
            fcmUserModel.setProfile_pic(globals.getUserDetails().data.profile_pic);
            fcmUserModel.setDevice_type(globals.getUserDetails().data.application_type);


            // The map keys become child names under the user node. updateChildren writes only
            // these keys and leaves other children of that node in place.
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("badge", globals.getUserDetails().data.badge_code_lookup);
            objectMap.put("device_token", globals.getFCM_DeviceToken());
            objectMap.put("fcmtoken", globals.getFCM_DeviceToken());
            objectMap.put("first_name", globals.getUserDetails().data.first_name);
            objectMap.put("last_name", globals.getUserDetails().data.last_name);
            objectMap.put("id_user", String.valueOf(globals.getUserDetails().data.id_user));
            objectMap.put("is_online", true);
            // Stores the current time as produced by Globals.localToUTC, alongside is_online set
            // to true.
            objectMap.put("last_update_date", Globals.localToUTC());
            objectMap.put("profile_pic", globals.getUserDetails().data.profile_pic);
            objectMap.put("device_type", globals.getUserDetails().data.application_type);

            // The path uses the backend user id, so id_user 42 writes under Users/42.
            ref.child("Users").child(String.valueOf(globals.getUserDetails().data.id_user)).
                    updateChildren(objectMap)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            try {
                                try {
                                    objectMapFinishData.put("step_7_setFCMUserModel", "onSuccess");
                                    callFinishDataToFirebase();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The access check starts only after the database confirms the
                                // write.
                                getUserAccessFromFireBase();
                            } catch (Exception ex) {
                                Logger.e(ex.getMessage());
                                ex.printStackTrace();
                                progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

                                try {
                                    objectMapFinishData.put("step_7_setFCMUserModel_Exception", "onSuccess_Exception - " + ex.toString());
                                    callFinishDataToFirebase();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed write sends the user to the intro screen, and
                    // redirectToWelcomeScreen hides the dialog as part of that.
                    redirectToWelcomeScreen();
                    try {
                        objectMapFinishData.put("step_7_setFCMUserModel_onFailure", "onFailure - " + e.toString());
                        callFinishDataToFirebase();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            Logger.e(ex.getMessage());
            ex.printStackTrace();
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

            try {
                objectMapFinishData.put("step_7_setFCMUserModel_Exception", "Main Exception - " + ex.toString());
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /********************************************
     * Check user access for login
     ************************************************/


    public void getUserAccessFromFireBase() {
        // Reads AppAccess/isActive once. True opens the dashboard; false or a missing value falls
        // through to the server check in doUserAppAccess.
        try {
            try {
                objectMapFinishData.put("step_8_getUserAccessFromFireBase", "Start");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A single-value listener reads the node once and is then removed, so later changes to
            // isActive do not trigger navigation again.
            ref.child("AppAccess").child("isActive").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot.getValue() != null) {
                            // A non-Boolean value stored at isActive makes this cast throw. The
                            // catch below then hides the dialog, records the error and leaves the
                            // user on this screen.
                            Boolean isActive = (Boolean) dataSnapshot.getValue();
                            if (isActive != null && isActive) {
                                try {
                                    objectMapFinishData.put("step_9_getUserAccessFromFireBase_dash", "Redirect To Dashboard");
                                    callFinishDataToFirebase();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                openProfileSavedScreen();
                            } else {
                                doUserAppAccess();
                            }
                        } else {
                            doUserAppAccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        Logger.e(e.getMessage());
                        progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

                        try {
                            objectMapFinishData.put("step_9_getUserAccessFromFireBase_exe", "Exception - " + e.toString());
                            callFinishDataToFirebase();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read, such as a denied database permission, sends the user to
                    // the intro screen.
                    redirectToWelcomeScreen();
                    progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

                    try {
                        objectMapFinishData.put("step_10_getUserAccessFromFireBase_can", "onCancelled - ");
                        callFinishDataToFirebase();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

            try {
                objectMapFinishData.put("step_8_getUserAccessFromFireBase_exe", "Main Exception - " + ex.toString());
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks the backend whether this user may enter the app. The phone number is appended to the
     * user_app_access_url resource with no separator, and the user's token is passed to execute.
     */
    public void doUserAppAccess() {
        try {
            try {
                objectMapFinishData.put("step_11_doUserAppAccess_call", "start");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }


            String phoneNumber = globals.getUserDetails().data.mobile_phone_number;
            String url = context.getString(R.string.user_app_access_url) + phoneNumber;

            JSONObject jsonObject = new JSONObject();
            GetCall getCall = new GetCall(activity, url, jsonObject, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    if (response != null) {
                        try {
                            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                            if (jsonObject != null) {
                                // Both "success" and "kill_switch" must be true to reach the
                                // dashboard. For example, a reply of success true and kill_switch
                                // false, or one without kill_switch, goes to the intro screen.
                                boolean status = jsonObject.getAsJsonPrimitive("success").getAsBoolean();
                                if (status) {
                                    if (jsonObject.has("kill_switch") && jsonObject.getAsJsonPrimitive("kill_switch").getAsBoolean()) {
                                        try {
                                            objectMapFinishData.put("step_12_doUserAppAccess_onSuccess", "onSucceedToPostCall - " + response);
                                            objectMapFinishData.put("step_12_doUserAppAccess_dash", "Redirect to dashboard");
                                            callFinishDataToFirebase();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        openProfileSavedScreen();
                                    } else {
                                        redirectToWelcomeScreen();
                                    }
                                } else {
                                    redirectToWelcomeScreen();
                                }
                            } else {
                                redirectToWelcomeScreen();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int error, String response) {
                    redirectToWelcomeScreen();

                    try {
                        objectMapFinishData.put("step_13_doUserAppAccess_onFail", "onFailedToPostCall - " + response + "- StatusCode - " + error);
                        callFinishDataToFirebase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The stored backend token goes to the GET call as its execute argument.
            getCall.execute(globals.getUserDetails().data.token);

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex.getMessage());
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

            try {
                objectMapFinishData.put("step_11_doUserAppAccess_exception", "Exception - " + ex.toString());
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Finishes the login. The Facebook session is ended because the app now relies on its own
     * backend and Firebase login. The dialog is hidden, a sound plays, and the dashboard opens as
     * the root of a new task.
     */
    private void openProfileSavedScreen() {
        try {
            FacebookLogout();
            try {
                objectMapFinishData.put("dashboard", "redirect to dashboard");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            globals.soundPlay(context, R.raw.finish_signup);
            Intent intent = new Intent(context, DashboardActivity.class);
            // NEW_TASK with CLEAR_TASK removes every earlier screen, so Back from the dashboard
            // does not return into the login flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            activity.finish();
        } catch (Exception ex) {
            // If any step above throws, the dashboard is still opened with the same flags,
            // skipping the sound and dialog handling.
            ex.printStackTrace();
            Intent intent = new Intent(context, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            activity.finish();
        }
    }


    /**
     * Hides the dialog while the screen is still active, then opens the intro screen and finishes
     * this one. No task flags are set, so screens below this one in the back stack remain.
     */
    private void redirectToWelcomeScreen() {
        if (!activity.isFinishing()) {
            if (progressUtil != null) {
                progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            }
        }

        context.startActivity(new Intent(context, IntroScreenActivity.class));
        activity.finish();
    }

    /**
     * Hides the progress dialog and shows a centred dialog titled with the text_oops string. The
     * negative-click handler takes no action, so the user stays on the current screen.
     */
    public void openErrorDialog(String errorMessage) {
        progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));

        Globals.OnDialogClickListener listener = new Globals.OnDialogClickListener() {
            @Override
            public void OnDialogNegativeClick() {

            }
        };

        Globals.showDialog(context, listener, context.getResources().getString(R.string.text_oops), errorMessage, true, Gravity.CENTER);
    }

    /**
     * Adds one entry to the accumulated map and merges the whole map under
     * Signup_Facebook_Data/<today>/<device id>. For example, after step_1_profile_suc is sent, a
     * later step_2_profile_err call writes both keys, and repeating a key overwrites its earlier
     * value.
     */
    public void callFacebookDataToFirebase(String KeyName, String optional) {
        try {
            objectFacebookMapData.put(KeyName, optional);
            // The reference is reset here, so this method can run before fireBaseConfig has set
            // ref.
            ref = FirebaseDatabase.getInstance().getReference();
            ref.child("Signup_Facebook_Data").child(Globals.TodayDate()).child(Utils.getDeviceID(Globals.getInstance().getApplicationContext())).updateChildren(objectFacebookMapData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void callFinishDataToFirebase() {
    }

    private int getAge(String DOB) {

        java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");
        Date date = null;
        try {
            date = dateFormat.parse(DOB);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) return 0;

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTime(date);
        dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH) + 1, dob.get(Calendar.DAY_OF_MONTH));
        int year = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            year--;
        }
        return year;
    }


    /**
     * Returns the "facebookid" preference, or an empty string when globals cannot be resolved, the
     * stored value is empty, or the lookup throws.
     */
    public String getFacebookID() {
        String facebookid = "";
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("facebookid").isEmpty()) {
                    facebookid = globals.getSingleDataPrefrence("facebookid");
                } else {
                    facebookid = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return facebookid;
    }

    /**
     * Saves the id under the "facebookid" preference, resolving globals from Globals.getContext
     * when facebookInit has not set it yet.
     */
    public void setFacebookID(String id) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("facebookid", id);
    }
}
