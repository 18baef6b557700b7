// Stand-in for the game's sign blocks: they hold text and do not collide.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class SignBlock extends Block {
    protected SignBlock(String name, List<Property<?>> properties) {
        super(name, false, properties);
    }
}
