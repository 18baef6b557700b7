/*
 * Talks to a remote shop API over HTTP/2, using one shared HttpClient and one Gson set up with
 * custom JSON shapes for block positions, UTC timestamps and shop keys. fetchShopsAsync downloads
 * shops, optionally only those changed since a given time. sendDeltaAsync posts updates and
 * deletions and reads back counts. sendShopsAsync posts a full list, gzip-compressed. The futures
 * from these methods turn HTTP, status and parse failures into null, DeltaResponse.failed() or
 * false instead of completing exceptionally.
 */
package me.lorrinix.stockmanager.client.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.zip.GZIPOutputStream;

import me.lorrinix.stockmanager.client.shop.model.DeltaPayload;
import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.shop.model.ShopKey;

import net.minecraft.core.BlockPos;

public class WebSyncClient {
    private static final String BASE_URL = System.getProperty("stockmanager.syncUrl", "https://shops.example/api");
    /**
     * Shared by all requests; a connection attempt gives up after five seconds. HTTP/2 is
     * preferred, and the client falls back to HTTP/1.1 when the server does not offer it.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .version(HttpClient.Version.HTTP_2)
            .build();

    /**
     * BlockPos round-trips as an object with integer keys x, y and z. LocalDateTime is treated as
     * a UTC wall time and written as an ISO instant string ending in Z, then parsed back the same
     * way.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(BlockPos.class, (JsonSerializer<BlockPos>) (src, typeOfSrc, context) -> {
                JsonObject obj = new JsonObject();
                obj.addProperty("x", src.getX());
                obj.addProperty("y", src.getY());
                obj.addProperty("z", src.getZ());
                return obj;
            })
            .registerTypeAdapter(BlockPos.class, (JsonDeserializer<BlockPos>) (json, typeOfT, context) -> {
                // All three keys must be present: a missing one makes get return null, getAsInt
                // then throws, and the whole parse fails.
                JsonObject obj = json.getAsJsonObject();
                return new BlockPos(
                        obj.get("x").getAsInt(),
                        obj.get("y").getAsInt(),
                        obj.get("z").getAsInt()
                );
            })
            .registerTypeAdapter(LocalDateTime.class, (JsonSerializer<LocalDateTime>) (src, typeOfSrc, context) ->
                    new JsonPrimitive(src.atZone(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT)))
            .registerTypeAdapter(LocalDateTime.class, (JsonDeserializer<LocalDateTime>) (json, typeOfT, context) ->
                    LocalDateTime.ofInstant(Instant.parse(json.getAsString()), ZoneOffset.UTC))
            .registerTypeAdapter(ShopKey.class, (JsonSerializer<ShopKey>) (src, typeOfSrc, context) -> {
                // The position is nested under pos, using the same x, y and z keys as the BlockPos
                // adapter.
                JsonObject obj = new JsonObject();
                obj.addProperty("world", src.world());
                JsonObject posObj = new JsonObject();
                posObj.addProperty("x", src.pos().getX());
                posObj.addProperty("y", src.pos().getY());
                posObj.addProperty("z", src.pos().getZ());
                obj.add("pos", posObj);
                return obj;
            })
            .create();

    public static final String WEBSITE_URL = "https://shops.example/";

    /**
     * With since null, the request has no query and asks for everything. The future yields an
     * immutable list on status 200. It yields an empty list when the body parses to null, such as
     * an empty body or JSON null. It yields null on any other status, a network error, malformed
     * JSON or a null array element, which makes List.of throw. Callers must tell null (failure)
     * apart from empty.
     */
    public static CompletableFuture<List<ShopData>> fetchShopsAsync(LocalDateTime since) {
        String url = BASE_URL + "/shops/sync";
        if (since != null) {
            String isoInstant = since.atZone(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT);
            // Encoding makes the colons in the instant safe to put in a query string.
            url += "?since=" + URLEncoder.encode(isoInstant, StandardCharsets.UTF_8);
        }

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .header("Accept", "application/json")
                .GET()
                .build();

        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    if (response.statusCode() == 200) {
                        ShopData[] dataArray = GSON.fromJson(response.body(), ShopData[].class);

                        return dataArray == null ? Collections.<ShopData>emptyList() : List.of(dataArray);
                    }
                    return null;
                })
                .exceptionally(throwable -> null);
    }

    /**
     * Posts the payload as uncompressed JSON. On status 200, the body must hold integer fields
     * named updates, deletions and claims_updated. A missing field throws inside thenApply, and
     * exceptionally turns that into failed(), as it does for any other status or network error.
     */
    public static CompletableFuture<DeltaResponse> sendDeltaAsync(DeltaPayload payload) {
        // Nothing to send, so the method returns a successful zero-count response without making
        // any request.
        if (payload.getUpdates().isEmpty() && payload.getDeletions().isEmpty()) {
            return CompletableFuture.completedFuture(new DeltaResponse(0, 0, 0));
        }

        String jsonPayload = GSON.toJson(payload);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(BASE_URL + "/shops/delta"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(jsonPayload))
                .build();

        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    if (response.statusCode() == 200) {
                        JsonObject obj = GSON.fromJson(response.body(), JsonObject.class);
                        int updates = obj.get("updates").getAsInt();
                        int deletions = obj.get("deletions").getAsInt();
                        int claimsUpdated = obj.get("claims_updated").getAsInt();
                        return new DeltaResponse(updates, deletions, claimsUpdated);
                    }
                    return DeltaResponse.failed();
                })
                .exceptionally(throwable -> DeltaResponse.failed());
    }

    /**
     * Uploads the whole list, gzip-compressed and declared through Content-Encoding. Both 200 and
     * 201 count as success, while other statuses and network errors give false. Serialising and
     * compressing happen on the calling thread before the request, so a failure there throws
     * directly instead of landing in the future.
     */
    public static CompletableFuture<Boolean> sendShopsAsync(List<ShopData> shopDataList) {
        String jsonPayload = GSON.toJson(shopDataList);
        byte[] compressed = compress(jsonPayload);
        
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(BASE_URL + "/shops/sync"))
                .header("Content-Type", "application/json")
                .header("Content-Encoding", "gzip")
                .POST(HttpRequest.BodyPublishers.ofByteArray(compressed))
                .build();

        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> response.statusCode() == 200 || response.statusCode() == 201)
                .exceptionally(throwable -> false);
    }

    /**
     * finish() writes the remaining deflate data and the gzip trailer into baos before toByteArray
     * reads it. The try-with-resources close only runs after the return value is taken, so without
     * finish() the bytes would be truncated.
     */
    private static byte[] compress(String str) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(baos)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
            gzip.finish();
            return baos.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException("Failed to compress", e);
        }
    }
}
