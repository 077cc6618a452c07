/*
 * Receives MultiSpinner's selection: a list, possibly empty, or null after Clear.
 */
package tuba.utils.traffic.view;

import java.util.ArrayList;

import tuba.utils.traffic.pojo.Route;

public interface RoutesSelectedListener{
    void onRoutesSelected(ArrayList<Route> routes);
}
