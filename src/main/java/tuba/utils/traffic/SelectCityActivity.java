/*
 * Shows every registered city in a plain list. A tap saves that city's id in the default
 * preferences, starts the map screen and closes the list. The map screen sends the user back here
 * when no city is stored or when the user asks to change city.
 */
package tuba.utils.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import tuba.utils.traffic.api.CityRegistry;
import tuba.utils.traffic.pojo.CityConfig;

/**
 * Lists the cities; a tap stores the city id and opens the map screen.
 */
public class SelectCityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CityListAdapter adapter = new CityListAdapter(this, this, CityRegistry.getCities());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        // The tapped row's city is looked up through the adapter by its position.
        list.setOnItemClickListener((parent, view, position, id) -> selectCity(adapter.getItem(position)));
        setContentView(list);
    }

    private void selectCity(CityConfig city) {
        // Stored as an int, where CityIdStore reads it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("city_id", city.getId()).apply();
        startActivity(new Intent(this, TransportActivity.class));
        // The list finishes, so Back on the map screen does not return to it.
        finish();
    }
}
