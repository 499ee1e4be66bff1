package net.solvotia.apis;

import android.app.Activity;

import com.orhanobut.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Sends postData as a JSON POST to url and reports the outcome through ResponseListener, optionally
 * with a progress dialog and an offline prompt. A null postData sends no body. activity may be
 * null; the call then runs without dialogs.
 */
public class PostRequest extends ApiCall {

    private JSONObject postData;

    public PostRequest(Activity activity, JSONObject postData, String url, boolean isLoaderRequired, boolean isNoInternetDialog, ResponseListener listener) {
        super(activity, url, isLoaderRequired, isNoInternetDialog, listener);
        this.postData = postData;
    }

    /**
     * Authenticated POST ("TOKEN " + token); a null token falls back to the plain request.
     */
    public void execute(String token) {
        if (token == null) {
            execute();
            return;
        }
        if (!prepare()) return;
        RequestBody body = prepareRequestBody();
        Call<ResponseBody> call = body == null ? mApiService.PostRequest("TOKEN " + token, url)
                : mApiService.PostRequest("TOKEN " + token, url, body);
        // The Authorization header is left out of the log to keep the token private
        Logger.e("URL => " + call.request().url().toString() + "\n" + "headers => " + call.request().headers().newBuilder().removeAll("Authorization").build().toString());
        enqueue(call);
    }

    /**
     * Unauthenticated POST; same offline, loader and callback handling as the token variant.
     */
    public void execute() {
        if (!prepare()) return;
        RequestBody body = prepareRequestBody();
        Call<ResponseBody> call = body == null ? mApiService.PostRequest(url) : mApiService.PostRequest(url, body);
        Logger.e("URL => " + call.request().url().toString() + "\n" + "headers => " + call.request().headers().toString());
        enqueue(call);
    }

    private RequestBody prepareRequestBody() {
        if (postData == null) return null;
        return RequestBody.create(MediaType.parse("application/json; charset=" + Util.UTF_8), postData.toString());
    }
}
