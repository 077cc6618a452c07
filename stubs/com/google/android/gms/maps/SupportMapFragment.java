/*
 * Stand-in for Google Play services maps (its AARs only work through the Google Play services app
 * and its renderer, which this machine lacks). It draws nothing: a plain support Fragment that hands its
 * one GoogleMap stand-in over on the main thread.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        // Answers without waiting for a view, unlike the real fragment.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
