/*
 * Fetches a city's route list from the Lutsk server in two calls: a guest page first, then the
 * route tree. The tree's JSON array is turned into Route objects, all posted together on Api. Each
 * Route takes the city id from the given config, the server's nodeid as both of its ids, and the
 * upper-cased text as its number.
 */
package tuba.utils.traffic.api.loaders;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tuba.utils.freetraffic.R;
import tuba.utils.traffic.TransportApp;
import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.api.events.RoutesEvent;
import tuba.utils.traffic.pojo.CityConfig;
import tuba.utils.traffic.pojo.Route;

/**
 * Loads the route list for a city and posts it as one RoutesEvent. Any failed request or bad entry
 * throws, and nothing is posted.
 */
public final class RouteListLoader extends ApiTask implements Serializable {

	/**
	 * Only its id is read, once for every Route.
	 */
	private CityConfig mCity;

	public RouteListLoader(CityConfig aCity) {
		this.mCity = aCity;
	}

	@Override
	public final void load() throws IOException, JSONException {

		// The guest page is requested first with the Host header and the browser-like headers.
		// Its body is ignored; the tree request is sent only if this one succeeds.
		Request.Builder rb = addDefaultHeaders(new Request.Builder().addHeader("Host", "www.mak.lutsk.ua"));

		// The Host header stays the default host even when lutskServer returns another address.
		Request request = rb.url(lutskServer("www.mak.lutsk.ua") + "/guest").build();
		Response response = getClient().newCall(request).execute();
		// Closed before the check; the status code can still be read, and the body is never
		// needed.
		response.close();
		if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

		request = addDefaultHeaders(new Request.Builder())
				.url(lutskServer("www.mak.lutsk.ua") + "/tree/1/1")
				.build();
		response = getClient().newCall(request).execute();
		// On failure the response is closed here; on success its body is read below.
		if (!response.isSuccessful()) { response.close(); throw new IOException("Unexpected code " + response); }

		// Throws JSONException unless the body is a JSON array.
		JSONArray jsonArray = new JSONArray(response.body().string());

		// Sized to the reply, so adding every entry never grows the list.
		ArrayList<Route> routes = new ArrayList<Route>(jsonArray.length());

		for (int i = 0; i < jsonArray.length(); i++) {
			// getJSONObject and getString throw on an entry that is not an object or that lacks
			// "nodeid" or "text", which ends the whole load.
			JSONObject obj = jsonArray.getJSONObject(i);
			Route route = new Route();
			// The city id comes from the config passed in, not from the reply.
			route.setCityId(mCity.getId());
			route.setRouteId(obj.getString("nodeid"));
			// Upper-cased so it matches the vehicle numbers VehicleLoader produces.
			route.setNumber(obj.getString("text").toUpperCase());
			// For example, text "7a" gives the number "7A", and the name is the localised autobus
			// string followed by " 7A".
			route.setName(TransportApp.getInstance().getString(R.string.autobus) + " " + route.getNumber());
			// The same nodeid is stored as routeId and routeExtId. VehicleLoader queries by
			// routeId and RoutePointsLoader by routeExtId, so both must stay equal here.
			route.setRouteExtId(obj.getString("nodeid"));
			routes.add(route);
		}

		// An empty array still posts an event, with no routes in it.
		Api.post(new RoutesEvent(routes));
	}
}
