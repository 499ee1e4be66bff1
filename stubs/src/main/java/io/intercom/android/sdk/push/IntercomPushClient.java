// Stand-in for the Intercom SDK (not served here): the served SDK pulls okhttp 4; push handling; Intercom pushes are recognised and dropped.
package io.intercom.android.sdk.push;

import android.app.Application;

import java.util.Map;

public class IntercomPushClient {

    public IntercomPushClient() {
    }

    public void sendTokenToIntercom(Application application, String token) {
    }

    /** True only for messages with Intercom's marker, receiver = "intercom_sdk". */
    public boolean isIntercomPush(Map<String, String> message) {
        return message != null && "intercom_sdk".equals(message.get("receiver"));
    }

    public void handlePush(Application application, Map<String, String> message) {
    }
}
