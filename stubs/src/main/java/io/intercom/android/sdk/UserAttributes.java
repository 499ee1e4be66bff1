// Stand-in for the Intercom SDK (not served here): the served SDK pulls okhttp 4; user attributes, kept only to compile.
package io.intercom.android.sdk;

public class UserAttributes {

    private UserAttributes() {
    }

    public static class Builder {

        public Builder withName(String name) {
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes();
        }
    }
}
