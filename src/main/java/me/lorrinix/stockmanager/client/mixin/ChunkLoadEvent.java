package me.lorrinix.stockmanager.client.mixin;

import me.lorrinix.stockmanager.client.shop.ShopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(ClientPacketListener.class)
public class ChunkLoadEvent {


    /**
     * Runs at TAIL, after the original method body has handled the packet. Skipped while
     * client.level is null.
     */
    @Inject(method = "handleLevelChunkWithLight", at = @At("TAIL"))
    private void onChunkData(ClientboundLevelChunkWithLightPacket packet, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return;

        ShopManager mgr = ShopManager.getInstance();

        // Convert chunk coords to block coords
        int chunkX = packet.getX();
        int chunkZ = packet.getZ();
        // Shifting by 4 multiplies by 16 and floors for negative chunks. For example, chunk -2
        // gives minX -32 and maxX -17.
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        int maxX = minX + 15;
        int maxZ = minZ + 15;

        // Prune old shops at this location
        mgr.pruneShopsInChunk(
                client,
                minX,
                maxX,
                minZ,
                maxZ
        );
    }
}
