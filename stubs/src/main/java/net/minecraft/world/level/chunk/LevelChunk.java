// Stand-in for the game's chunk: the block states and block entities of a 16x16 column.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    public final int x;
    public final int z;
    final Map<BlockPos, BlockState> states = new HashMap<>();
    final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.get(pos);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Sets the state at pos; placing a different block drops the block entity there. */
    public void setBlockState(BlockPos pos, BlockState state) {
        BlockState old = states.put(pos, state);
        if (old != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
        }
    }

    public void setBlockEntity(BlockEntity entity) {
        blockEntities.put(entity.getBlockPos(), entity);
    }
}
