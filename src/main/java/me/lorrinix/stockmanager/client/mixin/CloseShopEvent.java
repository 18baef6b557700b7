/*
 * When the local player closes a container, this re-reads the container slots of the open menu
 * and, if they parse as a shop, stores the result in ShopManager. The result is filed under the
 * block position that StockCheckEvent last recorded in StateManager. It runs at HEAD, so the menu
 * still holds its slots. This is the same parse-and-update path as OpenShopEvent, but it is fed
 * from the live menu instead of a packet.
 */
package me.lorrinix.stockmanager.client.mixin;

import java.util.ArrayList;
import java.util.List;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.shop.parse.ShopParser;
import me.lorrinix.stockmanager.client.utils.ShopUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to handle closing of the shop interface (container).
 */
@Mixin(LocalPlayer.class)
public abstract class CloseShopEvent {
    /**
     * Injects into the {@code closeContainer} method to detect when the player closes a shop.
     * This triggers a re-read of the shop contents so that the stored stock levels are updated.
     */
    @Inject(method = "closeContainer", at = @At("HEAD"))
    private void onCloseHandledScreen(CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;

        // Get the position of the shop block the player last interacted with.
        BlockPos inventoryPos = StateManager.getInstance().getInteractionPos();
        // Without a recorded position there is no block to attach the items to.
        if (inventoryPos == null) return;

        ClientLevel world = client.level;
        BlockEntity blockEntity = world.getBlockEntity(inventoryPos);
        if (!(blockEntity instanceof Container)) return;

        // Check if the container menu is the inventory (not a shop container).
        AbstractContainerMenu handler = client.player.containerMenu;
        // The player's own inventory menu holds no container slots, so it is skipped.
        if (handler == null || handler == client.player.inventoryMenu) return;

        // Extract items from the container menu (ignoring player inventory slots).
        int containerSlots = handler.slots.size() - ShopUtils.PLAYER_INVENTORY_SLOTS;
        // The player's 36 inventory and hotbar slots come last in the menu. A single chest menu of
        // 63 slots leaves 27 container slots, while a menu of 36 slots or fewer has no container
        // part.
        if (containerSlots <= 0) return;

        List<ItemStack> items = new ArrayList<>(containerSlots);
        for (int i = 0; i < containerSlots; i++) {
            // Each stack is copied, so the parsed list does not share stacks with the menu that is
            // being closed.
            items.add(handler.getSlot(i).getItem().copy());
        }

        // Re-parse the shop from the container items.
        ShopData shopData = ShopParser.getInstance().parseShopFromContainerView(client, inventoryPos, items);
        if (shopData == null) return;

        // Update the shop manager with the latest stock levels.
        ShopManager.getInstance().updateShop(world, inventoryPos, shopData);
    }
}
