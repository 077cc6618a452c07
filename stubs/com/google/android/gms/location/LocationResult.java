/*
 * Stand-in for Google Play services location (it only works through the Google Play services app,
 * which this machine lacks): one location fix.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Play services' result holds a list, read by getLocations.
 */
public final class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
