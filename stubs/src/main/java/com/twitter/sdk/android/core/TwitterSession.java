// Stand-in for Twitter Kit (not served here): a signed-in session; never created, as sign-in fails.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private TwitterSession() {
    }
}
