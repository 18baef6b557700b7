// Stand-in for the game's chest block entity, a container.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;

public class ChestBlockEntity extends BlockEntity implements Container {
    public ChestBlockEntity(BlockPos pos) {
        super(pos);
    }
}
