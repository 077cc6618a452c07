/*
 * Downloads the Dnipro route list and posts it as a RoutesEvent. execute requests the routes of
 * one source database ordered by name and turns each entry into a Route for this request's city.
 * It then re-sorts the routes by the digits of their numbers with compareByNumber. Any network or
 * JSON error aborts the whole list and reaches Api as an ErrorEvent.
 */
package tuba.utils.traffic.api.requests.dnipro;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.TransportApp;
import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.api.events.RoutesEvent;
import tuba.utils.traffic.api.requests.ApiRequest;
import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.pojo.Route;

public final class RoutesRequest
extends ApiRequest
implements Serializable {
    private CityConfig mCity;

    public RoutesRequest(CityConfig cityConfig) {
        this.mCity = cityConfig;
    }

    // route numbers are compared by their digits only; one without digits counts as 0
    private static int compareByNumber(Route route, Route route2) {
        try {
            // Prefixing 0 keeps parseInt from failing on a number with no digits. For example,
            // "12A" becomes "012", which is 12, so it sorts after "3". A digit run too long for an
            // int throws, and the catch makes such a pair compare equal.
            int number = Integer.parseInt("0" + route.getNumber().replaceAll("\\D+", ""));
            int number2 = Integer.parseInt("0" + route2.getNumber().replaceAll("\\D+", ""));
            if (number < number2) {
                return -1;
            }
            if (number == number2) {
                return 0;
            }
            return 1;
        }
        catch (Throwable throwable) {
        }
        return 0;
    }

    @Override
    public final void execute() throws IOException, JSONException {
        Request request = new Request.Builder().url(dniproServer() + "/api/Routes?$filter=SourceDatabaseId+eq+%27dp%27&$orderby=Name").addHeader("Accept", " text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8").addHeader("Accept-Encoding", "gzip, deflate").addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.102 Safari/537.36").build();
        Response response = ApiRequest.getClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        JSONArray array = new JSONArray(response.body().string());
        ArrayList<Route> routes = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); ++i) {
            JSONObject object = array.getJSONObject(i);
            Route route = new Route();
            route.setCityId(this.mCity.getId());
            route.setRouteId(object.getString("Id"));
            // The server's Name becomes the displayed number, upper-cased, while the route name
            // adds the localized bus word after it. The same Id fills both routeId and routeExtId,
            // and RouteDetailsRequest and VehiclesRequest query by routeExtId.
            route.setNumber(object.getString("Name").toUpperCase());
            route.setName(object.getString("Name") + " " + TransportApp.getContext().getString(R.string.autobus));
            route.setRouteExtId(object.getString("Id"));
            routes.add(route);
        }
        // Collections.sort is stable, so routes with equal digits, such as "5" and "5A", keep the
        // server's name order.
        Collections.sort(routes, RoutesRequest::compareByNumber);
        Api.post(new RoutesEvent(routes));
    }
}
