// Stand-in for the game's barrel block entity, a container.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;

public class BarrelBlockEntity extends BlockEntity implements Container {
    public BarrelBlockEntity(BlockPos pos) {
        super(pos);
    }
}
