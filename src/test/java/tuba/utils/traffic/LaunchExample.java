/*
 * Launches TransportLaunchActivity as the launcher would and runs the main looper so the licence
 * result can show its dialog, then prints that dialog's message; it asserts nothing.
 */
package tuba.utils.traffic;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (the launcher activity, then the main looper) and prints what
 * the screen shows. Run: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() {
        Robolectric.buildActivity(TransportLaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // If no dialog was shown, getLatestDialog gives null and this line throws instead of
        // printing.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        System.out.println("The screen shows: " + message.getText());
    }
}
