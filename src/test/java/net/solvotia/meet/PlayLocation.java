/*
 * Stands in for Google Play services location in Robolectric runs. Each nested class is a shadow
 * that replaces one library method, so the app sees services available, location settings
 * satisfied and a fused last location. The fused location is not kept here: Fused reads it from
 * the platform LocationManager, and at puts it there through that manager's Robolectric shadow. A
 * test therefore calls at before the app asks for a location.
 */
package net.solvotia.meet;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device side of Play services location for the run: services present, location settings on,
 * and the fused last location is the one the run put on the LocationManager (ShadowLocationManager).
 */
public final class PlayLocation {

    private PlayLocation() {
    }

    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        /**
         * Returns 0, which is ConnectionResult.SUCCESS, so the app treats Play services as
         * installed and usable.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    @Implements(FusedLocationProviderClient.class)
    public static class Fused {
        /**
         * Answers with an already finished task holding the GPS provider's last known location,
         * which is whatever at last simulated.
         */
        @Implementation
        protected Task<Location> getLastLocation() {
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            return Tasks.forResult(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }
    }

    @Implements(SettingsClient.class)
    public static class Settings {
        /**
         * Completes at once with a null response and no failure, so every location settings check
         * passes.
         */
        @Implementation
        protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            return Tasks.forResult(null);
        }
    }

    /** Puts the device at lat, lng. */
    public static void at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(lm).simulateLocation(l);
    }
}
