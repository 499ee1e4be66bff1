// Stand-in for Crashlytics (not served here): crash reports are not collected; no-op kit.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
