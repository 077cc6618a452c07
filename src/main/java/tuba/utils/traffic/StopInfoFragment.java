/*
 * Lists the arrival records for one stop. On first creation it asks RouteLoader to refresh for the
 * city given in the arguments, and the stop data then reaches onEvent as a StopEvent while the
 * fragment is registered with Api. After recreation, the saved StopInfo is shown directly. Showing
 * sets the action bar title, adds the header row once and binds the records through
 * StopRecordAdapter. Registration lasts from onActivityCreated until onDestroy.
 */
package tuba.utils.traffic;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.api.RouteLoader;
import tuba.utils.traffic.api.events.StopEvent;
import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.pojo.StopInfo;

public class StopInfoFragment extends ListFragment {
    public static final String TAG = "e";
    /**
     * Both argument keys are built on TAG, giving "e.stop_info" and "e.city_id".
     */
    public static final String STOP_INFO_KEY = TAG + ".stop_info";
    public static final String CITY_ID_KEY = TAG + ".city_id";
    private StopInfo stopInfo;
    private CityConfig city;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Despite its key name, this argument holds a serialized CityConfig, not an id.
        city = (CityConfig) getArguments().getSerializable(CITY_ID_KEY);
        Api.register(this);

        if (savedInstanceState == null) {
            getArguments().getSerializable(STOP_INFO_KEY);
            RouteLoader.forCity(getActivity(), city).refresh();
        } else {
            // Restores what onSaveInstanceState stored under "stops_info". It can be null if no
            // event had arrived, and then nothing is shown until one does.
            stopInfo = savedInstanceState.getParcelable("stops_info");
            if (stopInfo != null) {
                showStops();
            }
        }
    }

    public void onEvent(StopEvent se) {
        stopInfo = se.stop;
        // When the view does not exist yet, the stop is only stored, and it is still saved with
        // the instance state.
        if (stopInfo != null && getView() != null) {
            showStops();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because unregistering happens only on destroy, events are still received and stored
        // while the view is gone.
        Api.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("stops_info", stopInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the whole activity, not only this fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showStops() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(stopInfo.getTitle());
        setEmptyText(getString(R.string.no_information));
        // showStops can run more than once, so the header is added only the first time, while a
        // new adapter is created on every call.
        if (getListView().getHeaderViewsCount() == 0) {
            getListView().addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.stop_header, null, false));
        }
        StopRecordAdapter adapter = new StopRecordAdapter(this, getActivity(), stopInfo.getRecords());
        setListAdapter(adapter);
        setListShown(true);
    }
}
