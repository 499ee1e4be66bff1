/*
 * Builds the JSON request bodies for a backend API and posts requests over one shared asynchronous
 * HTTP client. A lazily created single instance owns that client, which has a sixty-second
 * timeout, and keeps the application's Globals object, which joinRsvp reads for the signed-in
 * user's details. Callers get the instance, call a builder to get a body, and then post it, for
 * example with postWithToken. Builders return either an org.json JSONObject or a Gson JsonObject,
 * and only the org.json type fits postWithToken's parameter. Many builders add the same device
 * fields themselves: the version code, the OS release, the literal "android" and the device model.
 */
package net.solvotia.apis;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.solvotia.BuildConfig;
import net.solvotia.model.GetInviteUserModel;
import net.solvotia.utility.Constant;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.Globals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every builder creates a new object on each call and writes nothing to the instance, so a
 * returned body belongs to the caller and later builder calls do not change it.
 */
public class HttpRequestHandler {

    /**
     * This is the one client behind every send in this class, so settings placed on it, such as
     * the Authorization header, apply to each later request made through it.
     */
    private final AsyncHttpClient client;
    /**
     * This is set by the first getInstance call and never cleared, so the constructor runs at most
     * once for each assignment made here.
     */
    private static HttpRequestHandler mInstance;
    /**
     * This holds the result of Globals.getContext() cast to Globals; the cast throws
     * ClassCastException if that context is not a Globals instance.
     */
    private Globals globals;
    /**
     * This is the content type passed with every JSON body that postWithToken sends.
     */
    private static final String HEADER_TYPE_JSON = "application/json";
    private HttpRequestHandler() {
        client = new AsyncHttpClient();
        // The value is in milliseconds, so 60 * 1000 = 60000 ms, or sixty seconds, which the
        // library applies to connecting and to waiting for response data.
        client.setTimeout(60 * 1000);
        // Globals is fetched once, at construction, so Globals.getContext() must already return
        // the application object when getInstance is first called.
        globals = (Globals) Globals.getContext();
    }

    /**
     * This creates the handler on the first call and returns that same object on every later call
     * while mInstance stays set.
     */
    public static HttpRequestHandler getInstance() {
        if (mInstance == null)
            mInstance = new HttpRequestHandler();

        return mInstance;
    }

    /**
     * The method argument is passed where the library expects the request URL, and the params are
     * sent as a form body. The result arrives later on the handler's callbacks, not as a return
     * value.
     */
    public void postWithReqestParam(String method, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        client.post(method, params, asyncHttpResponseHandler);
    }

    /**
     * This sets the Authorization header to accessToken exactly as given, with no prefix added. It
     * then encodes jsonData as UTF-8 text and posts it with the JSON content type. The context is
     * handed to the library along with the request, and the outcome is delivered asynchronously to
     * the handler.
     */
    public void postWithToken(Context context, String method, String accessToken, JSONObject jsonData, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        try {
            // The header is stored on the shared client, so requests sent afterwards through
            // postWithReqestParam also carry this value until another postWithToken call replaces
            // it.
            client.addHeader("Authorization", accessToken);
            // A null jsonData throws here, before any request starts, and the broad catch below
            // takes that exception as well.
            StringEntity sData = new StringEntity(jsonData.toString(), "UTF-8");
            client.post(context, method, sData, HEADER_TYPE_JSON, asyncHttpResponseHandler);
        } catch (Exception e) {
            // When this path runs, the exception is logged under an empty tag and nothing is
            // posted, so the handler gets no callback for this call.
            Log.e("", e.getLocalizedMessage());
        }
    }

