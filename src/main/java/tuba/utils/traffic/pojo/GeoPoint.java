/*
 * Serializable coordinate pair whose x is passed as latitude and y as longitude when it is turned
 * into a map LatLng. Equality covers both numbers and the optional description.
 */
package tuba.utils.traffic.pojo;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public final class GeoPoint implements Serializable {
    private double x;
    private double y;
    private String description;

   public GeoPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public GeoPoint() {}
    public final LatLng toLatLng() {
        return new LatLng(this.x, this.y);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if(!(o instanceof GeoPoint)) {
            return false;
        } else {
            GeoPoint point = (GeoPoint)o;
            // Double.compare treats NaN as equal to NaN but 0.0 and -0.0 as different, unlike ==.
            if(Double.compare(point.x, this.x) != 0) {
                return false;
            } else if(Double.compare(point.y, this.y) != 0) {
                return false;
            } else if (this.description != null) {
                return this.description.equals(point.description);
            } else {
                return point.description == null;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Zero, including -0.0 because -0.0 != 0.0 is false, hashes as 0; any other value has its
        // 64 bits folded to 32, so 1.0 gives 0x3FF00000.
        long bits = this.x != 0.0D?Double.doubleToLongBits(this.x):0L;
        int result = (int)(bits ^ bits >>> 32);
        bits = this.y != 0.0D?Double.doubleToLongBits(this.y):0L;
        result = 31 * result + (int)(bits ^ bits >>> 32);
        result = 31 * result + (this.description != null?this.description.hashCode():0);
        return result;
    }
}
