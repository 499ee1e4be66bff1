package net.solvotia.apis;

import android.app.Activity;

import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Sends a GET to url and reports the outcome through ResponseListener, optionally with a progress
 * dialog and an offline prompt. postData is kept for the callers' signature only: a GET carries no
 * body. activity may be null; the call then runs without dialogs.
 */
public class GetCall extends ApiCall {

    public GetCall(Activity activity, String url, JSONObject postData, boolean isLoaderRequired, boolean isNoInternetDialog, ResponseListener listener) {
        super(activity, url, isLoaderRequired, isNoInternetDialog, listener);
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
}
