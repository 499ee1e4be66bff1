// Stand-in for Twitter Kit (not served here): sign-in always reports that Twitter is not available.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    /** Reports failure to the callback on the main looper. */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.failure(new TwitterException("Twitter is not available")));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
