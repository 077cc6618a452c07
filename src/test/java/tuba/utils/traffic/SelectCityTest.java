/*
 * Follows the city choice from start to end. The map screen with no stored city finishes and
 * starts SelectCityActivity, whose list shows Dnipro and then Lutsk with their logos. Tapping
 * Lutsk stores id 1 and starts the map screen, whose fragment gets Lutsk's config and whose
 * change-city item returns to the list. Each step builds the next activity from the intent the one
 * before started. A second test checks that CityIdStore reads a city id stored as a long and
 * writes it back as an int.
 */
package tuba.utils.traffic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.support.CityIdStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a city, behind the licence check (the map screen started directly).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

    @Test
    public void withNoCityTheMapScreenOpensTheListWhereATapOnLutskOpensItsMap() {
        // Only create is run, because the activity already finishes there.
        TransportActivity noCity = Robolectric.buildActivity(TransportActivity.class).create().get();
        assertTrue(noCity.isFinishing());
        Intent next = shadowOf(noCity).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());

        SelectCityActivity list = Robolectric.buildActivity(SelectCityActivity.class, next).setup().get();
        // The list is the first child of the content view, so the activity uses it as its content
        // view directly.
        ListView cities = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        String[] names = {"Dnipro", "Lutsk"};
        int[] logos = {R.drawable.ic_dnipropetrovsk, R.drawable.ic_lutsk};
        for (int i = 0; i < 2; i++) {
            // Rows are built from the adapter instead of read from the list, which may not have
            // laid them out.
            View row = cities.getAdapter().getView(i, null, cities);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.city_name)).getText().toString());
            // getCreatedFromResId tells which drawable resource the logo was made from.
            assertEquals(logos[i], shadowOf(((ImageView) row.findViewById(R.id.city_logo)).getDrawable()).getCreatedFromResId());
        }
        // Position 1 is Lutsk, and the id stored for it is 1 as well.
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
        assertEquals(1, CityIdStore.getCityId(list));
        assertTrue(list.isFinishing());

        next = shadowOf(list).getNextStartedActivity();
        assertEquals(TransportActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TransportActivity> map = Robolectric.buildActivity(TransportActivity.class, next).setup();
        // The map fragment gets the chosen city as a serializable argument named city.
        assertEquals("Lutsk", ((CityConfig) map.get().mapFragment.getArguments().getSerializable("city")).getName());
        // Its menu opens the list again.
        map.get().onOptionsItemSelected(Screens.menu(map.get()).findItem(R.id.change_city));
        assertEquals(SelectCityActivity.class.getName(), shadowOf(map.get()).getNextStartedActivity().getComponent().getClassName());
        // Changing city also finishes the map screen, besides starting the list.
        assertTrue(map.get().isFinishing());
        map.destroy();
    }

    @Test
    public void aCityIdStoredAsLongByAnOlderVersionIsReadAndStoredAgainAsInt() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A long under this key would make a plain getInt throw ClassCastException, so CityIdStore
        // must read it some other way.
        preferences.edit().putLong("city_id", 1L).commit();
        assertEquals(1, CityIdStore.getCityId(RuntimeEnvironment.getApplication()));
        // After the read the key holds an int, so a plain getInt now succeeds.
        assertEquals(1, preferences.getInt("city_id", -1));
    }
}
