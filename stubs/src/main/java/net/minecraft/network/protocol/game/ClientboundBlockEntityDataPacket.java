// Stand-in for the game's block entity data packet: the server's new data for the block entity at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public record ClientboundBlockEntityDataPacket(BlockEntity data) {
    public BlockPos getPos() {
        return data.getBlockPos();
    }
}
