/*
 * Drives TransportActivity end to end under Robolectric against a MockWebServer. The server's
 * dispatcher fakes the routes, route-detail, transport and telematics replies from the request
 * path. Each test stores city 0, starts the activity, waits through Screens for the loads to land,
 * and then checks the picker, map overlays, menu toggles, refresh, errors, search or rotation. Bus
 * latitudes can be changed per device id between calls to make a bus move. tearDown destroys the
 * activity and stops the server.
 */
package tuba.utils.traffic;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tuba.utils.freetraffic.R;
import tuba.utils.traffic.map.VehicleMarkers;
import tuba.utils.traffic.pojo.GeoPoint;
import tuba.utils.traffic.pojo.Route;
import tuba.utils.traffic.pojo.Vehicle;
import tuba.utils.traffic.view.MultiSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen for Dnipro, behind the licence check (started directly), on a MockWebServer that
 * answers as the Dnipro server does.
 */
@RunWith(RobolectricTestRunner.class)
public class DniproMapTest {
    /** Each bus's position, by device id; every route has one bus "<route>-bus". */
    private final Map<String, Double> latitudes = new ConcurrentHashMap<>();
    /**
     * Holds the mock server and its await; its static helpers open the picker, pick rows, and read
     * menus and markers.
     */
    private Screens screens;
    private ActivityController<TransportActivity> controller;

