// Stand-in for Smartlook session recording (not served here): nothing is recorded; no-op.
package com.smartlook.sdk.smartlook;

public class Smartlook {

    private Smartlook() {
    }

    public static void setup(String apiKey) {
    }

    public static void startRecording() {
    }
}
