/*
 * Starts the licence check as soon as the launcher screen is created. onLicenseCheckResult turns
 * the result code into a message shown in a dialog, and closing that dialog ends the activity.
 */
package tuba.utils.traffic;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.android.vending.licensing.LicenseChecker;

import tuba.utils.freetraffic.R;

/**
 * The launcher: runs the licence check and shows its answer.
 */
public class TransportLaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check answers later; until then the screen has no content view.
        new LicenseChecker(this).checkAccess(new LicenseCallback(this));
    }

    /**
     * result is 0 (not licensed), 4 (retry) or 1 (application error, with its code); the
     * activity finishes when the message is closed.
     */
    final void onLicenseCheckResult(int result, int errorCode) {
        String message;
        if (result == 0) {
            message = getString(R.string.not_licensed);
        } else if (result == 4) {
            message = getString(R.string.license_retry);
        } else {
            message = getString(R.string.license_error, errorCode);
        }
        // Any dismissal, whether by OK or Back, calls finish().
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
