/*
 * Stand-in for Google Play services location (it only works through the Google Play services app,
 * which this machine lacks): the location API and its fused provider.
 */
package com.google.android.gms.location;

public final class LocationServices {
    /**
     * A plain Object here, which addApi ignores.
     */
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
