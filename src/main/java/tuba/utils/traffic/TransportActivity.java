/*
 * Runs the map screen for the stored city. With no city stored it hands over to the city list;
 * otherwise it builds a retained map fragment, a Google API location client and a RouteLoader. The
 * loader's results come back as events to the onEvent methods, registered through Api: routes fill
 * the picker, route details draw lines and collect stops for search, vehicles draw buses, and
 * errors open a dialog. Each pick through onRoutesSelected clears the map, asks for details and
 * vehicles, and starts a timer that refetches vehicles on the main thread. Routes and picks
 * survive rotation through the saved state.
 */
package tuba.utils.traffic;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.api.CityRegistry;
import tuba.utils.traffic.api.RouteLoader;
import tuba.utils.traffic.api.events.ErrorEvent;
import tuba.utils.traffic.api.events.RetryEvent;
import tuba.utils.traffic.api.events.RouteDetailsEvent;
import tuba.utils.traffic.api.events.RoutesEvent;
import tuba.utils.traffic.api.events.VehiclesEvent;
import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.pojo.Route;
import tuba.utils.traffic.pojo.Stop;
import tuba.utils.traffic.support.CityIdStore;
import tuba.utils.traffic.support.LocationPermissions;
import tuba.utils.traffic.support.Settings;
import tuba.utils.traffic.ui.MessageDialog;
import tuba.utils.traffic.view.MultiSpinner;
import tuba.utils.traffic.view.RoutesSelectedListener;

/**
 * The map screen: the city's routes fill the route picker, and the picked routes' lines, stops
 * and buses are drawn on the map.
 */
public class TransportActivity extends AppCompatActivity implements RoutesSelectedListener {
    /**
     * Milliseconds between vehicle refreshes. It is also the delay before the first timed refresh,
     * because onRoutesSelected already fetches once straight away.
     */
    private static final long REFRESH_PERIOD = 15000;
    /**
     * Requested interval, in milliseconds, between fused location updates.
     */
    private static final long LOCATION_INTERVAL = 10000;
    TrafficMapFragment mapFragment;
    Settings settings;
    private CityConfig city;
    private RouteLoader loader;
    private MultiSpinner routesSpinner;
    /**
     * The routes in the picker, null until they come.
     */
    private List<Route> routes;
    /**
     * Replaced, not copied, on each onRoutesSelected, so it holds the very list the picker passed.
     */
    private ArrayList<Route> selectedRoutes = new ArrayList<>();
    /**
     * The stops of the picked routes' details, read by the search view's filter on its own thread.
     */
    private final List<Stop> loadedStops = new CopyOnWriteArrayList<>();
    /**
     * Non-null only while buses are being refreshed; cancelRefresh cancels it and sets it back to
     * null.
     */
    private Timer timer;
    private GoogleApiClient apiClient;
    /**
     * Kept so that the follow-location menu item can replay its onConnected.
     */
    private ConnectionCallbacks connectionCallbacks;
    /**
     * A single instance, so removeLocationUpdates drops the same listener that
     * requestLocationUpdates added.
     */
    private final LocationUpdateCallback locationCallback = new LocationUpdateCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no city has been chosen yet.
        int cityId = CityIdStore.getCityId(this);
        if (cityId == -1) {
            openCityList();
            return;
        }
        city = CityRegistry.getCity(cityId);
        settings = new Settings(this);
        setContentView(R.layout.activity_transport);
        routesSpinner = (MultiSpinner) findViewById(R.id.routes);
        // The map fragment is retained, so after a rotation the manager hands back the same one.
        mapFragment = (TrafficMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = new TrafficMapFragment();
            // Arguments and the show-routes flag are set only on a new fragment; a retained one
            // keeps its own.
            Bundle arguments = new Bundle();
            arguments.putSerializable("city", city);
            mapFragment.setArguments(arguments);
            mapFragment.setShowRoutes(true);
            getSupportFragmentManager().beginTransaction().add(R.id.map, mapFragment).commit();
        }
        connectionCallbacks = new ConnectionCallbacks(this);
        // Built here, but connected only in onStart.
        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(connectionCallbacks).build();

