// Stand-in for the Intercom SDK (not served here): the served SDK pulls okhttp 4; a user registration, kept only to compile.
package io.intercom.android.sdk.identity;

import io.intercom.android.sdk.UserAttributes;

public class Registration {

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        return this;
    }

    public Registration withUserAttributes(UserAttributes attributes) {
        return this;
    }
}
