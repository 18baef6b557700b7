/*
 * When the server sends block entity data, this checks whether the block at the packet's position
 * is now a sign. If it is, ShopManager is asked to re-validate the shops around it, and that work
 * is scheduled on the client thread.
 */
package me.lorrinix.stockmanager.client.mixin;

import me.lorrinix.stockmanager.client.shop.ShopManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to handle block entity updates, specifically for shop signs.
 */
@Mixin(ClientPacketListener.class)
public class BlockEntityUpdateMixin {

    /**
     * Injects into the handleBlockEntityData method to detect sign updates.
     * When a sign is updated, this triggers shop validation around it.
     *
     * @param packet  The block entity data packet received from the server.
     * @param ci      Callback info.
     */
    @Inject(method = "handleBlockEntityData", at = @At("TAIL"))
    private void onBlockEntityUpdate(ClientboundBlockEntityDataPacket packet, CallbackInfo ci) {
        // This runs at TAIL, so the level already holds the updated block entity that the lookup
        // below reads.
        Minecraft client = Minecraft.getInstance();
        // Without a loaded level there is no block entity to inspect.
        if (client.level == null) return;

        BlockPos pos = packet.getPos();
        // A null block entity fails the instanceof check below, so empty positions and non-sign
        // blocks are skipped.
        BlockEntity be = client.level.getBlockEntity(pos);

        // If the updated block is a SignBlockEntity, it might be part of a shop.
        if (be instanceof SignBlockEntity) {
            // Re-validate the shops around the updated sign on the client thread.
            client.execute(() -> ShopManager.getInstance().validateShopsAroundSign(client.level, pos));
        }
    }
}
