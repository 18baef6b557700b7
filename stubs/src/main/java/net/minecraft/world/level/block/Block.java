// Stand-in for the game's block type: a name, its state properties and whether it collides.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String name;
    private final boolean collides;
    private final BlockState defaultState;

    public Block(String name, boolean collides, List<Property<?>> properties) {
        this.name = name;
        this.collides = collides;
        this.defaultState = new BlockState(this, properties);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean hasCollision() {
        return collides;
    }

    @Override
    public String toString() {
        // Gives Block{stone}, without the namespace the game's form shows
        // (Block{minecraft:stone}).
        return "Block{" + name + "}";
    }
}
