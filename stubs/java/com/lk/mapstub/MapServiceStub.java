// Stand-in for the LK map web service (search and route plan) that the map SDK calls through LKNetworkEnv.
// Plain JDK only (com.sun.net.httpserver), so it runs outside Android:
//   java -cp target/classes com.lk.mapstub.MapServiceStub [port]      (default 8091, data stubs/lkmap/places.tsv)
// Answers are computed from the request over the place list (GCJ02). Replies: {"status":0,...}; a missing or
// bad parameter gives {"status":2,"message":...}. Radii and POI distances are in km, route distances in m,
// durations in s.
package com.lk.mapstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every endpoint from the local place file with flat or great-circle geometry, not from
 * the real service's map data or road network. Searches filter, rank and cut that place list.
 * Routes join the given points with straight legs timed at a fixed speed, where the real service
 * follows roads.
 */
public class MapServiceStub {

    static final double EARTH_RADIUS = 6378137.0;
    /**
     * Constant speeds replace real travel times. Driving at 40 km/h is 11.1 m/s, so a 1000 m leg
     * is reported as 90 s. Truck is 8.3 m/s and walking is 1.2 m/s.
     */
    static final double DRIVING_SPEED = 40 / 3.6;
    static final double TRUCK_SPEED = 30 / 3.6;
    static final double WALKING_SPEED = 1.2;
    static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE]-?\\d+)?");

    static class Place {
        String id, name, province, city, county, adcode, town, street, address, postalcode;
        double lon, lat;
        List<String> categories;
    }

    /** A bad request: answered with status 2 and the message. */
    static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    interface Endpoint {
        Map<String, Object> answer(Map<String, String> q) throws BadRequest;
    }

    private final HttpServer server;
    private final List<Place> places;

    private MapServiceStub(HttpServer server, List<Place> places) {
        this.server = server;
        this.places = places;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("lk.map.port", 8091);
        MapServiceStub stub = start(port, new File(System.getProperty("lk.map.places", "stubs/lkmap/places.tsv")));
        System.out.println("Map service stand-in on http://127.0.0.1:" + stub.getPort());
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one). */
    public static MapServiceStub start(int port, File placesFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MapServiceStub stub = new MapServiceStub(server, readPlaces(placesFile));
        stub.bind("/search/reverse", stub::reverse);
        stub.bind("/search/suggestion", stub::suggestion);
        stub.bind("/search/geocoding", stub::geocoding);
        stub.bind("/search/detail", stub::detail);
        stub.bind("/search/polygon", stub::polygon);
        stub.bind("/search/along", stub::along);
        // Driving and truck routes differ only in speed: both give the same straight legs, with no
        // roads or truck restrictions taken into account.
        stub.bind("/route/driving", q -> stub.route(q, DRIVING_SPEED));
        stub.bind("/route/truck", q -> stub.route(q, TRUCK_SPEED));
        stub.bind("/route/batch", stub::batch);
        stub.bind("/route/indoor", stub::indoor);
        server.setExecutor(Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "map-service-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static List<Place> readPlaces(File file) throws IOException {
        List<Place> list = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] c = line.split("\t");
            Place p = new Place();
            p.id = c[0];
            p.name = c[1];
            p.lon = Double.parseDouble(c[2]);
            p.lat = Double.parseDouble(c[3]);
            p.categories = Arrays.asList(c[4].split(";"));
            p.province = c[5];
            p.city = c[6];
            p.county = c[7];
            p.adcode = c[8];
            p.town = c[9];
            p.street = c[10];
            p.address = c[11];
            p.postalcode = c[12];
            list.add(p);
        }
        return list;
    }

    private void bind(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            Map<String, Object> reply;
            try {
                reply = endpoint.answer(query(exchange));
            } catch (BadRequest e) {
                reply = new LinkedHashMap<>();
                reply.put("status", 2);
                reply.put("message", e.getMessage());
            } catch (RuntimeException e) {
                send(exchange, 500, "{\"status\":1,\"message\":\"internal error\"}");
                return;
            }
            send(exchange, 200, json(reply));
        });
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    // Absent, empty and the literal "null" all mean unset.
                    if (!value.isEmpty() && !"null".equals(value)) {
                        q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), value);
                    }
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- parameters ----

    private static String need(Map<String, String> q, String key) throws BadRequest {
        String value = q.get(key);
        if (value == null) {
            throw new BadRequest("missing parameter: " + key);
        }
        return value;
    }

    private static double number(Map<String, String> q, String key, Double fallback) throws BadRequest {
        String value = q.get(key);
        if (value == null) {
            if (fallback == null) {
                throw new BadRequest("missing parameter: " + key);
            }
            return fallback;
        }
        try {
            double d = Double.parseDouble(value);
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw new BadRequest("bad number: " + key);
        }
    }

    private static int size(Map<String, String> q) throws BadRequest {
        int size = (int) number(q, "size", 10.0);
        return size <= 0 ? 10 : Math.min(size, 40);
    }

    /** All numbers of a value, taken in pairs as [lon, lat]. */
    private static List<double[]> lonLatPairs(String value, String key) throws BadRequest {
        Matcher m = NUMBER.matcher(value);
        List<Double> numbers = new ArrayList<>();
        while (m.find()) {
            numbers.add(Double.parseDouble(m.group()));
        }
        if (numbers.isEmpty() || numbers.size() % 2 != 0) {
            throw new BadRequest("bad coordinates: " + key);
        }
        List<double[]> pairs = new ArrayList<>();
        for (int i = 0; i < numbers.size(); i += 2) {
            pairs.add(new double[]{numbers.get(i), numbers.get(i + 1)});
        }
        return pairs;
    }

    /** "lon,lat;lon,lat" */
    private static List<double[]> pointList(String value, String key) throws BadRequest {
        List<double[]> points = new ArrayList<>();
        for (String part : value.split(";")) {
            if (!part.trim().isEmpty()) {
                points.addAll(lonLatPairs(part, key));
            }
        }
        if (points.isEmpty()) {
            throw new BadRequest("bad coordinates: " + key);
        }
        return points;
    }

    // ---- filters and geometry ----

    private boolean matches(Place p, Map<String, String> q, boolean useAdcode) {
        String keyword = q.get("keyword");
        if (keyword != null) {
            String k = keyword.toLowerCase(Locale.ROOT);
            // A keyword matches by a plain case-insensitive substring of the name or address, or
            // by an exact category, not by the real service's text search.
            if (!p.name.toLowerCase(Locale.ROOT).contains(k) && !p.address.toLowerCase(Locale.ROOT).contains(k)
                    && !p.categories.contains(k)) {
                return false;
            }
        }
        String categories = q.get("categories");
        if (categories != null) {
            boolean any = false;
            for (String c : categories.split(",")) {
                any |= p.categories.contains(c.trim());
            }
            if (!any) {
                return false;
            }
        }
        String adcode = q.get("adcode");
        return !useAdcode || adcode == null || p.adcode.startsWith(adcode);
    }

    /** Great-circle distance in metres. */
    static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Metres from a point to a polyline, on a local flat projection around the point. */
    static double metresToLine(double lon, double lat, List<double[]> line) {
        double k = Math.cos(Math.toRadians(lat));
        double best = Double.MAX_VALUE;
        for (int i = 0; i + 1 < line.size(); i++) {
            double ax = (line.get(i)[0] - lon) * k, ay = line.get(i)[1] - lat;
            double bx = (line.get(i + 1)[0] - lon) * k, by = line.get(i + 1)[1] - lat;
            double dx = bx - ax, dy = by - ay;
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy));
        }
        if (line.size() == 1) {
            best = Math.hypot((line.get(0)[0] - lon) * k, line.get(0)[1] - lat);
        }
        return Math.toRadians(best) * EARTH_RADIUS;
    }

    /** Crossing count on the flat lon/lat plane; the ring need not be closed. */
    static boolean inPolygon(double lon, double lat, List<double[]> ring) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double[] a = ring.get(i), b = ring.get(j);
            if ((a[1] > lat) != (b[1] > lat) && lon < (b[0] - a[0]) * (lat - a[1]) / (b[1] - a[1]) + a[0]) {
                inside = !inside;
            }
        }
        return inside;
    }

    // ---- replies ----

    private static Map<String, Object> properties(Place p) {
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("id", p.id);
        props.put("name", p.name);
        props.put("label", p.name + ", " + p.street + ", " + p.county + ", " + p.city);
        props.put("address", p.address);
        props.put("accuracy", "point");
        props.put("country", "中国");
        props.put("country_id", "CHN");
        props.put("province", p.province);
        props.put("province_id", p.adcode.substring(0, 2) + "0000");
        props.put("city", p.city);
        props.put("city_id", p.adcode.substring(0, 4) + "00");
        props.put("county", p.county);
        props.put("county_id", p.adcode);
        props.put("town", p.town);
        props.put("village", "");
        props.put("street", p.street);
        props.put("postalcode", p.postalcode);
        Map<String, Object> routePoint = new LinkedHashMap<>();
        routePoint.put("lat", p.lat);
        routePoint.put("lon", p.lon);
        props.put("route_point", routePoint);
        props.put("categories", p.categories);
        return props;
    }

    /** A feature {coordinates, properties}; distanceKm is left out when NaN. */
    private static Map<String, Object> feature(Place p, double distanceKm, double confidence) {
        Map<String, Object> props = properties(p);
        if (!Double.isNaN(distanceKm)) {
            props.put("distance", Math.round(distanceKm * 1000) / 1000.0);
        }
        props.put("confidence", confidence);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("coordinates", Arrays.asList(p.lon, p.lat));
        f.put("properties", props);
        return f;
    }

    /** status 0, bound of the places ([minLon,minLat,maxLon,maxLat], only when there are any) and result. */
    private static Map<String, Object> results(List<Place> found, List<Map<String, Object>> features) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        if (!found.isEmpty()) {
            double minLon = 180, minLat = 90, maxLon = -180, maxLat = -90;
            for (Place p : found) {
                minLon = Math.min(minLon, p.lon);
                minLat = Math.min(minLat, p.lat);
                maxLon = Math.max(maxLon, p.lon);
                maxLat = Math.max(maxLat, p.lat);
            }
            reply.put("bound", Arrays.asList(minLon, minLat, maxLon, maxLat));
        }
        reply.put("result", features);
        return reply;
    }

    /** Places passing the filter, nearest first when a distance is given, cut to size. */
    private Map<String, Object> ranked(Map<String, String> q, int size, Filter filter) throws BadRequest {
        List<Object[]> hits = new ArrayList<>();
        for (Place p : places) {
            double d = filter.distanceKm(p);
            if (!Double.isInfinite(d)) {
                hits.add(new Object[]{p, d});
            }
        }
        hits.sort(Comparator.comparingDouble(h -> Double.isNaN((Double) h[1]) ? 0 : (Double) h[1]));
        List<Place> found = new ArrayList<>();
        List<Map<String, Object>> features = new ArrayList<>();
        for (Object[] h : hits.subList(0, Math.min(size, hits.size()))) {
            found.add((Place) h[0]);
            features.add(feature((Place) h[0], (Double) h[1], 1.0));
        }
        return results(found, features);
    }

    /** Distance of a place in km; NaN = matches with no distance, +infinity = no match. */
    interface Filter {
        double distanceKm(Place p);
    }

    // ---- search endpoints ----

    Map<String, Object> reverse(Map<String, String> q) throws BadRequest {
        double lat = number(q, "point_lat", null);
        double lon = number(q, "point_lng", null);
        double radius = number(q, "radius", 1.0);
        return ranked(q, size(q), p -> {
            double d = metres(lon, lat, p.lon, p.lat) / 1000;
            return d <= radius && matches(p, q, false) ? d : Double.POSITIVE_INFINITY;
        });
    }

    Map<String, Object> suggestion(Map<String, String> q) throws BadRequest {
        need(q, "keyword");
        boolean hasPoint = q.containsKey("point_lat") && q.containsKey("point_lng");
        double lat = hasPoint ? number(q, "point_lat", null) : 0;
        double lon = hasPoint ? number(q, "point_lng", null) : 0;
        boolean regionLimit = "true".equals(q.get("region_limit"));
        return ranked(q, 10, p -> !matches(p, q, regionLimit) ? Double.POSITIVE_INFINITY
                : hasPoint ? metres(lon, lat, p.lon, p.lat) / 1000 : Double.NaN);
    }

    Map<String, Object> geocoding(Map<String, String> q) throws BadRequest {
        String address = need(q, "address");
        List<Place> found = new ArrayList<>();
        List<Map<String, Object>> features = new ArrayList<>();
        for (Place p : places) {
            if (q.get("adcode") != null && !p.adcode.startsWith(q.get("adcode"))) {
                continue;
            }
            // The place's address holds the query, or the query names the place's address or name.
            if (p.address.contains(address) || address.contains(p.address) || address.contains(p.name)) {
                found.add(p);
                // Confidence is only the ratio of the shorter to the longer address length,
                // rounded to 0.01, not a real match score; for example, 6 and 9 characters give
                // 0.67.
                double confidence = Math.min(address.length(), p.address.length()) / (double) Math.max(address.length(), p.address.length());
                features.add(feature(p, Double.NaN, Math.round(confidence * 100) / 100.0));
            }
        }
        return results(found, features);
    }

    /** The places are points, so the geometry is always a Point whatever "boundary" asks. */
    Map<String, Object> detail(Map<String, String> q) throws BadRequest {
        List<String> ids = Arrays.asList(need(q, "ids").split(","));
        List<Place> found = new ArrayList<>();
        List<Map<String, Object>> features = new ArrayList<>();
        for (String id : ids) {
            for (Place p : places) {
                if (p.id.equals(id.trim())) {
                    Map<String, Object> geometry = new LinkedHashMap<>();
                    geometry.put("type", "Point");
                    geometry.put("coordinates", Arrays.asList(p.lon, p.lat));
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("geometry", geometry);
                    f.put("properties", properties(p));
                    found.add(p);
                    features.add(f);
                }
            }
        }
        return results(found, features);
    }

    Map<String, Object> polygon(Map<String, String> q) throws BadRequest {
        String shape = need(q, "shape");
        Filter inside;
        if ("circle".equals(shape)) {
            double lat = number(q, "circle.lat", null);
            double lon = number(q, "circle.lng", null);
            double radius = number(q, "radius", null);
            inside = p -> {
                double d = metres(lon, lat, p.lon, p.lat) / 1000;
                return d <= radius ? d : Double.POSITIVE_INFINITY;
            };
        } else if ("rectangle".equals(shape)) {
            double minLon = number(q, "rect.min_lon", null), minLat = number(q, "rect.min_lat", null);
            double maxLon = number(q, "rect.max_lon", null), maxLat = number(q, "rect.max_lat", null);
            inside = p -> p.lon >= minLon && p.lon <= maxLon && p.lat >= minLat && p.lat <= maxLat
                    ? Double.NaN : Double.POSITIVE_INFINITY;
        } else if ("polygon".equals(shape)) {
            List<double[]> ring = lonLatPairs(need(q, "polygon"), "polygon");
            if (ring.size() < 3) {
                throw new BadRequest("polygon needs 3 points");
            }
            inside = p -> inPolygon(p.lon, p.lat, ring) ? Double.NaN : Double.POSITIVE_INFINITY;
        } else {
            throw new BadRequest("bad shape: " + shape);
        }
        return ranked(q, size(q), p -> matches(p, q, false) ? inside.distanceKm(p) : Double.POSITIVE_INFINITY);
    }

    Map<String, Object> along(Map<String, String> q) throws BadRequest {
        List<double[]> line = lonLatPairs(need(q, "line"), "line");
        double radius = number(q, "radius", 1.0);
        return ranked(q, size(q), p -> {
            double d = metresToLine(p.lon, p.lat, line) / 1000;
            return d <= radius && matches(p, q, true) ? d : Double.POSITIVE_INFINITY;
        });
    }

    // ---- route endpoints ----

    /** Legs from the origin through the waypoints to the destination, straight, at the given speed. */
    Map<String, Object> route(Map<String, String> q, double speed) throws BadRequest {
        List<double[]> points = new ArrayList<>(pointList(need(q, "origin"), "origin"));
        if (q.get("waypoints") != null) {
            points.addAll(pointList(q.get("waypoints"), "waypoints"));
        }
        points.addAll(pointList(need(q, "destination"), "destination"));
        List<Object> legs = new ArrayList<>();
        List<Object> coordinates = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < points.size(); i++) {
            coordinates.add(Arrays.asList(points.get(i)[0], points.get(i)[1]));
            if (i > 0) {
                double d = metres(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
                total += d;
                Map<String, Object> leg = new LinkedHashMap<>();
                leg.put("distance", round(d));
                leg.put("duration", round(d / speed));
                legs.add(leg);
            }
        }
        Map<String, Object> geometry = new LinkedHashMap<>();
        geometry.put("type", "LineString");
        geometry.put("coordinates", coordinates);
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("distance", round(total));
        route.put("duration", round(total / speed));
        route.put("geometry", geometry);
        route.put("legs", legs);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("routes", Arrays.asList(route));
        return reply;
    }

    /**
     * The matrix holds straight great-circle distances, and durations at the fixed driving speed,
     * for every origin and destination pair, not road distances; row i belongs to origin i.
     */
    Map<String, Object> batch(Map<String, String> q) throws BadRequest {
        List<double[]> origins = pointList(need(q, "originCoordinates"), "originCoordinates");
        List<double[]> destinations = pointList(need(q, "destinationCoordinates"), "destinationCoordinates");
        List<Object> distances = new ArrayList<>();
        List<Object> durations = new ArrayList<>();
        for (double[] o : origins) {
            List<Double> dRow = new ArrayList<>();
            List<Double> tRow = new ArrayList<>();
            for (double[] d : destinations) {
                double m = metres(o[0], o[1], d[0], d[1]);
                dRow.add(round(m));
                tRow.add(round(m / DRIVING_SPEED));
            }
            distances.add(dRow);
            durations.add(tRow);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("distances", distances);
        reply.put("durations", durations);
        return reply;
    }

    /**
     * "lon,lat,altitude,floor,bearing" to "lon,lat,altitude,floor,bearing". On one floor the walk is straight;
     * across floors it goes through the elevator nearest the origin, then on the destination floor.
     */
    Map<String, Object> indoor(Map<String, String> q) throws BadRequest {
        String[] from = need(q, "origin").split(",");
        String[] to = need(q, "destination").split(",");
        if (from.length != 5 || to.length != 5) {
            throw new BadRequest("origin and destination need lon,lat,altitude,floor,bearing");
        }
        double[] a = indoorPoint(from);
        double[] b = indoorPoint(to);
        List<Object> steps = new ArrayList<>();
        double total;
        if (Objects.equals(from[3], to[3])) {
            total = metres(a[0], a[1], b[0], b[1]);
            steps.add(step(from[3], a, b));
        } else {
            // With no floor plan, the place tagged elevator nearest the origin serves as the lift.
            // If the list has none, a cross-floor request gets status 0 with empty steps and no
            // distance or duration.
            Place lift = null;
            for (Place p : places) {
                if (p.categories.contains("elevator") && (lift == null
                        || metres(a[0], a[1], p.lon, p.lat) < metres(a[0], a[1], lift.lon, lift.lat))) {
                    lift = p;
                }
            }
            if (lift == null) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("status", 0);
                reply.put("steps", new ArrayList<>());
                return reply;
            }
            double[] l = {lift.lon, lift.lat};
            // Total is the straight walk to the lift, plus the absolute altitude difference, plus
            // the straight walk from the lift. For example, 30 m + 8 m + 20 m gives 58 m, which is
            // 48.3 s at 1.2 m/s.
            total = metres(a[0], a[1], l[0], l[1]) + Math.abs(b[2] - a[2]) + metres(l[0], l[1], b[0], b[1]);
            steps.add(step(from[3], a, l));
            steps.add(step(to[3], l, b));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("distance", round(total));
        reply.put("duration", round(total / WALKING_SPEED));
        reply.put("steps", steps);
        return reply;
    }

    private static double[] indoorPoint(String[] parts) throws BadRequest {
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2])};
        } catch (NumberFormatException e) {
            throw new BadRequest("bad indoor point");
        }
    }

    private static Map<String, Object> step(String floor, double[] a, double[] b) {
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("floor", floor);
        step.put("distance", round(metres(a[0], a[1], b[0], b[1])));
        step.put("coordinates", Arrays.asList(Arrays.asList(a[0], a[1]), Arrays.asList(b[0], b[1])));
        return step;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    // ---- JSON text ----

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(first ? "" : ",");
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                first = false;
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                sb.append(first ? "" : ",");
                write(sb, item);
                first = false;
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
