/*
 * Checks the dialogs the launch activity shows for licence answers. The refusal shown at a plain
 * launch ends the app only through its OK button. Each LicenseCallback answer replaces the shown
 * message until the activity is finishing, after which nothing new appears. shownDialog idles the
 * main looper before it reads the latest dialog, so each check sees the work posted by the calls
 * before it.
 */
package tuba.utils.traffic;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tuba.utils.freetraffic.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String shownMessage() {
        return ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theLicenceServerRefusesAndTheAppEndsWhenTheMessageIsClosed() {
        TransportLaunchActivity activity = Robolectric.buildActivity(TransportLaunchActivity.class).setup().get();
        assertEquals(activity.getString(R.string.not_licensed), shownMessage());
        // Showing the dialog alone must not end the activity; the positive button does, once the
        // looper has run the click's work.
        assertFalse(activity.isFinishing());
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachLicenceAnswerShowsItsMessageUntilTheActivityFinishes() {
        TransportLaunchActivity activity = Robolectric.buildActivity(TransportLaunchActivity.class).setup().get();
        LicenseCallback callback = new LicenseCallback(activity);
        callback.a(291);
        assertEquals(activity.getString(R.string.license_retry), shownMessage());
        callback.a(561);
        assertEquals(activity.getString(R.string.not_licensed), shownMessage());
        AlertDialog last = shownDialog();
        callback.a(7);
        // After 7, the previous dialog must still be the one showing: assertSame compares the
        // object itself, not just its text.
        assertSame(last, shownDialog());
        callback.b(3);
        // The error text carries the number passed in, 3 here.
        assertEquals("The licence check failed (error 3).", shownMessage());

        last = shownDialog();
        activity.finish();
        callback.a(561);
        callback.b(3);
        // After finish, neither call may show a dialog, so the latest dialog is still the one from
        // before.
        assertSame(last, shownDialog());
    }
}
