// Stand-in for the game's sign side.
package net.minecraft.world.level.block.entity;

public enum SignTextSlot {
    FRONT, BACK
}
