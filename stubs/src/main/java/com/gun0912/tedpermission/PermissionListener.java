// Stand-in for TedPermission 2.x (gun0912:tedpermission, not served here): the result callback.
package com.gun0912.tedpermission;

import java.util.List;

/** Told whether all requested permissions are granted, or which are not. */
public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
