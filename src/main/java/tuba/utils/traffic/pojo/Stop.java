/*
 * Serializable bus stop with an id, name, city and map point; for equality and hashing only the id
 * counts.
 */
package tuba.utils.traffic.pojo;

import java.io.Serializable;

public final class Stop implements Serializable {
    private String id;
    private String name;
    private GeoPoint point;
    private String city;
    public Stop() {
    }
    public final void setCity(String city) {
        this.city = city;
    }
    public final void setId(String id) {
        this.id = id;
    }
    public final String getName() {
        return name;
    }

    public final void setName(String name) { this.name = name; }

    public final GeoPoint getPoint() {
        return point;
    }
    public final void setPoint(GeoPoint point) {
        this.point = point;
    }
    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            Stop stop = (Stop) o;
            return this.id != null?this.id.equals(stop.id):stop.id == null;
        } else {
            return false;
        }
    }
    @Override
    public final int hashCode() {
        return this.id != null?this.id.hashCode():0;
    }
}
