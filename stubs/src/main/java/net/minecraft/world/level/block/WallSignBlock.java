// Stand-in for the game's wall sign: FACING points away from the block it hangs on.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class WallSignBlock extends SignBlock {
    public static final Property<Direction> FACING = new Property<>("facing", Direction.NORTH);

    public WallSignBlock(String name) {
        super(name, List.of(FACING));
    }
}
