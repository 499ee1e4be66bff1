// Stand-in for Twitter Kit (not served here): a posted tweet; never returned here.
package com.twitter.sdk.android.core.models;

public class Tweet {
}
