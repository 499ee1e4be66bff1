// Stand-in for Twitter Kit (not served here): the consumer key and secret, unused.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
