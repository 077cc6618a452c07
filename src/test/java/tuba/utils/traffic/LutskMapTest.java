/*
 * Runs the Lutsk map screen against a MockWebServer whose dispatcher acts like the city server.
 * /guest sets a random session cookie, and every other path answers 401 unless that cookie comes
 * back. The test waits for the route list and picks the first route. It checks the route's
 * two-point line and the bus marker built from the mark text. It then changes mark and runs
 * RefreshTask to see the marker move and gain an arrow. Screens.await delivers the started service
 * intents and runs the looper between steps, since the requests run only when it does.
 */
package tuba.utils.traffic;

import android.view.Menu;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import tuba.utils.freetraffic.R;
import tuba.utils.traffic.view.MultiSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The map screen for Lutsk, behind the licence check (started directly), on a MockWebServer that
 * answers as the Lutsk server does: its route list only for the session its guest page sets.
 */
@RunWith(RobolectricTestRunner.class)
public class LutskMapTest {
    /**
     * Random for each test instance, so the only cookie the dispatcher accepts is the one it set
     * at /guest during this test.
     */
    private final String session = UUID.randomUUID().toString();
    /** The bus's speed and course: it stands first. */
    private volatile String mark = "'s':'0','c':0,'lt':50.1";
    private Screens screens;
    private ActivityController<TransportActivity> controller;

    @Before
    public void setUp() throws IOException {
        screens = new Screens(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/guest")) {
                    // Path / makes the client send the cookie with every later request to this
                    // server.
                    return new MockResponse().addHeader("Set-Cookie", "session=" + session + "; path=/");
                } else if (!("session=" + session).equals(request.getHeader("Cookie"))) {
                    return new MockResponse().setResponseCode(401);
                } else if (path.equals("/tree/1/1")) {
                    // Single-quoted JSON: the app still reads it, since the picker row Bus 15A is
                    // built from the text 15a.
                    return new MockResponse().setBody("[{'nodeid':'15','text':'15a'},{'nodeid':'3','text':'3'}]");
                } else if (path.equals("/MoveOnMap/PointsDirection") && request.getBody().readUtf8().equals("level=2&nodeid=15")) {
                    return new MockResponse().setBody("{'points':[{'latitude':50.0,'longitude':25.0},{'latitude':50.2,'longitude':25.2}]}");
                } else if (path.equals("/MoveOnMap?level=2&nodeid=15")) {
                    // mark is inserted when the answer is built, so changing the field changes
                    // what the next refresh gets.
                    return new MockResponse().setBody("{'mark':[{'id':'7','r':'15a','sn':'AC1234','ln':25.1," + mark + "}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // City 1 is Lutsk, as SelectCityTest also shows.
        Screens.storeCity(1);
    }

    @After
    public void tearDown() throws IOException {
        controller.destroy();
        screens.shutdown();
    }

    @Test
    public void routesAfterTheGuestPageThenALineAndAStandingBusThatLaterMoves() throws InterruptedException {
        controller = Robolectric.buildActivity(TransportActivity.class).setup();
        TransportActivity activity = controller.get();
        MultiSpinner picker = (MultiSpinner) activity.findViewById(R.id.routes);
        // The picker's adapter appears only after the guest and route-list requests have run,
        // which await drives.
        screens.await(() -> picker.getAdapter() != null);
        assertEquals("www.mak.lutsk.ua", screens.server.takeRequest().getHeader("Host"));
        // The row text comes from 15a in upper case, with Bus in front.
        assertEquals("Bus 15A", Screens.openPicker(picker).getListView().getAdapter().getItem(0));
        Menu menu = Screens.menu(activity);
        // For Lutsk the stop and search items stay hidden.
        assertFalse(menu.findItem(R.id.show_stops).isVisible());
        assertFalse(menu.findItem(R.id.search).isVisible());

        Screens.pick(picker, 0);
        GoogleMap map = activity.mapFragment.getMap();
        // Waits for both the route line and the bus marker, whose title is built from route 15A
        // and number AC1234.
        screens.await(() -> map.getPolylines().size() == 1 && Screens.markers(map, "№15A (AC1234)").size() == 1);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        Marker bus = Screens.markers(map, "№15A (AC1234)").get(0);
        // At speed 0 there is no arrow marker.
        assertTrue(Screens.markers(map, "arrow").isEmpty());
        map.clickMarker(bus);
        // The info window's snippet shows the speed field s.
        assertEquals("Speed : 0", ((TextView) map.getInfoWindow().findViewById(R.id.snippet)).getText().toString());

        mark = "'s':'20','c':90,'lt':50.15";
        // RefreshTask is run by hand on the test thread instead of waiting for any schedule.
        new RefreshTask(activity).run();
        screens.await(() -> Screens.markers(map, "arrow").size() == 1);
        // The arrow's rotation follows the course c, 90 here.
        assertEquals(90, Screens.markers(map, "arrow").get(0).getRotation(), 0);
        // The same Marker object now has the new lt, so the bus is moved in place rather than
        // replaced.
        assertEquals(50.15, bus.getPosition().latitude, 1e-9);
        // The open info window stays open over the update.
        assertTrue(bus.isInfoWindowShown());
        mark = "'s':'25','c':180,'lt':50.18";
        new RefreshTask(activity).run();
        // A second refresh must turn the existing arrow to 180; await fails after ten seconds if
        // it never does.
        screens.await(() -> Screens.markers(map, "arrow").get(0).getRotation() == 180);
    }
}
