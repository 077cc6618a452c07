/*
 * Fills one row for each StopRecord in the stop list, showing route, nearest, next and direction
 * text. Rows are inflated from the stop list item layout against the parent list, and a recycled
 * row is reused when one is given.
 */
package tuba.utils.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.pojo.StopInfo.StopRecord;

final class StopRecordAdapter extends ArrayAdapter<StopRecord> {
    final StopInfoFragment fragment;

    StopRecordAdapter(StopInfoFragment stopInfoFragment, Context context, List<StopRecord> stopRecords) {
        super(context, -1, stopRecords);
        fragment = stopInfoFragment;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Passing parent with attachToRoot false lets the row's layout parameters be resolved
            // against the list, while adding the row is left to the list.
            view = LayoutInflater.from(getContext()).inflate(R.layout.stop_list_item, parent, false);
        }

        // Every field is set on each call, so a reused row never keeps values from its previous
        // record.
        StopRecord record = getItem(position);

        ((TextView) view.findViewById(R.id.route)).setText(record.getRoute());
        ((TextView) view.findViewById(R.id.nearest)).setText(record.getNearest());
        ((TextView) view.findViewById(R.id.next)).setText(record.getNext());
        ((TextView) view.findViewById(R.id.direction)).setText(record.getDirection());

        return view;
    }
}
