/*
 * When the server sends a container's full contents, this checks that the block at the position
 * last recorded in StateManager is a container. If it is, the container part of the slot list is
 * parsed with ShopParser and the result is stored in ShopManager. It runs at TAIL, after vanilla
 * has applied the contents. StockCheckEvent must have pushed the interaction position before this
 * packet arrives, or there is no position to use.
 */
package me.lorrinix.stockmanager.client.mixin;

import java.util.List;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.shop.parse.ShopParser;
import me.lorrinix.stockmanager.client.utils.ShopUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to handle the opening of the shop interface (container).
 */
@Mixin(ClientPacketListener.class)
public class OpenShopEvent {
    /**
     * Injects into the {@code handleContainerContent} method to detect when a container's contents are updated.
     * This typically occurs when the player interacts with a shop chest and the server sends the inventory data.
     */
    @Inject(method = "handleContainerContent", at = @At("TAIL"))
    private void onInventory(ClientboundContainerSetContentPacket packet, CallbackInfo ci) {
        // Get the Minecraft client instance
        Minecraft client = Minecraft.getInstance();
        // Check if the client player exists
        if (client.player == null) return;

        // Peek at the position of the last interacted shop block; CloseShopEvent takes it off the queue
        BlockPos inventoryPos = StateManager.getInstance().peekInteractionPos();
        // Without a recorded position there is no shop block to attach these contents to.
        if (inventoryPos == null) return;

        // Check if the client level (world) exists
        ClientLevel world = client.level;
        if (world == null) return;

        // Get the block entity at the interaction position
        BlockEntity blockEntity = world.getBlockEntity(inventoryPos);

        // Check if the block entity is a container (e.g., chest)
        if (!(blockEntity instanceof Container)) return;

        // Ignore the player's own inventory (container ID 0)
        if (packet.containerId() == 0) return;

        // 36 slots are the player's own inventory (27 main + 9 hotbar)
        int containerSlots = packet.items().size() - ShopUtils.PLAYER_INVENTORY_SLOTS;
        // Packets with 36 slots or fewer hold only player slots. A single chest sends 63, which
        // leaves indices 0 to 26 for the shop.
        if (containerSlots <= 0) return;

        // Extract the container items (excluding player inventory slots)
        List<ItemStack> items = packet.items().subList(0,containerSlots);

        // Parse the shop data from the container items
        ShopData shopData = ShopParser.getInstance().parseShopFromContainerView(client, inventoryPos, items);

        // A null result means the contents did not parse as a shop, and the stored shop data is
        // not touched.
        if (shopData == null) {
            return;
        }

        // Update the shop manager with the parsed shop data
        ShopManager.getInstance().updateShop(world, inventoryPos, shopData);
    }

}
