// Stand-in for the game's client level: the chunks the server has sent.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }
}
