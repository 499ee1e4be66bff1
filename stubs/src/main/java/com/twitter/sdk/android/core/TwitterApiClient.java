// Stand-in for Twitter Kit (not served here): API services whose calls fail, as Twitter is not available.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.IOException;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwitterApiClient {

    TwitterApiClient() {
    }

    public StatusesService getStatusesService() {
        // Every update call here fails on the main looper without sending a request. Twitter Kit's
        // statuses service instead posts the status to Twitter and returns the created Tweet.
        return (status, inReplyToStatusId, possiblySensitive, latitude, longitude, placeId, displayCoordinates,
                trimUser, mediaIds) -> new FailedCall();
    }

    /** A call whose enqueue reports failure on the main looper. */
    private static final class FailedCall implements Call<Tweet> {

        private boolean executed;
        private boolean canceled;

        @Override
        public Response<Tweet> execute() throws IOException {
            executed = true;
            throw new IOException("Twitter is not available");
        }

        @Override
        public void enqueue(Callback<Tweet> callback) {
            executed = true;
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onFailure(this, new IOException("Twitter is not available")));
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<Tweet> clone() {
            return new FailedCall();
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.twitter.com/1.1/statuses/update.json").build();
        }
    }
}
