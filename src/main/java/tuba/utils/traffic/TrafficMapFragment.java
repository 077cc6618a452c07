/*
 * Hosts the traffic map and everything drawn on it. When the map arrives asynchronously, setupMap
 * centres the camera on the city on a fresh start and either turns on the my-location layer or
 * asks for location permission. It also installs the custom info windows and the marker click
 * handling. Callers push data in through showVehicles and showTrafficOverlay, which create
 * VehicleMarkers and TrafficOverlay on first use and update them afterwards. The route and stop
 * toggles are stored here so they can be reapplied. clearOverlays, which also runs on destroy,
 * wipes the map and drops both helpers, so the next load starts fresh.
 */
package tuba.utils.traffic;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import tuba.utils.traffic.map.TrafficOverlay;
import tuba.utils.traffic.map.VehicleMarkers;
import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.pojo.Route;
import tuba.utils.traffic.pojo.Vehicle;
import tuba.utils.traffic.support.LocationPermissions;

public final class TrafficMapFragment extends SupportMapFragment implements ActivityCompat.OnRequestPermissionsResultCallback, GoogleMap.OnInfoWindowClickListener {
    private CityConfig city;
    private GoogleMap map;
    private TrafficOverlay trafficOverlay;
    private VehicleMarkers vehicleMarkers;
    /**
     * Holds the marker whose info window was opened last, or null when none is open;
     * handleMarkerClick uses it to toggle windows.
     */
    private Marker selectedMarker = null;
    /**
     * Read when a TrafficOverlay is created and again on each info window click.
     */
    private boolean infoClickEnabled;
    /**
     * Stored so that the route and stop layers can be reapplied whenever showTrafficOverlay runs.
     */
    private boolean showRoutes, showStops;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        city = (CityConfig) getArguments().getSerializable("city");
        // Retaining the instance keeps the map helpers and toggles across configuration changes.
        setRetainInstance(true);
    }

    /**
     * Returns null until setupMap has run.
     */
    public final GoogleMap getMap() {
        return map;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // savedInstanceState is captured so that setupMap can skip the initial camera move when
        // the fragment is restored.
        getMapAsync((GoogleMap googleMap) -> setupMap(savedInstanceState, googleMap));
    }

    private void setupMap(Bundle savedState, GoogleMap googleMap) {
        // The map can arrive after the fragment has detached; then nothing is set up and map stays
        // null.
        if (getActivity() == null) {
            return;
        }
        map = googleMap;
        // The camera moves to the city's centre and zoom only on a fresh start, so a restored
        // state is not reset to the city view.
        if (savedState == null) {
            CameraPosition cameraPos = CameraPosition.builder().target(new LatLng(city.getLat(), city.getLng())).zoom(city.getZoom()).build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
        }
        if (LocationPermissions.hasLocationPermission(getActivity())) {
            map.setMyLocationEnabled(true);
        } else {
            // onRequestPermissionsResult below does not check request code 31; it looks only at
            // the grant results.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 31);
        }
         map.setOnInfoWindowClickListener(this);
         map.getUiSettings().setRotateGesturesEnabled(true);
         map.getUiSettings().setTiltGesturesEnabled(true);
         map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getActivity()));
         // handleMarkerClick consumes every click, so the map's default click behaviour does not
         // run.
         map.setOnMarkerClickListener((Marker marker) -> handleMarkerClick(marker));
    }

    /**
     * Toggles info windows. Clicking a new marker closes the open window and opens the clicked
     * one, and clicking the open one again closes it. For example, clicking A, then B, then B
     * leaves no window open, and selectedMarker ends as null.
     */
    private boolean handleMarkerClick(Marker marker) {
        // Arrow markers are redirected to the marker that vehicleMarkers finds by their snippet;
        // without an overlay the click is consumed and nothing happens.
        if ("arrow".equals(marker.getTitle())) {
            if (vehicleMarkers == null) {
                return true;
            }

            // From here on, the vehicle marker rather than the arrow is toggled and remembered.
            marker = vehicleMarkers.findMarker(marker.getSnippet());
        }

        // Hide the currently open info window
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            // Clicking the marker of the open info window only hides it.
            if (selectedMarker.equals(marker)) {
                selectedMarker = null;
                return true;
            }
        }

        marker.showInfoWindow();
        selectedMarker = marker;
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location layer is turned on only when LocationPermissions.allGranted accepts the
        // results and the map already exists.
        if (LocationPermissions.allGranted(grantResults) && map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        if (trafficOverlay != null && infoClickEnabled) {
            trafficOverlay.openStopDetails(getActivity(), marker);
        }
    }

    public final void showVehicles(List<Vehicle> vehicles) {
        // The first call builds the markers and draws them with refresh; later calls pass the new
        // list to updateMarkers on the same object.
        if (vehicleMarkers == null) {
            vehicleMarkers = new VehicleMarkers(getActivity(), map, vehicles);
            vehicleMarkers.refresh();
        } else {
            vehicleMarkers.updateMarkers(vehicles);
        }
    }

    public final void showTrafficOverlay(List<Route> routes, CityConfig city) {
        if (trafficOverlay == null) {
            // The first load builds the overlay with this city and the current info click setting.
            // Later loads add a copy of the routes to the existing overlay and do not use the city
            // argument.
            trafficOverlay = new TrafficOverlay(getActivity(), map, routes, city, infoClickEnabled);
        } else {
            trafficOverlay.addRoutes(new ArrayList<>(routes));
        }
        // The stored toggles are reapplied after every load, including the first; the drawn lines
        // are removed first, as drawing only adds.
        trafficOverlay.drawRoutes(false);
        trafficOverlay.drawRoutes(showRoutes);
        trafficOverlay.showStops(showStops);
    }

    public final boolean isTrafficActive() {
        // Returns false before any overlay exists, or when the overlay has no routes.
        return trafficOverlay != null && trafficOverlay.hasRoutes();
    }

    public final void setShowRoutes(boolean showRoutes) {
        this.showRoutes = showRoutes;
        // The flag is stored even without an overlay, and showTrafficOverlay applies it once an
        // overlay is built.
        if (trafficOverlay != null) {
            trafficOverlay.drawRoutes(showRoutes);
        }
    }

    public final void setShowStops(boolean showStops) {
        this.showStops = showStops;
        if (trafficOverlay != null) {
            trafficOverlay.showStops(showStops);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Since the instance is retained, this runs only when the fragment is really going away,
        // not on a configuration change.
        clearOverlays();
    }

    public final boolean isShowStops() {
        return showStops;
    }

    public final boolean isShowRoutes() {
        return showRoutes;
    }

    public final void setInfoClickEnabled(boolean infoClickEnabled) {
        this.infoClickEnabled = infoClickEnabled;
    }

    public final void clearOverlays() {
        if (vehicleMarkers != null) {
            // The icon cache is cleared before the reference to the markers is dropped below.
            vehicleMarkers.clearIconCache();
        }

        // Discard old map overlays
        if (map != null) {
            // map.clear removes every marker and shape on the map, including those drawn by both
            // helpers, so the helpers are dropped as well.
            map.clear();
        }

        // With both set to null, the next showVehicles and showTrafficOverlay calls build fresh
        // helpers, and the stored toggles are kept.
        vehicleMarkers = null;
        trafficOverlay = null;
    }
}
