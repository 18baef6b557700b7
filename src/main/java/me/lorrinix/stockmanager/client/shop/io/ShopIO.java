/*
 * Maps a server and a dimension to a JSON file at stockmanager/shops/<server>/<dimension>.json
 * under the loader's config directory. It also holds the Gson instance that ShopLoader and
 * ShopSaver read and write with. Both path builders turn ':' and '/' into '_', so
 * minecraft:overworld becomes minecraft_overworld.json.
 */
package me.lorrinix.stockmanager.client.shop.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Path;
import java.time.LocalDateTime;

import me.lorrinix.stockmanager.client.utils.LocalDateTimeAdapter;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public class ShopIO {

    /**
     * LocalDateTimeAdapter handles the timestamps inside shop records, and the output is
     * pretty-printed.
     */
    protected static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
            .setPrettyPrinting()
            .create();

    protected Path getCurrentFile(Minecraft client) {
        String serverId;

        // Requires client.level to be set. A multiplayer session is keyed by the server address,
        // and singleplayer by the world's level name.
        if (client.getCurrentServer() != null) {
            serverId = client.getCurrentServer().ip;
        } else {
            serverId = "singleplayer_" + client.getSingleplayerServer().getWorldData().getLevelName();
        }

        String worldId = client.level.dimension().identifier().toString()
                .replace(':', '_').replace('/', '_');

        return this.getBaseDir()
                .resolve(serverId.replace(':', '_').replace('/', '_'))
                .resolve(worldId + ".json");
    }

    /**
     * Builds the same layout as getCurrentFile, for callers that already hold both ids.
     */
    protected Path getFileFor(String serverId, String worldId) {
        String safeServer = serverId.replace(':', '_').replace('/', '_');
        String safeWorld = worldId.replace(':', '_').replace('/', '_');
        return getBaseDir().resolve(safeServer).resolve(safeWorld + ".json");
    }

    private Path getBaseDir() {
        return FabricLoader.getInstance()
                .getConfigDir()
                .resolve("stockmanager")
                .resolve("shops");
    }
}
