package net.solvotia.utility;

/**
 * App-wide keys and codes: environment, SDK keys, lookup codes, intent extra keys and the JSON
 * keys used by the HttpRequestHandler builders (same names as the model fields).
 */
public class Constant {

    //region ENVIRONMENT / KEYS
    public static final String APP_ENVIRONMENT_DEV = "dev";
    /**
     * This build is the live flavour (BuildConfig.FLAVOR), so the forced-update check runs.
     */
    public static final String CURRENT_APP_ENVIRONMENT = "live";

    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static final String Smartlook_KEY = "YOUR_SMARTLOOK_KEY";

    /**
     * Foursquare venue search credentials (placeholders).
     */
    public static final String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";

    /**
     * Firebase key under App_Setting holding the daily like limit.
     */
    public static final String likeLimit = "likeLimit";

    /**
     * True while the app is in the background; written by the Globals lifecycle observer.
     */
    public static boolean isAppBackground = false;
    //endregion

    //region GENDER LOOKUP CODES (category 1)
    public static final String BT_OTHER = "101";
    public static final String BT_FEMALEL = "102";
    public static final String BT_MALE = "103";
    public static final String BT_ALL = "104";
    //endregion

    //region SUBSCRIPTION PLAN CODES
    public static final String BT_SUBSCRIPTION_TYPE_FREE = "1401";
    public static final String BT_SUBSCRIPTION_TYPE_ONE_MONTH = "1402";
    public static final String BT_SUBSCRIPTION_TYPE_SIX_MONTH = "1403";
    public static final String BT_SUBSCRIPTION_TYPE_ONE_YEAR = "1404";
    //endregion

    //region EXTRAS / FLAGS
    public static final String BT_From = "from";
    public static final String BT_From_Discover = "from_discover";
    public static final String BT_Position = "position";
    public static final String BT_is_past = "is_past";
    public static final String actor_user_id = "actor_user_id";
    /**
     * Value of BT_From, and the Firebase node Users/<id>/like holding the daily like count.
     */
    public static final String BT_Like = "like";
    public static final String BT_Travel_pass = "travel_pass";
    public static final String BT_Event_free = "#free";
    /**
     * Status filters of the event list request.
     */
    public static final String BT_Upcoming = "upcoming";
    public static final String BT_Happening = "happening";
    public static final String BT_Past = "past";
    //endregion

    //region CHECK-IN / LOCATION JSON KEYS
    public static final String BT_Checkin = "checkin";
    public static final String BT_Location = "location";
    public static final String BT_Foursquare_id = "id_foursquare_location";
    public static final String BT_Category_Id = "category_id";
    public static final String BT_Checkin_Id = "checkin_id";
    public static final String BT_Checkin_Type = "checkin_type";
    public static final String BT_Checkin_Datetime = "checkin_datetime";
    public static final String BT_Checkin_Description = "checkin_description";
    public static final String BT_Checkin_Duration = "checkin_duration";
    public static final String BT_Checkin_Lookup_Code = "checkin_lookup_code";
    public static final String BT_Checkin_Purpose_Lookup_Category = "checkin_purpose_lookup_category";
    public static final String BT_Checkin_Purpose_Lookup_Code = "checkin_purpose_lookup_code";
    public static final String BT_Notify_Connection = "notify_connection";
    public static final String BT_Users_List = "user_list";
    public static final String BT_Date = "date";
    public static final String BT_Time = "time";
    public static final String BT_Place = "place";
    public static final String BT_Loc_Latitude = "loc_latitude";
    public static final String BT_Loc_Longitude = "loc_longitude";
    public static final String BT_Loc_Name = "loc_name";
    public static final String BT_Loc_cc = "loc_cc";
    public static final String BT_Loc_city = "loc_city";
    public static final String BT_Loc_State = "loc_state";
    public static final String BT_Loc_Country = "loc_country";
    public static final String BT_Loc_Postal_Code = "loc_postal_code";
    public static final String BT_Loc_Image_Url = "loc_image_url";
    public static final String BT_Last_Update_Ip_Address = "last_update_ip_address";
    public static final String BT_Last_Update_Userid = "last_update_userid";
    //endregion

    //region SEARCH SETTING JSON KEYS
    public static final String BT_Show_Me_Online_People_Only = "show_me_online_people_only";
    public static final String BT_Age_From = "age_from";
    public static final String BT_Age_Thru = "age_thru";
    public static final String BT_Weight_From = "weight_from";
    public static final String BT_Weight_Thru = "weight_thru";
    public static final String BT_Maximum_Distance = "maximum_distance";
    public static final String BT_Show_Me_Online = "show_me_online";
    public static final String BT_Available_To_Talk = "available_to_talk";
    public static final String BT_Available_To_Chat = "available_to_chat";
    public static final String BT_Available_To_Videocall = "available_to_video_call";
    public static final String BT_Gender_Code_Lookup_Category = "gender_code_lookup_category";
    public static final String BT_Gender_Code_Lookup = "gender_code_lookup";
    //endregion

    //region BLOCK / REPORT JSON KEYS
    public static final String BT_Id_User_Blocked = "id_user_blocked";
    public static final String BT_Id_User_Reported = "id_user_reported";
    public static final String BT_Addtional_Info = "addtional_info";
    public static final String BT_Reporting_Code_Lookup_Category = "reporting_code_lookup_category";
    public static final String BT_Reporting_Code_Lookup = "reporting_code_lookup";
    //endregion
}
