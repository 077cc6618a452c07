/*
 * Stand-in for Google Play services maps (its AARs only work through the Google Play services app
 * and its renderer, which this machine lacks). It draws nothing: the callback that receives the map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
