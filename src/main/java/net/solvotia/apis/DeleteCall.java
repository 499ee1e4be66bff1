/*
 * Sends one DELETE request per execute call and reports the outcome to a ResponseListener. The
 * constructor stores the path, flags and listener and builds an APIService bound to a fixed base
 * URL. execute(token) adds an Authorization header, or falls back to execute() when the token is
 * null. Both check connectivity, optionally show a progress dialog and enqueue the call. The
 * callbacks hide the dialog, then pass either the body text or a status code and message to the
 * listener.
 */
package net.solvotia.apis;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import net.solvotia.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteCall {

    private Activity activity;
    private JSONObject postData;
    private String url;
    private ResponseListener listener;
    /**
     * isLoaderRequired decides whether a progress dialog is shown; isNoInternetDialog is forwarded
     * to ConnectionDetector.internetCheck as its isShow flag.
     */
    private boolean isLoaderRequired, isNoInternetDialog;
    private ProgressUtil progressUtil;
    /**
     * Set by execute only when a loader is required, then handed to hideDialog when the response
     * or failure arrives.
     */
    private Dialog dialog;
    private APIService mApiService;

    public interface OnGetServiceCallListener {

        void onSucceedToGetCall(JSONObject response);

        void onFailedToGetCall();
    }

    public DeleteCall(Activity activity, String url, JSONObject postData, boolean isLoaderRequired, boolean isNoInternetDialog, ResponseListener listener) {
        this.listener = listener;
        this.postData = postData;
        this.activity = activity;
        this.url = url;
        this.isLoaderRequired = isLoaderRequired;
        this.isNoInternetDialog = isNoInternetDialog;
        progressUtil = ProgressUtil.getInstance();
        mApiService = RetrofitClient.getClient("https://api.dating-service.example/").create(APIService.class);
    }

    private RequestBody prepareRequestBody() {
        if (postData == null) return null;
        // With Util.UTF_8 printing as UTF-8, the media type becomes application/json;
        // charset=UTF-8; a null postData gives a null body instead.
        return okhttp3.RequestBody.create(MediaType.parse("application/json; charset=" + Util.UTF_8), postData.toString());
    }


    public void execute(String token) {

        // A null token switches to the unauthenticated request instead of sending a header.
        if (token == null) {
            execute();
            return;
        }

        // Offline with a listener set, the method returns without a request or any callback; the
        // no-internet dialog appears only when isNoInternetDialog is true.
        if (!ConnectionDetector.internetCheck(activity, isNoInternetDialog)) {
            if (listener != null) {
                return;
            }
        }
        if (isLoaderRequired) {
            dialog = progressUtil.initProgressBar(activity);
        }
        Call<ResponseBody> call;


        // For token abc the header sent is Authorization: TOKEN abc.
        call = mApiService.DeleteRequest("TOKEN " + token, url);
        // The Authorization header is left out of the log to keep the token private
        Logger.e("URL => " + call.request().url().toString() + "\n" + "headers => " + call.request().headers().newBuilder().removeAll("Authorization").build().toString());
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, where the dialog and listener are touched.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Hidden before any branch so the dialog goes away whatever the outcome, even
                    // with a null listener.
                    progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                    if (listener != null) {
                        if (response.isSuccessful() && response.body() != null) {
                            // string() reads and closes the body, so it can be taken only once.
                            String responseData = response.body().string();
                            Logger.e(responseData);
                            listener.onSucceedToPostCall(responseData);
                        } else if (response.code() == 401 && response.errorBody() != null) {
                            String errorText = response.errorBody().string();
                            listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                            Logger.e(errorText);
                        } else {
                            listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    if (listener != null) {
                        // A read failure keeps the HTTP status, so an unreadable 200 reply reaches
                        // the listener as onFailedToPostCall(200, ...).
                        listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                Logger.e(t.getMessage());
                if (listener != null) {
                    // No HTTP status exists when the call itself fails, so 400 is passed with the
                    // throwable's message, which may be null.
                    listener.onFailedToPostCall(400, t.getMessage());
                }
            }
        });
    }

    public void execute() {

        if (!ConnectionDetector.internetCheck(activity, isNoInternetDialog)) {
            if (listener != null) {
                return;
            }
        }
        if (isLoaderRequired) {
            dialog = progressUtil.initProgressBar(activity);
        }
        Call<ResponseBody> call = mApiService.DeleteRequest(url);
        Logger.e("URL => " + call.request().url().toString() + "\n" + "headers => " + call.request().headers().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                    if (listener != null) {
                        if (response.isSuccessful() && response.body() != null) {
                            String responseData = response.body().string();
                            Logger.e(responseData);
                            listener.onSucceedToPostCall(responseData);
                        } else if (response.code() == 401 && response.errorBody() != null) {
                            String errorText = response.errorBody().string();
                            listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                            Logger.e(errorText);
                        } else {
                            listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    if (listener != null) {
                        listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                Logger.e(t.getMessage());
                if (listener != null) {
                    listener.onFailedToPostCall(400, t.getMessage());
                }
            }
        });
    }
}
