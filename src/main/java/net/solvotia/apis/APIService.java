/*
 * Declares the Retrofit endpoints the app calls. Each method only builds a Call, which does
 * nothing until the caller runs execute or enqueue. Most methods take the target through @Url, so
 * the caller passes a path resolved against the client's base URL, or a full URL that replaces it.
 * Overloads of one verb differ only in whether an Authorization value and a request body are sent.
 * ResponseBody returns give raw bytes to parse, while model-typed returns need a converter on the
 * Retrofit instance that creates this interface.
 */
package net.solvotia.apis;

import com.google.gson.JsonObject;

import java.util.Map;

import net.solvotia.model.CommonModel;
import net.solvotia.model.EventbriteModel;
import net.solvotia.model.FourSquareResponseModel;
import net.solvotia.model.ImageVerifyModel;
import net.solvotia.model.MapBoxModel;
import net.solvotia.model.UpdateSearchSetting;
import net.solvotia.model.UpdateTickInModel;
import net.solvotia.model.UserUpdateDetail;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface APIService {

    /**
     * Unauthenticated DELETE; DeleteCall.execute() uses it when no token is supplied.
     */
    @DELETE
    @Headers("Content-Type:application/json")
    Call<ResponseBody> DeleteRequest(@Url String path);

    /**
     * The header value is sent exactly as given, so the caller adds the scheme word; DeleteCall
     * passes "TOKEN " + token.
     */
    @DELETE
    Call<ResponseBody> DeleteRequest(@Header("Authorization") String token, @Url String path);

    @GET
    @Headers("Content-Type:application/json")
    Call<ResponseBody> GetRequest(@Url String path);

    @GET
    @Headers("Content-Type:application/json")
    Call<ResponseBody> GetRequest(@Header("Authorization") String token, @Url String path);

    @GET
    @Headers("Content-Type:application/json")
    Call<ResponseBody> GetRequest(@Url String path, @Body RequestBody body);

    @GET
    @Headers("Content-Type:application/json")
    Call<ResponseBody> GetRequest(@Header("Authorization") String token, @Url String path, @Body RequestBody body);

    @GET("tickel_update_check.json")
    Call<ResponseBody> checkVersion();

    @Headers("Content-Type:application/json")
    @POST
    Call<ResponseBody> PostRequest(@Url String path);

    @Headers("Content-Type:application/json")
    @POST
    Call<ResponseBody> PostRequest(@Header("Authorization") String token, @Url String path);

    /**
     * The RequestBody is sent as the caller built it, so its text must already be serialized, for
     * example a JSONObject's toString() as DeleteCall.prepareRequestBody does.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<ResponseBody> PostRequest(@Url String path, @Body RequestBody body);

    @Headers("Content-Type:application/json")
    @POST
    Call<ResponseBody> PostRequest(@Header("Authorization") String token, @Url String path, @Body RequestBody body);

    /**
     * Multipart POST: the file part carries its own name and filename headers, and each map entry
     * becomes one extra form part named by its key.
     */
    @Multipart
    @POST
    Call<ResponseBody> PostRequestSignup(@Url String url, @Part MultipartBody.Part file, @PartMap Map<String, RequestBody> fields);

    /**
     * The reply is converted into FourSquareResponseModel instead of raw bytes, so a body that
     * cannot be converted ends in onFailure rather than onResponse.
     */
    @GET
    Call<FourSquareResponseModel> getPlaceCall(@Url String apiUrl);

    @GET
    Call<MapBoxModel> getMapBoxSearchCall(@Url String apiUrl);

    @Multipart
    @PATCH
    Call<UserUpdateDetail> UpdateProfileDetails(@Header("Authorization") String token, @Url String apiUrl, @PartMap Map<String, RequestBody> fields);

    /**
     * Uploads one file plus seven named text parts, each a RequestBody the caller builds; the
     * reply is parsed into UserUpdateDetail.
     */
    @Multipart
    @POST
    Call<UserUpdateDetail> uploadProfileImage(
            @Header("Authorization") String pAuthorization,
            @Url String pApiUrl, @Part MultipartBody.Part pFile,
            @Part("type_code_lookup_category") RequestBody type_code_lookup_category,
            @Part("type_code_lookup") RequestBody type_code_lookup,
            @Part("last_update_workstation_id") RequestBody last_update_workstation_id,
            @Part("application_version") RequestBody application_version,
            @Part("application_os_version") RequestBody application_os_version,
            @Part("application_type") RequestBody application_type,
            @Part("application_device_type") RequestBody application_device_type);

    /**
     * Same parts and order as uploadProfileImage, but returns the raw ResponseBody so the caller
     * parses the reply itself.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadProfileImage1(
            @Header("Authorization") String pAuthorization,
            @Url String pApiUrl, @Part MultipartBody.Part pFile,
            @Part("type_code_lookup_category") RequestBody type_code_lookup_category,
            @Part("type_code_lookup") RequestBody type_code_lookup,
            @Part("last_update_workstation_id") RequestBody last_update_workstation_id,
            @Part("application_version") RequestBody application_version,
            @Part("application_os_version") RequestBody application_os_version,
            @Part("application_type") RequestBody application_type,
            @Part("application_device_type") RequestBody application_device_type);


    @Multipart
    @PATCH
    Call<UserUpdateDetail> uploadIntroVoice(@Header("Authorization") String token, @Url String path, @Part MultipartBody.Part pFile);

    /**
     * Account credentials travel as ordinary form parts named api_user and api_secret, next to the
     * model list and the file; the endpoint comes from the caller.
     */
    @Multipart
    @POST
    Call<ImageVerifyModel> GetProfileUpdateDetails(@Url String apiUrl,
                                                   @Part("api_user") RequestBody apiUser,
                                                   @Part("api_secret") RequestBody apiSecretKey,
                                                   @Part("models") RequestBody model,
                                                   @Part MultipartBody.Part pFile);

    /**
     * Same form as GetProfileUpdateDetails, but the absolute URL in the annotation overrides the
     * base URL.
     */
    @Multipart
    @POST("https://api.sightengine.com/1.0/check.json")
    Call<ImageVerifyModel> GetProfileUpdateDetails1(@Part("api_user") RequestBody apiUser,
                                                    @Part("api_secret") RequestBody apiSecretKey,
                                                    @Part("models") RequestBody model,
                                                    @Part MultipartBody.Part pFile);

    @Headers("Content-Type: application/json")
    @PATCH
    Call<JsonObject> sendLocation(@Header("Authorization") String token, @Url String apiUrl, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @PATCH
    Call<UpdateTickInModel> updateTickinCall(@Header("Authorization") String token, @Url String apiUrl, @Body JsonObject jsonObject);

    /**
     * Unlike sendLocation and updateTickinCall, no Content-Type is fixed here, so the header comes
     * from the body the converter produces.
     */
    @PATCH
    Call<UpdateSearchSetting> updateSearchSetting(@Header("Authorization") String token, @Url String apiUrl, @Body JsonObject jsonObject);

    @Headers("Content-Type:application/json")
    @PATCH
    Call<ResponseBody> PatchCall(@Url String path);

    @GET
    @Headers("Content-Type: text/html")
    Call<EventbriteModel> getEventbriteCall(@Url String requestUrl);

    @PUT
    Call<CommonModel> changePassword(@Header("Authorization") String token, @Url String path, @Body JsonObject body);
}
