// Stand-in for Tovuti (androidstudy networkmanager, not served here): reports connectivity from ConnectivityManager.
package com.androidstudy.networkmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the default network. The listener hears the current state once and then each change
 * of type or connectedness, always on the main thread. Mobile counts as fast from 3G (UMTS) on.
 * One monitor serves the process; stop() ends every watch it started.
 */
public class Tovuti {

    private static Tovuti instance;
    private final List<ConnectivityManager.NetworkCallback> callbacks = new ArrayList<>();
    private final ConnectivityManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Tovuti(Context context) {
        manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized Tovuti from(Context context) {
        if (instance == null) {
            instance = new Tovuti(context);
        }
        return instance;
    }

    public void stop() {
        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            manager.unregisterNetworkCallback(callback);
        }
        callbacks.clear();
    }

    public void monitor(final Monitor.ConnectivityListener listener) {
        final Runnable report = new Runnable() {
            private boolean reported;
            private int lastType;
            private boolean lastConnected;

            @Override
            public void run() {
                NetworkInfo info = manager.getActiveNetworkInfo();
                boolean connected = info != null && info.isConnected();
                int type = connected ? info.getType() : -1;
                if (reported && type == lastType && connected == lastConnected) {
                    return;
                }
                reported = true;
                lastType = type;
                lastConnected = connected;
                listener.onConnectivityChanged(type, connected, connected && isFast(info));
            }
        };
        main.post(report);
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                main.post(report);
            }

            @Override
            public void onLost(Network network) {
                main.post(report);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                main.post(report);
            }
        };
        callbacks.add(callback);
        manager.registerDefaultNetworkCallback(callback);
    }

    private static boolean isFast(NetworkInfo info) {
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
