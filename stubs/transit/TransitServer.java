/*
 * Stand-in for the Dnipro and Lutsk transit servers, which can't be reached from here: a small
 * HTTP server on this machine that answers the requests the app sends, from the data file it is
 * given, read anew for each request. The app's settings dnipro.server and lutsk.server point at it
 * (see README). Telematics answer with the time of the request, less the vehicle's "MinutesAgo",
 * and with the data's degrees in radians, as the Dnipro server does.
 */
package transit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TransitServer {
    private static final String COOKIE = "session";

    /** Arguments: the port, then the data file. */
    public static void main(String[] args) throws IOException {
        String dataFile = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, dataFile));
        server.start();
        System.out.println("Transit servers on http://127.0.0.1:" + args[0] + ", data from " + dataFile);
    }

    private static void answer(HttpExchange exchange, String dataFile) throws IOException {
        int status = 200;
        String body;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
            boolean hasCookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).contains(COOKIE + "=");
            JSONArray dnipro = data.getJSONObject("dnipro").getJSONArray("routes");
            JSONArray lutsk = data.getJSONObject("lutsk").getJSONArray("routes");
            if (path.equals("/api/Routes") && query.containsKey("$expand")) {
                JSONObject route = find(dnipro, "Id", quoted(query.get("$filter")));
                body = new JSONArray().put(new JSONObject().put("Id", route.get("Id")).put("Name", route.get("Name"))
                        .put("RoutePath", route.get("RoutePath")).put("RouteStops", route.get("RouteStops"))).toString();
            } else if (path.equals("/api/Routes")) {
                List<JSONObject> routes = new ArrayList<>();
                for (int i = 0; i < dnipro.length(); i++) {
                    routes.add(new JSONObject().put("Id", dnipro.getJSONObject(i).get("Id")).put("Name", dnipro.getJSONObject(i).get("Name")));
                }
                // $orderby=Name
                Collections.sort(routes, (a, b) -> a.optString("Name").compareTo(b.optString("Name")));
                body = new JSONArray(routes).toString();
            } else if (path.equals("/api/Transports")) {
                JSONObject route = find(dnipro, "Id", quoted(query.get("$filter")));
                JSONArray vehicles = route.getJSONArray("Transports");
                JSONArray transports = new JSONArray();
                for (int i = 0; i < vehicles.length(); i++) {
                    transports.put(new JSONObject().put("DeviceId", vehicles.getJSONObject(i).get("DeviceId")).put("DeviceType", vehicles.getJSONObject(i).get("DeviceType")));
                }
                JSONArray answer = new JSONArray();
                for (int i = 0; i < transports.length(); i++) {
                    answer.put(new JSONObject(transports.getJSONObject(i).toString())
                            .put("Route", new JSONObject().put("Id", route.get("Id")).put("Name", route.get("Name")).put("Transports", transports)));
                }
                body = answer.toString();
            } else if (path.equals("/totalapi/Telematics")) {
                JSONObject vehicle = telematics(dnipro, query.get("devId"), query.get("type"));
                body = new JSONObject()
                        .put("LastActivityTime", ZonedDateTime.now(ZoneOffset.UTC).minusMinutes(vehicle.optInt("MinutesAgo")).toString())
                        .put("LastCoordinate", new JSONObject()
                                .put("Latitude", Math.toRadians(vehicle.getDouble("Lat")))
                                .put("Longitude", Math.toRadians(vehicle.getDouble("Lon")))
                                .put("Direction", Math.toRadians(vehicle.getDouble("Direction")))).toString();
            } else if (path.equals("/guest")) {
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + UUID.randomUUID() + "; path=/");
                body = "<html><body>guest</body></html>";
            } else if (!hasCookie && (path.equals("/tree/1/1") || path.equals("/MoveOnMap"))) {
                status = 401;
                body = "no session";
            } else if (path.equals("/tree/1/1")) {
                JSONArray routes = new JSONArray();
                for (int i = 0; i < lutsk.length(); i++) {
                    routes.put(new JSONObject().put("nodeid", lutsk.getJSONObject(i).get("nodeid")).put("text", lutsk.getJSONObject(i).get("text")));
                }
                body = routes.toString();
            } else if (path.equals("/MoveOnMap/PointsDirection")) {
                String nodeId = parameters(read(exchange.getRequestBody())).get("nodeid");
                body = new JSONObject().put("points", find(lutsk, "nodeid", nodeId).get("points")).toString();
            } else if (path.equals("/MoveOnMap")) {
                body = new JSONObject().put("mark", find(lutsk, "nodeid", query.get("nodeid")).get("mark")).toString();
            } else {
                status = 404;
                body = "not found";
            }
        } catch (JSONException e) {
            status = 404;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The entry of the array whose key has this value. */
    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        throw new JSONException("No entry with " + key + " " + value);
    }

    private static JSONObject telematics(JSONArray routes, String deviceId, String type) throws JSONException {
        for (int i = 0; i < routes.length(); i++) {
            JSONArray transports = routes.getJSONObject(i).getJSONArray("Transports");
            for (int j = 0; j < transports.length(); j++) {
                JSONObject vehicle = transports.getJSONObject(j);
                if (vehicle.getString("DeviceId").equals(deviceId) && vehicle.getString("DeviceType").equals(type)) {
                    return vehicle;
                }
            }
        }
        throw new JSONException("No device " + deviceId);
    }

    /** The value between the quotes of an OData filter such as Id eq '12'. */
    private static String quoted(String filter) {
        return filter.substring(filter.indexOf('\'') + 1, filter.lastIndexOf('\''));
    }

    private static Map<String, String> parameters(String encoded) throws UnsupportedEncodingException {
        Map<String, String> parameters = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
