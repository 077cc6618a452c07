/*
 * Carries a city's route list; both route loaders store it when it arrives.
 */
package tuba.utils.traffic.api.events;

import java.util.List;

import tuba.utils.traffic.pojo.Route;

public final class RoutesEvent
extends Event {
    public final List<Route> routes;

    public RoutesEvent(List<Route> routes) {
        this.routes = routes;
    }
}
