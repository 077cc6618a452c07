/*
 * Turns a spinner into a multi-select route picker. setup wraps each route in an item,
 * performClick opens a checkbox dialog in place of the usual dropdown, and onClick records each
 * tick. When the dialog is cancelled, by OK or otherwise, the caption is rebuilt from the selected
 * route numbers and the listener gets the selected routes. The Clear button empties the selection
 * and sends null. setup must run first, because items stays null until then and the other methods
 * do nothing or fail before it.
 */
package tuba.utils.traffic.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.pojo.Route;

public  class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnCancelListener, DialogInterface.OnMultiChoiceClickListener {
    /**
     * Items in the order given to setup; the selection state lives in these objects.
     */
    private List<SpinnerItem> items;
    /**
     * The same item objects in dialog order, rebuilt by every performClick; dialog indices point
     * into this list, not into items.
     */
    private List<SpinnerItem> sortedItems;
    private String defaultText;
    private RoutesSelectedListener listener;
    /**
     * onClick applies the limit only when this value is positive.
     */
    private int maxSelected = -1;

    public final void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }
    public MultiSpinner(Context context) {
        super(context);
    }
    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.sortedItems.get(which).selected = isChecked;
        if(this.maxSelected > 0) {
            int count = 0;
            // Counts across items, which hold the same objects as sortedItems, so the tick just
            // made is included.
            Iterator<SpinnerItem> itr = items.iterator();
            while (itr.hasNext()) {
                if (itr.next().selected) count++;
            }

            // Over the limit: uncheck the item again and tell the user
            if (count > this.maxSelected && isChecked) {
                ListView listView = ((AlertDialog)dialog).getListView();
                // Simulating a click on the row unticks it, and the dialog calls onClick again
                // with isChecked false, which resets the flag. With a limit of 2, for example, a
                // third tick gives a count of 3 and is undone.
                listView.performItemClick(listView.getAdapter().getView(which, null, null), which, listView.getAdapter().getItemId(which));
                Toast.makeText(this.getContext(), R.string.max_buses_string, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Joins the selected route numbers in items order with a comma and space, then drops the
     * trailing separator, so 5 and 12 give "5, 12". With nothing selected the default text is
     * used. The caption is shown by swapping in a one-entry adapter.
     */
    private void updateCaption() {
        StringBuilder captionBuilder = new StringBuilder();
        Iterator<SpinnerItem> itr= this.items.iterator();
        boolean isSelected = false;
        SpinnerItem item;
        while (itr.hasNext()) {
            item = itr.next();
            if (item.selected) {
                captionBuilder.append(item.route.getNumber());
                captionBuilder.append(", ");
                isSelected = true;
            }
        }
        String caption;
        if (isSelected) {
            caption = captionBuilder.toString();
            if (caption.length() > 2) {
                caption = caption.substring(0, caption.length() - 2);
            }
        } else caption = this.defaultText;

        if (caption.length() == 0) {
            caption = this.defaultText;
        }

        this.setAdapter(new ArrayAdapter<>(this.getContext(), R.layout.caption_layout, new String[]{caption}));
    }
    public final void setSelectedRoutes(List<Route> selectedRoutes) {
        if (this.items == null) {
            return;
        }

        // A null or empty list clears every item; unlike the dialog paths, no listener is notified
        // here.
        if (selectedRoutes != null && !selectedRoutes.isEmpty()) {
            // Route does not override equals, so matching is by object identity: only the very
            // Route objects passed to setup are found.
            Set<Route> selectedSet = new HashSet<>(selectedRoutes);
            Iterator<SpinnerItem> itr=this.items.iterator();
            SpinnerItem item;
            while (itr.hasNext()) {
                item = itr.next();
                item.selected = selectedSet.contains(item.route);
            }

            this.updateCaption();
        } else {
            Iterator<SpinnerItem> itr1=this.items.iterator();
            while (itr1.hasNext()) {
                SpinnerItem item = itr1.next();
                item.selected = false;
            }

            this.updateCaption();
        }
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // Also runs after OK, because that button cancels the dialog. Routes are collected in
        // items order, and the list may be empty.
        this.updateCaption();
        if (this.listener != null) {
            ArrayList<Route> selectedRoutes = new ArrayList<>();
            Iterator<SpinnerItem> itr=this.items.iterator();
            while (itr.hasNext()) {
                SpinnerItem item = itr.next();
                if (item.selected) {
                   selectedRoutes.add(item.route);
                }
            }
            this.listener.onRoutesSelected(selectedRoutes);
        }
    }
    @Override
    public boolean performClick() {
        if (this.items != null && !this.items.isEmpty()) {
            List<Boolean> selections = new LinkedList<>();
            List<String> names= new LinkedList<>();
            this.sortedItems = new LinkedList<>();
            // Selected items go to the top of the list
            Iterator<SpinnerItem> itr=this.items.iterator();
            while (itr.hasNext()) {
                SpinnerItem item = itr.next();
                if (item.selected) {
                    // Inserting at the head reverses the selected items: with A and C selected out
                    // of A, B, C, the dialog shows C, A, B.
                    names.add(0, item.route.getName());
                    selections.add(0, true);
                    this.sortedItems.add(0, item);
                } else {
                    names.add(item.route.getName());
                    selections.add(false);
                    this.sortedItems.add(item);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            builder.setMultiChoiceItems(names.toArray(new CharSequence[names.size()]), toBooleanArray(selections), this);
            builder.setPositiveButton(android.R.string.ok, MultiSpinner::cancelDialog);
            // Clear, like any dialog button, dismisses the dialog instead of cancelling it, so
            // onCancel does not also fire.
            builder.setNeutralButton(R.string.clear, (dialog, which) -> this.clearSelection(dialog, which));
            builder.setOnCancelListener(this);
            builder.show();
            return true;
        } else {
            return true;
        }
    }
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    private void clearSelection(DialogInterface dialog, int which) {
        Iterator<SpinnerItem> itr=this.items.iterator();
        SpinnerItem item;

        while (itr.hasNext()) {
            item = itr.next();
            item.selected = false;
        }

        this.updateCaption();
        if (this.listener != null) {
            // Sends null rather than an empty list, so listeners must handle both.
            this.listener.onRoutesSelected(null);
        }
}
    private static boolean[] toBooleanArray(List<Boolean> list) {
        boolean[] result = new boolean[list.size()];
        int index = 0;
        for (Boolean value : list) {
            result[index++] = value;
        }
        return result;
    }

    public final void setup(List<Route> routes, String defaultText, RoutesSelectedListener listener) {
        // Replaces any earlier items and starts with nothing selected; routes must not be null.
        this.items = new ArrayList<>(routes.size());
        for (Route route : routes) {
            SpinnerItem item = new SpinnerItem(this);
            item.route = route;
            item.selected = false;
            this.items.add(item);
        }
        this.defaultText = defaultText;
        this.listener = listener;
        this.updateCaption();
    }
}
