// Stand-in for the Intercom SDK (not served here): the served SDK pulls okhttp 4; support messaging; calls are accepted and do nothing visible.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.Map;

public class Intercom {

    private static final Intercom CLIENT = new Intercom();

    private Intercom() {
    }

    public static void initialize(Application application, String apiKey, String appId) {
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void logEvent(String eventName, Map<String, ?> metaData) {
    }

    public void displayMessenger() {
    }

    public void logout() {
    }
}
