/*
 * Helpers the Robolectric tests share. A Screens instance starts one MockWebServer and points both
 * cities' server properties at it, so the app's requests reach the test's dispatcher. await hands
 * the service intents the app started to an Api built by Robolectric, and runs the main looper
 * until a condition holds. The static helpers store the city id, open and tap the MultiSpinner's
 * dialog, find map markers by title and read the toolbar menu. Each of them idles the looper, so
 * posted work is done before the caller looks.
 */
package tuba.utils.traffic;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;
import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.view.MultiSpinner;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a MockWebServer that both cities' settings point at, the Api service that
 * runs the requests the app starts, the route picker's dialog, the map's markers and the menu.
 */
final class Screens {
    /**
     * Package-visible so tests can read recorded requests with takeRequest.
     */
    final MockWebServer server = new MockWebServer();
    /**
     * Robolectric only records started services and does not run them, so await passes their
     * intents to this instance.
     */
    private final Api api = Robolectric.setupService(Api.class);

    Screens(Dispatcher dispatcher) throws IOException {
        server.setDispatcher(dispatcher);
        server.start();
        String url = "http://127.0.0.1:" + server.getPort();
        // Set in the constructor, which the tests call in setUp before they build any activity.
        System.setProperty("dnipro.server", url);
        System.setProperty("lutsk.server", url);
    }

    static void storeCity(int id) {
        // commit writes synchronously, unlike apply, so the value is there when the next activity
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("city_id", id).commit();
    }

    /**
     * Runs the started requests and the main looper until the condition holds.
     */
    void await(BooleanSupplier condition) {
        // Ten seconds of wall time, because the server answers on its own threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            Intent intent;
            // Each started intent is taken once and run on the test thread, with startId 1 for
            // every one.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                api.onStartCommand(intent, 0, 1);
            }
            // Idling delivers whatever the service posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives the server's threads time to answer between polls.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Opens the picker's dialog and returns it, its rows in the order shown.
     */
    static AlertDialog openPicker(MultiSpinner spinner) {
        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void tapRow(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // performItemClick needs a row view, so one is built from the adapter; the dialog's list
        // may not have laid out its children yet.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /**
     * Taps the given rows and OK.
     */
    static void pick(MultiSpinner spinner, int... positions) {
        AlertDialog dialog = openPicker(spinner);
        for (int position : positions) {
            tapRow(dialog, position);
        }
        // The positive button confirms the taps, and idling runs any work it posts before the
        // caller checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Marker> markers(GoogleMap map, String title) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Calling equals on title lets markers with a null title be skipped; a null title
            // argument would throw.
            if (title.equals(marker.getTitle())) {
                found.add(marker);
            }
        }
        return found;
    }

    /**
     * The options menu, as the action bar holds it.
     */
    static Menu menu(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is read from the appcompat action_bar toolbar, so the activity must have a view
        // with that id.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    void shutdown() throws IOException {
        server.shutdown();
    }
}
