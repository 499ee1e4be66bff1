// Stand-in for Firebase Crash Reporting (not served here): crash reports are not collected; no-op.
package com.google.firebase.crash;

public class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void setCrashCollectionEnabled(boolean enabled) {
    }
}
