/*
 * Carries routes whose stops and path have just been filled in, posted by RouteDetailsRequest.
 */
package tuba.utils.traffic.api.events;

import java.util.List;

import tuba.utils.traffic.pojo.Route;

public final class RouteDetailsEvent
extends Event {
    public final List<Route> routes;

    public RouteDetailsEvent(List<Route> routes) {
        this.routes = routes;
    }
}
