package net.solvotia.signup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The position of the run, for screens that read it through Play services: the device's last
 * known location (ShadowLocationManager) is what the fused provider answers, and the address is
 * what the geocoder answers for it. Without Google Play services the map never becomes ready, so
 * the map fragment reports that it has no map (onMapReady(null)), a case the code handles.
 * Use with @Config(shadows = {PlayLocation.Fused.class, RunLocation.Map.class, RunLocation.Geo.class}).
 */
public final class RunLocation {

    private static final List<Address> ADDRESSES = new ArrayList<>();

    private RunLocation() {
    }

    /** Puts the device at lat/lng in city, state, country. */
    public static void set(double lat, double lng, String city, String state, String country) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.US);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setCountryName(country);
        address.setAddressLine(0, city + ", " + state + ", " + country);
        ADDRESSES.clear();
        ADDRESSES.add(address);
    }

    @Implements(value = SupportMapFragment.class, isInAndroidSdk = false)
    public static class Map {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(null));
        }
    }

    @Implements(Geocoder.class)
    public static class Geo {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return new ArrayList<>(ADDRESSES);
        }
    }
}
