package me.lorrinix.stockmanager.client.mixin;

import me.lorrinix.stockmanager.client.shop.ShopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2672;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class ChunkDataMixin {

    /**
     * Prunes the shops of a chunk as soon as its data arrives from the server
     */
    @Inject(method = "method_11128(Lnet/minecraft/class_2672;)V", at = @At("TAIL"))
    private void onChunkData(class_2672 packet, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null)
            return;

        int chunkX = packet.method_11523();
        int chunkZ = packet.method_11524();
        // Shifting by 4 multiplies by 16 and stays correct for negative chunks. For example,
        // chunkX = -2 gives minX = -32 and maxX = -17, both bounds inclusive.
        int minX = chunkX << 4;
        int maxX = minX + 15;
        int minZ = chunkZ << 4;
        int maxZ = minZ + 15;

        // Pruning is queued on the client's executor instead of running inside the packet
        // callback.
        client.execute(() -> {
            ShopManager.getInstance().pruneShopsInChunk(client, minX, maxX, minZ, maxZ);
        });
    }
}
