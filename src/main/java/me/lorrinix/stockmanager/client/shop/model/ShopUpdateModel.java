/*
 * Flat form of ShopData that also carries the world identifier, with the timestamp moved to the
 * end.
 */
package me.lorrinix.stockmanager.client.shop.model;

import java.time.LocalDateTime;
import java.util.List;

import net.minecraft.core.BlockPos;

public record ShopUpdateModel(
        String world,
        BlockPos blockPos,
        String claimId,
        String itemId,
        String hashId,
        String rawDisplayName,
        List<String> rawMetadata,
        String owner,
        int stock,
        int shopQuantity,
        double buyPrice,
        double sellPrice,
        int maxStock,
        LocalDateTime timestamp
) {
    public static ShopUpdateModel from(ShopData sd, String world) {
        // rawDisplayName takes getItemDisplayName(), so it holds the chat name or, failing that, a
        // name derived from itemId. rawMetadata is the same list object, not a copy.
        return new ShopUpdateModel(
                world,
                sd.blockPos(),
                sd.claimId(),
                sd.itemId(),
                sd.hashId(),
                sd.getItemDisplayName(),
                sd.rawMetadata(),
                sd.owner(),
                sd.stock(),
                sd.shopQuantity(),
                sd.buyPrice(),
                sd.sellPrice(),
                sd.maxStock(),
                sd.timestamp()
        );
    }
}
