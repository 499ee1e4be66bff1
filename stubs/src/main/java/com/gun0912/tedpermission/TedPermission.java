// Stand-in for TedPermission 2.x (gun0912:tedpermission, not served here): checks permissions and reports granted or denied; it asks for nothing.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A builder that checks the given permissions with ContextCompat.checkSelfPermission. It cannot
 * ask the user (the answer would reach the caller's activity, not the builder), so check()
 * reports granted when every permission is held and denied with the missing ones otherwise.
 * The answer comes on the main looper after check() returns, as with the real dialog flow.
 */
public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Kept for the builder chain; the stand-in shows no denied dialog. */
    public TedPermission setDeniedCloseButtonText(CharSequence text) {
        return this;
    }

    /** Kept for the builder chain; the stand-in shows no denied dialog. */
    public TedPermission setGotoSettingButtonText(CharSequence text) {
        return this;
    }

    public void check() {
        final List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        final PermissionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (denied.isEmpty()) {
                l.onPermissionGranted();
            } else {
                l.onPermissionDenied(denied);
            }
        });
    }

    /**
     * True when the permission is held, or when Android would show a rationale for it (denied
     * once, without "don't ask again"). A permission never asked for counts as not requestable,
     * which fits this stand-in: it never asks.
     */
    public static boolean canRequestPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
