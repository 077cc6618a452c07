/*
 * Stand-in for Google Play services maps (its AARs only work through the Google Play services app
 * and its renderer, which this machine lacks). It draws nothing: a camera move, as a new target and
 * an optional new zoom (NaN keeps the current one).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return CameraPosition.builder().target(target).zoom(Float.isNaN(zoom) ? current.zoom : zoom).build();
    }
}
