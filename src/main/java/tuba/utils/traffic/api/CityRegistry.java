/*
 * Holds the fixed list of supported cities, built once with localized names from app resources.
 * The map is static but is filled only by the private constructor. Until getInstance has been
 * called once, getCity returns null and getCities returns an empty list.
 */
package tuba.utils.traffic.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.TransportApp;
import tuba.utils.traffic.pojo.CityConfig;

public final class CityRegistry {
    private static final Map<Integer, CityConfig> cities = new HashMap<>();
    private static CityRegistry instance;

    public static CityConfig getCity(int id) {
        return cities.get(id);
    }

    public static List<CityConfig> getCities() {
        return new ArrayList<>(cities.values());
    }

    public static CityRegistry getInstance() {
        if (instance == null) {
            instance = new CityRegistry();
        }
        return instance;
    }

    private CityRegistry() {
        Context context = TransportApp.getContext();
        // Ids 0 and 1 must match the ids that RouteLoader.forCity dispatches on.
        cities.put(0, new CityConfig(0, context.getString(R.string.dnipropetrovsk), new LatLng(48.473814, 35.046768), R.drawable.ic_dnipropetrovsk, 3, true));
        cities.put(1, new CityConfig(1, context.getString(R.string.lutsk), new LatLng(50.74815, 25.338391), R.drawable.ic_lutsk, 5, false));
    }
}