        // Registered before the loader is made, so no event from the loader's route load is
        // missed.
        Api.register(this);
        loader = RouteLoader.forCity(this, city);
        // Info taps on stops are enabled only when the city's loader offers extra stop info.
        mapFragment.setInfoClickEnabled(loader.isStopsAdditionalInfoEnabled());
        // A fresh start waits behind the progress dialog until a RoutesEvent or an ErrorEvent
        // dismisses it.
        if (savedInstanceState == null) {
            showProgress();
        } else {
            // The loader takes back the state it saved in onSaveInstanceState; hasRoutes and
            // getRoutes then read from that state.
            loader.restoreState(savedInstanceState);
            if (loader.hasRoutes()) {
                showRoutes(loader.getRoutes());
                ArrayList<Route> picked = new ArrayList<>();
                // showRoutes has just set routes from the loader, so each saved position maps back
                // to its route. For example, a saved [1] gives routes.get(1).
                for (int index : savedInstanceState.getIntArray("picked")) {
                    picked.add(routes.get(index));
                }
                // Replays the pick, so the map asks again for details and vehicles of the restored
                // routes.
                onRoutesSelected(picked);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        // Updates are removed while the client is still connected, before it disconnects.
        stopLocationUpdates();
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The loader saves its own state, which onCreate hands back to it through restoreState.
        loader.saveState(outState);
        // Picks are kept as positions in the routes, which are saved in their order.
        int[] picked = new int[selectedRoutes.size()];
        for (int i = 0; i < picked.length; i++) {
            // indexOf compares with equals. Each picked route came from the picker, which was set
            // up with routes, so it is found.
            picked[i] = routes.indexOf(selectedRoutes.get(i));
        }
        outState.putIntArray("picked", picked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a stored city the screen ends in onCreate, before it loads anything.
        if (loader != null) {
            // Unregistering first keeps late loader events from reaching a screen that is being
            // destroyed.
            Api.unregister(this);
            loader.stop();
            cancelRefresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map fragment asks through this activity, so the answer is handed on to it.
        mapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transport, menu);
        menu.findItem(R.id.show_routes).setChecked(mapFragment.isShowRoutes());
        // Stop markers and stop search appear only for cities whose loader supports stops.
        menu.findItem(R.id.show_stops).setChecked(mapFragment.isShowStops()).setVisible(loader.isStopsEnabled());
        menu.findItem(R.id.follow_location).setChecked(settings.isFollowLocation());

        MenuItem searchItem = menu.findItem(R.id.search).setVisible(loader.isStopsEnabled());
        // The cursor starts with every loaded stop, because every name contains the empty query.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, stopsCursor(""), new String[]{"name"}, new int[]{android.R.id.text1}, 0);
        // Later typing reruns stopsCursor with the new query. A null query, sent when the text is
        // cleared, also lists every stop.
        adapter.setFilterQueryProvider(this::stopsCursor);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSuggestionsAdapter(adapter);
        searchView.setOnQueryTextListener(new QueryTextListener(this, adapter, searchItem));
        searchView.setOnSuggestionListener(new SuggestionClickListener(this, adapter, searchItem));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.show_routes:
                // Each toggle flips the check itself, because a checkable options item does not
                // change its state on its own.
                item.setChecked(!item.isChecked());
                mapFragment.setShowRoutes(item.isChecked());
                return true;
            case R.id.show_stops:
                item.setChecked(!item.isChecked());
                mapFragment.setShowStops(item.isChecked());
                return true;
            case R.id.follow_location:
                item.setChecked(!item.isChecked());
                settings.setFollowLocation(item.isChecked());
                // Turning the option off stops updates at once. Turning it on while the client is
                // connected replays onConnected instead of waiting for a new connection.
                if (!item.isChecked()) {
                    stopLocationUpdates();
                } else if (apiClient.isConnected()) {
                    connectionCallbacks.onConnected(null);
                }
                return true;
            case R.id.change_city:
                openCityList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRoutesSelected(ArrayList<Route> picked) {
        // Old overlays, stops and the timer are dropped first, so nothing from the previous picks
        // stays on the map or keeps refreshing.
        mapFragment.clearOverlays();
        loadedStops.clear();
        cancelRefresh();
        // Clear passes null: nothing is picked.
        selectedRoutes = picked == null ? new ArrayList<>() : picked;
        // Written back to the picker so that its summary matches, as it must after a restore.
        routesSpinner.setSelectedRoutes(selectedRoutes);
        if (!selectedRoutes.isEmpty()) {
            // Details (lines and stops) and buses are requested separately, and each only if the
            // city's loader supports it.
            if (loader.isRoutesEnabled()) {
                loader.fetchRouteDetails(selectedRoutes);
            }
            if (loader.isBusesEnabled()) {
                loader.fetchVehicles(selectedRoutes);
                // A new Timer is made each time, since the old one was cancelled above. With 15000
                // ms, the first timed refresh comes 15 s after the immediate fetch, then every 15
                // s.
                timer = new Timer();
                timer.schedule(new RefreshTask(this), REFRESH_PERIOD, REFRESH_PERIOD);
            }
        }
    }

    /**
     * Also reached from a retry's new loader; the progress dialog is dismissed in both cases.
     */
    public void onEvent(RoutesEvent event) {
        dismissProgress();
        // Routes restored after a rotation stay, with their picks.
        if (routes == null) {
            showRoutes(event.routes);
        }
    }

    public void onEvent(RouteDetailsEvent event) {
        if (loader.isStopsEnabled()) {
            // A stop shared by several routes is added once for each route; stopsCursor merges
            // equal names into one row.
            for (Route route : event.routes) {
                loadedStops.addAll(route.getStops());
            }
        }
        mapFragment.showTrafficOverlay(event.routes, city);
    }

    public void onEvent(VehiclesEvent event) {
        mapFragment.showVehicles(event.vehicles);
    }

    public void onEvent(ErrorEvent event) {
        dismissProgress();
        // commitAllowingStateLoss lets the dialog be added even when the event arrives after
        // onSaveInstanceState, where commit would throw.
        getSupportFragmentManager().beginTransaction().add(MessageDialog.newInstance(event.message), "error").commitAllowingStateLoss();
    }

    public void onEvent(RetryEvent event) {
        // What failed loads again: the routes if none came, else the vehicles.
        if (routes == null) {
            // The old loader is stopped before a new one is made. Making the new one starts the
            // route load again, behind a new progress dialog.
            loader.stop();
            loader = RouteLoader.forCity(this, city);
            showProgress();
        } else {
            // Vehicles are fetched again for the current picks; the timer keeps running.
            loader.fetchVehicles(selectedRoutes);
        }
    }

    /**
     * Runs on the refresh timer's thread; the vehicles are fetched from the main thread.
     */
    final void refresh() {
        // selectedRoutes is read when the posted runnable runs, so each refresh uses the picks
        // current at that moment.
        runOnUiThread(() -> loader.fetchVehicles(selectedRoutes));
    }

    final boolean isLocationEnabled() {
        return LocationPermissions.hasLocationPermission(this);
    }

    final void startLocationUpdates() {
        // Callbacks arrive on the main looper, so locationCallback runs on the UI thread.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, LocationRequest.create().setInterval(LOCATION_INTERVAL), locationCallback, Looper.getMainLooper());
    }

    private void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationCallback);
    }

    /**
     * The loaded stops with these names.
     */
    final List<Stop> getStops(String[] names) {
        // Matching is exact and case-sensitive, unlike the suggestions. A stop listed under two
        // routes is found twice.
        List<String> wanted = Arrays.asList(names);
        List<Stop> found = new ArrayList<>();
        for (Stop stop : loadedStops) {
            if (wanted.contains(stop.getName())) {
                found.add(stop);
            }
        }
        return found;
    }

    /**
     * Moves the map to the first stop found.
     */
    final void showSearchResults(List<Stop> stops) {
        // Only the first match is used, and newLatLng pans the camera without changing the zoom.
        if (stops.isEmpty()) {
            Toast.makeText(this, R.string.nothing_found, Toast.LENGTH_SHORT).show();
        } else {
            mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLng(stops.get(0).getPoint().toLatLng()));
        }
    }

