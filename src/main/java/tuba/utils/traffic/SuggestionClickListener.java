/*
 * Handles taps on stop search suggestions. The tapped row's column 1 is passed to getStops, the
 * results are shown and the search action view is collapsed; merely selecting a suggestion is left
 * to the default handling.
 */
package tuba.utils.traffic;

import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView.OnSuggestionListener;
import android.view.MenuItem;

final class SuggestionClickListener implements OnSuggestionListener {
    final TransportActivity activity;
    final CursorAdapter adapter;
    final MenuItem menuItem;

    SuggestionClickListener(TransportActivity transportActivity, CursorAdapter suggestionsAdapter, MenuItem searchItem) {
        activity = transportActivity;
        adapter = suggestionsAdapter;
        menuItem = searchItem;
    }

    @Override
    public final boolean onSuggestionClick(int position) {
        MatrixCursor cursor = (MatrixCursor) adapter.getItem(position);
        // getItem moves the shared cursor to the tapped position. The count check guards against
        // an empty cursor, and the view collapses either way.
        if (cursor.getCount() > 0) {
            activity.showSearchResults(activity.getStops(new String[]{cursor.getString(1)}));
        }
        menuItem.collapseActionView();
        // Returning true tells the SearchView that the click is handled, so it does not apply the
        // suggestion itself.
        return true;
    }

    @Override
    public final boolean onSuggestionSelect(int position) {
        return false;
    }
}
