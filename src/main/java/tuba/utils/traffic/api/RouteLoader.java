/*
 * Base for the per-city loaders: forCity picks the subclass by city id, the city's config answers
 * the feature flags, and the loaded route list lives here. routes stays null until a subclass
 * calls setRoutes or restoreState brings a saved list back, and hasRoutes reports which is the
 * case. saveState and restoreState move the list through a Bundle under one key.
 */
package tuba.utils.traffic.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.pojo.Route;

public abstract class RouteLoader {
    private CityConfig city;
    private ArrayList<Route> routes;

    RouteLoader(CityConfig cityConfig) {
        this.city = cityConfig;
    }

    public static RouteLoader forCity(Context context, CityConfig cityConfig) {
        if (cityConfig.getId() == 0) {
            return new DniproLoader(context, cityConfig);
        }
        if (cityConfig.getId() == 1) {
            return new LutskLoader(context, cityConfig);
        }
        // Any id other than 0 or 1, as CityRegistry defines them, is rejected.
        throw new IllegalArgumentException("Invalid city ID : " + cityConfig.getId());
    }

    public abstract void fetchRouteDetails(List<Route> routes);

    public abstract void fetchVehicles(List<Route> routes);

    public final int getMaxSelectedBuses() {
        return this.city.getMaxSelectedBuses();
    }

    public final boolean hasRoutes() {
        return this.routes != null;
    }

    public final boolean isStopsEnabled() {
        return this.city.isStopsEnabled();
    }

    public final boolean isRoutesEnabled() {
        return this.city.isRoutesEnabled();
    }

    public final boolean isBusesEnabled() {
        return this.city.isBusesEnabled();
    }

    public final boolean isStopsAdditionalInfoEnabled() {
        return this.city.isStopsAdditionalInfoEnabled();
    }

    public final void restoreState(Bundle bundle) {
        // A bundle without the key leaves routes null, so hasRoutes becomes false again.
        this.routes = (ArrayList)bundle.getSerializable("TransportAPI.routes");
    }

    public final void saveState(Bundle bundle) {
        bundle.putSerializable("TransportAPI.routes", this.routes);
    }

    public abstract void refresh();

    public abstract void stop();

    protected final void setRoutes(List<Route> routes) {
        // The list is copied so that later changes to the event's list do not alter the stored
        // routes.
        this.routes = new ArrayList<Route>(routes);
    }

    public final List<Route> getRoutes() {
        return this.routes;
    }
}
