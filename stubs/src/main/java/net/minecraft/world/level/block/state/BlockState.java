// Stand-in for the game's block state: a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, List<Property<?>> properties) {
        this.block = block;
        this.values = new HashMap<>();
        properties.forEach(p -> values.put(p, p.defaultValue()));
    }

    private BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException(block + " has no property " + property.name());
        }
        return (T) values.get(property);
    }

    /**
     * Each call builds a new state object, even when the value is unchanged. The game hands back
     * its one shared state for those values, so == between states holds there but not here.
     */
    public <T> BlockState setValue(Property<T> property, T value) {
        getValue(property);
        Map<Property<?>, Object> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    @Override
    public String toString() {
        return block + values.toString();
    }
}
