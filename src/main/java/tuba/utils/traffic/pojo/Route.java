/*
 * Serializable description of one transit route: identifiers, display name and number, the path as
 * a list of points and the stops it serves. Route keeps Object's identity-based equals and
 * hashCode, so two Route objects with the same id are still different keys in a set or map.
 */
package tuba.utils.traffic.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Route implements Serializable {
    private String routeId;
    private int cityId;
    private String name;
    private String city;
    private String number;
    private List<GeoPoint> path;
    private List<Stop> stops;
    private String routeExtId;
    private String type;

    public Route() {
    }

    public final String getRouteId() {
        return routeId;
    }

    public final void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public final void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getCity() {
        return city;
    }
    public final String getNumber() {
        return number;
    }
    public final void setNumber(String number) {
        this.number = number;
    }
    public final List<GeoPoint> getPath() {
        return path;
    }

    /**
     * Accepts only an ArrayList, while the getter hands the field back as a List. The list is
     * stored by reference, not copied.
     */
    public final void setPath(ArrayList<GeoPoint> path) {
        this.path = path;
    }
    public final List<Stop> getStops() {
        return stops;
    }

    public final void setStops(ArrayList<Stop> stops) {
        this.stops = stops;
    }

    public final String getRouteExtId() {
        return routeExtId;
    }
    public final void setRouteExtId(String routeExtId) {
        this.routeExtId = routeExtId;
    }


}
