// Stand-in for the Google Places web API (nearbysearch, details, photo), which can't be had here:
// a small HTTP server on this machine over the places in places.json, beside this file's
// resources. Start it on a port (0 for any free one) and point HelixTechnoHelper.places_api_url at
// baseUrl().
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class PlacesServer {

    static final int PAGE_SIZE = 20;
    /** The distance search looks no further than this, as the real API does. */
    static final double RANK_BY_DISTANCE_LIMIT_METRES = 50000;

    private final HttpServer server;
    private final Map<String, List<JsonObject>> pages = new ConcurrentHashMap<>();
    private int nextToken = 1;

    private PlacesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/maps/api/place/", this::handle);
        server.createContext("/profile/", this::handleProfile);
        server.start();
    }

    public static PlacesServer start(int port) throws IOException {
        return new PlacesServer(port);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/maps/api/place/";
    }

    public void stop() {
        server.stop(0);
    }

    private static List<JsonObject> places;

    /** The places of the data file, read once. */
    public static synchronized List<JsonObject> places() {
        if (places != null) {
            return places;
        }
        InputStreamReader reader = new InputStreamReader(PlacesServer.class.getResourceAsStream("/places.json"), StandardCharsets.UTF_8);
        List<JsonObject> read = new ArrayList<>();
        for (JsonElement place : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("places")) {
            read.add(place.getAsJsonObject());
        }
        places = java.util.Collections.unmodifiableList(read);
        return places;
    }

    /** The great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        // Any non-empty key is accepted, whereas the real service checks the key and rejects an
        // unknown one.
        boolean keyed = query.containsKey("key") && !query.get("key").isEmpty();
        if (path.endsWith("/photo")) {
            if (!keyed) {
                send(exchange, 403, "text/plain", "The provided API key is invalid.".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The image is sent directly with status 200, whereas the real photo endpoint answers
            // with a redirect to the stored image.
            sendPhoto(exchange, query.get("photoreference"), query.get("maxwidth"), query.get("maxheight"));
            return;
        }
        JsonObject answer;
        if (!keyed) {
            answer = status("REQUEST_DENIED");
            answer.addProperty("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
        } else if (path.endsWith("/nearbysearch/json")) {
            answer = nearby(query);
        } else if (path.endsWith("/details/json")) {
            answer = details(query.get("placeid"));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject nearby(Map<String, String> query) {
        List<JsonObject> found;
        String token = query.get("pagetoken");
        if (token != null) {
            // A page token works at once and only once, because it is removed here. The real
            // service needs a short delay before a new token becomes valid and answers
            // INVALID_REQUEST if it is used too soon.
            found = pages.remove(token);
            if (found == null) {
                return noResults("INVALID_REQUEST");
            }
        } else {
            String[] location = query.getOrDefault("location", "").split(",");
            if (location.length != 2) {
                return noResults("INVALID_REQUEST");
            }
            final double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
            double limit = query.containsKey("radius") ? Double.parseDouble(query.get("radius")) : RANK_BY_DISTANCE_LIMIT_METRES;
            String keyword = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT).replace('_', ' ').trim();
            found = new ArrayList<>();
            for (JsonObject place : places()) {
                if (matches(place, keyword) && distance(lat, lng, lat(place), lng(place)) <= limit) {
                    found.add(place);
                }
            }
            found.sort(Comparator.comparingDouble(p -> distance(lat, lng, lat(p), lng(p))));
        }
        if (found.isEmpty()) {
            return noResults("ZERO_RESULTS");
        }
        JsonObject answer = status("OK");
        JsonArray results = new JsonArray();
        for (JsonObject place : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
            results.add(summary(place));
        }
        answer.add("results", results);
        // Pages continue until every match has been sent, whereas the real nearby search stops at
        // 60 results in total.
        if (found.size() > PAGE_SIZE) {
            String next;
            synchronized (this) {
                next = "page-" + (nextToken++);
            }
            pages.put(next, new ArrayList<>(found.subList(PAGE_SIZE, found.size())));
            answer.addProperty("next_page_token", next);
        }
        return answer;
    }

    private static boolean matches(JsonObject place, String keyword) {
        if (place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
            return true;
        }
        for (JsonElement type : place.getAsJsonArray("types")) {
            if (type.getAsString().replace('_', ' ').contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject summary(JsonObject place) {
        JsonObject result = new JsonObject();
        result.addProperty("place_id", place.get("place_id").getAsString());
        result.addProperty("reference", place.get("place_id").getAsString());
        result.addProperty("name", place.get("name").getAsString());
        result.addProperty("vicinity", place.get("vicinity").getAsString());
        result.addProperty("rating", place.get("rating").getAsDouble());
        result.add("geometry", geometry(place));
        result.add("types", place.get("types"));
        if (place.has("open_now")) {
            JsonObject hours = new JsonObject();
            hours.addProperty("open_now", place.get("open_now").getAsBoolean());
            result.add("opening_hours", hours);
        }
        if (place.has("photos")) {
            result.add("photos", photos(place));
        }
        return result;
    }

    private JsonObject details(String placeId) {
        JsonObject place = null;
        for (JsonObject candidate : places()) {
            if (candidate.get("place_id").getAsString().equals(placeId)) {
                place = candidate;
            }
        }
        if (place == null) {
            return status(placeId == null ? "INVALID_REQUEST" : "NOT_FOUND");
        }
        JsonObject result = summary(place);
        result.addProperty("formatted_address", place.get("formatted_address").getAsString());
        if (place.has("phone")) {
            result.addProperty("international_phone_number", place.get("phone").getAsString());
        }
        if (place.has("website")) {
            result.addProperty("website", place.get("website").getAsString());
        }
        if (place.has("hours")) {
            result.add("opening_hours", openingHours(place));
        }
        if (place.has("reviews")) {
            JsonArray reviews = new JsonArray();
            for (JsonElement element : place.getAsJsonArray("reviews")) {
                JsonObject review = element.getAsJsonObject(), out = new JsonObject();
                out.addProperty("author_name", review.get("author").getAsString());
                out.addProperty("rating", review.get("rating").getAsInt());
                out.addProperty("text", review.get("text").getAsString());
                out.addProperty("time", review.get("time").getAsLong());
                out.addProperty("profile_photo_url", profileUrl(review.get("profile").getAsString()));
                reviews.add(out);
            }
            result.add("reviews", reviews);
        }
        JsonObject answer = status("OK");
        answer.add("result", result);
        return answer;
    }

    private String profileUrl(String reference) {
        return "http://localhost:" + server.getAddress().getPort() + "/profile/" + reference + ".png";
    }

    private static JsonObject openingHours(JsonObject place) {
        String[] hours = place.get("hours").getAsString().split("-");
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        JsonObject openingHours = new JsonObject();
        openingHours.addProperty("open_now", place.get("open_now").getAsBoolean());
        JsonArray periods = new JsonArray(), weekdays = new JsonArray();
        for (int day = 0; day < 7; day++) {
            JsonObject period = new JsonObject(), open = new JsonObject(), close = new JsonObject();
            open.addProperty("day", day);
            open.addProperty("time", hours[0]);
            close.addProperty("day", day);
            close.addProperty("time", hours[1]);
            period.add("open", open);
            period.add("close", close);
            periods.add(period);
            weekdays.add(days[(day + 6) % 7] + ": " + hours[0] + " – " + hours[1]);
        }
        openingHours.add("periods", periods);
        openingHours.add("weekday_text", weekdays);
        return openingHours;
    }

    private static JsonArray photos(JsonObject place) {
        JsonArray photos = new JsonArray();
        for (JsonElement element : place.getAsJsonArray("photos")) {
            JsonObject photo = element.getAsJsonObject(), out = new JsonObject();
            out.addProperty("photo_reference", photo.get("ref").getAsString());
            out.addProperty("width", photo.get("w").getAsInt());
            out.addProperty("height", photo.get("h").getAsInt());
            photos.add(out);
        }
        return photos;
    }

    private static JsonObject geometry(JsonObject place) {
        JsonObject location = new JsonObject(), geometry = new JsonObject();
        location.addProperty("lat", lat(place));
        location.addProperty("lng", lng(place));
        geometry.add("location", location);
        return geometry;
    }

    private void sendPhoto(HttpExchange exchange, String reference, String maxWidth, String maxHeight) throws IOException {
        int[] size = null;
        for (JsonObject place : places()) {
            if (place.has("photos")) {
                for (JsonElement photo : place.getAsJsonArray("photos")) {
                    if (photo.getAsJsonObject().get("ref").getAsString().equals(reference)) {
                        size = new int[]{photo.getAsJsonObject().get("w").getAsInt(), photo.getAsJsonObject().get("h").getAsInt()};
                    }
                }
            }
        }
        if (size == null || (maxWidth == null && maxHeight == null)) {
            send(exchange, 400, "text/plain", "Bad photo request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Scaled down, keeping its shape, until it fits both limits.
        double scale = Math.min(1, Math.min(limit(maxWidth) / (double) size[0], limit(maxHeight) / (double) size[1]));
        sendImage(exchange, reference, Math.max(1, (int) (size[0] * scale)), Math.max(1, (int) (size[1] * scale)));
    }

    private static int limit(String value) {
        return value == null ? Integer.MAX_VALUE : Math.min(1600, Integer.parseInt(value));
    }

    private void handleProfile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/profile/".length());
        sendImage(exchange, name, 96, 96);
    }

    /** A plain image, one colour per reference so that photos can be told apart. */
    private static void sendImage(HttpExchange exchange, String reference, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((reference.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static double lat(JsonObject place) {
        return place.get("lat").getAsDouble();
    }

    private static double lng(JsonObject place) {
        return place.get("lng").getAsDouble();
    }

    /** A nearby search answer without places carries an empty results list. */
    private static JsonObject noResults(String status) {
        JsonObject answer = status(status);
        answer.add("results", new JsonArray());
        return answer;
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.add("html_attributions", new JsonArray());
        answer.addProperty("status", status);
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
