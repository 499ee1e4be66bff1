// Stand-in for Twitter Kit (not served here): the log level setting, unused.
package com.twitter.sdk.android.core;

public class DefaultLogger {

    public DefaultLogger(int logLevel) {
    }
}
