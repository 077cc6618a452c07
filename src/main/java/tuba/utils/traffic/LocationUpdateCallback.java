/*
 * Follows the user's position on the map. On each location result it pans the TransportActivity's
 * map camera to the latest fix, and the current zoom is left as it is.
 */
package tuba.utils.traffic;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class LocationUpdateCallback extends LocationCallback {
    final TransportActivity activity;

    LocationUpdateCallback(TransportActivity transportActivity) {
        super();
        activity = transportActivity;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        Location location = locationResult.getLastLocation();
        GoogleMap map = activity.mapFragment.getMap();
        // The map may not exist yet and the result may carry no last fix; in either case the
        // camera is left alone.
        if (map != null && location != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }
}
