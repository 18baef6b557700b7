// Stand-in for the game's open screen packet: the server opens a container menu of some slots.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundOpenScreenPacket(int containerId, int containerSlots, Component title) {
}
