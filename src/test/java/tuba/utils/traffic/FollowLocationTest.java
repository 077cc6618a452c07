/*
 * Drives TransportActivity under Robolectric with city 0 stored, feeding GPS fixes through the
 * shadow LocationManager and checking where the map camera ends up. setUp stores the city before
 * each test, start builds the activity and idles the looper, and fix moves the looper clock
 * forward before each location is posted. tearDown destroys the controller that start created. One
 * test follows fixes and then turns following off from the menu. The other starts without location
 * permission and answers the activity's permission request.
 */
package tuba.utils.traffic;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.maps.GoogleMap;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.support.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Following the user's location on the map screen, behind the licence check (started directly).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowLocationTest {
    /**
     * Only start sets this, and tearDown calls destroy on it, so every test must call start or
     * tearDown throws a NullPointerException.
     */
    private ActivityController<TransportActivity> controller;

    @Before
    public void setUp() {
        // The city must be stored before the activity is built: with none stored, the map screen
        // finishes and opens the city list instead (see SelectCityTest).
        Screens.storeCity(0);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private TransportActivity start() {
        controller = Robolectric.buildActivity(TransportActivity.class).setup();
        // Runs work the activity posted during setup before the test reads its map.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A fix from the GPS, past the interval the screen asks for. */
    private static void fix(double latitude, double longitude) {
        // The two fixes of a test reach the activity 11 seconds apart in looper time, so neither
        // falls within the interval after the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the clock after it has moved, so its age is zero when it is
        // delivered.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Idling afterwards runs any listener callbacks posted to the main looper before the
        // camera is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withPermissionAndFollowOnEachFixRecentresTheMapUntilFollowIsTurnedOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new Settings(RuntimeEnvironment.getApplication()).setFollowLocation(true);
        TransportActivity activity = start();
        GoogleMap map = activity.mapFragment.getMap();
        assertTrue(map.isMyLocationEnabled());
        fix(48.1, 35.1);
        // The 1e-9 delta allows only for double rounding, so the camera must centre on the fix
        // itself.
        assertEquals(48.1, map.getCameraPosition().target.latitude, 1e-9);
        fix(48.2, 35.2);
        assertEquals(48.2, map.getCameraPosition().target.latitude, 1e-9);

        // The follow item turns the stored setting off, and the next assert reads it back through
        // a new Settings.
        activity.onOptionsItemSelected(Screens.menu(activity).findItem(R.id.follow_location));
        assertFalse(new Settings(activity).isFollowLocation());
        fix(48.3, 35.3);
        // The camera stays at 48.2: with following off, the fix at 48.3 must leave it where the
        // last followed fix put it.
        assertEquals(48.2, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void withoutPermissionTheMapAsksAndTurnsMyLocationOnOnceGranted() {
        TransportActivity activity = start();
        GoogleMap map = activity.mapFragment.getMap();
        // Without the permission, my-location stays off and the activity asks for the permission
        // with request code 31, which the answer below must repeat.
        assertFalse(map.isMyLocationEnabled());
        assertEquals(31, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each 0 is PackageManager.PERMISSION_GRANTED, one for each permission requested. The
        // shadow grant is made first, so a permission check inside the callback also passes.
        activity.onRequestPermissionsResult(31, shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        assertTrue(map.isMyLocationEnabled());
    }
}
