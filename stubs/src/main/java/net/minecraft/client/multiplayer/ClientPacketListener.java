// Stand-in for the game's client packet listener: applies the packets the server sends to the level, the
// player's menus and the chat.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleLevelChunkWithLight(ClientboundLevelChunkWithLightPacket packet) {
        minecraft.level.setChunk(packet.chunk());
    }

    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        minecraft.level.setBlockEntity(packet.data());
    }

    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        // Every open-screen packet gives a chest menu and screen here; the game picks the menu and
        // screen from the packet's menu type.
        ChestMenu menu = new ChestMenu(packet.containerId(), packet.containerSlots());
        minecraft.player.containerMenu = menu;
        minecraft.gui.setScreen(new ContainerScreen(menu, packet.title()));
    }

    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        AbstractContainerMenu menu = packet.containerId() == 0 ? minecraft.player.inventoryMenu : minecraft.player.containerMenu;
        if (menu.containerId == packet.containerId()) {
            menu.setAll(packet.items());
        }
    }

    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(packet.content(), packet.overlay());
    }

    public void setTitleText(ClientboundSetTitleTextPacket packet) {
        minecraft.gui.setTitle(packet.text());
    }

    public void setSubtitleText(ClientboundSetSubtitleTextPacket packet) {
        minecraft.gui.setSubtitle(packet.text());
    }
}
