/*
 * Stand-in for the store's services, which cannot be reached from here: the main service
 * (EnvironmentConfig.getBaseUrl()), the AOG service (the AOGApiEndPoint that sign-in hands over)
 * and the card gateway (EnvironmentConfig.getCreditCardUrl()). It is a small in-memory server on
 * 127.0.0.1 that answers only the paths the app calls, computing every reply from its state
 * (seeded from the data/shop-*.json files) and the request. It also serves placeholder images
 * and the pages its data points to. Tests and the start class run it in-process.
 */
package shopserver;

import com.google.gson.Gson;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {

    /** The seed files, merged key by key into one state object. */
    private static final String[] DATA = {"shop-home.json", "shop-catalog.json", "shop-checkout.json",
            "shop-coupons.json", "shop-account.json"};

    /** One path of a service: gets the request, returns the reply object (sent as JSON). */
    public interface Route {
        Object handle(Request request);
    }

    /** A call: the path segments after the route name, and the JSON body (empty when none). */
    public static class Request {
        public final String[] args;
        public final JsonObject body;

        Request(String[] args, JsonObject body) {
            this.args = args;
            this.body = body;
        }

        /** A body field as text, "" when missing or null. */
        public String str(String key) {
            return ShopServer.str(body, key);
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    /** Everything the server knows; routes read and change it under the server's lock. */
    public JsonObject state;

    public ShopServer() {
        reset();
        HomeRoutes.register(this);
        CatalogRoutes.register(this);
        CheckoutRoutes.register(this);
        CouponRoutes.register(this);
        AccountRoutes.register(this);
    }

    /** Registers a path of a service ("main", "aog" or "gateway"); names match without case. */
    public void route(String service, String name, Route route) {
        routes.put((service + "/" + name).toLowerCase(), route);
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        state = new JsonObject();
        for (String name : DATA) {
            InputStream in = ShopServer.class.getResourceAsStream("/" + name);
            if (in != null) {
                JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                seed.entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
            }
        }
    }

    public ShopServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** The base URL of a service, or of the served files ("files"). */
    public String url(String service) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + service;
    }

    /** A data file's relative path (e.g. "files/apple.png") as a URL of this server. */
    public String abs(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path
                : "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    /** The main service's error block; code "1" means success. */
    public static JsonObject error(String code, String details) {
        JsonObject e = new JsonObject();
        e.addProperty("ErrorCode", code);
        e.addProperty("ErrorDetails", details);
        return e;
    }

    /** A main-service reply holding only its error block. */
    public static JsonObject mainReply(String code, String details) {
        JsonObject reply = new JsonObject();
        reply.add("ErrorMessage", error(code, details));
        return reply;
    }

    /** An AOG reply: status "success" or "error", a message and the data. */
    public static JsonObject aogReply(boolean success, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", success ? "success" : "error");
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    /** The seeded user with this field value (e.g. "UserToken", "MemberNumber"), or null. */
    public JsonObject user(String field, String value) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            JsonElement v = u.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equalsIgnoreCase(value)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** A member's object under a state key (e.g. "carts"), made empty on first use. */
    public JsonObject memberState(String key, String memberNumber) {
        return members(key, memberNumber, new JsonObject()).getAsJsonObject(memberNumber);
    }

    /** A member's array under a state key (e.g. "orders"), made empty on first use. */
    public JsonArray memberList(String key, String memberNumber) {
        return members(key, memberNumber, new JsonArray()).getAsJsonArray(memberNumber);
    }

    /** The state object under this key, made on first use, with this member's entry (empty first). */
    private JsonObject members(String key, String memberNumber, JsonElement empty) {
        if (!state.has(key)) {
            state.add(key, new JsonObject());
        }
        JsonObject all = state.getAsJsonObject(key);
        if (!all.has(memberNumber)) {
            all.add(memberNumber, empty);
        }
        return all;
    }

    /** A field as text, "" when the object or field is missing or null. */
    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** The first object of the list whose field has this text, or null. */
    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getRawPath().replaceAll("^/+", "").split("/");
            for (int i = 0; i < seg.length; i++) {
                seg[i] = URLDecoder.decode(seg[i], StandardCharsets.UTF_8);
            }
            if (seg[0].equals("files") && seg.length > 1) {
                serveFile(ex, seg[1]);
                return;
            }
            Route route = seg.length > 1 ? routes.get((seg[0] + "/" + seg[1]).toLowerCase()) : null;
            if (route == null) {
                send(ex, 404, "text/plain", ("No such path: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            Object reply;
            synchronized (this) {
                reply = route.handle(new Request(Arrays.copyOfRange(seg, 2, seg.length), body));
            }
            send(ex, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A page of the data's "pages" object, or a placeholder PNG whose colour follows its name. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        if (name.endsWith(".html") && state.has("pages") && state.getAsJsonObject("pages").has(name)) {
            send(ex, 200, "text/html", state.getAsJsonObject("pages").get(name).getAsString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
