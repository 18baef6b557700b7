// Stand-in for the game's container contents packet: every slot of a menu, the container's first.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetContentPacket(int containerId, List<ItemStack> items) {
}
