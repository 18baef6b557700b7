// Stand-in for the game's chunk data packet: the whole content of one chunk.
package net.minecraft.network.protocol.game;

import net.minecraft.world.level.chunk.LevelChunk;

public record ClientboundLevelChunkWithLightPacket(LevelChunk chunk) {
    public int getX() {
        return chunk.x;
    }

    public int getZ() {
        return chunk.z;
    }
}
