/*
 * Static helpers that report whether the device has a connected network and, on request, show a
 * no-internet dialog that links to the wireless settings. internetCheck asks
 * isConnectingToInternet and calls showAlertDialog only when the caller allows it. The dialog is
 * kept in a static field shared by every caller, so a new one is not built while the previous one
 * is still showing. A lifecycle callback clears that field when the owning activity is destroyed.
 */
package net.solvotia.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import net.solvotia.R;

public class ConnectionDetector {
    private static AlertDialog.Builder builder = null;
    /**
     * Last dialog built by showAlertDialog; checked before a new one is built and reset to null
     * when its activity is destroyed.
     */
    private static AlertDialog alert = null;

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null)
            networkInfo = cm.getActiveNetworkInfo();
        // False when there is no manager or no active network; otherwise the active network must
        // be both available and connected.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();

    }


    private static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            if (cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
                    || cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING
                    || cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED
                    || cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING) {
                return true;
            } else if (cm.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED
                    || cm.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {
                return false;
            }
            return false;
        } else {
            return false;
        }
    }

    public static boolean internetCheck(Activity activity, boolean isShow) {
        if (isConnectingToInternet(activity)) {
            return true;
        } else {
            if (isShow)
                showAlertDialog(activity, activity.getString(R.string.msg_NO_INTERNET_TITLE), activity.getString(R.string.msg_NO_INTERNET_MSG), false);
            return false;
        }
    }

    public static boolean internetCheck(Context context) {
        if (isConnectingToInternet(context)) {
            return true;
        } else {
            return false;
        }
    }

    public static void showAlertDialog(final Activity activity, String title, String msg, Boolean status) {
        try {
            if (alert != null && alert.isShowing()) {
                return;
            } else {
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(msg);
                // Not cancelable, so back presses and taps outside leave it open; only the button
                // or the activity's destruction closes it.
                builder.setCancelable(false);
                builder.setPositiveButton(activity.getString(R.string.msg_goto_settings), (dialog, which) -> {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                });
                // Showing Alert Message
                alert = builder.create();
                // The builder holds the activity as its context, so the static reference is
                // dropped once the dialog exists.
                builder = null;
                // Captured so the callback below dismisses only this dialog, not a newer one
                // stored in alert later.
                final AlertDialog shown = alert;
                activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityDestroyed(Activity destroyed) {
                        // Application-wide callbacks fire for every activity, so events from other
                        // activities are ignored.
                        if (destroyed != activity) return;
                        // Unregistered on the first match so the callback, and the activity it
                        // captures, are not kept after use.
                        destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                        if (alert == shown) {
                            shown.dismiss();
                            alert = null;
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity a, Bundle b) {}

                    @Override
                    public void onActivityStarted(Activity a) {}

                    @Override
                    public void onActivityResumed(Activity a) {}

                    @Override
                    public void onActivityPaused(Activity a) {}

                    @Override
                    public void onActivityStopped(Activity a) {}

                    @Override
                    public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                });

                if (!alert.isShowing()) {
                    alert.show();
                }
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog is logged and swallowed;
            // internetCheck still returns false.
            e.printStackTrace();
        }
    }


}
