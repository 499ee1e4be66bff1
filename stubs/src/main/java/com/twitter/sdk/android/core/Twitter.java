// Stand-in for Twitter Kit (not served here): setup is accepted; sign-in and posting are unavailable.
package com.twitter.sdk.android.core;

public class Twitter {

    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
    }
}
