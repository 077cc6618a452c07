/*
 * Renders every map marker's info window with one custom layout that shows the marker's title and
 * snippet.
 */
package tuba.utils.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;

import tuba.utils.freetraffic.R;

final class MarkerInfoWindowAdapter implements InfoWindowAdapter {
    /**
     * This view is inflated once and reused for every marker. Each call rewrites both text fields
     * before returning it, so no text from the previous marker remains.
     */
    private final View view;

    MarkerInfoWindowAdapter(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.custom_info_window, null);
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        String title = marker.getTitle();
        ((TextView) view.findViewById(R.id.title)).setText(title);

        String snippet = marker.getSnippet();
        ((TextView) view.findViewById(R.id.snippet)).setText(snippet);

        return view;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        // Because getInfoWindow always returns a view, the map uses the full custom window and
        // does not consult this method.
        return null;
    }
}