    /**
     * Answers on the server's threads, so the only shared state it reads is the concurrent
     * latitudes map.
     */
    private final Dispatcher dispatcher = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            return answer(request.getPath());
        }
    };

    @Before
    public void setUp() throws IOException {
        screens = new Screens(dispatcher);
        // City 0 is stored before any activity starts, so onCreate does not go to the city list.
        Screens.storeCity(0);
    }

    @After
    public void tearDown() throws IOException {
        // controller is set by start(), and every test calls start().
        controller.destroy();
        screens.shutdown();
    }

    private MockResponse answer(String path) {
        // %27 is the percent-encoded apostrophe, so the id is the value the app quoted in its
        // query. For example, a path holding %27r10%27 gives "r10".
        String id = path.contains("%27") ? path.split("%27")[1] : null;
        if (path.startsWith("/api/Routes?$filter=SourceDatabaseId")) {
            // Routes are sent out of numeric order, with "7a" among them.
            return new MockResponse().setBody("[{'Id':'r10','Name':'10'},{'Id':'r2','Name':'2'},{'Id':'r7','Name':'7a'},{'Id':'r1','Name':'1'}]");
        } else if (path.startsWith("/api/Routes?$expand")) {
            // The path comes out of order; the shared stop is shown once.
            return new MockResponse().setBody("[{'RoutePath':[{'Direction':1,'Order':1,'Lat':3,'Lon':3},{'Direction':0,'Order':2,'Lat':2,'Lon':2},{'Direction':0,'Order':1,'Lat':1,'Lon':1}],"
                    + "'RouteStops':[{'Stop':{'Id':'" + id + "','Name':'Stop " + id + "','Lat':5,'Lon':5}},{'Stop':{'Id':'s','Name':'Shared stop','Lat':6,'Lon':6}}]}]");
        } else if (path.startsWith("/api/Transports")) {
            // A bus, one that has not reported for half an hour, and one without a device type.
            return new MockResponse().setBody("[{'Route':{'Transports':[{'DeviceType':1,'DeviceId':'" + id + "-bus'},{'DeviceType':1,'DeviceId':'" + id + "-stale'},{'DeviceId':'untyped'}]}}]");
        } else if (path.startsWith("/totalapi/Telematics")) {
            // The device id lies between "devId=" and the first "&"; for example,
            // devId=r10-bus&... gives "r10-bus".
            String device = path.substring(path.indexOf("devId=") + 6, path.indexOf("&"));
            DateTime time = device.endsWith("-stale") ? DateTime.now().minusMinutes(30) : DateTime.now();
            // The latitude is 48 degrees until a test moves the bus.
            double latitude = latitudes.containsKey(device) ? latitudes.get(device) : 48.0;
            // Coordinates and direction are sent in radians, and the assertions expect degrees
            // back: 48 and 90.
            return new MockResponse().setBody("{'LastActivityTime':'" + time + "','LastCoordinate':{'Latitude':" + Math.toRadians(latitude)
                    + ",'Longitude':" + Math.toRadians(35) + ",'Direction':" + Math.toRadians(90) + "}}");
        }
        // Any other path fails with a 404.
        return new MockResponse().setResponseCode(404);
    }

    private TransportActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(TransportActivity.class).setup();
        return controller.get();
    }

    private static MultiSpinner picker(TransportActivity activity) {
        return (MultiSpinner) activity.findViewById(R.id.routes);
    }

    private void awaitRoutes(TransportActivity activity) {
        // Waits until the picker has an adapter, the sign that the routes have arrived.
        screens.await(() -> picker(activity).getAdapter() != null);
    }

    @Test
    public void routesFillThePickerSortedByNumberAfterTheProgressDialog() {
        TransportActivity activity = start();
        // The progress dialog is up at the start and gone once the routes arrive.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
        awaitRoutes(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
        ListView rows = Screens.openPicker(picker(activity)).getListView();
        // The expected order is numeric, with "7a" between 2 and 10.
        String[] names = {"1 Bus", "2 Bus", "7a Bus", "10 Bus"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], rows.getAdapter().getItem(i));
        }
    }

    @Test
    public void pickedRoutesShowLinesStopsAndFreshBusesWithArrows() {
        TransportActivity activity = start();
        awaitRoutes(activity);
        // Positions 0 and 3 are routes 1 and 10 in the sorted picker.
        Screens.pick(picker(activity), 0, 3);
        GoogleMap map = activity.mapFragment.getMap();
        // One line and one arrow per picked route; the arrows appear once the fresh buses are
        // drawn.
        screens.await(() -> map.getPolylines().size() == 2 && Screens.markers(map, "arrow").size() == 2);
        assertEquals("1, 10", picker(activity).getSelectedItem());
        // The path is ordered by direction, then by order within a direction.
        assertEquals(1, map.getPolylines().get(0).getPoints().get(0).latitude, 0);
        assertEquals(2, map.getPolylines().get(0).getPoints().get(1).latitude, 0);
        assertEquals(3, map.getPolylines().get(0).getPoints().get(2).latitude, 0);
        // The stale bus and the one without a type are skipped.
        assertEquals(1, Screens.markers(map, "1 Bus").size());
        assertEquals(1, Screens.markers(map, "10 Bus").size());
        // 48 degrees, after the radian reply is converted back.
        assertEquals(48.0, Screens.markers(map, "1 Bus").get(0).getPosition().latitude, 1e-9);
        // The 90-degree direction becomes the arrow's rotation.
        assertEquals(90, Screens.markers(map, "arrow").get(0).getRotation(), 1e-3);

        Menu menu = Screens.menu(activity);
        assertTrue(menu.findItem(R.id.show_stops).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.show_stops));
        assertEquals(1, Screens.markers(map, "Stop r1").size());
        // The shared stop is in both routes' replies yet has a single marker.
        assertEquals(1, Screens.markers(map, "Shared stop").size());
        // Hiding routes removes the lines; a second stops toggle then removes the stop markers.
        activity.onOptionsItemSelected(menu.findItem(R.id.show_routes));
        assertEquals(0, map.getPolylines().size());
        activity.onOptionsItemSelected(menu.findItem(R.id.show_stops));
        assertEquals(0, Screens.markers(map, "Shared stop").size());
    }

    @Test
    public void aPickPastTheMaximumIsRefusedAndClearPicksNothing() {
        TransportActivity activity = start();
        awaitRoutes(activity);
        android.support.v7.app.AlertDialog dialog = Screens.openPicker(picker(activity));
        // Four rows are tapped; with a maximum of three, the fourth is refused with a toast.
        for (int row = 0; row < 4; row++) {
            Screens.tapRow(dialog, row);
        }
        assertEquals(activity.getString(R.string.max_buses_string), ShadowToast.getTextOfLatestToast());
        assertEquals(3, dialog.getListView().getCheckedItemCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click queued on the main thread before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The summary lists the picked numbers upper-cased, so "7a" shows as "7A".
        assertEquals("1, 2, 7A", picker(activity).getSelectedItem());
        GoogleMap map = activity.mapFragment.getMap();
        screens.await(() -> map.getPolylines().size() == 3 && Screens.markers(map, "arrow").size() == 3);

        // The neutral button empties the map and brings back the prompt text.
        Screens.openPicker(picker(activity)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.select_routes), picker(activity).getSelectedItem());
        assertEquals(0, map.getPolylines().size());
        assertEquals(0, map.getMarkers().size());
    }

    /** The thread pools alive, by the number in their threads' names. */
    private static Set<String> pools() {
        // A thread named "pool-3-thread-1", the default name from Executors' thread factory, gives
        // "3".
        Set<String> pools = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-")) {
                pools.add(thread.getName().split("-")[1]);
            }
        }
        return pools;
    }

    @Test
    public void refreshMovesTheBusAndATapOnItOrItsArrowOpensItsInfoWindow() {
        TransportActivity activity = start();
        awaitRoutes(activity);
        Screens.pick(picker(activity), 3);
        GoogleMap map = activity.mapFragment.getMap();
        screens.await(() -> Screens.markers(map, "arrow").size() == 1);
        Marker bus = Screens.markers(map, "10 Bus").get(0);
        // The bus image under its number's label.
        assertTrue(bus.getIcon().bitmap.getHeight() > 32);
        assertFalse(bus.getIcon().bitmap.isRecycled());
        assertEquals(R.drawable.arrow_up, Screens.markers(map, "arrow").get(0).getIcon().resourceId);

        latitudes.put("r10-bus", 48.5);
        // The pools alive before the refresh, to compare with those alive after it.
        Set<String> pools = pools();
        // Runs the timer's task at once instead of waiting 15 s.
        new RefreshTask(activity).run();
        screens.await(() -> bus.getPosition().latitude == 48.5);
        // The refresh's vehicle request leaves no thread pool behind.
        screens.await(() -> pools.containsAll(pools()));
        assertEquals(48.5, Screens.markers(map, "arrow").get(0).getPosition().latitude, 1e-9);

        // A first tap shows the bus's info window and a second hides it; a tap on the arrow opens
        // the bus's window.
        map.clickMarker(bus);
        assertTrue(bus.isInfoWindowShown());
        assertEquals("10 Bus", ((TextView) map.getInfoWindow().findViewById(R.id.title)).getText().toString());
        map.clickMarker(bus);
        assertNull(map.getInfoWindow());
        map.clickMarker(Screens.markers(map, "arrow").get(0));
        assertTrue(bus.isInfoWindowShown());

        // Markers with a cleared icon cache still draw a bus.
        Vehicle vehicle = new Vehicle();
        vehicle.setId("v5");
        vehicle.setNumber("5");
        vehicle.setCoordinate(new GeoPoint(48, 35));
        // A separate VehicleMarkers on the same map draws vehicle v5.
        VehicleMarkers markers = new VehicleMarkers(activity, map, Arrays.asList(vehicle));
        markers.clearIconCache();
        markers.refresh();
        assertNotNull(markers.findMarker("v5").getIcon().bitmap);
    }

    @Test
    public void aSpinnerWithNoLimitOrListenerShowsItsPicksAndClear() {
        // A spinner made outside the screen, with no maximum set and a null listener, so picks
        // must work without one.
        MultiSpinner spinner = new MultiSpinner(start());
        Route route = new Route();
        route.setNumber("3");
        route.setName("3 Bus");
        spinner.setup(Arrays.asList(route), "None", null);
        Screens.pick(spinner, 0);
        assertEquals("3", spinner.getSelectedItem());
        Screens.openPicker(spinner).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("None", spinner.getSelectedItem());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndOkLoadsAgain() throws IOException {
        // The server goes down but its port is kept, so the app's first load fails.
        int port = screens.server.getPort();
        screens.shutdown();
        TransportActivity activity = start();
        screens.await(() -> activity.getSupportFragmentManager().findFragmentByTag("error") != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));

        MockWebServer restarted = new MockWebServer();
        restarted.setDispatcher(dispatcher);
        // Restarted on the same port, so the retry reaches the new server.
        restarted.start(port);
        try {
            // OK on the error dialog leads to the retry, which loads the routes again.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            awaitRoutes(activity);
        } finally {
            // Shut down in finally, so a failed wait does not leave the server running.
            restarted.shutdown();
        }
    }

    @Test
    public void aSuggestedOrSubmittedStopMovesTheMapAndNoMatchOnlyClosesTheSearch() {
        TransportActivity activity = start();
        awaitRoutes(activity);
        // Route 2, whose stops are "Stop r2" and "Shared stop".
        Screens.pick(picker(activity), 1);
        GoogleMap map = activity.mapFragment.getMap();
        screens.await(() -> map.getPolylines().size() == 1);
        MenuItem search = Screens.menu(activity).findItem(R.id.search);
        search.expandActionView();
        SearchView view = (SearchView) search.getActionView();
        CursorAdapter suggestions = view.getSuggestionsAdapter();

        // setQuery with false only filters; true also submits.
        view.setQuery("shar", false);
        screens.await(() -> suggestions.getCount() == 1);
        AutoCompleteTextView text = (AutoCompleteTextView) view.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Tapping the first suggestion moves the map to the shared stop at latitude 6 and closes
        // the search.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(6, map.getCameraPosition().target.latitude, 0);
        assertFalse(search.isActionViewExpanded());

        search.expandActionView();
        // "stop r" matches only "Stop r2", case-insensitively, and submitting it moves the map to
        // latitude 5.
        view.setQuery("stop r", false);
        screens.await(() -> suggestions.getCount() == 1);
        view.setQuery("stop r", true);
        assertEquals(5, map.getCameraPosition().target.latitude, 0);

        search.expandActionView();
        // With no match, submitting leaves the camera at latitude 5 and only collapses the search.
        view.setQuery("nowhere", false);
        screens.await(() -> suggestions.getCount() == 0);
        view.setQuery("nowhere", true);
        assertEquals(5, map.getCameraPosition().target.latitude, 0);
        assertFalse(search.isActionViewExpanded());
        // Clearing or collapsing filters with no query, which is no text: every stop is suggested.
        assertEquals(2, suggestions.runQueryOnBackgroundThread(null).getCount());
    }

    @Test
    public void rotationKeepsTheRoutesAndThePicks() {
        TransportActivity activity = start();
        awaitRoutes(activity);
        Screens.pick(picker(activity), 1);
        screens.await(() -> Screens.markers(activity.mapFragment.getMap(), "2 Bus").size() == 1);
        // recreate() saves the state, destroys the activity and builds it again, as a rotation
        // does.
        controller.recreate();
        TransportActivity rotated = controller.get();
        assertEquals("2", picker(rotated).getSelectedItem());
        assertEquals(4, Screens.openPicker(picker(rotated)).getListView().getCount());
        GoogleMap map = rotated.mapFragment.getMap();
        // The lines and the bus come back from the replayed pick.
        screens.await(() -> map.getPolylines().size() == 1 && Screens.markers(map, "2 Bus").size() == 1);
    }
}
