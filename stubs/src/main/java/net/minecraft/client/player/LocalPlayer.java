// Stand-in for the game's local player: position, facing, open menu and the messages shown to the player.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private final GameProfile profile;
    private final List<String> messages = new ArrayList<>();
    private Vec3 position = new Vec3(0.5, 64, 0.5);
    private float yRot;

    public LocalPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public Vec3 getEyePosition() {
        return position.add(new Vec3(0, 1.62, 0));
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    /** Yaw in degrees: 0 faces +Z, -90 faces +X. */
    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public double blockInteractionRange() {
        return 4.5;
    }

    public void sendOverlayMessage(Component message) {
        messages.add("overlay: " + message.getString());
    }

    public void sendSystemMessage(Component message) {
        messages.add("chat: " + message.getString());
    }

    /** Messages shown to the player, "chat: …" or "overlay: …". */
    public List<String> messages() {
        return List.copyOf(messages);
    }

    /** Closes the open container (the server is told) and its screen. */
    public void closeContainer() {
        containerMenu = inventoryMenu;
        if (Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?>) {
            Minecraft.getInstance().gui.setScreen(null);
        }
    }
}
