// Stand-in for Twitter Kit (not served here): no session is ever active.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return () -> null;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient();
    }
}
