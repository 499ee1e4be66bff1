// Stand-in for Google Places SDK (not served here): the served 6.x lacks this API; a chosen place and its position.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    /** The position, or null when the place has none. */
    public LatLng getLatLng() {
        return latLng;
    }
}
