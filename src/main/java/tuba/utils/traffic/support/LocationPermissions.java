/*
 * Static checks on Android location permission results and on current grants.
 */
package tuba.utils.traffic.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public final class LocationPermissions {

    /**
     * True only when the array is non-empty and every entry is PERMISSION_GRANTED; an empty result
     * array counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length > 0) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Either coarse or fine location is enough; fine is checked only when coarse is missing.
     */
    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
