/*
 * Opens the stop details screen the way TrafficOverlay does and checks it under Robolectric. A
 * route with one stop is drawn with its stops shown, and openStopDetails on its marker starts an
 * intent for AdContainerActivity, which hosts StopInfoFragment. The test then sends a StopEvent
 * with Api.post, and the fragment's list must show a header and two records, both before and after
 * recreate. A second test writes a StopInfo to a Parcel and reads it back through CREATOR. record
 * and stopInfo build the shared data, and assertShows holds the checks both passes make.
 */
package tuba.utils.traffic.pojo;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.AdContainerActivity;
import tuba.utils.traffic.SelectCityActivity;
import tuba.utils.traffic.StopInfoFragment;
import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.api.CityRegistry;
import tuba.utils.traffic.api.events.StopEvent;
import tuba.utils.traffic.map.TrafficOverlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stop details screen, as TrafficOverlay opens it for a stop of Lutsk.
 */
@RunWith(RobolectricTestRunner.class)
public class StopInfoTest {

    /**
     * The arguments go straight into the fields, with routeType second and arrivalTime fourth. The
     * asserts show that the screen and getters read nearest from arrivalTime and next from
     * routeType.
     */
    private static StopInfo.StopRecord record(String route, String type, String destination, String time) {
        StopInfo.StopRecord record = new StopInfo.StopRecord();
        record.routeNumber = route;
        record.routeType = type;
        record.destination = destination;
        record.arrivalTime = time;
        return record;
    }

    private static StopInfo stopInfo() {
        StopInfo info = new StopInfo();
        info.stopName = "Theatre Square";
        // The second record, route 3, should show nearest 12:11 from arrivalTime and next 12:31
        // from routeType.
        info.records = Arrays.asList(record("15A", "12:20", "Station", "12:05"), record("3", "12:31", "Market", "12:11"));
        return info;
    }

    private static void assertShows(AppCompatActivity activity) {
        // Index 0 relies on the activity holding one fragment, which the test checks after
        // recreate.
        ListView list = ((ListFragment) activity.getSupportFragmentManager().getFragments().get(0)).getListView();
        assertEquals("Theatre Square", activity.getSupportActionBar().getTitle());
        // Three rows: one header row and then the two records, so route 3 is at position 2.
        assertEquals(3, list.getAdapter().getCount());
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
        // The header's first cell must read Route.
        assertEquals("Route", ((TextView) header.getChildAt(0)).getText().toString());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("3", ((TextView) row.findViewById(R.id.route)).getText().toString());
        assertEquals("12:11", ((TextView) row.findViewById(R.id.nearest)).getText().toString());
        assertEquals("12:31", ((TextView) row.findViewById(R.id.next)).getText().toString());
        assertEquals("Market", ((TextView) row.findViewById(R.id.direction)).getText().toString());
    }

    @Test
    public void aStopsDetailsListItsRecordsUnderTheHeaderAcrossRotationAndUpCloses() {
        // Any activity opens it, as the map screen does from a stop's info window.
        SelectCityActivity from = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        Stop stop = new Stop();
        stop.setId("s1");
        stop.setName("Theatre Square");
        stop.setPoint(new GeoPoint(50.75, 25.33));
        Route route = new Route();
        route.setStops(new ArrayList<>(Collections.singletonList(stop)));
        GoogleMap googleMap = new GoogleMap();
        TrafficOverlay overlay = new TrafficOverlay(from, googleMap, Collections.singletonList(route), CityRegistry.getCity(1), true);
        // Showing the stops puts the stop's marker on the map, and index 0 below is that marker.
        overlay.showStops(true);
        overlay.openStopDetails(from, googleMap.getMarkers().get(0));
        // openStopDetails starts an activity from the given one instead of showing the details
        // itself; that intent builds the next activity.
        Intent intent = shadowOf(from).getNextStartedActivity();

        ActivityController<AdContainerActivity> controller = Robolectric.buildActivity(AdContainerActivity.class, intent).setup();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof StopInfoFragment);
        StopEvent event = new StopEvent();
        event.stop = stopInfo();
        // Posted only after setup, when the fragment exists to receive it.
        Api.post(event);
        assertShows(controller.get());

        // recreate rebuilds the activity. The list must come back without a second post, and the
        // fragment manager must not add a second fragment.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertShows(controller.get());
        // The home (up) item must finish the activity.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void aParcelledStopInfoComesBackWithItsNameAndRecords() {
        Parcel parcel = Parcel.obtain();
        stopInfo().writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before reading.
        parcel.setDataPosition(0);
        StopInfo copy = (StopInfo) StopInfo.CREATOR.createFromParcel(parcel);
        // getTitle gives back the stopName that was written.
        assertEquals("Theatre Square", copy.getTitle());
        assertEquals(2, copy.getRecords().size());
        StopInfo.StopRecord record = copy.getRecords().get(1);
        // Same order as on screen, route, nearest, next and direction, so the parcel keeps
        // arrivalTime and routeType in their own fields.
        assertEquals(Arrays.asList("3", "12:11", "12:31", "Market"), Arrays.asList(record.getRoute(), record.getNearest(), record.getNext(), record.getDirection()));
    }
}
