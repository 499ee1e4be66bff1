// Stand-in for Twitter Kit (not served here): holds the signed-in session (none here).
package com.twitter.sdk.android.core;

public interface SessionManager<T> {

    T getActiveSession();
}
