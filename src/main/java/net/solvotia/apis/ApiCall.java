/*
 * Shared request lifecycle for the concrete calls. A subclass calls prepare first and, only if it
 * returns true, builds its Retrofit call and passes it to enqueue. prepare may show the progress
 * dialog and store it in dialog. enqueue's callbacks hide that same dialog and turn the reply or
 * transport failure into a single listener callback. Error messages come from the activity's
 * resources when one is present.
 */
package net.solvotia.apis;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import net.solvotia.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What GetCall, PostRequest and PostRequestSignup share (DeleteCall is their template): the offline
 * check, the progress dialog and the handling of the reply, reported through ResponseListener.
 * activity may be null; the call then runs without dialogs.
 */
abstract class ApiCall {

    protected Activity activity;
    protected String url;
    protected ResponseListener listener;
    protected boolean isLoaderRequired, isNoInternetDialog;
    protected ProgressUtil progressUtil;
    protected Dialog dialog;
    protected APIService mApiService;

    ApiCall(Activity activity, String url, boolean isLoaderRequired, boolean isNoInternetDialog, ResponseListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.url = url;
        this.isLoaderRequired = isLoaderRequired;
        this.isNoInternetDialog = isNoInternetDialog;
        progressUtil = ProgressUtil.getInstance();
        // RetrofitClient.getClient caches one Retrofit per base URL, so every call object built
        // here shares the same client.
        mApiService = RetrofitClient.getClient("https://api.dating-service.example/").create(APIService.class);
    }

    /**
     * False when offline with a listener set: the request is dropped without any callback.
     */
    protected boolean prepare() {
        // With no activity the connectivity check is skipped and the request is always sent.
        if (activity != null && !ConnectionDetector.internetCheck(activity, isNoInternetDialog)) {
            if (listener != null) {
                return false;
            }
        }
        // dialog stays null when no loader is wanted, when there is no activity, or when
        // initProgressBar refuses a finishing activity; hideDialog then does nothing.
        if (isLoaderRequired && activity != null) {
            dialog = progressUtil.initProgressBar(activity);
        }
        return true;
    }

    protected void enqueue(Call<ResponseBody> call) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The dialog is hidden before any callback, so it is already gone when the
                    // listener reacts.
                    hideLoader();
                    if (listener != null) {
                        if (response.isSuccessful() && response.body() != null) {
                            // string() can throw IOException, which the catch below turns into a
                            // failure callback.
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
                    if (listener != null) {
                        // This is the real HTTP status, so a 2xx reply whose body could not be
                        // read reports, for example, 200.
                        listener.onFailedToPostCall(response.code(), serverError());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoader();
                Logger.e(t.getMessage());
                if (listener != null) {
                    // A transport failure has no HTTP status, so 400 is reported with the
                    // throwable's message, which may be null.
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
        // Without an activity there are no resources to read, so a fixed English text is used.
        return activity != null ? activity.getString(R.string.msg_server_error) : "Server error";
    }
}
