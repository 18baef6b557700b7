// Stand-in for the game's sign block entity: text on its front and back.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class SignBlockEntity extends BlockEntity {
    private final SignText front;
    private final SignText back;

    public SignBlockEntity(BlockPos pos, SignText front, SignText back) {
        super(pos);
        this.front = front;
        this.back = back;
    }

    public SignText getText(SignTextSlot slot) {
        return slot == SignTextSlot.FRONT ? front : back;
    }
}