    /**
     * This builds a one-key body. org.json's put removes the mapping when the value is null, so a
     * null code_invitation yields an empty object "{}".
     */
    public JSONObject getInviteCode(String code_invitation) {
        JSONObject getInviteCodeRequest = new JSONObject();
        try {
            getInviteCodeRequest.put("code_invitation", code_invitation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getInviteCodeRequest;
    }

   /**
    * This builds a two-key body with the message and user id as strings. As with the other
    * org.json builders, a null argument leaves its key out.
    */
   public JSONObject getNotiData(String notification_message ,String user_id) {
        JSONObject getInviteCodeRequest = new JSONObject();
        try {
            getInviteCodeRequest.put("notification_message", notification_message);
            getInviteCodeRequest.put("user_id",user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getInviteCodeRequest;
    }

    /**
     * The body carries the phone fields, the sign-up flag as a JSON boolean and the fixed
     * application type. A null is_signup leaves that key absent instead of sending false.
     */
    public JSONObject getOTPCode(String country_code, String mobile_phone_number, Boolean is_signup) {
        JSONObject getOTPCodeRequest = new JSONObject();
        try {
            getOTPCodeRequest.put("country_code", country_code);
            getOTPCodeRequest.put("mobile_phone_number", mobile_phone_number);
            getOTPCodeRequest.put("is_signup", is_signup);
            getOTPCodeRequest.put("application_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getOTPCodeRequest;
    }

    /**
     * This overload builds the phone-and-password body. The three values are placed as given and
     * are not checked here.
     */
    public JSONObject getLogin(String country_code, String mobile_phone_number,
                               String password) {
        JSONObject getLoginCodeRequest = new JSONObject();
        try {
            getLoginCodeRequest.put("country_code", country_code);
            getLoginCodeRequest.put("mobile_phone_number", mobile_phone_number);
            getLoginCodeRequest.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getLoginCodeRequest;
    }

    /**
     * This overload sends only fb_id. Callers choose it over the phone-and-password overload by
     * passing one argument.
     */
    public JSONObject getLogin(String fb_id) {
        JSONObject getLoginCodeRequest = new JSONObject();
        try {
            getLoginCodeRequest.put("fb_id", fb_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getLoginCodeRequest;
    }

    /**
     * The category is read from the enum's id and turned into a string, so it is sent as a JSON
     * string. The code and url go in as given, and Gson's addProperty stores a null string as
     * JsonNull.
     */
    public JsonObject updateSocialUrl(String code, String url) {
        JsonObject updateSocialLink = new JsonObject();
        updateSocialLink.addProperty("social_url_code_lookup_category", String.valueOf(ConstantEnum.TickledType.Social_Lookup_Category_Code.getId()));
        updateSocialLink.addProperty("social_url_code_lookup", code);
        updateSocialLink.addProperty("url", url);
        return updateSocialLink;
    }

    /**
     * This builds a Gson body with the three password fields. Nothing here checks that the new and
     * confirm values match; they are sent as passed.
     */
    public JsonObject changePassword(String currentPassword, String newPassword, String confirmPaswword) {
        JsonObject changePassword = new JsonObject();
        changePassword.addProperty("current_password", currentPassword);
        changePassword.addProperty("new_password", newPassword);
        changePassword.addProperty("confirm_password", confirmPaswword);
        return changePassword;
    }

    /**
     * This builds a Gson body with the new number, its country code and the device fields that the
     * builder fills in itself.
     */
    public JsonObject switchNumber(String mobileNumber, String code) {
        JsonObject updatePhNumber = new JsonObject();
        updatePhNumber.addProperty("mobile_phone_number", mobileNumber);
        updatePhNumber.addProperty("country_code", code);
        // The version code goes out as a string, not as a JSON number.
        updatePhNumber.addProperty("application_version", String.valueOf(BuildConfig.VERSION_CODE));
        updatePhNumber.addProperty("application_os_version", Build.VERSION.RELEASE);
        updatePhNumber.addProperty("application_type", "android");
        updatePhNumber.addProperty("application_device_type", Build.MODEL);
        // The value is the four-character text "null", not JSON null. addLocation, inviteFriend,
        // blockUser, doHi and reportUserWithOther send the same literal, joinRsvp and
        // updateSearchSetting send "1", and the other builders that set this key take its value
        // from the caller.
        updatePhNumber.addProperty("last_update_workstation_id", "null");
        return updatePhNumber;
    }

    /**
     * Latitude and longitude go out as JSON numbers here, while the check-in location builder
     * takes them as strings. The neighborhoodName argument fills the display_location key.
     */
    public JsonObject addLocation(String locDescription, double latitude, double longitude, String locName, String neighborhoodName) {
        JsonObject addLocation = new JsonObject();
        addLocation.addProperty("loc_description", locDescription);
        addLocation.addProperty("loc_latitude", latitude);
        addLocation.addProperty("loc_longitude", longitude);
        addLocation.addProperty("loc_name", locName);
        addLocation.addProperty("display_location", neighborhoodName);
        addLocation.addProperty("application_version", String.valueOf(BuildConfig.VERSION_CODE));
        addLocation.addProperty("application_os_version", Build.VERSION.RELEASE);
        addLocation.addProperty("application_type", "android");
        addLocation.addProperty("application_device_type", Build.MODEL);
        addLocation.addProperty("last_update_workstation_id", "null");
        return addLocation;
    }

    /**
     * The whole JSONArray is nested under the mobile_phone_number key, so that key holds an array
     * rather than a single number. The device fields are then added beside it.
     */
    public JSONObject inviteFriend(JSONArray idUser) {
        JSONObject inviteFriend = new JSONObject();
        try {
            inviteFriend.put("mobile_phone_number", idUser);
            inviteFriend.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            inviteFriend.put("application_os_version", Build.VERSION.RELEASE);
            inviteFriend.put("application_type", "android");
            inviteFriend.put("application_device_type", Build.MODEL);
            inviteFriend.put("last_update_workstation_id", "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inviteFriend;
    }

    /**
     * This builds the push-registration body. The device id and token are placed as given, type is
     * the fixed "android", and active is the JSON boolean true.
     */
    public JsonObject fcmToken(String deviceId, String token) {
        JsonObject updateFCMToken = new JsonObject();
        updateFCMToken.addProperty("device_id", deviceId);
        updateFCMToken.addProperty("registration_id", token);
        updateFCMToken.addProperty("type", "android");
        updateFCMToken.addProperty("name", "");
        updateFCMToken.addProperty("active", true);
        return updateFCMToken;
    }

    /**
     * This sends only the two new-password values. Unlike changePassword, it has no
     * current-password field.
     */
    public JSONObject getForgotPassword(String new_password, String confirm_password) {
        JSONObject getForgotPasswordRequest = new JSONObject();
        try {
            getForgotPasswordRequest.put("new_password", new_password);
            getForgotPasswordRequest.put("confirm_password", confirm_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getForgotPasswordRequest;
    }

    /**
     * give_access is a boxed Boolean, so a null leaves the key out of the body instead of sending
     * false.
     */
    public JSONObject getUserAppAccess(String mobile_phone_number, Boolean give_access) {
        JSONObject getUserAppAccessRequest = new JSONObject();
        try {
            getUserAppAccessRequest.put("mobile_phone_number", mobile_phone_number);
            getUserAppAccessRequest.put("give_access", give_access);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getUserAppAccessRequest;
    }

    /**
     * The models key always holds the fixed text shown. The other three values come from the
     * caller, and the File object itself is placed under media.
     */
    public JSONObject getImageVerify(String api_user, String api_secret, File media) {
        JSONObject getUserImageVerify = new JSONObject();
        try {
            getUserImageVerify.put("models", "face-attributes");
            getUserImageVerify.put("api_user", api_user);
            getUserImageVerify.put("api_secret", api_secret);
            getUserImageVerify.put("media", media);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getUserImageVerify;
    }

    /**
     * This matches getOTPCode's phone and sign-up fields and adds the entered code. It does not
     * add application_type.
     */
    public JSONObject getVerifyOTPCode(String country_code, String mobile_phone_number, String code, Boolean is_signup) {
        JSONObject getVerifyOTPCodeRequest = new JSONObject();
        try {
            getVerifyOTPCodeRequest.put("country_code", country_code);
            getVerifyOTPCodeRequest.put("mobile_phone_number", mobile_phone_number);
            getVerifyOTPCodeRequest.put("code", code);
            getVerifyOTPCodeRequest.put("is_signup", is_signup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getVerifyOTPCodeRequest;
    }

    /**
     * Every value, including the version, OS, type and device fields, comes from the caller
     * instead of being filled here. Keys come partly from Constant and partly from string
     * literals, and a null argument drops its key.
     */
    public JSONObject addFavourite(String foursquare_id, String loc_latitude, String loc_longitude, String loc_name, String loc_cc,
                                   String loc_city, String loc_state, String loc_country, String loc_description, String last_update_workstation_id,
                                   String last_update_ip_address, String last_update_userid, String application_version,
                                   String application_os_version, String application_type, String application_device_type,
                                   String loc_image_url) {
        JSONObject addFavoutiteReq = new JSONObject();
        try {
            addFavoutiteReq.put(Constant.BT_Foursquare_id, foursquare_id);
            addFavoutiteReq.put(Constant.BT_Loc_Latitude, loc_latitude);
            addFavoutiteReq.put(Constant.BT_Loc_Longitude, loc_longitude);
            addFavoutiteReq.put(Constant.BT_Loc_Name, loc_name);
            addFavoutiteReq.put(Constant.BT_Loc_cc, loc_cc);
            addFavoutiteReq.put(Constant.BT_Loc_city, loc_city);
            addFavoutiteReq.put(Constant.BT_Loc_State, loc_state);
            addFavoutiteReq.put(Constant.BT_Loc_Country, loc_country);
            addFavoutiteReq.put("loc_description", loc_description);
            addFavoutiteReq.put("last_update_workstation_id", last_update_workstation_id);
            addFavoutiteReq.put(Constant.BT_Last_Update_Ip_Address, last_update_ip_address);
            addFavoutiteReq.put(Constant.BT_Last_Update_Userid, last_update_userid);
            addFavoutiteReq.put("application_version", application_version);
            addFavoutiteReq.put("application_os_version", application_os_version);
            addFavoutiteReq.put("application_type", application_type);
            addFavoutiteReq.put("application_device_type", application_device_type);
            addFavoutiteReq.put(Constant.BT_Loc_Image_Url, loc_image_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addFavoutiteReq;
    }

    /**
     * Like addFavourite, this takes every field, including the device fields, from its caller. The
     * receipt and plan identifier are placed as plain strings.
     */
    public JSONObject addSubscription(String starts_at, String payment_app_from, String payment_plan_identifier,
                                      String receipt_data, String last_update_workstation_id, String last_update_ip_address,
                                      String last_update_userid, String application_version, String application_os_version,
                                      String application_type, String application_device_type) {
        JSONObject addSubscriptionReq = new JSONObject();
        try {
            addSubscriptionReq.put("starts_at", starts_at);
            addSubscriptionReq.put("payment_app_from", payment_app_from);
            addSubscriptionReq.put("payment_plan_identifier", payment_plan_identifier);
            addSubscriptionReq.put("receipt_data", receipt_data);
            addSubscriptionReq.put("last_update_workstation_id", last_update_workstation_id);
            addSubscriptionReq.put(Constant.BT_Last_Update_Ip_Address, last_update_ip_address);
            addSubscriptionReq.put(Constant.BT_Last_Update_Userid, last_update_userid);
            addSubscriptionReq.put("application_version", application_version);
            addSubscriptionReq.put("application_os_version", application_os_version);
            addSubscriptionReq.put("application_type", application_type);
            addSubscriptionReq.put("application_device_type", application_device_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addSubscriptionReq;
    }

    /**
     * This builds a two-part body: the check-in object under BT_Checkin and the location object
     * under BT_Location. last_update_workstation_id is written into both parts. The helpers catch
     * their own JSONException, so the result can have zero, one or both keys, and the outer catch
     * covers any other exception.
     */
    public JSONObject createCheckInWithoutInvite(String id_category, String checkinDescription, String checkin_duration,
                                   String checkin_purpose_lookup_category, String checkin_purpose_lookup_code,
                                   String last_update_ip_address, String last_update_workstation_id, Boolean notify_connection,
                                   String foursquare_id, String loc_ip_address, String loc_cc, String loc_city,
                                   String loc_country, String loc_description, String loc_latitude, String loc_longitude,
                                   String loc_name, String loc_postal_code, String loc_state, String checkinDateTime) {
        JSONObject createCheckinReq = new JSONObject();
        try {
            createCheckinReq.put(Constant.BT_Checkin, addCheckInWithoutInvite(
                    id_category, checkinDescription, checkin_duration, checkin_purpose_lookup_category,
                    checkin_purpose_lookup_code, last_update_ip_address, last_update_workstation_id, notify_connection, checkinDateTime));
            createCheckinReq.put(Constant.BT_Location, addCheckinLocation(foursquare_id, loc_ip_address, loc_cc, loc_city, loc_country, loc_description, loc_latitude,
                    loc_longitude, loc_name, loc_postal_code, loc_state, last_update_workstation_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createCheckinReq;
    }

    /**
     * This carries the same check-in fields as addCheckIn except BT_Checkin_Type, which it never
     * writes. It adds its own device fields before the caller's values.
     */
    private JSONObject addCheckInWithoutInvite(String id_category, String checkinDescription, String checkin_duration,
                                 String checkin_purpose_lookup_category, String checkin_purpose_lookup_code,
                                 String last_update_ip_address, String last_update_workstation_id, Boolean notify_connection, String checkinDateTime) {
        JSONObject addCheckingReq = new JSONObject();
        try {
            addCheckingReq.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            addCheckingReq.put("application_os_version", Build.VERSION.RELEASE);
            addCheckingReq.put("application_type", "android");
            addCheckingReq.put("application_device_type", Build.MODEL);
            addCheckingReq.put(Constant.BT_Category_Id, id_category);
            addCheckingReq.put(Constant.BT_Checkin_Description, checkinDescription);
            addCheckingReq.put(Constant.BT_Checkin_Duration, checkin_duration);
            addCheckingReq.put(Constant.BT_Checkin_Purpose_Lookup_Category, checkin_purpose_lookup_category);
            addCheckingReq.put(Constant.BT_Checkin_Purpose_Lookup_Code, checkin_purpose_lookup_code);
            addCheckingReq.put(Constant.BT_Last_Update_Ip_Address, last_update_ip_address);
            addCheckingReq.put("last_update_workstation_id", last_update_workstation_id);
            addCheckingReq.put(Constant.BT_Notify_Connection, notify_connection);
            addCheckingReq.put(Constant.BT_Checkin_Datetime, checkinDateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addCheckingReq;
    }

    /**
     * This has the same two-part shape as createCheckInWithoutInvite. The check-in part also
     * carries id_checkin_supplement, so callers that have a supplement id use this method.
     */
    public JSONObject createCheckIn(String id_category, String checkinDescription, String checkin_duration,
                                   String checkin_purpose_lookup_category, String checkin_purpose_lookup_code,
                                   String last_update_ip_address, String last_update_workstation_id, Boolean notify_connection,
                                   String foursquare_id, String loc_ip_address, String loc_cc, String loc_city,
                                   String loc_country, String loc_description, String loc_latitude, String loc_longitude,
                                   String loc_name, String loc_postal_code, String loc_state, String id_checkin_supplement,
                                   String checkinDateTime) {
        JSONObject createCheckinReq = new JSONObject();
        try {
            createCheckinReq.put(Constant.BT_Checkin, addCheckIn(
                    id_category, checkinDescription, checkin_duration, checkin_purpose_lookup_category,
                    checkin_purpose_lookup_code, last_update_ip_address, last_update_workstation_id,
                    notify_connection, id_checkin_supplement, checkinDateTime));
            createCheckinReq.put(Constant.BT_Location, addCheckinLocation(foursquare_id, loc_ip_address, loc_cc, loc_city, loc_country, loc_description, loc_latitude,
                    loc_longitude, loc_name, loc_postal_code, loc_state, last_update_workstation_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createCheckinReq;
    }

    /**
     * This builds the check-in part with the device fields, the caller's values, the supplement id
     * and the date-time.
     */
    private JSONObject addCheckIn(String id_category, String checkinDescription, String checkin_duration,
                                 String checkin_purpose_lookup_category, String checkin_purpose_lookup_code,
                                 String last_update_ip_address, String last_update_workstation_id, Boolean notify_connection, String id_checkin_supplement, String checkinDateTime) {
        JSONObject addCheckingReq = new JSONObject();
        try {
            addCheckingReq.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            addCheckingReq.put("application_os_version", Build.VERSION.RELEASE);
            addCheckingReq.put("application_type", "android");
            addCheckingReq.put("application_device_type", Build.MODEL);
            addCheckingReq.put(Constant.BT_Category_Id, id_category);
            addCheckingReq.put(Constant.BT_Checkin_Description, checkinDescription);
            addCheckingReq.put(Constant.BT_Checkin_Duration, checkin_duration);
            addCheckingReq.put(Constant.BT_Checkin_Purpose_Lookup_Category, checkin_purpose_lookup_category);
            addCheckingReq.put(Constant.BT_Checkin_Purpose_Lookup_Code, checkin_purpose_lookup_code);
            addCheckingReq.put(Constant.BT_Last_Update_Ip_Address, last_update_ip_address);
            addCheckingReq.put("last_update_workstation_id", last_update_workstation_id);
            addCheckingReq.put(Constant.BT_Notify_Connection, notify_connection);
            // The supplement id is stored under the BT_Checkin_Type key. A null leaves that key
            // out, which gives the same key set as addCheckInWithoutInvite.
            addCheckingReq.put(Constant.BT_Checkin_Type, id_checkin_supplement);
            addCheckingReq.put(Constant.BT_Checkin_Datetime, checkinDateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addCheckingReq;
    }

    /**
     * This builds the location part shared by all three create methods. loc_ip_address is stored
     * under the BT_Last_Update_Ip_Address key, while the check-in part holds the caller's separate
     * last_update_ip_address under the same key name.
     */
    private JSONObject addCheckinLocation(String foursquare_id, String loc_ip_address, String loc_cc, String loc_city,
                                          String loc_country, String loc_description, String loc_latitude, String loc_longitude,
                                          String loc_name, String loc_postal_code, String loc_state, String last_update_workstation_id) {
        JSONObject addCheckingLoc = new JSONObject();
        try {
            addCheckingLoc.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            addCheckingLoc.put("application_os_version", Build.VERSION.RELEASE);
            addCheckingLoc.put("application_type", "android");
            addCheckingLoc.put("application_device_type", Build.MODEL);
            addCheckingLoc.put(Constant.BT_Foursquare_id, foursquare_id);
            addCheckingLoc.put(Constant.BT_Last_Update_Ip_Address, loc_ip_address);
            addCheckingLoc.put("last_update_workstation_id", last_update_workstation_id);
            addCheckingLoc.put(Constant.BT_Loc_cc, loc_cc);
            addCheckingLoc.put(Constant.BT_Loc_city, loc_city);
            addCheckingLoc.put(Constant.BT_Loc_Country, loc_country);
            addCheckingLoc.put("loc_description", loc_description);
            // Coordinates are stored as the strings the caller passed, so they reach the body as
            // JSON strings, not numbers.
            addCheckingLoc.put("loc_latitude", loc_latitude);
            addCheckingLoc.put("loc_longitude", loc_longitude);
            addCheckingLoc.put("loc_name", loc_name);
            addCheckingLoc.put(Constant.BT_Loc_Postal_Code, loc_postal_code);
            addCheckingLoc.put(Constant.BT_Loc_State, loc_state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addCheckingLoc;
    }

    /**
     * This is the third two-part variant. Its check-in part has neither a supplement id nor a
     * date-time.
     */
    public JSONObject createNormalCheckIn(String id_category, String checkinDescription, String checkin_duration,
                                    String checkin_purpose_lookup_category, String checkin_purpose_lookup_code,
                                    String last_update_ip_address, String last_update_workstation_id, Boolean notify_connection,
                                    String foursquare_id, String loc_ip_address, String loc_cc, String loc_city,
                                    String loc_country, String loc_description, String loc_latitude, String loc_longitude,
                                    String loc_name, String loc_postal_code, String loc_state) {
        JSONObject createCheckinReq = new JSONObject();
        try {
            createCheckinReq.put(Constant.BT_Checkin, addNormalCheckIn(
                    id_category, checkinDescription, checkin_duration, checkin_purpose_lookup_category,
                    checkin_purpose_lookup_code, last_update_ip_address, last_update_workstation_id,
                    notify_connection));
            createCheckinReq.put(Constant.BT_Location, addCheckinLocation(foursquare_id, loc_ip_address, loc_cc, loc_city, loc_country, loc_description, loc_latitude,
                    loc_longitude, loc_name, loc_postal_code, loc_state, last_update_workstation_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createCheckinReq;
    }

    /**
     * This holds the check-in fields shared by every variant, without BT_Checkin_Type or
     * BT_Checkin_Datetime.
     */
    private JSONObject addNormalCheckIn(String id_category, String checkinDescription, String checkin_duration,
                                  String checkin_purpose_lookup_category, String checkin_purpose_lookup_code,
                                  String last_update_ip_address, String last_update_workstation_id, Boolean notify_connection) {
        JSONObject addCheckingReq = new JSONObject();
        try {
            addCheckingReq.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            addCheckingReq.put("application_os_version", Build.VERSION.RELEASE);
            addCheckingReq.put("application_type", "android");
            addCheckingReq.put("application_device_type", Build.MODEL);
            addCheckingReq.put(Constant.BT_Category_Id, id_category);
            addCheckingReq.put(Constant.BT_Checkin_Description, checkinDescription);
            addCheckingReq.put(Constant.BT_Checkin_Duration, checkin_duration);
            addCheckingReq.put(Constant.BT_Checkin_Purpose_Lookup_Category, checkin_purpose_lookup_category);
            addCheckingReq.put(Constant.BT_Checkin_Purpose_Lookup_Code, checkin_purpose_lookup_code);
            addCheckingReq.put(Constant.BT_Last_Update_Ip_Address, last_update_ip_address);
            addCheckingReq.put("last_update_workstation_id", last_update_workstation_id);
            addCheckingReq.put(Constant.BT_Notify_Connection, notify_connection);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addCheckingReq;
    }

    /**
     * This writes the same keys, in the same order, as addCheckIn: the device fields, the shared
     * check-in fields, the supplement id and the date-time.
     */
    private JSONObject addNormalCheckInWithInvite(String id_category, String checkinDescription, String checkin_duration,
                                   String checkin_purpose_lookup_category, String checkin_purpose_lookup_code,
                                   String last_update_ip_address, String last_update_workstation_id, Boolean notify_connection, String id_checkin_supplement, String checkinDateTime) {
        JSONObject addCheckingReq = new JSONObject();
        try {
            addCheckingReq.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            addCheckingReq.put("application_os_version", Build.VERSION.RELEASE);
            addCheckingReq.put("application_type", "android");
            addCheckingReq.put("application_device_type", Build.MODEL);
            addCheckingReq.put(Constant.BT_Category_Id, id_category);
            addCheckingReq.put(Constant.BT_Checkin_Description, checkinDescription);
            addCheckingReq.put(Constant.BT_Checkin_Duration, checkin_duration);
            addCheckingReq.put(Constant.BT_Checkin_Purpose_Lookup_Category, checkin_purpose_lookup_category);
            addCheckingReq.put(Constant.BT_Checkin_Purpose_Lookup_Code, checkin_purpose_lookup_code);
            addCheckingReq.put(Constant.BT_Last_Update_Ip_Address, last_update_ip_address);
            addCheckingReq.put("last_update_workstation_id", last_update_workstation_id);
            addCheckingReq.put(Constant.BT_Notify_Connection, notify_connection);
            addCheckingReq.put(Constant.BT_Checkin_Type, id_checkin_supplement);
            addCheckingReq.put(Constant.BT_Checkin_Datetime, checkinDateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addCheckingReq;
    }

    /**
     * This builds a flat body, with no check-in and location parts, from the caller's values plus
     * a list of invited users. Every device field comes from the caller. user_list must not be
     * null, because its size is read before any check. An empty list gives an empty array.
     */
    public JSONObject addNotificationCheckin(String application_device_type, String application_os_version,
                                              String application_type, String application_version,
                                              String last_update_ip_address, String last_update_workstation_id,
                                              String date, String time, String CheckInLookUpCode,
                                              String Type, String userID, String last_update_date,
                                              String place, List<GetInviteUserModel.Data> user_list, String checkin_id) {
        JSONObject inviteCheckin = new JSONObject();
        JSONArray curArray = new JSONArray();
        try {
            inviteCheckin.put(Constant.BT_Date, date);
            inviteCheckin.put(Constant.BT_Time, time);
            inviteCheckin.put(Constant.BT_Checkin_Lookup_Code, CheckInLookUpCode);
            inviteCheckin.put("type", Type);
            inviteCheckin.put("last_update_workstation_id", last_update_workstation_id);
            inviteCheckin.put(Constant.BT_Last_Update_Ip_Address, last_update_ip_address);
            inviteCheckin.put(Constant.BT_Last_Update_Userid, userID);
            inviteCheckin.put("last_update_date", last_update_date);
            inviteCheckin.put("application_version", application_version);
            inviteCheckin.put("application_os_version", application_os_version);
            inviteCheckin.put("application_type", application_type);
            inviteCheckin.put("application_device_type", application_device_type);
            inviteCheckin.put(Constant.BT_Place, place);
            inviteCheckin.put(Constant.BT_Checkin_Id, checkin_id);
            // Each user's idUser is converted to a string in list order, so users with ids 5 and 9
            // give ["5","9"]. The same conversion is done in addToInviteConnection.
            for (int k=0; k<user_list.size(); k++){
                curArray.put(String.valueOf(user_list.get(k).idUser));
            }
            inviteCheckin.put(Constant.BT_Users_List, curArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inviteCheckin;
    }

    /**
     * This builds a one-key Gson body that puts the code argument under the BT_Foursquare_id key.
     */
    public JsonObject setCheckout(String code) {
        JsonObject addLocation = new JsonObject();
        addLocation.addProperty(Constant.BT_Foursquare_id, code);
        return addLocation;
    }

    /**
     * The parameter order does not match the key order. code fills last_update_workstation_id and
     * hintExpressCode fills id_user_hint, so callers must pass arguments by position exactly as
     * declared.
     */
    public JSONObject setTickleNotification(String deviceType, String osVersion, String appType, String appVersion,
                                            String code, String hintCodeLookUp, String hintExpressCode,
                                            String hintLookUpCategory) {
        JSONObject setTickleNotification = new JSONObject();
        try {
            setTickleNotification.put("last_update_workstation_id", code);
            setTickleNotification.put("application_version", appVersion);
            setTickleNotification.put("application_os_version", osVersion);
            setTickleNotification.put("application_type", appType);
            setTickleNotification.put("application_device_type", deviceType);
            setTickleNotification.put("id_user_hint", hintExpressCode);
            setTickleNotification.put("hint_code_lookup_category", hintLookUpCategory);
            setTickleNotification.put("hint_code_lookup", hintCodeLookUp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return setTickleNotification;
    }

    /**
     * The check-in id goes under "tickin_id" as a JSON number, whereas addNotificationCheckin
     * sends its check-in id as a string under BT_Checkin_Id. The user ids are sent as strings.
     */
    public JSONObject addToInviteConnection(int id_Checkin, ArrayList<GetInviteUserModel.Data> user_list) {
        JSONObject inviteCheckin = new JSONObject();
        JSONArray curArray = new JSONArray();
        try {
            inviteCheckin.put("tickin_id", id_Checkin);
            for (int k=0; k<user_list.size(); k++){
                curArray.put(String.valueOf(user_list.get(k).idUser));
            }
            inviteCheckin.put(Constant.BT_Users_List, curArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inviteCheckin;
    }

    /**
     * The id and duration go in as JSON numbers through Gson, and the date-time and description as
     * strings.
     */
    public JsonObject updateTickin(int id_checkin, String checkin_datetime, String checkin_description,int duration) {

        JsonObject updateTickinRequest = new JsonObject();
        updateTickinRequest.addProperty("id_checkin",id_checkin);
        updateTickinRequest.addProperty(Constant.BT_Checkin_Datetime,checkin_datetime);
        updateTickinRequest.addProperty(Constant.BT_Checkin_Description,checkin_description);
        updateTickinRequest.addProperty(Constant.BT_Checkin_Duration,duration);
        return updateTickinRequest;
    }

    /**
     * This reads the signed-in user's details from globals each time it is called.
     * getUserDetails() and its data must be non-null, because a NullPointerException from that
     * chain is not a JSONException and so leaves this method. The supplement argument is stored
     * under "checkin_suppliment_id".
     */
    public JSONObject joinRsvp(String checkin_lookup_code, String checkin_supplement_category) {

        JSONObject rsvpRequest = new JSONObject();
       try {
            rsvpRequest.put(Constant.BT_Checkin_Lookup_Code, checkin_lookup_code);
           rsvpRequest.put("last_update_workstation_id", "1");
           rsvpRequest.put(Constant.BT_Last_Update_Ip_Address, globals.getUserDetails().data.last_update_ip_address);
           rsvpRequest.put(Constant.BT_Last_Update_Userid, globals.getUserDetails().data.id_user);
           rsvpRequest.put("last_update_date", globals.getUserDetails().data.last_update_date);
           rsvpRequest.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
           rsvpRequest.put("application_os_version", Build.VERSION.RELEASE);
           rsvpRequest.put("application_type", "android");
           rsvpRequest.put("application_device_type", Build.MODEL);
           rsvpRequest.put("checkin_suppliment_id", checkin_supplement_category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rsvpRequest;
    }

    /**
     * Booleans and integers go in as JSON booleans and numbers. Nothing checks that each from
     * value is at most its thru value, or that distance is positive, so the caller's values are
     * sent unchanged.
     */
    public JsonObject updateSearchSetting(boolean online_people,int age_from,int age_thru,int weight_from,int weight_thru,int distance,boolean show_me_online
    ,boolean available_talk,boolean available_chat,boolean available_vdo,String category,String gender) {
        JsonObject searchSettingRequest = new JsonObject();
        searchSettingRequest.addProperty("application_os_version",Build.VERSION.RELEASE);
        searchSettingRequest.addProperty(Constant.BT_Show_Me_Online_People_Only,online_people);
        searchSettingRequest.addProperty(Constant.BT_Age_From,age_from);
        searchSettingRequest.addProperty(Constant.BT_Age_Thru,age_thru);
        searchSettingRequest.addProperty(Constant.BT_Weight_From,weight_from);
        searchSettingRequest.addProperty(Constant.BT_Weight_Thru,weight_thru);
        searchSettingRequest.addProperty("last_update_workstation_id","1");
        searchSettingRequest.addProperty("application_version",String.valueOf(BuildConfig.VERSION_CODE));
        searchSettingRequest.addProperty(Constant.BT_Maximum_Distance,distance);
        searchSettingRequest.addProperty(Constant.BT_Show_Me_Online,show_me_online);
        searchSettingRequest.addProperty(Constant.BT_Available_To_Talk,available_talk);
        searchSettingRequest.addProperty(Constant.BT_Available_To_Chat,available_chat);
        searchSettingRequest.addProperty(Constant.BT_Available_To_Videocall,available_vdo);
        searchSettingRequest.addProperty("application_type","android");
        searchSettingRequest.addProperty("application_device_type",Build.MODEL);
        searchSettingRequest.addProperty(Constant.BT_Gender_Code_Lookup_Category,category);
        searchSettingRequest.addProperty(Constant.BT_Gender_Code_Lookup,gender);

        return searchSettingRequest;
    }

    /**
     * This builds the block body with the device fields, the fixed workstation literal and the
     * blocked user's id.
     */
    public JSONObject blockUser(String id_user_blocked) {
        JSONObject blockRequet = new JSONObject();
        try {
            blockRequet.put("last_update_workstation_id", "null");
            blockRequet.put("application_version", String.valueOf(BuildConfig.VERSION_CODE));
            blockRequet.put("application_os_version", Build.VERSION.RELEASE);
            blockRequet.put("application_type", "android");
            blockRequet.put("application_device_type", Build.MODEL);
            blockRequet.put(Constant.BT_Id_User_Blocked, id_user_blocked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blockRequet;
    }

    /**
     * The parameter named hint_code_lookup_category fills the hint_code_lookup key, while the
     * hint_code_lookup_category key always gets the fixed string written here.
     */
    public JSONObject doHi(String id_user_hint, String hint_code_lookup_category) {
        JSONObject hiRequest = new JSONObject();
        try {
            hiRequest.put("last_update_workstation_id","null");
            hiRequest.put("application_version",String.valueOf(BuildConfig.VERSION_CODE));
            hiRequest.put("application_os_version", Build.VERSION.RELEASE);
            hiRequest.put("application_type","android");
            hiRequest.put("application_device_type", Build.MODEL);
            hiRequest.put("id_user_hint",id_user_hint);
            hiRequest.put("hint_code_lookup_category","13");
            hiRequest.put("hint_code_lookup",hint_code_lookup_category);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hiRequest;
    }

    /**
     * This builds the report body with the reported user, free-text extra info, category and code,
     * plus the device fields. A null addtional_info leaves its key out instead of sending an empty
     * value.
     */
    public JSONObject reportUserWithOther(String id_user_reported, String report_category, String report_code, String addtional_info) {
        JSONObject reportUserRequest = new JSONObject();
        try {
                reportUserRequest.put(Constant.BT_Id_User_Reported,id_user_reported);
                reportUserRequest.put(Constant.BT_Addtional_Info, addtional_info);
                reportUserRequest.put(Constant.BT_Reporting_Code_Lookup_Category,report_category);
                reportUserRequest.put(Constant.BT_Reporting_Code_Lookup,report_code);
                reportUserRequest.put("last_update_workstation_id","null");
                reportUserRequest.put("application_version",String.valueOf(BuildConfig.VERSION_CODE));
                reportUserRequest.put("application_os_version", Build.VERSION.RELEASE);
                reportUserRequest.put("application_type","android");
                reportUserRequest.put("application_device_type", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportUserRequest;
    }

}
