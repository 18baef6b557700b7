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
public class ChunkLoadEvent {


    /**
     * Runs at TAIL, after the original method body has handled the packet. Skipped while
     * client.field_1687 is null.
     */
    @Inject(method = "method_11128(Lnet/minecraft/class_2672;)V", at = @At("TAIL"))
    private void onChunkData(class_2672 packet, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;

        ShopManager mgr = ShopManager.getInstance();

        // Convert chunk coords to block coords
        int chunkX = packet.method_11523();
        int chunkZ = packet.method_11524();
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
