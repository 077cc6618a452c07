/*
 * Stand-in for Google Play services location (it only works through the Google Play services app,
 * which this machine lacks): how often fixes are wanted.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    /**
     * Play services' default interval is one hour; here it is one minute.
     */
    long interval = 60000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }
}
