/*
 * Fetches the drawn path of one route. load() posts the route's external id to the points service
 * and parses the returned "points" array into GeoPoints. It stores them on the Route it was built
 * with, then posts a RouteDetailsEvent carrying that single route through Api.
 */
package tuba.utils.traffic.api.loaders;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.api.events.RouteDetailsEvent;
import tuba.utils.traffic.pojo.GeoPoint;
import tuba.utils.traffic.pojo.Route;

public final class RoutePointsLoader extends ApiTask implements Serializable {

	private Route mRoute;

	public RoutePointsLoader(Route aRoute) {
		this.mRoute = aRoute;
	}

	@Override
	public final void load() throws IOException, JSONException {
		FormBody body = new FormBody.Builder()
				.add("level", "2")
				.add("nodeid", mRoute.getRouteExtId())
				.build();

		Request request = addDefaultHeaders(new Request.Builder())
				.url(lutskServer("mak.lutsk.ua") + "/MoveOnMap/PointsDirection")
				.post(body)
				.build();
		Response response = getClient().newCall(request).execute();
		// A non-success reply is closed here so its connection is released, then reported as an
		// IOException; the body is read only after this check.
		if (!response.isSuccessful()) { response.close(); throw new IOException("Unexpected code " + response); }

		JSONObject response1 = new JSONObject(response.body().string());
		JSONArray pointsArray = response1.getJSONArray("points");


		// The path is replaced rather than appended to, so a repeated load keeps only the latest
		// points. An entry missing latitude or longitude throws JSONException, which leaves the
		// path partly filled and posts no event.
		mRoute.setPath(new ArrayList<GeoPoint>(pointsArray.length()));

		for (int i = 0; i < pointsArray.length(); i++) {
			JSONObject point = pointsArray.getJSONObject(i);
			mRoute.getPath().add(new GeoPoint(point.getDouble("latitude"), point.getDouble("longitude")));
		}
		Api.post(new RouteDetailsEvent(Arrays.asList(mRoute)));
	}
}
