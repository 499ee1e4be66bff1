/*
 * Keeps each value gathered during signup in two places, an app preference written through Globals
 * and a static field, and then runs the final registration chain. doRequestForAddProfile posts the
 * multipart signup request. A success, or a reply that shows the account already exists, leads to
 * doRequestForLogin. A good login goes on to signIn with Firebase Auth, then setFCMUserModel
 * writes the Users node, then getUserAccessFromFireBase reads the AppAccess flag. That read opens
 * the dashboard or asks the server through doUserAppAccess, which opens the dashboard or the intro
 * screen. Every step merges progress keys into objectMapFinishData and writes them with
 * callFinishDataToFirebase. doRequestForAddProfile must run first, because it sets the callback,
 * context, activity and progress dialog that every later step uses.
 */
package net.solvotia.signup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;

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
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.solvotia.BuildConfig;
import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.PostRequestSignup;
import net.solvotia.apis.ProgressUtil;
import net.solvotia.apis.ResponseListener;
import net.solvotia.facebook.FacebookSingleton;
import net.solvotia.home.DashboardActivity;
import net.solvotia.intro.IntroScreenActivity;
import net.solvotia.model.UserFirebaseModel;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ErrorHelper;
import net.solvotia.utility.Globals;
import net.solvotia.view.Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import static net.solvotia.utility.FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_22_SIGNUP_FINISH_API_SUCCESS;
import static net.solvotia.utility.FirebaseAnalyticsConstant.ANALYTICS_EVENT_FB_23_SIGNUP_FINISH_API_ERROR;
import static net.solvotia.utility.FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_16_SIGNUP_FINISH_API_SUCCESS;
import static net.solvotia.utility.FirebaseAnalyticsConstant.ANALYTICS_EVENT_SIGNUP_17_SIGNUP_FINISH_API_ERROR;
import static net.solvotia.utility.FirebaseAnalyticsConstant.EventKeyDeviceType;
import static net.solvotia.utility.FirebaseAnalyticsConstant.EventValueDeviceType;
import static net.solvotia.utility.MixPanelConstant.MIXPANEL_EVENT_ADD_PROFILE_FINISH_BUTTON_CLICKED_ERROR;
import static net.solvotia.utility.MixPanelConstant.MIXPANEL_EVENT_SIGNUP;

/**
 * One shared instance, returned by getInstance, carries the signup flow state. The entered values
 * themselves sit in static fields and in preferences, so they stay the same whichever reference is
 * used.
 */
public class SignupSingleton {
    /**
     * Created lazily by getInstance and public, so other code can read it directly.
     */
    public static SignupSingleton signupSingleton;
    /**
     * Each static String below mirrors one preference key written by its setter. A getter returns
     * the preference when it is non-empty and falls back to the field only when it is empty. All
     * start as "" and clearAllSignup resets them.
     */
    public static String MobileNumber = "";
    public static String CountryCode = "";
    /**
     * Read by getPassword for the signup and phone-number login requests.
     * getReqJsonWithoutPassword removes it from the copies written to the Firebase database.
     */
    public static String Password = "";
    public static String Token = "";
    public static String Uid = "";
    public static String Longitude = "";
    public static String Latitude = "";
    /**
     * Sent as loc_name. The key and the getter keep this exact spelling, "loctionaName", so any
     * rename must change both the preference key and its callers.
     */
    public static String LoctionaName = "";
    public static String DisplayLocation = "";
    /**
     * Kept at full length. Only the copy sent in requests is cut to 149 characters, by
     * getLocationDesc.
     */
    public static String LocationDescription = "";
    /**
     * A file path, not file content. The file at this path becomes the multipart "media" part, and
     * openProfileSavedScreen deletes it after the dashboard redirect.
     */
    public static String ImageMedia = "";
    public static String Firstname = "";
    public static String Lastname = "";
    public static String Age = "";
    /**
     * Has its own getter and setter, but the signup request fills display_name from getProfession
     * instead of from this field.
     */
    public static String Displayname = "";
    public static String DisplayHeadLine = "";
    public static String PersonDetail = "";
    public static String SexsualIdentityLookup = "";
    public static String GenderLookup = "";
    public static String Country = "";
    /**
     * Sent as display_name in the signup request, or as "" when empty.
     */
    public static String Profession = "";
    public static String Email = "";
    public static String InvitationCode = "";
    /**
     * Paired with the preference key "selectImageMedia". It holds a path that
     * doRequestForAddProfile turns into uploadedOroginalFile.
     */
    public static String SelectImageMediaSize = "";
    public static String FbId = "";
    /**
     * FacebookBirthday and FacebookGender use the preference keys "birthday" and "gender".
     */
    public static String FacebookBirthday = "";
    public static String FacebookGender = "";
    public static String FacebookImageUrl = "";
    /**
     * Written by sendImageToFirebase. It holds either the storage reference string of the uploaded
     * image or, after a failed upload, an error text that begins with the method name.
     */
    public static String download_url = "";
    /**
     * The application object, cast from Globals.getContext(). Every accessor re-reads it when
     * null, and doRequestForAddProfile replaces it with the activity's application context.
     */
    public static Globals globals;
    /**
     * Set in doRequestForAddProfile from getImageMedia(). getReqJson reads its path and length,
     * and openProfileSavedScreen deletes the file.
     */
    File uploadedFile = null;
    /**
     * Built from the getSelectImageMedia() path inside its own try block, so a bad path does not
     * stop the request.
     */
    File uploadedOroginalFile = null;
    /**
     * One error-report object reused across responses. Repeated put calls replace the same keys,
     * but a key added only on an earlier failure, such as Exception_Error, stays in later reports.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * The progress record for one signup attempt. It is recreated at the start of each
     * doRequestForAddProfile call and grows key by key as the chain moves on.
     * callFinishDataToFirebase merges the whole map each time.
     */
    Map<String, Object> objectMapFinishData = new HashMap<>();
    /**
     * callbackListner, context and activity are stored by doRequestForAddProfile and read by every
     * later step, including the anonymous listeners.
     */
    public CallbackListner callbackListner;
    public Context context;
    public Activity activity;
    /**
     * A new progress dialog is created on each doRequestForAddProfile call. It stays up while the
     * chain runs and is hidden by whichever step ends it: an error, the welcome redirect or the
     * dashboard redirect.
     */
    Dialog pg_dialog;
    /**
     * Holds the parsed signup response first, then is overwritten by the parsed login response.
     */
    UserRegisterDetail userDetailsModel;
    ProgressUtil progressUtil;
    /**
     * 0 while the signup request is in flight and 1 once doRequestForLogin starts. clearAllSignup
     * sets it back to 0.
     */
    public int step = 0;
    /**
     * Selects the Facebook analytics event names in every signup outcome. Together with
     * Utils.getIsFromLogin(), it also selects login by Facebook id instead of by phone and
     * password.
     */
    public boolean isFromFacebook = false;
    /**
     * Copied into the Firebase user model as is_profile_pic_verified.
     */
    public boolean isProPicVerified = false;
    /**
     * mAuth, ref and mAuthListener are assigned in fireBaseConfig, which signIn also calls. Until
     * then ref is null.
     */
    public FirebaseAuth mAuth;
    public DatabaseReference ref;
    public FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Either 0 or 1. It allows exactly one automatic repeat of the signup request after a failed
     * call, and any successful call resets it.
     */
    int retryCount = 0;

    /**
     * This is for getting singleton instance.
     *
     * @return singleton instance.
     */
    public static SignupSingleton getInstance() {
        // The first call creates the instance and captures globals. Later calls return the same
        // object without touching globals, since each accessor re-reads it when it is null.
        if (signupSingleton == null) {
            signupSingleton = new SignupSingleton();
            globals = (Globals) Globals.getContext();
        }
        return signupSingleton;
    }


    /**
     * This gets Profession
     */
    public String getProfession() {
        // Accessor pattern shared by the getters below: a non-empty preference wins, otherwise the
        // static field is returned. For example, with the "profession" preference empty and
        // Profession set to "Nurse", the result is "Nurse". If both are empty, the result is "".
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                // The preference is read twice, once for the emptiness test and once for the
                // value, so both reads must see the same stored value.
                if (!globals.getSingleDataPrefrence("profession").isEmpty()) {
                    return globals.getSingleDataPrefrence("profession");
                } else {
                    return Profession;
                }
            } else {
                return Profession;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Profession;
    }

    /**
     * This sets Profession
     */
    public void setProfession(String profession) {
        // Setter pattern shared below: the preference is written first, then the field. There is
        // no try block, so if the write throws, the exception reaches the caller and the field
        // keeps its old value.
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("profession", profession);
        Profession = profession;
    }

