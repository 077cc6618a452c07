/*
 * Handles the stop search box. Typed text filters the suggestions adapter. Submitting searches for
 * the stop named in the first suggestion and then collapses the search action view.
 */
package tuba.utils.traffic;

import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.MenuItem;

final class QueryTextListener implements OnQueryTextListener {
    final CursorAdapter adapter;
    final TransportActivity activity;
    final MenuItem menuItem;

    QueryTextListener(TransportActivity transportActivity, CursorAdapter suggestionsAdapter, MenuItem searchItem) {
        activity = transportActivity;
        adapter = suggestionsAdapter;
        menuItem = searchItem;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // The submitted text itself is not used. Item 0 is cast to MatrixCursor positioned on the
        // first row, and column 1 of that row names the stop passed to getStops.
        MatrixCursor cursor = (MatrixCursor) adapter.getItem(0);
        if (cursor.getCount() > 0) {
            activity.showSearchResults(activity.getStops(new String[]{cursor.getString(1)}));
        }
        // The view collapses even when there are no suggestions, so an unmatched query just closes
        // the search box.
        menuItem.collapseActionView();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        adapter.getFilter().filter(newText);
        return true;
    }
}
