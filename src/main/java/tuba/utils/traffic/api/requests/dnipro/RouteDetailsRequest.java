/*
 * Fetches one Dnipro route's stops and drawn path and posts the route back filled in. execute asks
 * the server for the route by its external id with stops and path expanded, and keeps every stop
 * that parses. It then sorts the path points with compareByDirection, stores both lists on the
 * route and posts a RouteDetailsEvent holding that single route. Failures of the whole request,
 * such as an unsuccessful status or an empty result, propagate to Api and become an ErrorEvent.
 */
package tuba.utils.traffic.api.requests.dnipro;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.api.events.RouteDetailsEvent;
import tuba.utils.traffic.api.requests.ApiRequest;
import tuba.utils.traffic.pojo.GeoPoint;
import tuba.utils.traffic.pojo.Route;
import tuba.utils.traffic.pojo.Stop;

public final class RouteDetailsRequest
extends ApiRequest
implements Serializable {
    private Route mRoute;

    public RouteDetailsRequest(Route route) {
        this.mRoute = route;
    }

    @Override
    public final void execute() throws IOException, JSONException {
        // The doubled percent signs come out of String.format as literal URL escapes. Only the
        // route's external id is substituted, and $top=1 limits the answer to one route.
        Request request = new Request.Builder().url(dniproServer() + String.format("/api/Routes?$expand=RoutePath,RouteStops%%2FStop&$filter=Id+eq+%%27%s%%27&$top=1", this.mRoute.getRouteExtId())).addHeader("Accept", " text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8").addHeader("Accept-Encoding", "gzip, deflate").addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.102 Safari/537.36").build();
        Response response = ApiRequest.getClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        // An empty array makes getJSONObject(0) throw JSONException, which fails the whole
        // request.
        JSONObject route = new JSONArray(response.body().string()).getJSONObject(0);
        ArrayList<Stop> stops = new ArrayList<Stop>();
        JSONArray stopsJ = route.getJSONArray("RouteStops");
        for (int i = 0; i < stopsJ.length(); ++i) {
            // A stop with a missing or malformed field is logged and left out, and the other stops
            // still load.
            try {
                JSONObject s = stopsJ.getJSONObject(i).getJSONObject("Stop");
                Stop stop = new Stop();
                stop.setCity(this.mRoute.getCity());
                stop.setName(s.getString("Name"));
                stop.setId(s.getString("Id"));
                stop.setPoint(new GeoPoint(s.getDouble("Lat"), s.getDouble("Lon")));
                stops.add(stop);
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        this.mRoute.setStops(stops);
        ArrayList<GeoPoint> routePoints = new ArrayList<GeoPoint>();
        JSONArray pointsJ = route.getJSONArray("RoutePath");
        List<JSONObject> pointsJSON = new ArrayList<>();
        for (int i = 0; i < pointsJ.length(); ++i) {
            pointsJSON.add(pointsJ.getJSONObject(i));
        }
        // Example: points with Direction/Order 1/0, 0/5 and 0/2 end up as 0/2, 0/5, 1/0, so each
        // direction's points stay together in drawing order. Missing fields count as 0.
        Collections.sort(pointsJSON, RouteDetailsRequest::compareByDirection);
        for (int i = 0; i < pointsJSON.size(); ++i) {
            try {
                JSONObject object = pointsJSON.get(i);
                routePoints.add(new GeoPoint(object.getDouble("Lat"), object.getDouble("Lon")));
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        this.mRoute.setPath(routePoints);
        // Arrays.asList wraps the single route, so the posted list has a fixed size of one.
        Api.post(new RouteDetailsEvent(Arrays.asList(this.mRoute)));
    }

    // orders path points by direction, then by their order within a direction
    private static int compareByDirection(JSONObject point, JSONObject point2) {
        if (point.optInt("Direction", 0) > point2.optInt("Direction", 0)) {
            return 1;
        }
        if (point.optInt("Direction", 0) < point2.optInt("Direction", 0)) {
            return -1;
        }
        return Integer.compare(point.optInt("Order", 0), point2.optInt("Order", 0));
    }
}
