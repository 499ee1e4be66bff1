/*
 * Sends params as a POST through HttpRequestHandler's loopj client after an offline check, with an
 * optional progress dialog, and reports to OnPostWithReqParamServiceCallListener. url first goes
 * through RetrofitClient.resolve, because the backend override in RetrofitClient's interceptor
 * only reaches OkHttp requests. Every handler overload dismisses the dialog before it calls the
 * listener. Only a JSON object reply counts as success; a JSON array reply and each failure
 * overload end in onFailedToPostCall.
 */
package net.solvotia.apis;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts RequestParams (form or multipart) to an absolute url through the shared loopj client of
 * HttpRequestHandler and hands back the JSON reply.
 */
public class PostWithRequestParam {

    private Activity activity;
    private String url;
    private RequestParams params;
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
         * statusCode is 0 when no reply arrived; errorBody is the reply text, or null.
         */
        void onFailedToPostCall(int statusCode, String message, String errorBody);
    }

    public PostWithRequestParam(Activity activity, String url, RequestParams params, boolean isLoaderRequired, OnPostWithReqParamServiceCallListener listener) {
        this.activity = activity;
        this.url = url;
        this.params = params;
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
            // Shown before the request goes out, so it covers the whole round trip until a handler
            // below dismisses it.
            dialog = progressUtil.initProgressBar(activity);
        }
        String requestUrl = RetrofitClient.resolve(url);
        Logger.e("URL => " + requestUrl);
        HttpRequestHandler.getInstance().postWithReqestParam(requestUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The ProgressBar passed here is new and unattached, so hideDialog's
                // setIndeterminate call leaves the dialog's spinner alone; dismissing the dialog
                // is what hides it.
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                if (listener != null) {
                    listener.onSucceedToPostCall(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                // The string concatenation logs the text null for a null throwable instead of
                // failing.
                Logger.e("" + throwable);
                if (listener != null) {
                    listener.onFailedToPostCall(statusCode, throwable != null ? throwable.getMessage() : null,
                            errorResponse != null ? errorResponse.toString() : null);
                }
            }

            // A JSON array reply is not what callers expect, so it becomes a failure with the
            // array text as errorBody.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                if (listener != null) {
                    listener.onFailedToPostCall(statusCode, "Unexpected JSON array response",
                            response != null ? response.toString() : null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                Logger.e("" + throwable);
                if (listener != null) {
                    listener.onFailedToPostCall(statusCode, throwable != null ? throwable.getMessage() : null,
                            errorResponse != null ? errorResponse.toString() : null);
                }
            }

            // Reached when the reply body is not JSON; its raw text is passed on as errorBody.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressUtil.hideDialog(activity, dialog, new ProgressBar(activity));
                Logger.e("" + throwable);
                if (listener != null) {
                    listener.onFailedToPostCall(statusCode, throwable != null ? throwable.getMessage() : null, responseString);
                }
            }
        });
    }
}
