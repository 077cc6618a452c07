/*
 * Loads Dnipro routes, stops, paths and vehicles by starting the matching requests through Api.
 * The constructor registers on the shared bus before starting the route-list request, so the
 * resulting RoutesEvent is not missed, and onEvent then stores the routes. Route details and
 * vehicles are requested one route at a time, and their events go to other subscribers. Because
 * the bus is shared, any RoutesEvent posted while this loader is registered reaches it, until stop
 * is called.
 */
package tuba.utils.traffic.api;

import android.content.Context;

import java.util.List;

import tuba.utils.traffic.api.events.RoutesEvent;
import tuba.utils.traffic.api.requests.dnipro.RouteDetailsRequest;
import tuba.utils.traffic.api.requests.dnipro.RoutesRequest;
import tuba.utils.traffic.api.requests.dnipro.VehiclesRequest;
import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.pojo.Route;

public final class DniproLoader
extends RouteLoader {
    private Context context;

    DniproLoader(Context context, CityConfig cityConfig) {
        super(cityConfig);
        this.context = context;
        Api.register(this);
        Api.startRequest(context, new RoutesRequest(cityConfig));
    }

    @Override
    public final void fetchRouteDetails(List<Route> routes) {
        for (Route route : routes) {
            Api.startRequest(this.context, new RouteDetailsRequest(route));
        }
    }

    @Override
    public final void fetchVehicles(List<Route> routes) {
        for (Route route : routes) {
            Api.startRequest(this.context, new VehiclesRequest(route));
        }
    }

    public final void onEvent(RoutesEvent routesEvent) {
        this.setRoutes(routesEvent.routes);
    }

    @Override
    public final void refresh() {
        // Callers must not call refresh on this loader.
        throw new IllegalStateException("Method not supported");
    }

    @Override
    public final void stop() {
        Api.unregister(this);
    }
}
