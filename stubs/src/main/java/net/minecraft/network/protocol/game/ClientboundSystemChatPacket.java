// Stand-in for the game's system chat packet: a game message, shown in chat or above the hotbar.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSystemChatPacket(Component content, boolean overlay) {
}
