/*
 * Forwards licensing results to TransportLaunchActivity.onLicenseCheckResult and drops them once
 * the activity is finishing.
 */
package tuba.utils.traffic;

import com.google.android.vending.licensing.m;

final class LicenseCallback implements m {
    final TransportLaunchActivity activity;

    LicenseCallback(TransportLaunchActivity transportLaunchActivity) {
        super();
        activity = transportLaunchActivity;
    }

    @Override
    public final void a(int i) {
        if (!activity.isFinishing()) {
            // Code 291 is reported as result 4 and code 561 as result 0, both with -1 as the
            // second value; any other code is ignored.
            if (i == 291) {
                activity.onLicenseCheckResult(4, -1);
            } else if (i == 561) {
                activity.onLicenseCheckResult(0, -1);
            }
        }
    }

    @Override
    public final void b(int i) {
        if (!activity.isFinishing()) {
            // The code passed to b is forwarded unchanged as the second value, with result 1.
            activity.onLicenseCheckResult(1, i);
        }
    }
}
