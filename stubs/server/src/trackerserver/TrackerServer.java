// Stands in for the GPS tracking server that the app reaches through Retrofit (NetworkingManager, AppModule).
package trackerserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackerServer {
    interface Handler { Object handle(Req r) throws IOException; }

    /** A refused call: HTTP code plus the body the app's error handling reads (status, message, errors). */
    static final class ApiError extends RuntimeException {
        final int code; final JsonObject body;
        ApiError(int code, JsonObject body) { super(body.toString()); this.code = code; this.body = body; }
    }

    /** One request: merged query/form parameters, JSON body, path variables and the signed-in user. */
    static final class Req {
        String method, path, base; Map<String, List<String>> params = new LinkedHashMap<>();
        JsonObject json; List<String> vars = new ArrayList<>(); JsonObject user;

        String str(String k) { List<String> v = params.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        List<String> all(String k) { return params.getOrDefault(k, List.of()); }
        String need(String k) {
            String v = str(k);
            if (v == null || v.isBlank()) throw invalid(k, "The " + k.replace('_', ' ') + " field is required.");
            return v;
        }
        int num(String k) {
            try { return Integer.parseInt(need(k).trim()); }
            catch (NumberFormatException e) { throw invalid(k, "The " + k.replace('_', ' ') + " must be a number."); }
        }
        int var(int i) {
            try { return Integer.parseInt(vars.get(i)); } catch (NumberFormatException e) { throw fail(404, "Not found"); }
        }
        String url(String relative) { return base + "/" + relative; }
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final List<Object[]> routes = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    final Map<String, byte[]> uploads = new HashMap<>();
    final JsonObject state;
    final Path images;
    private final HttpServer http;

    TrackerServer(int port, Path dataFile) throws IOException {
        state = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        images = dataFile.toAbsolutePath().getParent().resolve("images");
        DevicesApi.register(this);
        MapApi.register(this);
        ToolsApi.register(this);
        ServicesApi.register(this);
        SetupApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static TrackerServer start(int port) {
        try { return new TrackerServer(port, Path.of("stubs/server/data.json")); }
        catch (IOException e) { throw new IllegalStateException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    public synchronized JsonObject state() { return state.deepCopy(); }

    /** Adds [item] to the list [name] of the data, as data.json would hold it. */
    public synchronized void add(String name, JsonObject item) { state.getAsJsonArray(name).add(item); }

    /** Empties the list [name] of the data, as an account that holds none of them would see it. */
    public synchronized void clear(String name) { state.add(name, new JsonArray()); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data.json");
        TrackerServer s = new TrackerServer(port, data);
        System.out.println("Tracker server listening on http://127.0.0.1:" + s.port() + "/api/");
    }

    void on(String method, String path, Handler h) {
        routes.add(new Object[]{method, Pattern.compile("/api/" + path.replaceAll("\\{\\w+}", "([^/]+)")), h});
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200; Object out; String line = null;
        try {
            Req r = parse(ex);
            line = (r.method + " " + r.path + " " + describe(r)).trim();
            out = r.path.startsWith("/api/") ? dispatch(r) : file(r.path);
        } catch (ApiError e) { code = e.code; out = e.body; }
        catch (RuntimeException e) { code = 500; out = message(0, String.valueOf(e)); e.printStackTrace(); }
        // Recorded once handled, so a request that is seen has its answer.
        if (line != null) { requests.add(line); System.out.println(line); }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
    }

    private synchronized Object dispatch(Req r) throws IOException {
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(r.path);
            if (!route[0].equals(r.method) || !m.matches()) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.vars.add(m.group(i));
            if (!r.path.equals("/api/login")) r.user = signedIn(r.str("user_api_hash"));
            return ((Handler) route[2]).handle(r);
        }
        throw fail(404, "Not found");
    }

    private JsonObject signedIn(String hash) {
        for (JsonElement u : state.getAsJsonArray("users"))
            if (hash != null && u.getAsJsonObject().has("user_api_hash") && hash.equals(u.getAsJsonObject().get("user_api_hash").getAsString()))
                return u.getAsJsonObject();
        throw fail(401, "Unauthenticated.");
    }

    private Object file(String path) throws IOException {
        String rel = path.substring(1);
        synchronized (this) { if (uploads.containsKey(rel)) return uploads.get(rel); }
        Path f = images.getParent().resolve(rel).normalize();
        if (!f.startsWith(images) || !Files.isRegularFile(f)) throw fail(404, "Not found");
        return Files.readAllBytes(f);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        addParams(r.params, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && !body.isBlank()) r.json = JsonParser.parseString(body).getAsJsonObject();
        else addParams(r.params, body);
        return r;
    }

    private static void addParams(Map<String, List<String>> into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String describe(Req r) {
        StringBuilder sb = new StringBuilder();
        r.params.forEach((k, vs) -> vs.forEach(v -> sb.append(k).append('=').append(v.length() > 120 ? v.substring(0, 120) + "..." : v).append(' ')));
        if (r.json != null) sb.append(r.json);
        return sb.toString();
    }

    // ---- shared helpers for the endpoint families ----

    static JsonObject message(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    static JsonObject ok() { return message(1, null); }

    static JsonObject created(int id) { JsonObject o = ok(); o.addProperty("id", id); return o; }

    static ApiError fail(int code, String message) { return new ApiError(code, message(0, message)); }

    static ApiError invalid(String field, String text) {
        JsonObject o = message(0, text), errors = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(text);
        errors.add(field, list);
        o.add("errors", errors);
        return new ApiError(422, o);
    }

    JsonArray list(String key) { return state.getAsJsonArray(key); }

    static JsonObject byId(JsonArray arr, int id) {
        for (JsonElement e : arr) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw fail(404, "Not found");
    }

    /** A record that a form field names by id; an unknown id is a form error. */
    static JsonObject ref(JsonArray arr, String id, String field) {
        try { return byId(arr, Integer.parseInt(id.trim())); }
        catch (ApiError | NumberFormatException e) { throw invalid(field, "The selected " + field.replace('_', ' ') + " is invalid."); }
    }

    static void remove(JsonArray arr, int id) { arr.remove(byId(arr, id)); }

    static int nextId(JsonArray arr) {
        int max = 0;
        for (JsonElement e : arr) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String camel(String snake) {
        StringBuilder sb = new StringBuilder();
        for (String part : snake.split("_")) sb.append(sb.length() == 0 ? part : part.isEmpty() ? "" : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return sb.toString();
    }

    /** Sets a field from a text value, keeping the JSON type the field already has. */
    static void set(JsonObject o, String k, String v) {
        JsonElement old = o.get(k);
        JsonPrimitive p = old != null && old.isJsonPrimitive() ? old.getAsJsonPrimitive() : null;
        if (p != null && p.isBoolean()) o.addProperty(k, v.equals("1") || v.equalsIgnoreCase("true"));
        else if (p != null && p.isNumber() && v.trim().matches("-?\\d+(\\.\\d+)?")) o.add(k, new JsonPrimitive(new BigDecimal(v.trim())));
        else o.addProperty(k, v);
    }

    /** Copies every parameter whose camelCase name is already a field of the target. */
    static void apply(JsonObject target, Req r) {
        r.params.forEach((k, vs) -> { if (target.has(camel(k)) && !k.equals("id")) set(target, camel(k), vs.get(0)); });
    }

    /** One page (1-based; 0 counts as 1) in the shape the app reads: currentPage, lastPage, total, data. */
    static JsonObject page(JsonArray all, String pageParam, int perPage) {
        int page = Math.max(1, pageParam == null ? 1 : Integer.parseInt(pageParam));
        int last = Math.max(1, (all.size() + perPage - 1) / perPage);
        JsonObject o = new JsonObject();
        o.addProperty("currentPage", page);
        o.addProperty("lastPage", last);
        o.addProperty("perPage", perPage);
        o.addProperty("total", all.size());
        o.add("data", slice(all, (page - 1) * perPage, perPage));
        return o;
    }

    static JsonArray slice(JsonArray all, int from, int n) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + n); i++) out.add(all.get(i));
        return out;
    }

    static JsonObject wrap(String key, JsonElement value) { JsonObject o = ok(); o.add(key, value); return o; }

    static String text(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
}
