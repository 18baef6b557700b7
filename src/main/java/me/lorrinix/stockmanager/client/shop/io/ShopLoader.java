/*
 * Reads the current dimension's shop file and merges its entries into a map the caller owns, keyed
 * by ShopKey. The JSON map's string keys are ignored. Each key is rebuilt from the record's own
 * blockPos and the live dimension identifier, so one load fills in shops for the current world
 * only.
 */
package me.lorrinix.stockmanager.client.shop.io;

import com.google.common.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.shop.model.ShopKey;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public class ShopLoader extends ShopIO {

    private static final ShopLoader INSTANCE = new ShopLoader();

    public static ShopLoader getInstance() {
        return INSTANCE;
    }

    public void loadForCurrentWorld(Minecraft client, Map<ShopKey, ShopData> allShops) {
        // With no world loaded, or no file saved yet, the map is left untouched.
        if (client.level == null) return;

        Path file = this.getCurrentFile(client);
        if (!Files.exists(file)) return;

        try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, ShopData>>() {}.getType();
            // Gson returns null for an empty file, and that case adds nothing.
            Map<String, ShopData> perWorld = GSON.fromJson(reader, type);

            if (perWorld == null) return;

            String worldId = client.level.dimension().identifier().toString();

            for (var entry : perWorld.entrySet()) {
                ShopData data = entry.getValue();
                BlockPos pos = data.blockPos();
                // put overwrites any entry already held for the same world and position.
                allShops.put(new ShopKey(worldId, pos), data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
