// Stand-in for the shop sync web API: an in-memory HTTP server for GET/POST /shops/sync and POST /shops/delta.
package stub.syncapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

public class ShopSyncServer {
    private record Entry(JsonObject shop, Instant changed) {}

    private final Map<String, Entry> store = new LinkedHashMap<>();
    private HttpServer server;

    public static ShopSyncServer start(int port) throws IOException {
        ShopSyncServer s = new ShopSyncServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/shops/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { server.stop(0); }

    public synchronized List<JsonObject> shops() {
        List<JsonObject> out = new ArrayList<>();
        for (Entry e : store.values()) out.add(e.shop().deepCopy());
        return out;
    }

    public synchronized void put(JsonObject shop) {
        store.put(key(shop, "blockPos"), new Entry(shop.deepCopy(), Instant.now()));
    }

    // world + x,y,z; a shop without world (full-sync ShopData) keys under "".
    private static String key(JsonObject o, String posField) {
        JsonObject p = o.getAsJsonObject(posField);
        String world = o.has("world") ? o.get("world").getAsString() : "";
        return world + "|" + p.get("x").getAsInt() + "," + p.get("y").getAsInt() + "," + p.get("z").getAsInt();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            int status;
            String body = null;
            try {
                if (path.equals("/shops/sync") && method.equals("GET")) {
                    body = fetch(ex.getRequestURI().getRawQuery());
                    status = 200;
                } else if (path.equals("/shops/sync") && method.equals("POST")) {
                    status = replaceAll(JsonParser.parseString(readBody(ex)).getAsJsonArray());
                } else if (path.equals("/shops/delta") && method.equals("POST")) {
                    body = delta(JsonParser.parseString(readBody(ex)).getAsJsonObject());
                    status = 200;
                } else {
                    status = path.equals("/shops/sync") || path.equals("/shops/delta") ? 405 : 404;
                }
            } catch (RuntimeException | IOException e) { // malformed JSON, query, gzip or shape
                status = 400;
            }
            if (body == null) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private synchronized String fetch(String rawQuery) {
        Instant since = null;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("since=")) since = Instant.parse(URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8));
            }
        }
        JsonArray out = new JsonArray();
        for (Entry e : store.values()) {
            if (since == null || e.changed().isAfter(since)) out.add(e.shop());
        }
        return out.toString();
    }

    // Full list upload: replaces the store; 201 if it was empty before, else 200.
    private synchronized int replaceAll(JsonArray list) {
        Map<String, Entry> next = new LinkedHashMap<>();
        Instant now = Instant.now();
        for (JsonElement el : list) {
            JsonObject shop = el.getAsJsonObject();
            next.put(key(shop, "blockPos"), new Entry(shop, now));
        }
        int status = store.isEmpty() ? 201 : 200;
        store.clear();
        store.putAll(next);
        return status;
    }

    private synchronized String delta(JsonObject payload) {
        JsonArray updates = payload.has("updates") ? payload.getAsJsonArray("updates") : new JsonArray();
        JsonArray deletions = payload.has("deletions") ? payload.getAsJsonArray("deletions") : new JsonArray();
        List<String> delKeys = new ArrayList<>();
        for (JsonElement el : deletions) delKeys.add(key(el.getAsJsonObject(), "pos"));
        List<JsonObject> ups = new ArrayList<>();
        for (JsonElement el : updates) {
            ups.add(el.getAsJsonObject());
            key(ups.get(ups.size() - 1), "blockPos"); // validate the whole body before changing anything
        }
        int claims = 0, removed = 0;
        Instant now = Instant.now();
        for (JsonObject shop : ups) {
            Entry old = store.put(key(shop, "blockPos"), new Entry(shop, now));
            if (old != null && !Objects.equals(old.shop().get("claimId"), shop.get("claimId"))) claims++;
        }
        for (String k : delKeys) {
            if (store.remove(k) != null) removed++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("updates", ups.size());
        r.addProperty("deletions", removed);
        r.addProperty("claims_updated", claims);
        return r.toString();
    }

    public static void main(String[] args) throws IOException {
        ShopSyncServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Shop sync stand-in listening on " + s.baseUrl());
    }
}