    /**
     * The search suggestions: the names of the loaded stops that contain the query, column 1 of
     * the cursor, as the search listeners read it.
     */
    private MatrixCursor stopsCursor(CharSequence query) {
        // The TreeSet drops repeated names and sorts the rest; for example, two "Shared stop"
        // entries become one row.
        Set<String> names = new TreeSet<>();
        for (Stop stop : loadedStops) {
            // A null query keeps every stop. Otherwise the match is a case-insensitive substring,
            // so "shar" finds "Shared stop".
            if (query == null || stop.getName().toLowerCase().contains(query.toString().toLowerCase())) {
                names.add(stop.getName());
            }
        }
        // The _id column is required by CursorAdapter.
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "name"});
        for (String name : names) {
            // Calling getCount before each add numbers the rows 0, 1, 2 and so on.
            cursor.addRow(new Object[]{cursor.getCount(), name});
        }
        return cursor;
    }

    private void showRoutes(List<Route> newRoutes) {
        routes = newRoutes;
        // This activity becomes the picker's listener, so every pick arrives at onRoutesSelected.
        routesSpinner.setup(routes, getString(R.string.select_routes), this);
        // The city's loader decides how many routes may be picked at once.
        routesSpinner.setMaxSelected(loader.getMaxSelectedBuses());
    }

    private void showProgress() {
        // Shown under a fixed tag so that dismissProgress can find it, even after a rotation.
        new ProgressDialogFragment().show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
    }

    private void dismissProgress() {
        DialogFragment progress = (DialogFragment) getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        if (progress != null) {
            // Dismissal allows state loss because the events that trigger it may arrive after the
            // state is saved.
            progress.dismissAllowingStateLoss();
        }
    }

    private void cancelRefresh() {
        if (timer != null) {
            timer.cancel();
            // Set to null so that a later call is a no-op.
            timer = null;
        }
    }

    private void openCityList() {
        startActivity(new Intent(this, SelectCityActivity.class));
        // This screen finishes; after a pick, the city list starts a fresh TransportActivity.
        finish();
    }
}
