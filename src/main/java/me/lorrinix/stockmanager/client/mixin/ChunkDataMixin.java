/*
 * Hooks the client's chunk-with-light packet handling and, once vanilla processing has finished,
 * asks ShopManager to prune shops inside that chunk's block range, handing the work to the
 * client's executor.
 */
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
public class ChunkDataMixin {

    /**
     * Prunes the shops of a chunk as soon as its data arrives from the server
     */
    @Inject(method = "handleLevelChunkWithLight", at = @At("TAIL"))
    private void onChunkData(ClientboundLevelChunkWithLightPacket packet, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        // With no loaded level there is nothing to prune against.
        if (client.level == null)
            return;

        int chunkX = packet.getX();
        int chunkZ = packet.getZ();
        // Shifting by 4 turns chunk coordinates into block coordinates; chunk 3 spans blocks 48 to
        // 63, chunk -1 spans -16 to -1.
        int minX = chunkX << 4;
        int maxX = minX + 15;
        int minZ = chunkZ << 4;
        int maxZ = minZ + 15;

        // The bounds are captured as locals so the queued task does not need the packet.
        client.execute(() -> {
            ShopManager.getInstance().pruneShopsInChunk(client, minX, maxX, minZ, maxZ);
        });
    }
}
