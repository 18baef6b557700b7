// Stand-in for the game's client chunk cache: which chunks of the level are loaded.
package net.minecraft.client.multiplayer;

public class ClientChunkCache {
    private final ClientLevel level;

    ClientChunkCache(ClientLevel level) {
        this.level = level;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return level.getChunk(chunkX, chunkZ) != null;
    }
}