    /**
     * This get country code
     */
    public String getCountryCode() {
        // The "countryCode" preference. Callers put it directly in front of the mobile number with
        // no separator, both for the signup request and for the login request.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("countryCode").isEmpty()) {
                    return globals.getSingleDataPrefrence("countryCode");
                } else {
                    return CountryCode;
                }
            } else {
                return CountryCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CountryCode;
    }

    /**
     * This sets country code number
     */
    public void setCountryCode(String countrycode) {
        // A later setMobileNumber is not affected. The full number is rebuilt from both values
        // each time a request is made.
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("countryCode", countrycode);
        CountryCode = countrycode;
    }

    /**
     * This get invitationcode
     */
    public String getInvitationCode() {
        // Unlike most getters, this one turns a null field into "" on the normal paths. Only the
        // catch path can still return null.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("invitationCode").isEmpty()) {
                    return globals.getSingleDataPrefrence("invitationCode");
                } else {
                    return InvitationCode != null ? InvitationCode : "";
                }
            } else {
                return InvitationCode != null ? InvitationCode : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return InvitationCode;
    }

    /**
     * This sets invitationcode
     */
    public void setInvitationCode(String invitationcode) {
        // Sent as code_invitation in the signup request.
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("invitationCode", invitationcode);
        InvitationCode = invitationcode;
    }

    /**
     * This get mobilenumber
     */
    public String getMobileNumber() {
        // Besides being sent, this value is the child key under Signup_Finish_Data/<today>. All
        // progress for one number on one day therefore lands in the same database node.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("mobileNumber").isEmpty()) {
                    return globals.getSingleDataPrefrence("mobileNumber");
                } else {
                    return MobileNumber;
                }
            } else {
                return MobileNumber;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MobileNumber;
    }

    /**
     * This sets mobilenumber
     */
    public void setMobileNumber(String mobilenumber) {
        // Changing the number between progress writes moves later writes to a different node,
        // because callFinishDataToFirebase reads it on every call.
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("mobileNumber", mobilenumber);
        MobileNumber = mobilenumber;
    }

    /**
     * This get Token
     */
    public String getToken() {
        // Stored under the "token" preference. The app-access call uses the token from the user
        // details returned at login, not this one.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("token").isEmpty()) {
                    return globals.getSingleDataPrefrence("token");
                } else {
                    return Token;
                }
            } else {
                return Token;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Token;
    }

    /**
     * This sets Token
     */
    public void setToken(String token) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("token", token);
        Token = token;
    }

    /**
     * This gets Uid
     */
    public String getUid() {
        // Stored under the "uid" preference. After Firebase sign-in, signIn records the Firebase
        // user id through globals.setUserId, not here.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("uid").isEmpty()) {
                    return globals.getSingleDataPrefrence("uid");
                } else {
                    return Uid;
                }
            } else {
                return Uid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uid;
    }

    /**
     * This sets Uid
     */
    public void setUid(String uid) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("uid", uid);
        Uid = uid;
    }

    /**
     * This gets Password
     */
    public String getPassword() {
        // Read for both the signup form and the phone-number login payload. Setting "" makes the
        // getter fall back to the field.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("password").isEmpty()) {
                    return globals.getSingleDataPrefrence("password");
                } else {
                    return Password;
                }
            } else {
                return Password;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Password;
    }

    /**
     * This sets Password
     */
    public void setPassword(String password) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("password", password);
        Password = password;
    }

    /**
     * This gets Latitude
     */
    public String getLatitude() {
        // Latitude and longitude are kept as strings and sent without parsing as loc_latitude and
        // loc_longitude.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("latitude").isEmpty()) {
                    return globals.getSingleDataPrefrence("latitude");
                } else {
                    return Latitude;
                }
            } else {
                return Latitude;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Latitude;
    }

    /**
     * This sets Latitude
     */
    public void setLatitude(String latitude) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("latitude", latitude);
        Latitude = latitude;
    }

    /**
     * This gets Longitude
     */
    public String getLongitude() {
        // Stored under "longitude". An empty value is still sent as an empty form field.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("longitude").isEmpty()) {
                    return globals.getSingleDataPrefrence("longitude");
                } else {
                    return Longitude;
                }
            } else {
                return Longitude;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Longitude;
    }

    /**
     * This sets Longitude
     */
    public void setLongitude(String longitude) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("longitude", longitude);
        Longitude = longitude;
    }

    /**
     * This gets Loctionname
     */
    public String getLoctionaName() {
        // Returns the location name sent as loc_name.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("loctionaName").isEmpty()) {
                    return globals.getSingleDataPrefrence("loctionaName");
                } else {
                    return LoctionaName;
                }
            } else {
                return LoctionaName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LoctionaName;
    }

    /**
     * This sets Loctionname
     */
    public void setLoctionaName(String loctionaName) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("loctionaName", loctionaName);
        LoctionaName = loctionaName;
    }

    /**
     * This gets DisplayLocatiion
     */
    public String getDisplayLocation() {
        // Sent as display_location, separate from the loc_name value.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("displayLocation").isEmpty()) {
                    return globals.getSingleDataPrefrence("displayLocation");
                } else {
                    return DisplayLocation;
                }
            } else {
                return DisplayLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DisplayLocation;
    }

    /**
     * This sets DisplayLocation
     */
    public void setDisplayLocation(String displayLocation) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("displayLocation", displayLocation);
        DisplayLocation = displayLocation;
    }

    /**
     * This gets LocationDescription
     */
    public String getLocationDescription() {
        // Returns the full description. getLocationDesc trims it at send time, so three places
        // (the multipart map, the RequestParams and getReqJson) each apply the same trim.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("locationDescription").isEmpty()) {
                    return globals.getSingleDataPrefrence("locationDescription");
                } else {
                    return LocationDescription;
                }
            } else {
                return LocationDescription;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LocationDescription;
    }

    /**
     * This sets LocationDescription
     */
    public void setLocationDescription(String locationDescription) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("locationDescription", locationDescription);
        LocationDescription = locationDescription;
    }


    /**
     * This gets ImageMedia
     */
    public String getImageMedia() {
        // The returned path is read twice in doRequestForAddProfile, once for the multipart body
        // and once for uploadedFile.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("imageMedia").isEmpty()) {
                    return globals.getSingleDataPrefrence("imageMedia");
                } else {
                    return ImageMedia;
                }
            } else {
                return ImageMedia;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ImageMedia;
    }

    /**
     * This sets ImageMedia
     */
    public void setImageMedia(String imageMedia) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("imageMedia", imageMedia);
        ImageMedia = imageMedia;
    }


    /**
     * This gets Firstname
     */
    public String getFirstname() {
        // Sent as first_name, and later combined with last_name into the Intercom user name from
        // the login response.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("firstname").isEmpty()) {
                    return globals.getSingleDataPrefrence("firstname");
                } else {
                    return Firstname;
                }
            } else {
                return Firstname;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Firstname;
    }

    /**
     * This sets Firstname
     */
    public void setFirstname(String firstname) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("firstname", firstname);
        Firstname = firstname;
    }


    /**
     * This gets Lastname
     */
    public String getLastname() {
        // Sent as last_name.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("lastname").isEmpty()) {
                    return globals.getSingleDataPrefrence("lastname");
                } else {
                    return Lastname;
                }
            } else {
                return Lastname;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Lastname;
    }

    /**
     * This sets Lastname
     */
    public void setLastname(String lastname) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("lastname", lastname);
        Lastname = lastname;
    }


    /**
     * This gets Email
     */
    public String getEmail() {
        // Like getInvitationCode, this getter turns a null field into "", so the signup request
        // always gets a string for email except on the exception path.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("email").isEmpty()) {
                    return globals.getSingleDataPrefrence("email");
                } else {
                    return Email != null ? Email : "";
                }
            } else {
                return Email != null ? Email : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Email;
    }

    /**
     * This sets Email
     */
    public void setEmail(String email) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("email", email);
        Email = email;
    }


    /**
     * This gets FacebookID
     */
    public String getFacebookID() {
        // Stored under the "fbid" preference and sent as fb_id. It is also the only argument of
        // the Facebook login request.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("fbid").isEmpty()) {
                    return globals.getSingleDataPrefrence("fbid");
                } else {
                    return FbId != null ? FbId : "";
                }
            } else {
                return FbId != null ? FbId : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FbId;
    }

    /**
     * This sets FacebookID
     */
    public void setFacebookID(String id) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("fbid", id);
        FbId = id;
    }


    /**
     * This gets Facebook Birthday
     */
    public String getFacebookBirthday() {
        // Stored under "birthday". The signup request sends age from getAge, not this value.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("birthday").isEmpty()) {
                    return globals.getSingleDataPrefrence("birthday");
                } else {
                    return FacebookBirthday;
                }
            } else {
                return FacebookBirthday;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FacebookBirthday;
    }

    /**
     * This sets Facebook Birthday
     */
    public void setFacebookBirthday(String id) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("birthday", id);
        FacebookBirthday = id;
    }


    /**
     * This gets Facebook Gender
     */
    public String getFacebookGender() {
        // Stored under "gender". The signup request sends gender_lookup from getGenderLookup
        // instead.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("gender").isEmpty()) {
                    return globals.getSingleDataPrefrence("gender");
                } else {
                    return FacebookGender;
                }
            } else {
                return FacebookGender;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FacebookGender;
    }

    /**
     * This sets Facebook Gender
     */
    public void setFacebookGender(String id) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("gender", id);
        FacebookGender = id;
    }


    /**
     * This gets Facebook Image
     */
    public String getFacebookImage() {
        // Stored under "imageurl". clearAllSignup empties both this key and FacebookImageUrl.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("imageurl").isEmpty()) {
                    return globals.getSingleDataPrefrence("imageurl");
                } else {
                    return FacebookImageUrl;
                }
            } else {
                return FacebookImageUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FacebookImageUrl;
    }

    /**
     * This sets Facebook Image
     */
    public void setFacebookImage(String id) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("imageurl", id);
        FacebookImageUrl = id;
    }


    /**
     * This gets Age
     */
    public String getAge() {
        // Sent as the age string with no numeric check.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("age").isEmpty()) {
                    return globals.getSingleDataPrefrence("age");
                } else {
                    return Age;
                }
            } else {
                return Age;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Age;
    }

    /**
     * This sets Age
     */
    public void setAge(String age) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("age", age);
        Age = age;
    }


    /**
     * This gets Displayname
     */
    public String getDisplayname() {
        // Stored under "displayname".
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("displayname").isEmpty()) {
                    return globals.getSingleDataPrefrence("displayname");
                } else {
                    return Displayname;
                }
            } else {
                return Displayname;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Displayname;
    }

    /**
     * This sets Displayname
     */
    public void setDisplayname(String displayname) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("displayname", displayname);
        Displayname = displayname;
    }


    /**
     * This gets Displayheadline
     */
    public String getDisplayHeadLine() {
        // The signup request always sends display_headline as "", whatever is stored here.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("displayHeadLine").isEmpty()) {
                    return globals.getSingleDataPrefrence("displayHeadLine");
                } else {
                    return DisplayHeadLine;
                }
            } else {
                return DisplayHeadLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DisplayHeadLine;
    }

    /**
     * This sets Displayheadline
     */
    public void setDisplayHeadLine(String displayHeadLine) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("displayHeadLine", displayHeadLine);
        DisplayHeadLine = displayHeadLine;
    }


    /**
     * This gets Persondetail
     */
    public String getPersonDetail() {
        // The signup request always sends person_details as "".
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("personDetail").isEmpty()) {
                    return globals.getSingleDataPrefrence("personDetail");
                } else {
                    return PersonDetail;
                }
            } else {
                return PersonDetail;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PersonDetail;
    }

    /**
     * This sets Persondetail
     */
    public void setPersonDetail(String personDetail) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("personDetail", personDetail);
        PersonDetail = personDetail;
    }


    /**
     * This gets Sexsualidentitylookup
     */
    public String getSexsualIdentityLookup() {
        // The signup request always sends sexual_identity_lookup as "", whatever this holds.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("sexsualIdentityLookup").isEmpty()) {
                    return globals.getSingleDataPrefrence("sexsualIdentityLookup");
                } else {
                    return SexsualIdentityLookup;
                }
            } else {
                return SexsualIdentityLookup;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SexsualIdentityLookup;
    }

    /**
     * This sets Sexsualidentitylookup
     */
    public void setSexsualIdentityLookup(String SexsualIdentity) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("sexsualIdentityLookup", SexsualIdentity);
        SexsualIdentityLookup = SexsualIdentity;
    }


    /**
     * This gets Gender Lookup
     */
    public String getGenderLookup() {
        // Sent as gender_lookup in the multipart map, the RequestParams and getReqJson.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("genderLookup").isEmpty()) {
                    return globals.getSingleDataPrefrence("genderLookup");
                } else {
                    return GenderLookup;
                }
            } else {
                return GenderLookup;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GenderLookup;
    }

    /**
     * This sets Gender Lookup
     */
    public void setGenderLookup(String genderlookup) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("genderLookup", genderlookup);
        GenderLookup = genderlookup;
    }


    /**
     * This gets country
     */
    public String getCountry() {
        // Stored under "country". The request sends home_country as "".
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("country").isEmpty()) {
                    return globals.getSingleDataPrefrence("country");
                } else {
                    return Country;
                }
            } else {
                return Country;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Country;
    }

    /**
     * This sets country
     */
    public void setCountry(String country) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("country", country);
        Country = country;
    }


    /**
     * This gets selected image media
     */
    public String getSelectImageMedia() {
        // The preference key is "selectImageMedia", while the field is SelectImageMediaSize. The
        // value is a path used to build uploadedOroginalFile.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("selectImageMedia").isEmpty()) {
                    return globals.getSingleDataPrefrence("selectImageMedia");
                } else {
                    return SelectImageMediaSize;
                }
            } else {
                return SelectImageMediaSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SelectImageMediaSize;
    }

    /**
     * This sets selected image media
     */
    public void setSelectImageMedia(String selectImageMedia) {
        if (globals == null) {
            globals = (Globals) Globals.getContext();
        }
        globals.setSingleDataPrefrence("selectImageMedia", selectImageMedia);
        SelectImageMediaSize = selectImageMedia;
    }


    /**
     * This is the interface for CallbackListner
     */
    public interface CallbackListner {
        /**
         * Called once the automatic retry has also failed. The raw response string is passed both
         * as message and as Response.
         */
        void onFailedToPostCall(int statusCode, String message, String Response);

        /**
         * Receives the exception message, which may be null, from any step of the chain that
         * throws.
         */
        void onMethodException(String Message);

        /**
         * Called with the parsed body for every response that parses as JSON. This happens before
         * the success flag is checked, so error bodies arrive here too.
         */
        void onSucceedToPostCall(JSONObject response);

    }

    /**
     * This clears all stored signup data
     */
    public void clearAllSignup() {
        // Each preference is emptied before its field. After the call, each getter finds an empty
        // preference and returns its now-empty field. The "birthday" and "gender" keys, their
        // fields and the two boolean flags are not touched.
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            globals.setSingleDataPrefrence("profession", "");
            globals.setSingleDataPrefrence("countryCode", "");
            globals.setSingleDataPrefrence("invitationCode", "");
            globals.setSingleDataPrefrence("mobileNumber", "");
            globals.setSingleDataPrefrence("token","");
            globals.setSingleDataPrefrence("uid", "");
            globals.setSingleDataPrefrence("password", "");
            globals.setSingleDataPrefrence("latitude", "");
            globals.setSingleDataPrefrence("longitude", "");
            globals.setSingleDataPrefrence("loctionaName", "");
            globals.setSingleDataPrefrence("displayLocation", "");
            globals.setSingleDataPrefrence("locationDescription", "");
            globals.setSingleDataPrefrence("imageMedia", "");
            globals.setSingleDataPrefrence("firstname", "");
            globals.setSingleDataPrefrence("lastname", "");
            globals.setSingleDataPrefrence("age", "");
            globals.setSingleDataPrefrence("displayname", "");
            globals.setSingleDataPrefrence("displayHeadLine", "");
            globals.setSingleDataPrefrence("personDetail", "");
            globals.setSingleDataPrefrence("sexsualIdentityLookup", "");
            globals.setSingleDataPrefrence("genderLookup", "");
            globals.setSingleDataPrefrence("country", "");
            globals.setSingleDataPrefrence("email", "");
            globals.setSingleDataPrefrence("fbid", "");
            globals.setSingleDataPrefrence("imageurl", "");
            globals.setSingleDataPrefrence("selectImageMedia", "");
            globals.setSingleDataPrefrence("downloadUrl", "");
            CountryCode = "";
            InvitationCode = "";
            MobileNumber = "";
            Token = "";
            Uid = "";
            Password = "";
            Latitude = "";
            Longitude = "";
            LoctionaName = "";
            DisplayLocation = "";
            LocationDescription = "";
            ImageMedia = "";
            Firstname = "";
            Lastname = "";
            Age = "";
            Displayname = "";
            DisplayHeadLine = "";
            PersonDetail = "";
            SexsualIdentityLookup = "";
            GenderLookup = "";
            Country = "";
            Profession = "";
            Email = "";
            FbId = "";
            FacebookImageUrl = "";
            SelectImageMediaSize = "";
            download_url = "";
            // Reset so the next signup attempt starts at the add-profile stage.
            step = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This sets up firebase auth and the database reference
     */
    public void fireBaseConfig() {
        // Within this class, this is the only method that assigns the field ref.
        // callFinishDataToFirebase writes through that field, so progress writes only succeed
        // after this has run.
        mAuth = FirebaseAuth.getInstance();
        ref = FirebaseDatabase.getInstance().getReference();
        // This listener only logs whether a user is signed in. It is kept in mAuthListener.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d("Firebase", "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d("Firebase", "onAuthStateChanged:signed_out");
                }
            }
        };
    }

    /**
     * This cuts the location description down when it is longer than 150 characters
     */
    public String getLocationDesc(String desc) {
        // For example, a 200-character text becomes the first 149 characters, while exactly 150
        // characters pass unchanged. A null text throws inside the try and null is returned.
        try {
            if (!desc.isEmpty()) {
                if (desc.length() > 150) {
                    desc = desc.substring(0, 149);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return desc;
    }

    /**
     * This is used for RequestBody Parts
     */
    public RequestBody toRequestBody(String value) {
        // Wraps one form value as a text/plain part. Every text field of the multipart map is
        // built this way.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), value);
        return body;
    }

    /**
     * This is used for add profile api call
     */
    public void doRequestForAddProfile(final Context context, Activity activity, final CallbackListner callbackListner) {
        // A new attempt, including the automatic retry, starts again at the add-profile stage.
        step = 0;
        // The retry also gets a fresh map. updateChildren merges into the same database node, so
        // keys written by the first attempt stay in the database.
        objectMapFinishData = new HashMap<>();
        this.callbackListner = callbackListner;
        this.context = context;
        this.activity = activity;
        progressUtil = ProgressUtil.getInstance();
        pg_dialog = progressUtil.initProgressBar(activity);
        // From here, globals is the application context of the calling activity, which the
        // preference accessors and the login step then use.
        globals = (Globals) activity.getApplicationContext();
        // The new dialog is hidden first and shown once the request is being built. The later hide
        // calls in every exit path depend on pg_dialog being this dialog.
        if (!activity.isFinishing()) {
            if (progressUtil != null) {
                progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            }
        }
        // This local reference shadows the field ref. The response listeners below capture it for
        // the Signup_Data and Signup_Error writes, while callFinishDataToFirebase still uses the
        // field.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

        try {

            // Despite the name, countryCode holds the country code followed directly by the mobile
            // number, for example "1" and "5550100" give "15550100".
            String countryCode = getCountryCode() + getMobileNumber();
            // The base address is joined with the path from R.string.signup_url. The login call
            // further down uses only its string resource.
            String url = new StringBuilder().append("https://api.app-backend.example/").append(context.getString(R.string.signup_url)).toString();
            String age = getAge();
            // A RequestParams copy of the fields is filled alongside the multipart map. The call
            // at the end receives only the image part, the map and the url.
            RequestParams params = new RequestParams();
            if (progressUtil != null) {
                progressUtil.showDialog(context, pg_dialog, new ProgressBar(context), true);
            }
            params.add("mobile_phone_number", countryCode);
            params.add("password", getPassword());
            params.add("country_code", getCountryCode());
            params.add("id_termsandconditions", "1");
            params.add("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            params.add("application_os_version", android.os.Build.VERSION.RELEASE);
            params.add("application_type", "android");
            params.add("application_device_type", android.os.Build.MODEL);
            params.add("last_update_workstation_id", "null");
            params.add("loc_longitude", getLongitude());
            params.add("loc_latitude", getLatitude());
            params.add("loc_name", getLoctionaName());
            params.add("display_location", getDisplayLocation());
            params.add("loc_description", getLocationDesc(getLocationDescription()));
            params.add("user_badge_code_lookup", "1902");
            params.add("first_name", getFirstname());
            params.add("last_name", getLastname());
            params.add("age", age);
            // display_name comes from profession when that is non-empty, otherwise "".
            if (getProfession() != null && !getProfession().isEmpty()) {
                params.add("display_name", getProfession());
            } else {
                params.add("display_name", "");
            }
            params.add("display_headline", "");
            params.add("person_details", "");
            params.add("sexual_identity_lookup", "");
            params.add("type_code_lookup", "1703");
            params.add("gender_lookup", getGenderLookup());
            params.add("code_invitation", getInvitationCode());
            params.add("home_country", "");
            params.put("fb_id", getFacebookID());
            params.put("email", getEmail());
            // Text parts keyed by form field name. They match getReqJson except that getReqJson
            // also adds the device type, the media path, signup_image_url and media_size.
            Map<String, RequestBody> map = new HashMap<>();
            map.put("mobile_phone_number", toRequestBody(countryCode));
            map.put("password", toRequestBody(getPassword()));
            map.put("country_code", toRequestBody(getCountryCode()));
            map.put("id_termsandconditions", toRequestBody("1"));
            map.put("application_version", toRequestBody(String.valueOf(BuildConfig.VERSION_CODE)));
            map.put("application_os_version", toRequestBody(android.os.Build.VERSION.RELEASE));
            map.put("application_type", toRequestBody("android"));
            map.put("application_device_type", toRequestBody(android.os.Build.MODEL));
            map.put("last_update_workstation_id", toRequestBody("null"));
            map.put("loc_longitude", toRequestBody(getLongitude()));
            map.put("loc_latitude", toRequestBody(getLatitude()));
            map.put("loc_name", toRequestBody(getLoctionaName()));
            map.put("display_location", toRequestBody(getDisplayLocation()));
            map.put("loc_description", toRequestBody(getLocationDesc(getLocationDescription())));
            map.put("user_badge_code_lookup", toRequestBody("1902"));
            map.put("first_name", toRequestBody(getFirstname()));
            map.put("last_name", toRequestBody(getLastname()));
            map.put("age", toRequestBody(age));
            if (getProfession() != null && !getProfession().isEmpty()) {
                map.put("display_name", toRequestBody(getProfession()));
            } else {
                map.put("display_name", toRequestBody(""));
            }
            map.put("display_headline", toRequestBody(""));
            map.put("person_details", toRequestBody(""));
            map.put("sexual_identity_lookup", toRequestBody(""));
            map.put("type_code_lookup", toRequestBody("1703"));
            map.put("gender_lookup", toRequestBody(getGenderLookup()));
            map.put("code_invitation", toRequestBody(getInvitationCode()));
            map.put("home_country", toRequestBody(""));
            map.put("fb_id", toRequestBody(getFacebookID()));
            map.put("email", toRequestBody(getEmail()));
            String imagepath = getImageMedia();
            uploadedFile = new File(imagepath);
            MultipartBody.Part body = MultipartBody.Part.createFormData("media", uploadedFile.getName(),
                    RequestBody.create(MediaType.parse("image/*"), uploadedFile));

            // The same path is assigned again. This final uploadedFile is the one that getReqJson
            // measures and openProfileSavedScreen deletes.
            String mediastr = getImageMedia();
            uploadedFile = new File(mediastr);
            params.put("media", uploadedFile);
            // A null path makes the File constructor throw. Catching it here keeps a missing
            // original image from aborting the request.
            try {
                String selectImageMedia = getSelectImageMedia();
                uploadedOroginalFile = new File(selectImageMedia);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first progress entry holds the request without the password, plus the app
            // foreground state.
            objectMapFinishData.put("request", getReqJsonWithoutPassword().toString());
            objectMapFinishData.put("step_1_api_call", "start");
            objectMapFinishData.put("step_1_app_state", Constant.isAppBackground);
            callFinishDataToFirebase();

            // Each attempt also appends its request under Signup_Data/<today> with a generated
            // push key, so repeated attempts add separate entries.
            String Dates = Globals.TodayDate();
            ref.child("Signup_Data").child(Dates).push().setValue(getReqJsonWithoutPassword().toString());
            // The password is left out of the logged request
            JSONObject loggedRequest = getReqJson();
            loggedRequest.remove("password");
            Logger.e("Request : " + loggedRequest);

            // Handles the signup reply. A parsed success leads to login. A failure body is checked
            // for the already-registered cases before any error is shown.
            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    // Any reply clears the retry counter, so a later failure gets its own single
                    // retry.
                    retryCount = 0;
                    JSONObject responseObject = null;
                    try {
                        responseObject = new JSONObject(response);
                        // The caller is notified first, for success and error bodies alike. Bodies
                        // that do not parse as JSON skip this call and leave responseObject null.
                        callbackListner.onSucceedToPostCall(new JSONObject(response));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Logger.e("" + response);
                        // If Gson yields null or a field access fails, the exception goes to the
                        // outer catch below, which reports it through onMethodException.
                        userDetailsModel = new Gson().fromJson(String.valueOf(response), UserRegisterDetail.class);
                        // Both the success flag and a data block are required. A success flag
                        // without data takes the error branch.
                        if (userDetailsModel.success && userDetailsModel.data != null) {
                            Globals.getInstance().mixpanel.track(MIXPANEL_EVENT_SIGNUP);
                            if (getInstance().isFromFacebook()) {
                                sendFirebaseAnalytics(ANALYTICS_EVENT_FB_22_SIGNUP_FINISH_API_SUCCESS);
                            } else {
                                sendFirebaseAnalytics(ANALYTICS_EVENT_SIGNUP_16_SIGNUP_FINISH_API_SUCCESS);
                            }
                            // The Intercom welcome event is posted 10000 ms, that is 10 seconds,
                            // later on the globals handler, after Intercom is initialized.
                            globals.handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Globals.getInstance().IntercomInitialize();
                                    Intercom.client().logEvent(Utils.INTERCOM_EVENT_WELCOME_MESSAGE, null);
                                }
                            }, 10000);

                            // Progress entry step_2 records the raw successful reply.
                            try {
                                objectMapFinishData.put("step_2_api_response", "onSucceedToPostCall - " + response.toString());
                                objectMapFinishData.put("step_2_app_state", Constant.isAppBackground);
                                callFinishDataToFirebase();
                            } catch (Exception e) {
                                e.printStackTrace();
                                objectMapFinishData.put("step_2_Exception_Error", "onSucceedToPostCall - " + e.toString());
                                objectMapFinishData.put("step_2_app_state", Constant.isAppBackground);
                                callFinishDataToFirebase();
                                String whichInternet = whichInternetConnetWifiOrMobile();
                                ref.child("Signup_Error").push().setValue("Connetion Type - " + whichInternet + " - > onSucceedToPostCall Response Success objectMapFinishData- " + e);
                            }
                            // A Facebook id returned by the server is also stored in
                            // FacebookSingleton.
                            if (userDetailsModel.data.fb_id != null && !userDetailsModel.data.fb_id.isEmpty()) {
                                FacebookSingleton.getInstance().setFacebookID(userDetailsModel.data.fb_id);
                            }
                            // Signup succeeded, so login continues the chain, and the dialog stays
                            // up.
                            doRequestForLogin();
                        } else {
                            if (getInstance().isFromFacebook()) {
                                sendFirebaseAnalytics(ANALYTICS_EVENT_FB_23_SIGNUP_FINISH_API_ERROR);
                            } else {
                                sendFirebaseAnalytics(ANALYTICS_EVENT_SIGNUP_17_SIGNUP_FINISH_API_ERROR);
                            }
                            // A message equal to "0011", or one naming the mobile_phone_number or
                            // fb_id field, is taken to mean the account already exists, and login
                            // is tried instead of showing an error.
                            try {
                                if (responseObject != null) {
                                    if (responseObject.has("message")) {
                                        String errorMessage = responseObject.getString("message");
                                        if (errorMessage != null && errorMessage.equals("0011")) {
                                            doRequestForLogin();
                                        } else if (errorMessage != null && errorMessage.contains("mobile_phone_number")) {
                                            doRequestForLogin();
                                        } else if (errorMessage != null && errorMessage.contains("fb_id")) {
                                            doRequestForLogin();
                                        }
                                    } else {
                                        if (responseObject.has("message") && (responseObject.getString("message").equals("0011"))) {
                                            doRequestForLogin();
                                        }
                                    }
                                }
                                // A second check covers field names given as top-level keys or
                                // inside an object-valued message. For example,
                                // {"success":false,"fb_id":"taken"} has no message key, skips the
                                // block above and leads to login here.
                                if (responseObject.has("mobile_phone_number")) {
                                    doRequestForLogin();
                                } else if (responseObject.has("fb_id")) {
                                    doRequestForLogin();
                                } else if (responseObject.optJSONObject("message") != null && responseObject.getJSONObject("message").has("mobile_phone_number")) {
                                    doRequestForLogin();
                                } else if (responseObject.optJSONObject("message") == null && (responseObject.optString("message").equals("0011") || responseObject.optString("message").contains("mobile_phone_number") || responseObject.optString("message").contains("fb_id"))) {
                                    // login was already requested above for this message
                                } else {
                                    // Any other reply shows its message after
                                    // ErrorHelper.showLiveError maps it to display text, or the
                                    // generic error string when there is no message. For example,
                                    // {"success":false,"message":"1234"} shows
                                    // showLiveError("1234").
                                    String error = "";
                                    if (responseObject.has("message")) {
                                        error = responseObject.getString("message");
                                        error = ErrorHelper.showLiveError(error);
                                    } else {
                                        error = context.getResources().getString(R.string.text_somthing_went_wrong);
                                    }
                                    openErrorDialog(error);
                                }
                                // Every non-success reply is logged under Signup_Error with the
                                // connection type, the request without password, the reply and a
                                // UTC time.
                                jsonObject.put("connection_type", whichInternetConnetWifiOrMobile());
                                jsonObject.put("request", getReqJsonWithoutPassword());
                                jsonObject.put("response", response);
                                jsonObject.put("date", Globals.localToUTC());
                                ref.child("Signup_Error").push().setValue(jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                jsonObject.put("jsonObject_Exception_Error", "onSucceedToPostCall - " + e.toString());
                                ref.child("Signup_Error").push().setValue(jsonObject.toString());
                            }
                            try {
                                objectMapFinishData.put("step_2_api_response", "onSucceedToPostCall - " + response.toString());
                                objectMapFinishData.put("step_2_app_state", Constant.isAppBackground);
                                callFinishDataToFirebase();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                objectMapFinishData.put("step_2_Exception_Error", "onSucceedToPostCall - " + ee.toString());
                                objectMapFinishData.put("step_2_app_state", Constant.isAppBackground);
                                callFinishDataToFirebase();
                                String whichInternet = whichInternetConnetWifiOrMobile();
                                ref.child("Signup_Error").push().setValue("Connetion Type - " + whichInternet + "onSucceedToPostCall Response Success(Else) objectMapFinishData- " + ee);
                            }
                            // The dialog is hidden here even when login was started above, so the
                            // login step runs without a visible dialog.
                            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackListner.onMethodException(e.getMessage());
                        if (getInstance().isFromFacebook()) {
                            sendFirebaseAnalytics(ANALYTICS_EVENT_FB_23_SIGNUP_FINISH_API_ERROR);
                        } else {
                            sendFirebaseAnalytics(ANALYTICS_EVENT_SIGNUP_17_SIGNUP_FINISH_API_ERROR);
                        }
                        try {
                            jsonObject.put("connection_type", whichInternetConnetWifiOrMobile());
                            jsonObject.put("request", getReqJsonWithoutPassword());
                            jsonObject.put("response", response);
                            jsonObject.put("date", Globals.localToUTC());
                            ref.child("Signup_Error").push().setValue(jsonObject.toString());
                        } catch (Exception ex) {
                            e.printStackTrace();
                            try {
                                jsonObject.put("Exception_Error", "onSucceedToPostCall Method- " + e);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                String whichInternet = whichInternetConnetWifiOrMobile();
                                ref.child("Signup_Error").push().setValue("Connetion Type - " + whichInternet + "onSucceedToPostCall Method jsonObject- " + e);
                            }
                            ref.child("Signup_Error").push().setValue(jsonObject.toString());
                        }
                        try {
                            objectMapFinishData.put("step_2_api_response", "onSucceedToPostCall - " + response.toString());
                            objectMapFinishData.put("Exception_Error", "onSucceedToPostCall Method- " + e.toString());
                            objectMapFinishData.put("step_2_app_state", Constant.isAppBackground);
                            callFinishDataToFirebase();
                        } catch (Exception ee) {
                            e.printStackTrace();
                            objectMapFinishData.put("step_2_Exception_Error", "onSucceedToPostCall - " + ee.toString());
                            objectMapFinishData.put("step_2_app_state", Constant.isAppBackground);
                            callFinishDataToFirebase();
                            String whichInternet = whichInternetConnetWifiOrMobile();
                            ref.child("Signup_Error").push().setValue("Connetion Type - " + whichInternet + "onSucceedToPostCall Method objectMapFinishData- " + e);
                        }
                    }

                }

                @Override
                public void onFailedToPostCall(int statusCode, String Response) {
                    // The first failure repeats the whole request once. For example: fail, then
                    // retry; if the retry also fails, retryCount is 1 here, so the error is
                    // reported and the counter goes back to 0.
                    if (retryCount == 0) {
                        retryCount++;
                        // This re-entry resets step, the progress map and the dialog, and rebuilds
                        // the request from the stored values.
                        doRequestForAddProfile(context, activity, callbackListner);
                    } else {
                        retryCount = 0;
                        // This synthetic reply, holding the status code and the raw text, is what
                        // Signup_Error receives as the response.
                        JSONObject responseObject = new JSONObject();
                        if (getInstance().isFromFacebook()) {
                            sendFirebaseAnalytics(ANALYTICS_EVENT_FB_23_SIGNUP_FINISH_API_ERROR);
                        } else {
                            sendFirebaseAnalytics(ANALYTICS_EVENT_SIGNUP_17_SIGNUP_FINISH_API_ERROR);
                        }
                        try {
                            // The callback is notified before the logging, so a logging failure
                            // cannot stop the caller from hearing about the failure.
                            callbackListner.onFailedToPostCall(statusCode, Response, Response);
                            responseObject.put("statusCode", statusCode);
                            responseObject.put("msg", Response);
                            responseObject.put("errorr", Response);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("connection_type", whichInternetConnetWifiOrMobile());
                            jsonObject1.put("request", getReqJsonWithoutPassword());
                            jsonObject1.put("response", responseObject);
                            jsonObject1.put("date", Globals.localToUTC());
                            ref.child("Signup_Error").push().setValue(jsonObject1.toString());
                            try {
                                objectMapFinishData.put("step_3_api_response", "onFailedToPostCall - " + Response);
                                objectMapFinishData.put("step_3_api_statusCode", statusCode);
                                objectMapFinishData.put("step_3_api_msg", Response);
                                objectMapFinishData.put("step_3_app_state", Constant.isAppBackground);
                                callFinishDataToFirebase();
                            } catch (Exception e) {
                                e.printStackTrace();
                                objectMapFinishData.put("step_3_api_response", "onFailedToPostCall - " + Response);
                                objectMapFinishData.put("step_3_app_state", Constant.isAppBackground);
                                objectMapFinishData.put("step_3_Exception_Error", "onFailedToPostCall - " + e.toString());
                                callFinishDataToFirebase();
                                String whichInternet = whichInternetConnetWifiOrMobile();
                                ref.child("Signup_Error").push().setValue("Connetion Type - " + whichInternet + "onFailedToPostCall Method objectMapFinishData- " + e);
                            }
                            // The raw response text becomes the dialog message, without
                            // ErrorHelper mapping.
                            openErrorDialog(Response);
                            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("connection_type", whichInternetConnetWifiOrMobile());
                                jsonObject1.put("request", getReqJsonWithoutPassword());
                                jsonObject1.put("response", responseObject);
                                jsonObject1.put("date", Globals.localToUTC());
                                ref.child("Signup_Error").push().setValue(jsonObject1.toString());
                            } catch (Exception ee) {
                                e.printStackTrace();
                                try {
                                    jsonObject.put("Exception_Error", "onFailedToPostCall - " + e);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    String whichInternet = whichInternetConnetWifiOrMobile();
                                    ref.child("Signup_Error").push().setValue("Connetion Type - " + whichInternet + "onFailedToPostCall Method jsonObject- " + e1);
                                }
                                ref.child("Signup_Error").push().setValue(jsonObject.toString());
                            }
                            try {
                                objectMapFinishData.put("step_3_api_response", "onFailedToPostCall - " + Response);
                                objectMapFinishData.put("step_3_api_statusCode", statusCode);
                                objectMapFinishData.put("step_3_api_msg", Response);
                                objectMapFinishData.put("step_3_app_state", Constant.isAppBackground);
                                objectMapFinishData.put("step_3_Exception_Error", "onFailedToPostCall - " + e.toString());
                                callFinishDataToFirebase();
                            } catch (Exception eee) {
                                eee.printStackTrace();
                                objectMapFinishData.put("step_3_api_response", "onFailedToPostCall - " + Response);
                                objectMapFinishData.put("step_3_app_state", Constant.isAppBackground);
                                objectMapFinishData.put("step_3_Exception_Error", "onFailedToPostCall - " + eee.toString());
                                callFinishDataToFirebase();
                                String whichInternet = whichInternetConnetWifiOrMobile();
                                ref.child("Signup_Error").push().setValue("Connetion Type - " + whichInternet + "onFailedToPostCall Method objectMapFinishData- " + eee);
                            }
                            callbackListner.onMethodException(e.getMessage());
                        }
                    }
                }

            };
            // The image part, the text map and the url go out in one multipart request, handled by
            // responseListener.
            new PostRequestSignup(activity, body, map, url, false, true, responseListener).execute();
        } catch (Exception e) {
            if (getInstance().isFromFacebook()) {
                sendFirebaseAnalytics(ANALYTICS_EVENT_FB_23_SIGNUP_FINISH_API_ERROR);
            } else {
                sendFirebaseAnalytics(ANALYTICS_EVENT_SIGNUP_17_SIGNUP_FINISH_API_ERROR);
            }
            Logger.e("" + e.getMessage());
            e.printStackTrace();
            if (!activity.isFinishing()) {
                if (progressUtil != null) {
                    progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                }
            }
            // The error text does not depend on the exception. Only the Signup_Error entry records
            // the cause.
            openErrorDialog(context.getResources().getString(R.string.text_somthing_went_wrong));
            Globals.getInstance().mixpanel.track(MIXPANEL_EVENT_ADD_PROFILE_FINISH_BUTTON_CLICKED_ERROR);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("connection_type", whichInternetConnetWifiOrMobile());
                jsonObject.put("request", getReqJsonWithoutPassword());
                jsonObject.put("Exception_Error", "Main Exception - " + e);
            } catch (JSONException ex) {
                ex.printStackTrace();
                String whichInternet = whichInternetConnetWifiOrMobile();
                ref.child("Signup_Error").push().setValue("Connetion Type - " + whichInternet + "doRequestForAddProfile Method Exception jsonObject- " + ex);
            }
            ref.child("Signup_Error").push().setValue(jsonObject.toString());
            callbackListner.onMethodException(e.getMessage());
            try {
                objectMapFinishData.put("Exception_Error", "Main Exception - " + e.toString());
                callFinishDataToFirebase();
            } catch (Exception ee) {
                ee.printStackTrace();
                objectMapFinishData.put("Exception_Error", "Main Exception - " + ee.toString());
                callFinishDataToFirebase();
                String whichInternet = whichInternetConnetWifiOrMobile();
                ref.child("Signup_Error").push().setValue("Connetion Type - " + whichInternet + "doRequestForAddProfile Method Exception objectMapFinishData- " + ee);
            }
        }
    }

    /**
     * updateChildren merges keys into Signup_Finish_Data/<today>/<mobile number>. The map keeps
     * every key added so far, so a key whose earlier write was dropped is written with the next
     * successful call. If ref is still null, the exception is swallowed.
     */
    public void callFinishDataToFirebase() {
        try {
            String Dates = Globals.TodayDate();
            ref.child("Signup_Finish_Data").child(Dates).child(getMobileNumber()).updateChildren(objectMapFinishData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This for json object
     */
    public JSONObject getReqJson() {
        // Builds the logged form of the request: the same field values as the multipart map, plus
        // device type, image path, image location and size. It is used only for the database
        // records and log output.
        JSONObject jSONObject = new JSONObject();
        // The country code and number are joined exactly as in doRequestForAddProfile.
        String countryCode = getCountryCode() + getMobileNumber();
        String age = getAge();
        try {
            // The key and value both come from FirebaseAnalyticsConstant.
            jSONObject.put(EventKeyDeviceType, EventValueDeviceType);
            jSONObject.put("mobile_phone_number", countryCode);
            jSONObject.put("password", getPassword());
            jSONObject.put("country_code", getCountryCode());
            jSONObject.put("id_termsandconditions", "1");
            jSONObject.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            jSONObject.put("application_os_version", android.os.Build.VERSION.RELEASE);
            jSONObject.put("application_type", "android");
            jSONObject.put("application_device_type", android.os.Build.MODEL);
            jSONObject.put("last_update_workstation_id", "null");
            jSONObject.put("loc_longitude", getLongitude());
            jSONObject.put("loc_latitude", getLatitude());
            jSONObject.put("loc_name", getLoctionaName());
            jSONObject.put("display_location", getDisplayLocation());
            jSONObject.put("loc_description", getLocationDesc(getLocationDescription()));
            jSONObject.put("user_badge_code_lookup", "1902");
            jSONObject.put("first_name", getFirstname());
            jSONObject.put("last_name", getLastname());
            jSONObject.put("age", age);
            if (getProfession() != null && !getProfession().isEmpty()) {
                jSONObject.put("display_name", getProfession());
            } else {
                jSONObject.put("display_name", "");
            }
            jSONObject.put("display_headline", "");
            jSONObject.put("person_details", "");
            jSONObject.put("sexual_identity_lookup", "");
            jSONObject.put("type_code_lookup", "1703");
            jSONObject.put("gender_lookup", getGenderLookup());
            jSONObject.put("code_invitation", getInvitationCode());
            jSONObject.put("home_country", "");
            // uploadedFile must already be set. Only JSONException is caught, so a null file
            // throws out of this method.
            jSONObject.put("media", uploadedFile.getAbsolutePath());
            // Whatever getFirebaseImageUrl returns at this moment, which may be an upload error
            // text or a value left from an earlier upload.
            jSONObject.put("signup_image_url", getFirebaseImageUrl());
            // The formatted size is used below one tebibyte, and the raw byte count above it. A
            // missing file has length 0, which formats as "0.00 Kb".
            if (getStringSizeLengthFile(uploadedFile.length()).isEmpty()) {
                jSONObject.put("media_size", uploadedFile.length());
            } else {
                jSONObject.put("media_size", getStringSizeLengthFile(uploadedFile.length()));
            }
            jSONObject.put("fb_id", getFacebookID());
            jSONObject.put("email", getEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * This is the request json without the password, for the firebase records
     */
    private JSONObject getReqJsonWithoutPassword() {
        // getReqJson builds a new object on each call, so removing the password here leaves no
        // other copy changed.
        JSONObject request = getReqJson();
        request.remove("password");
        return request;
    }

    /**
     * This for file size check
     */
    public String getStringSizeLengthFile(long size) {

        // Sizes use powers of 1024 and are printed with two decimals and a unit label.
        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        // Examples: 512 bytes give "0.50 Kb", 2621440 bytes give "2.50 Mb", and 3221225472 bytes
        // give "3.00 Gb".
        if (size < sizeMb)
            return df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " Mb";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " Gb";

        // Sizes of 1024 to the fourth power bytes or more fall through to "", and getReqJson then
        // uses the raw byte count.
        return "";
    }

    /**
     * This for firebase event call
     */
    public void sendFirebaseAnalytics(String event) {
        try {
            // The event is sent with an empty second argument. Any failure is only logged, so
            // analytics problems never interrupt the signup flow.
            Globals.getInstance().sendFirebaseAnalyticsEvent(event, "");
            Logger.e("Firebase button click - " + event);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Firebase button click Exception - " + e.getMessage());
        }
    }


    /**
     * This is used for login api call
     */
    public void doRequestForLogin() {
        try {
            // Marks the login stage. It is reached from the signup success path and from the
            // already-registered replies.
            step = 1;
            String url = "";
            try {
                objectMapFinishData.put("step_4_login_api", "start");
                callFinishDataToFirebase();
            } catch (Exception ee) {
                ee.printStackTrace();
                objectMapFinishData.put("Exception_Error", "doRequestForLogin - " + ee.toString());
                callFinishDataToFirebase();
            }
            // The full number as the phone login payload expects it, country code first with no
            // separator.
            String code = getCountryCode() + getMobileNumber();
            // Facebook login by id is used only when the user did not come from the login screen
            // and isFromFacebook is set. Otherwise the country code, the full number and the
            // password are used.
            JSONObject jsonObject = !Utils.getIsFromLogin() && isFromFacebook()
                    ? HttpRequestHandler.getInstance().getLogin(getFacebookID())
                    : HttpRequestHandler.getInstance().getLogin(getCountryCode(), code, getPassword());
            // The url is only the R.string.login_url resource. Unlike the signup url, no base
            // address is added here.
            url = context.getString(R.string.login_url);
            new PostRequest(activity, jsonObject, url, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    Logger.e(response);
                    // A null reply does nothing, so no dialog is hidden and no callback is made.
                    if (response != null) {
                        try {
                            try {
                                objectMapFinishData.put("step_4_login_api", "success");
                                objectMapFinishData.put("step_4_login_api_response", response);
                                callFinishDataToFirebase();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                objectMapFinishData.put("Exception_Error", "doRequestForLogin - " + ee.toString());
                                callFinishDataToFirebase();
                            }
                            userDetailsModel = new Gson().fromJson(response, UserRegisterDetail.class);

                            // The user details are stored in globals before anything else reads
                            // them. setFCMUserModel and doUserAppAccess take the user id, name,
                            // phone and token from there.
                            if (userDetailsModel.success && userDetailsModel.data != null) {
                                globals.setUserDetails(userDetailsModel);
                                globals.setIsShowingTooltipProfile(true);
                                globals.setIsShowingTooltipSettings(true);
                                // The Intercom user id joins the environment name, "_id_" and the
                                // numeric user id. For example, environment "dev" and user 42
                                // would give "dev_id_42".
                                String userId = Constant.CURRENT_APP_ENVIRONMENT + "_id_" + globals.getUserDetails().data.id_user;
                                UserAttributes userAttributesPayload = new UserAttributes.Builder().withName(globals.getUserDetails().data.first_name + " " + globals.getUserDetails().data.last_name).build();
                                Registration registerPayload = Registration.create().withUserId(userId).withUserAttributes(userAttributesPayload);
                                Globals.getInstance().IntercomInitialize();
                                Intercom.client().registerIdentifiedUser(registerPayload);
                                // Login succeeded, so the chain moves on to Firebase Auth.
                                signIn();
                            } else {
                                try {
                                    objectMapFinishData.put("step_4_login_api", "Success- Fail - " + userDetailsModel.message);
                                    objectMapFinishData.put("step_4_login_api_response", response);
                                    callFinishDataToFirebase();
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                    objectMapFinishData.put("Exception_Error", "doRequestForLogin - " + ee.toString());
                                    callFinishDataToFirebase();
                                }
                                // A login reply without success shows its message through
                                // ErrorHelper. The chain stops here.
                                String errorLive = userDetailsModel.message;
                                errorLive = ErrorHelper.showLiveError(errorLive);
                                openErrorDialog(errorLive);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                            callbackListner.onMethodException(e.getMessage());
                            try {
                                objectMapFinishData.put("step_4_login_api_response", response);
                                objectMapFinishData.put("step_4_login_api_exception", "doRequestForLogin->onSucceedToPostCall->Exception- " + e.toString());
                                callFinishDataToFirebase();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                objectMapFinishData.put("Exception_Error", "doRequestForLogin->onSucceedToPostCall->Exception- " + ee.toString());
                                callFinishDataToFirebase();
                            }
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int statusCode, String Response) {
                    // A failed login call only hides the dialog and records the failure. There is
                    // no dialog and no callback to the caller.
                    progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                    try {
                        objectMapFinishData.put("step_5_login_api_response", "onFailedToPostCall - " + Response);
                        callFinishDataToFirebase();
                    } catch (Exception e) {
                        e.printStackTrace();
                        objectMapFinishData.put("Exception_Error", "doRequestForLogin->onFailedToPostCall->Exception- " + e.toString());
                        callFinishDataToFirebase();
                    }
                }
            }).execute();

        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
            callbackListner.onMethodException(e.getMessage());
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            try {
                objectMapFinishData.put("step_5_login_Exception_Error", e.toString());
                callFinishDataToFirebase();
            } catch (Exception ee) {
                ee.printStackTrace();
                objectMapFinishData.put("step_5_login_Exception_Error", ee.toString());
                callFinishDataToFirebase();
            }
        }
    }

    /**
     * This is used for firebase signin call
     */
    private void signIn() {
        try {
            try {
                // This progress write happens before fireBaseConfig. If ref was still null it is
                // dropped, but the key stays in the map and goes out with the next write.
                objectMapFinishData.put("step_6_signIn_firebase", "Start");
                callFinishDataToFirebase();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            // Assigns mAuth, ref and mAuthListener again, so every progress write from here on has
            // a database reference.
            fireBaseConfig();
            mAuth = FirebaseAuth.getInstance();
            // The sign-in uses the fixed account given in this call, not the user's phone or
            // Facebook identity.
            mAuth.signInWithEmailAndPassword("firebase-user@app.example", "FIREBASE_PASSWORD_PLACEHOLDER").addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    try {
                        // Only a successful task continues the chain. A failed task is handled by
                        // the failure listener below, so nothing happens here in that case.
                        if (task.isSuccessful()) {
                            try {
                                objectMapFinishData.put("step_6_signIn_firebase", "onComplete - Success");
                                callFinishDataToFirebase();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                            Log.d("Login", "signInWithEmail:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // The Firebase user id is stored in globals before the user model is
                            // written.
                            globals.setUserId(user.getUid());
                            setFCMUserModel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(e.getMessage());
                        callbackListner.onMethodException(e.getMessage());
                        progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed Firebase sign-in sends the user to the intro screen and finishes
                    // the signup activity.
                    redirectToWelcomeScreen();
                    try {
                        objectMapFinishData.put("step_6_signIn_firebase", "onFailure - " + e.toString());
                        callFinishDataToFirebase();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                }
            });
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
            callbackListner.onMethodException(e.getMessage());
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            try {
                objectMapFinishData.put("step_6_signIn_Exception_Error", "Exception- " + e.toString());
                callFinishDataToFirebase();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * This saves the user model to firebase
     */
    private void setFCMUserModel() {
        try {
            try {
                // Step 7 writes the user record that other Firebase features read under Users.
                objectMapFinishData.put("step_7_setFCMUserModel", "Start");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            UserFirebaseModel model = new UserFirebaseModel();
            model.setBadge(globals.getUserDetails().data.badge_code_lookup);
            // Both token fields get the same FCM device token from globals.
            model.setDevice_token(globals.getFCM_DeviceToken());
            model.setFcmtoken(globals.getFCM_DeviceToken());
            model.setFirst_name(globals.getUserDetails().data.first_name);
            model.setLast_name(globals.getUserDetails().data.last_name);
            model.setId_user(String.valueOf(globals.getUserDetails().data.id_user));
            model.setIs_online(true);
            model.setLast_update_date(Globals.localToUTC());
            model.setProfile_pic(globals.getUserDetails().data.profile_pic);
            model.setDevice_type(globals.getUserDetails().data.application_type);
            model.setIs_profile_pic_verified(isProPicVerified());
            // setValue replaces the whole node Users/<id_user>. Fields not set on the model are
            // not kept from any earlier record.
            ref.child("Users").child(String.valueOf(globals.getUserDetails().data.id_user)).setValue(model).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    try {
                        try {
                            objectMapFinishData.put("step_7_setFCMUserModel", "onSuccess");
                            callFinishDataToFirebase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The access check runs only after the user record is saved.
                        getUserAccessFromFireBase();
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                        e.printStackTrace();
                        callbackListner.onMethodException(e.getMessage());
                        progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                        try {
                            objectMapFinishData.put("step_7_setFCMUserModel_Exception", "onSuccess_Exception - " + e.toString());
                            callFinishDataToFirebase();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed write sends the user to the intro screen. The dialog is hidden
                    // inside redirectToWelcomeScreen when the activity is still running.
                    redirectToWelcomeScreen();
                    try {
                        objectMapFinishData.put("step_7_setFCMUserModel_onFailure", "onFailure - " + e.toString());
                        callFinishDataToFirebase();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
            callbackListner.onMethodException(e.getMessage());
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            try {
                objectMapFinishData.put("step_7_setFCMUserModel_Exception", "Main Exception - " + e.toString());
                callFinishDataToFirebase();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * This checks the app access flag in firebase
     */
    public void getUserAccessFromFireBase() {
        try {
            try {
                objectMapFinishData.put("step_8_getUserAccessFromFireBase", "Start");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reads AppAccess/isActive once, without staying subscribed.
            ref.child("AppAccess").child("isActive").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot.getValue() != null) {
                            // A value that is not a boolean throws a ClassCastException, which the
                            // catch below turns into onMethodException.
                            Boolean booleanValue = (Boolean) dataSnapshot.getValue();
                            // A true flag lets every user straight through to the dashboard.
                            // False, or a missing value, falls back to the per-user server check.
                            if (booleanValue != null && booleanValue) {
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
                        callbackListner.onMethodException(e.getMessage());
                        progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                        try {
                            objectMapFinishData.put("step_9_getUserAccessFromFireBase_exe", "Exception - " + e.toString());
                            callFinishDataToFirebase();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read counts as no access and leads to the intro screen.
                    redirectToWelcomeScreen();
                    progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                    try {
                        objectMapFinishData.put("step_10_getUserAccessFromFireBase_can", "onCancelled - ");
                        callFinishDataToFirebase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callbackListner.onMethodException(e.getMessage());
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            try {
                objectMapFinishData.put("step_8_getUserAccessFromFireBase_exe", "Main Exception - " + e.toString());
                callFinishDataToFirebase();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * This is user Access Method
     */
    public void doUserAppAccess() {
        try {
            try {
                // Asks the server whether this phone number may enter the app.
                objectMapFinishData.put("step_11_doUserAppAccess_call", "start");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The mobile number from the login reply is appended directly to the
            // R.string.user_app_access_url resource.
            String url = new StringBuilder().append(context.getString(R.string.user_app_access_url)).append(globals.getUserDetails().data.mobile_phone_number).toString();
            JSONObject params = new JSONObject();
            GetCall getCall = new GetCall(activity, url, params, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    if (response != null) {
                        try {
                            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                            // Only a reply with success true and kill_switch true opens the
                            // dashboard. For example, {"success":true,"kill_switch":true} goes to
                            // the dashboard, while {"success":true} or {"success":false} go to the
                            // intro screen.
                            if (jsonObject != null && jsonObject.getAsJsonPrimitive("success").getAsBoolean()) {
                                if (jsonObject.has("kill_switch")) {
                                    if (jsonObject.getAsJsonPrimitive("kill_switch").getAsBoolean()) {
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
                            callbackListner.onMethodException(e.getMessage());
                            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int statusCode, String Response) {
                    // A failed access call counts as no access and goes to the intro screen.
                    redirectToWelcomeScreen();
                    try {
                        objectMapFinishData.put("step_13_doUserAppAccess_onFail", "onFailedToPostCall - " + Response + "- StatusCode - " + statusCode);
                        callFinishDataToFirebase();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
            // The token from the login reply is passed to execute.
            getCall.execute(globals.getUserDetails().data.token);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            callbackListner.onMethodException(e.getMessage());
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            try {
                objectMapFinishData.put("step_11_doUserAppAccess_exception", "Exception - " + e.toString());
                callFinishDataToFirebase();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * This is for dashboard screen method
     */
    private void openProfileSavedScreen() {
        try {
            try {
                objectMapFinishData.put("dashboard", "redirect to dashboard");
                callFinishDataToFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The image file sent as "media" is deleted once signup has finished, whichever way
            // the dashboard was reached.
            if (uploadedFile != null) {
                if (uploadedFile.exists()) {
                    uploadedFile.delete();
                }
            }
            progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            // The finish sound is played only on the normal path. The catch path below opens the
            // dashboard without it.
            globals.soundPlay(context, R.raw.finish_signup);
            Intent intent = new Intent(context, DashboardActivity.class);
            // NEW_TASK together with CLEAR_TASK starts the dashboard as a fresh task and removes
            // the activities left in the signup stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            // The PIN and signup screens are finished explicitly if their static instances are
            // still set.
            if (EnterPinActivity.getInstance() != null) {
                EnterPinActivity.getInstance().finish();
            }
            if (SignupActivity.getInstance() != null) {
                SignupActivity.getInstance().finish();
            }
        } catch (Exception e) {
            // The dashboard is still opened when anything above throws, so a failed sound or
            // delete does not leave the user on the signup screens.
            e.printStackTrace();
            Intent intent = new Intent(context, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            if (EnterPinActivity.getInstance() != null) {
                EnterPinActivity.getInstance().finish();
            }
            if (SignupActivity.getInstance() != null) {
                SignupActivity.getInstance().finish();
            }
        }
    }

    /**
     * This is for welcome screen method
     */
    private void redirectToWelcomeScreen() {
        // The dialog is hidden only when the activity is still running. The intro screen is then
        // started and the signup activity finished.
        if (!activity.isFinishing()) {
            if (progressUtil != null) {
                progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
            }
        }
        Intent i = new Intent(context, IntroScreenActivity.class);
        context.startActivity(i);
        activity.finish();
    }

    /**
     * This is for Error Dialog method
     */
    public void openErrorDialog(String Msg) {
        // The progress dialog is hidden before the error dialog opens. The dialog title is the
        // text_oops string and the message is centred; dismissing it does nothing further.
        progressUtil.hideDialog(context, pg_dialog, new ProgressBar(context));
        Globals.showDialog(context, new Globals.OnDialogClickListener() {
            public void OnDialogNegativeClick() {
            }
        }, context.getResources().getString(R.string.text_oops), Msg, true, Gravity.CENTER);
    }


    /**
     * Unlike the other setters, this one runs inside a try, so a failed preference write is logged
     * and does not reach the caller.
     */
    public void setFirebaseImageUrl(String mImageUrl) {
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            globals.setSingleDataPrefrence("downloadUrl", mImageUrl);
            download_url = mImageUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored under the "downloadUrl" preference, which clearAllSignup empties together with
     * download_url.
     */
    public String getFirebaseImageUrl() {
        try {
            if (globals == null) {
                globals = (Globals) Globals.getContext();
            }
            if (globals != null) {
                if (!globals.getSingleDataPrefrence("downloadUrl").isEmpty()) {
                    return globals.getSingleDataPrefrence("downloadUrl");
                } else {
                    return download_url;
                }
            } else {
                return download_url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return download_url;
    }

    /**
     * This for send image to  firebase
     */
    public void sendImageToFirebase(String image, Uri compressedImageUri) {


        // Uploads the compressed image to signup_images_android/<today>/<image>. The result is
        // stored only when the upload completes, so a signup sent earlier carries whatever image
        // value was stored before.
        try {
            Logger.e("sendImageToFirebase  - Call Start");
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference mStorageRef = storage.getReference().child("signup_images_android");
            String Dates = Globals.TodayDate();
            // The listeners run asynchronously, and this method returns before the upload
            // finishes.
            Task<UploadTask.TaskSnapshot> taskSnapshotTask = mStorageRef.child(Dates + "/" + image).putFile(compressedImageUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                    try {
                        Logger.e("sendImageToFirebase onComplete - ");
                        if (task.isSuccessful()) {
                            // Stores the string form of the uploaded object's storage reference,
                            // in both the field and the preference.
                            download_url = task.getResult().getMetadata().getReference().toString();
                            Logger.e("sendImageToFirebase onComplete - " + download_url);
                            setFirebaseImageUrl(download_url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Error texts are written only to the field, not the preference.
                        // getFirebaseImageUrl returns them only when the preference is empty.
                        download_url = "sendImageToFirebase onComplete Exce -" + e.getMessage();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Logger.e("sendImageToFirebase Exce - " + exception);
                    try {
                        download_url = "sendImageToFirebase->addOnFailureListener->" + exception.getMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            download_url = "sendImageToFirebase Method Exce -" + e.getMessage();
        }
    }

    /**
     * Reports the active connection type for the error records. If both mobile data and Wi-Fi are
     * up, mobile data is reported.
     */
    public String whichInternetConnetWifiOrMobile() {
        try {
            Globals globals = Globals.getInstance();
            ConnectivityManager conMgr = (ConnectivityManager) globals.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
//mobile
            android.net.NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileConnected = mobile != null && mobile.isConnectedOrConnecting();
// wifi
            android.net.NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Any exception during these checks falls through to the "no connection" text below.
            boolean wifiConnected = wifi.isConnectedOrConnecting();
            if (mobileConnected) {
                return "MOBILE DATA";
            } else if (wifiConnected) {
                return "WIFI";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also the result when neither network is connected or connecting.
        return "NO WIFI & MOBILE DATA";
    }


    /**
     * Read before each analytics event, to pick between the Facebook and phone-signup event names,
     * and in the login choice.
     */
    public boolean isFromFacebook() {
        return isFromFacebook;
    }

    /**
     * Set before signup starts, so that the analytics events and the login method match the signup
     * path.
     */
    public void setFromFacebook(boolean isFromFacebook) {
        this.isFromFacebook = isFromFacebook;
    }

    /**
     * Returned into the Firebase user model written by setFCMUserModel.
     */
    public boolean isProPicVerified() {
        return isProPicVerified;
    }

    public void setProPicVerified(boolean isProPicVerified) {
        this.isProPicVerified = isProPicVerified;
    }

}
