/*
 * Binds a list of CityConfig entries to rows of a city picker owned by a SelectCityActivity. Each
 * row shows the city's drawable and name, and rows are inflated through the activity's layout
 * inflater unless the list hands back a row to reuse.
 */
package tuba.utils.traffic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.pojo.CityConfig;

final class CityListAdapter extends ArrayAdapter<CityConfig> {
    final SelectCityActivity activity;

    CityListAdapter(SelectCityActivity selectCityActivity, Context context, List<CityConfig> cities) {
        // No layout id is given here, since getView below inflates and fills each row itself.
        super(context, -1, cities);
        activity = selectCityActivity;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.city_item, null, false);
        }
        CityConfig city = getItem(position);
        TextView titleView = (TextView) view.findViewById(R.id.city_name);
        ImageView logoView = (ImageView) view.findViewById(R.id.city_logo);
        logoView.setImageResource(city.getDrawable());
        titleView.setText(city.getName());
        return view;
    }
}
