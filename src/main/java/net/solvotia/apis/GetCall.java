package net.solvotia.apis;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import net.solvotia.R;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a GET to url and reports the outcome through ResponseListener, optionally with a progress
 * dialog and an offline prompt. postData is kept for the callers' signature only: a GET carries no
 * body. activity may be null; the call then runs without dialogs.
 */
public class GetCall {

    private Activity activity;
    private String url;
    private ResponseListener listener;
    private boolean isLoaderRequired, isNoInternetDialog;
    private ProgressUtil progressUtil;
    private Dialog dialog;
    private APIService mApiService;

    public GetCall(Activity activity, String url, JSONObject postData, boolean isLoaderRequired, boolean isNoInternetDialog, ResponseListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.url = url;
        this.isLoaderRequired = isLoaderRequired;
        this.isNoInternetDialog = isNoInternetDialog;
        progressUtil = ProgressUtil.getInstance();
        // Fixed base URL; an absolute url replaces it, a relative one resolves against it.
        mApiService = RetrofitClient.getClient("https://api.dating-service.example/").create(APIService.class);
    }

    /**
     * Authenticated GET ("TOKEN " + token); a null token falls back to the plain request.
     */
    public void execute(String token) {
        if (token == null) {
            execute();
            return;
        }
        if (!prepare()) return;
        Call<ResponseBody> call = mApiService.GetRequest("TOKEN " + token, url);
        // The Authorization header is left out of the log to keep the token private
        Logger.e("URL => " + call.request().url().toString() + "\n" + "headers => " + call.request().headers().newBuilder().removeAll("Authorization").build().toString());
        enqueue(call);
    }

    /**
     * Unauthenticated GET; same offline, loader and callback handling as the token variant.
     */
    public void execute() {
        if (!prepare()) return;
        Call<ResponseBody> call = mApiService.GetRequest(url);
        Logger.e("URL => " + call.request().url().toString() + "\n" + "headers => " + call.request().headers().toString());
        enqueue(call);
    }

    /**
     * False when offline with a listener set: the request is dropped without any callback.
     */
    private boolean prepare() {
        if (activity != null && !ConnectionDetector.internetCheck(activity, isNoInternetDialog)) {
            if (listener != null) {
                return false;
            }
        }
        if (isLoaderRequired && activity != null) {
            dialog = progressUtil.initProgressBar(activity);
        }
        return true;
    }

    private void enqueue(Call<ResponseBody> call) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    hideLoader();
                    if (listener != null) {
                        if (response.isSuccessful() && response.body() != null) {
                            String responseData = response.body().string();
                            Logger.e(responseData);
                            listener.onSucceedToPostCall(responseData);
                        } else if (response.code() == 401 && response.errorBody() != null) {
                            String errorText = response.errorBody().string();
                            listener.onFailedToPostCall(response.code(), serverError());
                            Logger.e(errorText);
                        } else {
                            listener.onFailedToPostCall(response.code(), serverError());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures have no HTTP status, so 400 is reported with the exception
                // message.
                hideLoader();
                Logger.e(t.getMessage());
                if (listener != null) {
                    listener.onFailedToPostCall(400, t.getMessage());
                }
            }
        });
    }

    private void hideLoader() {
        if (activity != null) {
            progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
        }
    }

    private String serverError() {
        return activity != null ? activity.getString(R.string.msg_server_error) : "Server error";
    }
}
