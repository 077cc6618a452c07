/*
 * Loads Lutsk data the same way as DniproLoader, but starts RouteListLoader, RoutePointsLoader and
 * VehicleLoader requests instead. It registers on the shared bus before starting the route-list
 * request and stores the routes from each RoutesEvent. It issues one request per route for details
 * and for vehicles. Here refresh does nothing, and stop detaches the loader from the bus.
 */
package tuba.utils.traffic.api;

import android.content.Context;

import java.util.List;

import tuba.utils.traffic.api.events.RoutesEvent;
import tuba.utils.traffic.api.loaders.RouteListLoader;
import tuba.utils.traffic.api.loaders.RoutePointsLoader;
import tuba.utils.traffic.api.loaders.VehicleLoader;
import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.pojo.Route;

public final class LutskLoader
extends RouteLoader {
    private Context context;

    LutskLoader(Context context, CityConfig cityConfig) {
        super(cityConfig);
        this.context = context;
        Api.register(this);
        Api.startRequest(context, new RouteListLoader(cityConfig));
    }

    @Override
    public final void fetchRouteDetails(List<Route> routes) {
        for (Route route : routes) {
            Api.startRequest(this.context, new RoutePointsLoader(route));
        }
    }

    @Override
    public final void fetchVehicles(List<Route> routes) {
        for (Route route : routes) {
            Api.startRequest(this.context, new VehicleLoader(route));
        }
    }

    public final void onEvent(RoutesEvent routesEvent) {
        this.setRoutes(routesEvent.routes);
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void stop() {
        Api.unregister(this);
    }
}
