/*
 * Serializable snapshot of one vehicle on the map, holding position, heading, speed and labels,
 * each set through its own setter. Equality and hashing depend only on the id, so a newer snapshot
 * of the same vehicle matches an older one in a set or map even when its position or heading
 * differs.
 */
package tuba.utils.traffic.pojo;

import java.io.Serializable;

public final class Vehicle implements Serializable {
    /**
     * NaN means no direction is set. Test it with Float.isNaN, since NaN never equals itself.
     */
    private float directionAngle = Float.NaN;
    private String id;
    private String speed;
    private String stateNumber;
    private GeoPoint coordinate;
    private String title;
    private String description;
    private String type;
    private String number;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    /**
     * Returns NaN when setDirectionAngle was never called or was given NaN.
     */
    public final float getDirectionAngle() {
        return this.directionAngle;
    }

    public final void setDirectionAngle(float direction) {
        this.directionAngle = direction;
    }

    public final String getStateNumber() {
        return this.stateNumber;
    }

    public final void setStateNumber(String stateNumber) {
        this.stateNumber = stateNumber;
    }

    public final GeoPoint getCoordinate() {
        return this.coordinate;
    }

    public final void setCoordinate(GeoPoint coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Speed is kept as the text given to setSpeed; no unit handling or number parsing happens
     * here.
     */
    public final String getSpeed() {
        return this.speed;
    }

    public final void setSpeed(String speed) {
        this.speed = speed;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Vehicle vehicle = (Vehicle) o;
            return this.id != null ? this.id.equals(vehicle.id) : vehicle.id == null;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.id != null ? this.id.hashCode() : 0;
    }
}
