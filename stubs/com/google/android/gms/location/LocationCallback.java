/*
 * Stand-in for Google Play services location (it only works through the Google Play services app,
 * which this machine lacks): receives location fixes.
 */
package com.google.android.gms.location;

/**
 * Lacks onLocationAvailability, which Play services' callback also has.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
