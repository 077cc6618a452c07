/*
 * Fetches the live vehicles of one route. load() issues a GET with the route id and turns each
 * entry of the returned "mark" array into a Vehicle with position, heading, speed and display
 * texts. It then posts the whole list as one VehiclesEvent through Api. A key missing from any
 * entry throws JSONException before anything is posted.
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
import tuba.utils.traffic.api.events.VehiclesEvent;
import tuba.utils.traffic.pojo.GeoPoint;
import tuba.utils.traffic.pojo.Route;
import tuba.utils.traffic.pojo.Vehicle;

public final class VehicleLoader extends ApiTask implements Serializable {

	private Route mRouteInfo;

	public VehicleLoader(Route mRouteInfo) {
		this.mRouteInfo = mRouteInfo;
	}

	@Override
	public final void load() throws IOException, JSONException {
		Request request = addDefaultHeaders(new Request.Builder())
				.url(lutskServer("www.mak.lutsk.ua") + "/MoveOnMap?level=2&nodeid=" + mRouteInfo.getRouteId())
				.build();
		Response response = getClient().newCall(request).execute();
		if (!response.isSuccessful()) { response.close(); throw new IOException("Unexpected code " + response); }
		JSONObject json = new JSONObject(response.body().string());
		JSONArray array = json.getJSONArray("mark");

		// Built up completely before posting, so listeners receive the whole update at once.
		ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Vehicle vehicle = new Vehicle();
			vehicle.setId(obj.getString("id"));
			vehicle.setDirectionAngle(obj.getInt("c"));
			String number = obj.getString("r");
			if (number != null) {
				vehicle.setNumber(number.toUpperCase());
			}
			vehicle.setStateNumber(obj.getString("sn"));
			vehicle.setSpeed(obj.getString("s"));
			vehicle.setCoordinate(new GeoPoint(obj.getDouble("lt"), obj.getDouble("ln")));
			// a standing vehicle has no meaningful direction
			if (vehicle.getDirectionAngle() == 0 && "0".equals(vehicle.getSpeed())) {
				// NaN marks the vehicle as having no heading, and VehicleMarkers draws no arrow
				// for it. A vehicle with angle 0 but speed "5" keeps its 0 heading.
				vehicle.setDirectionAngle(Float.NaN);
			}
			// Gives a title such as "№12A (AB1234)" from the upper-cased route number and the
			// state number; the description prefixes the raw speed string with the localized speed
			// label.
			vehicle.setTitle("№" + vehicle.getNumber() + " (" + vehicle.getStateNumber() + ")");
			vehicle.setDescription(TransportApp.getInstance().getString(R.string.speed) + " : " + vehicle.getSpeed());
			vehicles.add(vehicle);
		}
		Api.post(new VehiclesEvent(vehicles));
	}
}
