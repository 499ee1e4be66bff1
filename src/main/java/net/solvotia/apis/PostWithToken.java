/*
 * Posts jsonObject with token as the Authorization value via HttpRequestHandler.postWithToken,
 * after an offline check and with an optional progress dialog. url goes through
 * RetrofitClient.resolve so the backend override reaches this loopj path too, and each handler
 * overload dismisses the dialog before reporting. A JSON object reply is the only success. A JSON
 * array reply and every failure reach onFailedToPostCall with the status and at most the exception
 * message, so any body the server sent is dropped.
 */
package net.solvotia.apis;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.logger.Logger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a JSON body with an Authorization header to an absolute url through the shared loopj
 * client of HttpRequestHandler. token is the whole header value (callers pass "TOKEN " + token).
 */
public class PostWithToken {

    private Activity activity;
    private String url;
    private String token;
    private JSONObject jsonObject;
    private boolean isLoaderRequired;
    private OnPostWithReqParamServiceCallListener listener;
    private ProgressUtil progressUtil;
    /**
     * Stays null when no loader is asked for or the activity cannot host a dialog; hideDialog then
     * does nothing.
     */
    private Dialog dialog;

    public interface OnPostWithReqParamServiceCallListener {

        void onSucceedToPostCall(JSONObject response);

        /**
         * statusCode is 0 when no reply arrived.
         */
        void onFailedToPostCall(int statusCode, String message);
    }

    public PostWithToken(Activity activity, String url, String token, JSONObject jsonObject, boolean isLoaderRequired, OnPostWithReqParamServiceCallListener listener) {
        this.activity = activity;
        this.url = url;
        this.token = token;
        this.jsonObject = jsonObject;
        this.isLoaderRequired = isLoaderRequired;
        this.listener = listener;
        progressUtil = ProgressUtil.getInstance();
    }

    public void execute() {
        // When offline with a listener set, this returns without any listener callback.
        if (!ConnectionDetector.internetCheck(activity, true)) {
            // Without a listener, a failed check does not stop execution, and the request is still
            // sent.
            if (listener != null) {
                return;
            }
        }
        if (isLoaderRequired) {
            // Shown before the request goes out; each handler below dismisses it first thing.
            dialog = progressUtil.initProgressBar(activity);
        }
        // Only scheme, host and port can change; path and query stay as the caller built them.
        String requestUrl = RetrofitClient.resolve(url);
        Logger.e("URL => " + requestUrl);
        HttpRequestHandler.getInstance().postWithToken(activity, requestUrl, token, jsonObject, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The ProgressBar passed here is new and unattached; dismissing the dialog is what
                // hides the spinner.
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                if (listener != null) {
                    listener.onSucceedToPostCall(response);
                }
            }

            // A JSON array reply counts as a failure, and its content is not passed on.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                if (listener != null) {
                    listener.onFailedToPostCall(statusCode, "Unexpected JSON array response");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                Logger.e("" + throwable);
                if (listener != null) {
                    listener.onFailedToPostCall(statusCode, throwable != null ? throwable.getMessage() : null);
                }
            }

            // The server's JSON error body is not forwarded; the listener gets only the status and
            // the exception message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                Logger.e("" + throwable);
                if (listener != null) {
                    listener.onFailedToPostCall(statusCode, throwable != null ? throwable.getMessage() : null);
                }
            }

            // A non-JSON reply body is dropped as well; only the status and the message reach the
            // listener.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                Logger.e("" + throwable);
                if (listener != null) {
                    listener.onFailedToPostCall(statusCode, throwable != null ? throwable.getMessage() : null);
                }
            }
        });
    }
}
