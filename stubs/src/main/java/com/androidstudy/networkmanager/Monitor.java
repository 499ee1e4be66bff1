// Stand-in for Tovuti (androidstudy networkmanager, not served here): the connectivity callback.
package com.androidstudy.networkmanager;

public class Monitor {

    private Monitor() {
    }

    /** Told the current connectivity and every change of it. */
    public interface ConnectivityListener {

        /**
         * @param connectionType a ConnectivityManager.TYPE_* value, or -1 when offline
         */
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
