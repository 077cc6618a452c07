/*
 * Pairs one route with its ticked state; MultiSpinner shares these objects between its two lists.
 */
package tuba.utils.traffic.view;

import tuba.utils.traffic.pojo.Route;

final class SpinnerItem {
    final MultiSpinner owner;
    Route route;
    boolean selected;

    SpinnerItem(MultiSpinner spinner) {
        this.owner = spinner;
        this.route = null;
        this.selected = false;
    }
}
