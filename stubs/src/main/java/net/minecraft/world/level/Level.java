// Stand-in for the game's level: a dimension made of loaded chunks.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level implements BlockGetter {
    private static final Identifier DIMENSION = Identifier.fromNamespaceAndPath("minecraft", "dimension");
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "overworld"));

    private final ResourceKey<Level> dimension;
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    private static long key(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.get(key(chunkX, chunkZ));
    }

    /** Loads (or replaces) a chunk, as chunk data from the server does. */
    public void setChunk(LevelChunk chunk) {
        chunks.put(key(chunk.x, chunk.z), chunk);
    }

    private LevelChunk chunkAt(BlockPos pos, boolean create) {
        LevelChunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null && create) {
            setChunk(chunk = new LevelChunk(pos.getX() >> 4, pos.getZ() >> 4));
        }
        return chunk;
    }

    /**
     * There is no build height limit here: any y is stored and read back. In the game, a position
     * outside the level's height reads as void air and cannot be set.
     */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos, false);
        BlockState state = chunk == null ? null : chunk.getBlockState(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos, false);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /** Places a block state, loading its chunk when needed. */
    public void setBlock(BlockPos pos, BlockState state) {
        chunkAt(pos, true).setBlockState(pos, state);
    }

    public void setBlockEntity(BlockEntity entity) {
        chunkAt(entity.getBlockPos(), true).setBlockEntity(entity);
    }
}
