/*
 * Finds the live vehicles on one Dnipro route and posts them as a VehiclesEvent. execute fetches
 * the route's transports, then fetches each device's telematics in parallel on a pool of its own.
 * It keeps only vehicles that reported recently and parsed cleanly. The event is posted even when
 * nothing was found, with an empty list, and the time elapsed since the start is logged under the
 * "dnepr" and "bus" labels.
 */
package tuba.utils.traffic.api.requests.dnipro;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tuba.utils.traffic.TransportApp;
import tuba.utils.traffic.api.Api;
import tuba.utils.traffic.api.events.VehiclesEvent;
import tuba.utils.traffic.api.requests.ApiRequest;
import tuba.utils.traffic.pojo.GeoPoint;
import tuba.utils.traffic.pojo.Route;
import tuba.utils.traffic.pojo.Vehicle;

public final class VehiclesRequest
extends ApiRequest
implements Serializable {
    private Route mRouteInfo;

    public VehiclesRequest(Route route) {
        this.mRouteInfo = route;
    }

    @Override
    public final void execute() throws IOException, InterruptedException, ExecutionException, JSONException {
        // Taken before the first request so that the logged load time covers the whole fetch,
        // including the parallel part.
        long startTime = System.currentTimeMillis();
        Request request = new Request.Builder().url(dniproServer() + String.format("/api/Transports?$expand=Route&$filter=RouteId+eq+%%27%s%%27&$orderby=Type", this.mRouteInfo.getRouteExtId())).addHeader("Accept", " text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8").addHeader("Accept-Encoding", "gzip, deflate").addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.102 Safari/537.36").build();
        Response response = ApiRequest.getClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
        JSONArray array = new JSONArray(response.body().string());
        // An empty answer skips the pool entirely and goes straight to posting an empty list.
        if (array.length() > 0) {
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            ExecutorService executor = new ThreadPoolExecutor(Api.cpuCount, Api.cpuCount, 20L, Api.keepAliveUnit, queue);
            // The device list is read from the expanded Route of the first transport, not from the
            // top-level array.
            JSONArray transports = array.getJSONObject(0).getJSONObject("Route").getJSONArray("Transports");
            List<Callable<Vehicle>> tasks = new ArrayList<>(array.length());
            if (transports.length() > 0) {
                for (int i = 0; i < transports.length(); ++i) {
                    JSONObject transport = transports.getJSONObject(i);
                    // Entries without DeviceType are skipped. DeviceId is then required, and a
                    // missing one throws JSONException, which fails the whole request.
                    if (!transport.has("DeviceType")) continue;
                    String type = String.valueOf(transport.getInt("DeviceType"));
                    String id = transport.getString("DeviceId");
                    tasks.add(() -> this.fetchVehicle(type, id, response));
                }
            }
            if (!tasks.isEmpty()) {
                // invokeAll blocks until every task has finished. future.get does not throw for
                // task errors, because fetchVehicle catches everything and returns null instead.
                for (Future<Vehicle> future : executor.invokeAll(tasks)) {
                    Vehicle vehicle = future.get();
                    if (vehicle == null) continue;
                    vehicles.add(vehicle);
                }
            }
            // Shut down after use so that this per-call pool's threads do not outlive the request.
            executor.shutdown();
        }
        TransportApp.logLoadTime("dnepr", "bus", startTime);
        Api.post(new VehiclesEvent(vehicles));
    }

    /**
     * Builds one Vehicle from the route's number and name plus the device's telematics. It returns
     * null on any failure or on stale data, and execute drops those nulls.
     */
    private Vehicle fetchVehicle(String type, String id, Response response) {
        try {
            Vehicle vehicle = new Vehicle();
            vehicle.setNumber(this.mRouteInfo.getNumber());
            vehicle.setType(type);
            vehicle.setId(id);
            vehicle.setTitle(this.mRouteInfo.getName());
            Request request = new Request.Builder().url(dniproServer() + String.format("/totalapi/Telematics?devId=%s&type=%s", vehicle.getId(), vehicle.getType())).addHeader("Accept", " text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8").addHeader("Accept-Encoding", "gzip, deflate").addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.102 Safari/537.36").build();
            Response vehicleResponse = ApiRequest.getClient().newCall(request).execute();
            if (!vehicleResponse.isSuccessful()) {
                vehicleResponse.close();
                throw new IOException("Unexpected code " + vehicleResponse);
            }
            JSONObject telematics = new JSONObject(vehicleResponse.body().string());
            // minutesBetween(now, lastActivity) is negative for past times. A report 11 minutes
            // old gives -11 and is dropped, while one 10 minutes old gives -10 and is kept.
            DateTime lastActivity = ISODateTimeFormat.dateTimeParser().parseDateTime(telematics.getString("LastActivityTime"));
            // vehicles that have not reported for a while are skipped
            if (Minutes.minutesBetween(DateTime.now(), lastActivity).getMinutes() < -10) {
                return null;
            }
            JSONObject coordinate = telematics.getJSONObject("LastCoordinate");
            // Latitude, longitude and direction all pass through Math.toDegrees, so they are read
            // as radians.
            vehicle.setCoordinate(new GeoPoint(Math.toDegrees(coordinate.getDouble("Latitude")), Math.toDegrees(coordinate.getDouble("Longitude"))));
            vehicle.setDirectionAngle((float)Math.toDegrees(coordinate.getDouble("Direction")));
            return vehicle;
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }
}
