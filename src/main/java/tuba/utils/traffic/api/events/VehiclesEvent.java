/*
 * Carries the vehicles currently found on a route, which may be an empty list.
 */
package tuba.utils.traffic.api.events;

import java.util.List;

import tuba.utils.traffic.pojo.Vehicle;

public final class VehiclesEvent
extends Event {
    public final List<Vehicle> vehicles;

    public VehiclesEvent(List<Vehicle> vehicles) {
        this.vehicles = vehicles;
    }
}
