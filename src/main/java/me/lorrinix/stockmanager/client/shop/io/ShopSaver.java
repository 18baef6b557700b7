/*
 * Writes the in-memory shop map back to disk, one file per world identifier, using the same paths
 * as ShopIO.getFileFor. Entries are grouped by ShopKey.world and then keyed within a world by the
 * position's string form. ShopLoader ignores that string key and uses each record's blockPos
 * instead. Each file is written to a .tmp sibling and then moved over the target, so a write that
 * fails leaves the previous file in place.
 */
package me.lorrinix.stockmanager.client.shop.io;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import me.lorrinix.stockmanager.client.MainClient;
import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.shop.model.ShopKey;

public class ShopSaver extends ShopIO {
    private static final ShopSaver INSTANCE = new ShopSaver();

    public static ShopSaver getInstance() {
        return INSTANCE;
    }

    public void save(String serverId, Map<ShopKey, ShopData> allShops) {
        // An empty map writes nothing, so files already on disk keep their contents.
        if (allShops.isEmpty()) return;

        Map<String, Map<String, ShopData>> byWorld = new HashMap<>();

        for (var entry : allShops.entrySet()) {
            ShopKey key = entry.getKey();
            ShopData data = entry.getValue();

            String worldId = key.world();

            var perWorld = byWorld.computeIfAbsent(worldId, k -> new HashMap<>());

            // Key each shop by its position string
            String posString = key.pos().toString();
            perWorld.put(posString, data);
        }

        for (var group : byWorld.entrySet()) {
            String worldId = group.getKey();
            Map<String, ShopData> perWorld = group.getValue();

            // Each file is replaced whole, keeping only the shops in allShops for this world.
            // Worlds absent from the map keep their old files.
            Path file = this.getFileFor(serverId, worldId);

            // Write to a temporary file first, then move it over the real one
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");

            try {
                Files.createDirectories(file.getParent());

                MainClient.LOGGER.info("[ShopIO] Saving {} shops for {} / {} to {}", perWorld.size(), serverId, worldId, file);
                long start = System.currentTimeMillis();

                try (Writer writer = new OutputStreamWriter(Files.newOutputStream(tmp), StandardCharsets.UTF_8)) {
                    GSON.toJson(perWorld, writer);
                }

                // REPLACE_EXISTING lets the move overwrite the last save.
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);

                long duration = System.currentTimeMillis() - start;
                MainClient.LOGGER.info("[ShopIO] Save finished in {} ms", duration);

            } catch (IOException e) {
                // A failure affects only this world: the partial .tmp file is removed and the loop
                // goes on to the next world.
                e.printStackTrace();
                try {
                    Files.deleteIfExists(tmp);
                } catch (IOException ignored) {}
            }
        }
    }
}
