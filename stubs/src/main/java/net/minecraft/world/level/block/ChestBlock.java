// Stand-in for the game's chest block: single or one half of a double chest.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    public static final Property<ChestType> TYPE = new Property<>("type", ChestType.SINGLE);

    public ChestBlock(String name) {
        super(name, true, List.of(TYPE));
    }
}
