// Stand-in for Google Places SDK (not served here): the served 6.x lacks this API; reads the chosen place from a result Intent.
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

/** The result Intent carries the place as double extras "lat" and "lng". */
public class Autocomplete {

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra("lat") && intent.hasExtra("lng")) {
            return new Place(new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0)));
        }
        return new Place(null);
    }
}
