// Stand-in for the game's container: a block entity that holds items.
package net.minecraft.world;

public interface Container {
}
