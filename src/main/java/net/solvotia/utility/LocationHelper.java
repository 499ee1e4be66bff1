/*
 * Wraps Google Play services location calls for one Activity. checkPlayServices reports whether
 * Play services is usable and shows the system's fix-up dialog if the user can resolve the
 * problem. buildGoogleApiClient must run before getLocation, because it creates the fused client
 * that getLocation reads. It then checks the location settings for a high-accuracy request. If the
 * check succeeds it fetches the last location; if it fails with RESOLUTION_REQUIRED it starts the
 * settings dialog. The location is cached in mLastKnownLocation, which the asynchronous callbacks
 * update later.
 */
package net.solvotia.utility;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.orhanobut.logger.Logger;

public class LocationHelper {

    private Activity activity;
    private Context context;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private Location mLastKnownLocation;
    private static final int PLAY_SERVICES_REQUEST = 1000;


    public LocationHelper(Context context) {
        this.context = context;
        // The context must be an Activity; any other Context makes this cast throw.
        activity = (Activity) context;
    }

    // Google play resolution
    public boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            // Resolvable errors, such as an outdated Play services, show a dialog whose outcome
            // reaches the activity's onActivityResult with PLAY_SERVICES_REQUEST; false is
            // returned either way.
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, PLAY_SERVICES_REQUEST).show();
            } else {
                Logger.e("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * get client connection Location of user
     */
    public Location getLocation() {
        try {
            // Throws if buildGoogleApiClient has not run yet; the catch then just returns the
            // cached value.
            Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
            locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    if (task.isSuccessful()) {
                        mLastKnownLocation = task.getResult();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener stores this call's result only when it runs later, so the value returned is
        // what an earlier completion stored, and null until one has.
        return mLastKnownLocation;
    }


    public void buildGoogleApiClient() {
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);
        LocationRequest mLocationRequest = new LocationRequest();
        // Interval 5000 ms and fastest 1000 ms; the request only feeds the settings check, and no
        // location updates are requested here.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        //LocationSettingsRequest
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        SettingsClient settingsClient = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Receives the cache as it was before the new task completes; the fresh location
                // lands in the field once getLocation's listener runs.
                mLastKnownLocation = getLocation();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Assumes every failure is an ApiException; any other exception type throws
                // ClassCastException here.
                int statusCode = ((ApiException) e).getStatusCode();
                // Status codes other than RESOLUTION_REQUIRED are ignored, so the location simply
                // stays unset.
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the
                            // result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // The user's answer arrives in the activity's onActivityResult with
                            // request code 2000.
                            resolvable.startResolutionForResult(activity, 2000);
                        } catch (IntentSender.SendIntentException sendEx) {
                            sendEx.printStackTrace();
                        }
                        break;
                }
            }
        });
    }
}
