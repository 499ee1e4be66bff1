// Stand-in for Google Places SDK (not served here): the served 6.x lacks this API; initialization is accepted; no-op.
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }
}
