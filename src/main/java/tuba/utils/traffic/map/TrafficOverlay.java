/*
 * Draws routes and their stops on a GoogleMap, and turns a tap on a stop marker into the stop
 * details screen. It keeps its own copy of the route list, which addRoutes extends. drawRoutes and
 * showStops read that list to add or remove polylines and markers, keeping the created map objects
 * so a later call can remove them. markerStops links each stop marker back to its Stop, and
 * openStopDetails uses it to build the Intent. Routes need their path and stops filled before they
 * are drawn.
 */
package tuba.utils.traffic.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.AdContainerActivity;
import tuba.utils.traffic.StopInfoFragment;
import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.pojo.GeoPoint;
import tuba.utils.traffic.pojo.Route;
import tuba.utils.traffic.pojo.Stop;

public final class TrafficOverlay {


    /**
     * A copy is made in the constructor, so later changes to the caller's list don't reach the
     * overlay; only addRoutes grows it.
     */
    private List<Route> routes;
    private GoogleMap map;
    private List<Polyline> polylines = new ArrayList<Polyline>();
    private List<Marker> stopMarkers = new ArrayList<Marker>();
    /**
     * Weak keys mean these entries don't by themselves keep Marker objects alive; showStops clears
     * this map together with stopMarkers.
     */
    private Map<Marker, Stop> markerStops = new WeakHashMap<Marker, Stop>();
    private BitmapDescriptor stopIcon;
    private final Context context;
    private final CityConfig city;
    private final boolean showSnippet;
    private final String tapToDetailsText;


    public TrafficOverlay(Context aContext, GoogleMap aMap, List<Route> aRoutes, final CityConfig city, boolean aShowSnippet) {
        this.context = aContext;
        this.routes = new ArrayList<Route>(aRoutes);
        this.map = aMap;
        // Text and icon are resolved once here and reused for every stop marker.
        tapToDetailsText = context.getString(R.string.tap_to_details);
        stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.stop);
        this.city = city;
        showSnippet = aShowSnippet;
    }

    /**
     * True adds one dark grey polyline per current route at zIndex 0.5 and keeps it in polylines;
     * false removes every kept polyline. A second true call without a false in between adds new
     * polylines alongside those already kept.
     */
    public final void drawRoutes(boolean aNeedDraw) {
        if (aNeedDraw) {
            for (Route route : routes) {
                List<GeoPoint> routePoints = route.getPath();
                // GeoPoints are converted to an array because PolylineOptions.add takes LatLng
                // varargs.
                LatLng[] latLngs = new LatLng[routePoints.size()];
                for (int i = 0; i < routePoints.size(); i++) {
                    latLngs[i] = routePoints.get(i).toLatLng();
                }
                polylines.add(
                        map.addPolyline(new PolylineOptions().
                                color(Color.argb(255, 50, 50, 50)).
                                width(context.getResources().getDimension(R.dimen.route_width)).
                                add(latLngs).
                                zIndex(0.5f))
                );
            }
        } else {
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
            // Cleared so a later removal doesn't touch polylines already taken off the map.
            polylines.clear();
        }
    }

    /**
     * New routes appear only on the next drawRoutes or showStops call, not immediately.
     */
    public synchronized final void addRoutes(List<Route> newRoutes) {
        routes.addAll(newRoutes);
    }

    public final boolean hasRoutes() {
        return routes != null && !routes.isEmpty();
    }

    /**
     * Only markers created by the latest showStops are found in markerStops. Any other marker,
     * such as a vehicle marker, finds no Stop and is ignored.
     */
    public final void openStopDetails(Context context, Marker marker) {
        Stop stop = markerStops.get(marker);
        if (stop != null) {
            Intent intent = new Intent(context, AdContainerActivity.class);
            intent.putExtra(StopInfoFragment.STOP_INFO_KEY, stop);
            intent.putExtra(StopInfoFragment.CITY_ID_KEY, city);
            // The hosting activity is told by class name which fragment to show.
            intent.putExtra("AdContainerActivity.fragment", StopInfoFragment.class.getName());
            context.startActivity(intent);
        }
    }

    /**
     * Old stop markers are always removed first, so true rebuilds them from the current routes and
     * false only clears them.
     */
    public final void showStops(boolean aNeedShow) {
        // remove existing stop markers from overlay
        for (Marker marker : stopMarkers) {
            marker.remove();
        }
        markerStops.clear();
        stopMarkers.clear();

        if (aNeedShow) {
            // collect the stops of all current routes without duplicates
            HashSet<Stop> stopsSet = new HashSet<Stop>();
            for (Route route : routes) {
                // The HashSet relies on Stop's equals and hashCode, so a stop shared by two routes
                // gets a single marker.
                stopsSet.addAll(route.getStops());

            }

            for (Stop stop : stopsSet) {
                MarkerOptions markerOption = new MarkerOptions().
                        position(stop.getPoint().toLatLng()).
                        title(stop.getName()).icon(stopIcon);
                if (showSnippet) {
                    markerOption.snippet(tapToDetailsText);
                }
                Marker stopMarker = map.addMarker(markerOption);
                // Both collections are filled together: stopMarkers lets the next showStops remove
                // the markers, and markerStops lets openStopDetails map a tapped marker back to
                // its stop.
                markerStops.put(stopMarker, stop);
                stopMarkers.add(stopMarker);
            }
        }
    }

}
