package tuba.utils.traffic.support;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

public final class LocationPermissions {

    public static boolean allGranted(int[] grantResults) {
        // An empty result array counts as denied, not as granted.
        if (grantResults.length > 0) {
            for (int r : grantResults) {
                // 0 is PackageManager.PERMISSION_GRANTED; any other value is a denial.
                if (!(r == 0)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == 0;
    }

    public static boolean hasLocationPermission(Context context) {
        // Either coarse or fine location is enough.
        return hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") || hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }
}
