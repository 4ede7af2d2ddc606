// Stands in for the app's REST server, which cannot be had: a JDK HttpServer serving the paged place list, place
// details and paged news from a data file (categories by cat_id, images as paths), and taking the multipart submission.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The constructor reads the data file once and prepares each place in memory: category ids become
 * the matching category objects, image paths become objects carrying the place_id, and empty
 * activities and accommodations arrays are added where the file has none. News is sorted newest
 * first by last_update. The handlers are registered before start() opens the port. Both list
 * endpoints take page and count from the query, defaulting to 1 and 20, and return an empty list
 * past the end. A submission missing a required field still gets HTTP 200, with status "failed".
 * Accepted submissions are kept in memory under a lock, and submissions() reads them from there.
 */
public class StubServer {
    /** Fields a list entry (a draft) carries; the details carry the whole place. */
    private static final String[] DRAFT_FIELDS =
            {"place_id", "name", "image", "highlightedImage", "lat", "lng", "address", "categories"};
    private static final String[] REQUIRED_FIELDS =
            {"name", "email", "role", "place_title", "category", "lat", "lng"};

    private final HttpServer server;
    private final List<JsonObject> places = new ArrayList<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final List<Map<String, String>> submissions = new ArrayList<>();

    private StubServer(HttpServer server, File dataFile) throws IOException {
        this.server = server;
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), UTF_8)).getAsJsonObject();
        Map<Integer, JsonElement> categories = new HashMap<>();
        for (JsonElement c : data.getAsJsonArray("categories")) categories.put(c.getAsJsonObject().get("cat_id").getAsInt(), c);
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray cats = new JsonArray();
            for (JsonElement c : p.getAsJsonArray("categories")) cats.add(categories.get(c.getAsInt()));
            p.add("categories", cats);
            JsonArray images = new JsonArray();
            if (p.has("images")) {
                for (JsonElement path : p.getAsJsonArray("images")) {
                    JsonObject img = new JsonObject();
                    img.add("place_id", p.get("place_id"));
                    img.add("imageUrl", path);
                    images.add(img);
                }
            }
            p.add("images", images);
            if (!p.has("activities")) p.add("activities", new JsonArray());
            if (!p.has("accommodations")) p.add("accommodations", new JsonArray());
            places.add(p);
        }
        for (JsonElement e : data.getAsJsonArray("news")) news.add(e.getAsJsonObject());
        news.sort((a, b) -> Long.compare(b.get("last_update").getAsLong(), a.get("last_update").getAsLong()));

        server.createContext("/services/listPlaces", ex -> {
            Map<String, String> q = query(ex);
            JsonArray list = new JsonArray();
            for (JsonObject p : page(places, q)) {
                JsonObject draft = new JsonObject();
                for (String f : DRAFT_FIELDS) if (p.has(f)) draft.add(f, p.get(f));
                list.add(draft);
            }
            send(ex, 200, listBody(places.size(), q, "places", list));
        });
        server.createContext("/services/getPlaceDetails", ex -> {
            int id = intParam(query(ex), "place_id", -1);
            for (JsonObject p : places) {
                if (p.get("place_id").getAsInt() == id) {
                    JsonObject body = body("success", null);
                    body.add("place", p);
                    send(ex, 200, body);
                    return;
                }
            }
            send(ex, 404, body("failed", "place " + id + " not found"));
        });
        server.createContext("/services/listNewsInfo", ex -> {
            Map<String, String> q = query(ex);
            JsonArray list = new JsonArray();
            for (JsonObject n : page(news, q)) list.add(n);
            JsonObject body = listBody(news.size(), q, "news_infos", list);
            body.addProperty("count", list.size());
            send(ex, 200, body);
        });
        server.createContext("/services/submitPlace", ex -> {
            Map<String, String> fields = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"),
                    new String(ex.getRequestBody().readAllBytes(), ISO_8859_1));
            for (String f : REQUIRED_FIELDS) {
                if (fields.getOrDefault(f, "").trim().isEmpty()) {
                    send(ex, 200, body("failed", f + " is required"));
                    return;
                }
            }
            synchronized (submissions) {
                submissions.add(fields);
            }
            send(ex, 200, body("success", ""));
        });
    }

    /** Port 0 takes any free port. The server listens on 127.0.0.1. */
    public static StubServer start(int port, File dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer stub = new StubServer(http, dataFile);
        http.start();
        return stub;
    }

    /** The base address, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Each accepted submission: its text fields, and for a file part "<field>" -> "<filename> (<bytes> bytes)". */
    public List<Map<String, String>> submissions() {
        synchronized (submissions) {
            return new ArrayList<>(submissions);
        }
    }

    /** The parts of a multipart body read as ISO-8859-1 (one char a byte); text values are decoded as UTF-8. */
    private static Map<String, String> parseMultipart(String contentType, String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        String boundary = param(contentType, "boundary");
        if (boundary == null) return fields;
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            String name = end < 0 ? null : param(part.substring(0, end), "name");
            if (name == null) continue;
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String filename = param(part.substring(0, end), "filename");
            fields.put(name, filename != null ? filename + " (" + value.length() + " bytes)"
                    : new String(value.getBytes(ISO_8859_1), UTF_8));
        }
        return fields;
    }

    /** A parameter of a header, e.g. boundary=... or name="..."; null when absent. */
    private static String param(String header, String name) {
        if (header == null) return null;
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"?([^\";\\r\\n]*)").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    /** Page "page" (from 1) of "count" items; past the end it is empty. */
    private static List<JsonObject> page(List<JsonObject> all, Map<String, String> q) {
        int page = intParam(q, "page", 1), count = intParam(q, "count", 20);
        long from = (long) (page - 1) * count;
        if (page < 1 || count < 1 || from >= all.size()) return new ArrayList<>();
        return all.subList((int) from, (int) Math.min(all.size(), from + count));
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        try {
            return Integer.parseInt(q.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JsonObject body(String status, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        if (error != null) body.addProperty("error", error);
        return body;
    }

    private static JsonObject listBody(int total, Map<String, String> q, String key, JsonArray list) {
        int count = intParam(q, "count", 20);
        JsonObject body = body("success", null);
        body.addProperty("count_total", total);
        body.addProperty("pages", count < 1 ? 0 : (total + count - 1) / count);
        body.add(key, list);
        return body;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Args: [port (8080)] [data file (stubs/data/server.json)]. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port, new File(args.length > 1 ? args[1] : "stubs/data/server.json")).url());
    }
}
