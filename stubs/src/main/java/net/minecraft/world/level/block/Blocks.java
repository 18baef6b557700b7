// Stand-in for the game's block list: the blocks a shop is made of, and plain ones around it.
package net.minecraft.world.level.block;

import java.util.List;

public final class Blocks {
    public static final Block AIR = new Block("air", false, List.of());
    public static final Block STONE = new Block("stone", true, List.of());
    public static final Block CHEST = new ChestBlock("chest");
    public static final Block BARREL = new Block("barrel", true, List.of());
    public static final Block OAK_WALL_SIGN = new WallSignBlock("oak_wall_sign");

    private Blocks() {
    }
}
