/*
 * Holds one city's map and feature settings as a serializable value: a centre point kept as
 * separate latitude and longitude doubles, a zoom level, a drawable id, feature flags and a cap on
 * selected buses. No setters exist, so the values set by a constructor stay fixed afterwards.
 */
package tuba.utils.traffic.pojo;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public final class CityConfig implements Serializable {
    private int id;
    private String name;
    private double lat;
    private double lng;
    private int zoom;
    private int drawable;
    private boolean stopsEnabled;
    private boolean routesEnabled;
    private boolean busesEnabled;
    private int maxSelectedBuses;
    private boolean stopsAdditionalInfoEnabled;
    /**
     * Copies the coordinates out of where, so where must be non-null. Zoom is fixed at 12, routes
     * and buses are always on, and additional stop info is always off.
     */
    public CityConfig(int id, String name, LatLng where, int drawable, int maxBuses, boolean stopsEnabled) {
        this.id = id;
        this.name = name;
        this.lat = where.latitude;
        this.lng = where.longitude;
        this.zoom = 12;
        this.drawable = drawable;
        this.stopsEnabled = stopsEnabled;
        this.routesEnabled = true;
        this.busesEnabled = true;
        this.maxSelectedBuses = maxBuses;
        this.stopsAdditionalInfoEnabled = false;
    }

    /**
     * Leaves every field at its Java default: zero id, zoom and coordinates, a null name and all
     * flags false.
     */
    public CityConfig() {    }

    public final int getZoom() {
        return this.zoom;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getDrawable() {
        return this.drawable;
    }

    public final boolean isStopsEnabled() {
        return this.stopsEnabled;
    }

    public final boolean isRoutesEnabled() {
        return this.routesEnabled;
    }

    public final boolean isBusesEnabled() {
        return this.busesEnabled;
    }

    public final int getMaxSelectedBuses() {
        return this.maxSelectedBuses;
    }

    public final boolean isStopsAdditionalInfoEnabled() {
        return this.stopsAdditionalInfoEnabled;
    }

    public final double getLat() {
        return this.lat;
    }

    public final double getLng() {
        return this.lng;
    }
}
