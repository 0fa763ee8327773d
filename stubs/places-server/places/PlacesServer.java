// Stand-in for the Places nearby-search web service, which can't be reached here. It answers
// GET .../nearbysearch/json?location=LAT,LNG&radius=M&name=N with the places of a file (one a
// line: name, address, latitude, longitude, split by tabs) that lie within M metres of the
// location and whose name contains N, ignoring case. The key parameter is not checked.
// Start it with: java stubs/places-server/places/PlacesServer.java PORT PLACES_FILE
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlacesServer {

    private static final double EARTH_RADIUS_M = 6371000;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Places stand-in listening on http://127.0.0.1:"
                + server.getAddress().getPort());
    }

    /** Serves the places of the file on the loopback port; 0 picks a free one. */
    public static HttpServer start(int port, Path placesFile) throws IOException {
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(placesFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                places.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, places));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> places) throws IOException {
        int code = 200;
        String body;
        try {
            if (!exchange.getRequestURI().getPath().endsWith("/nearbysearch/json")) {
                code = 404;
                throw new IllegalArgumentException();
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String[] location = query.get("location").split(",");
            double lat = Double.parseDouble(location[0]);
            double lng = Double.parseDouble(location[1]);
            double radius = Double.parseDouble(query.get("radius"));
            String name = query.getOrDefault("name", "").toLowerCase(Locale.ROOT);

            StringBuilder results = new StringBuilder();
            // Every match is returned in file order, unlike the Places service, which ranks
            // results and gives at most 20 per page with a next_page_token.
            for (String[] place : places) {
                double placeLat = Double.parseDouble(place[2]);
                double placeLng = Double.parseDouble(place[3]);
                if (place[0].toLowerCase(Locale.ROOT).contains(name)
                        && distance(lat, lng, placeLat, placeLng) <= radius) {
                    // Each result carries only name, vicinity and geometry.location; real Places
                    // results carry more fields, such as place_id and types.
                    results.append(results.length() == 0 ? "" : ", ")
                            .append("{\"name\": ").append(quote(place[0]))
                            .append(", \"vicinity\": ").append(quote(place[1]))
                            .append(", \"geometry\": {\"location\": {\"lat\": ").append(placeLat)
                            .append(", \"lng\": ").append(placeLng).append("}}}");
                }
            }
            body = "{\"status\": \"" + (results.length() == 0 ? "ZERO_RESULTS" : "OK")
                    + "\", \"results\": [" + results + "]}";
        } catch (RuntimeException e) {
            // A bad query gets HTTP 400 here, while the Places web service answers HTTP 200 and
            // reports INVALID_REQUEST only in status.
            code = code == 200 ? 400 : code;
            body = "{\"status\": \"INVALID_REQUEST\", \"results\": []}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
