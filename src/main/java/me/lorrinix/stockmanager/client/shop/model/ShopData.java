/*
 * Immutable snapshot of one shop, built from a chat reply and its sign and saved to disk by the io
 * classes. The chat-only fields hashId, rawDisplayName and rawMetadata may be empty. When they
 * are, the display name is derived from itemId.
 */
package me.lorrinix.stockmanager.client.shop.model;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import me.lorrinix.stockmanager.client.utils.StringUtils;

import net.minecraft.core.BlockPos;

public record ShopData(
        String claimId,           // claim identifier
        LocalDateTime timestamp,  // time of capture in UTC
        BlockPos blockPos,        // shop block position in-world
        String itemId,            // item resource ID (e.g., "minecraft:diamond_sword")
        String hashId,            // hash part of the chat item name, if any
        String rawDisplayName,    // item name as shown in chat
        List<String> rawMetadata, // other raw lines captured from chat
        String owner,             // owner name
        int stock,                // current stock amount
        int shopQuantity,         // quantity per transaction
        double buyPrice,          // buy price
        double sellPrice,         // sell price
        int maxStock              // maximum stock capacity
) {
    // Constructor without hash, display name and metadata
    public ShopData(String claimId, LocalDateTime timestamp, BlockPos blockPos, String itemId, String owner, int stock, int shopQuantity, double buyPrice, double sellPrice, int maxStock) {
        // Fills the chat fields with empty strings and an empty list, which getItemDisplayName
        // reads as having no chat name.
        this(claimId, timestamp, blockPos, itemId, "", "", Collections.emptyList(), owner, stock, shopQuantity, buyPrice, sellPrice, maxStock);
    }
    public float getStockRatio() {
        // Gives the fraction of capacity in use: 32 of 64 gives 0.5. A maxStock of zero or less
        // yields 0 instead of dividing.
        return maxStock > 0 ? (float) stock / maxStock : 0f;
    }

    // Chat name if known, otherwise a title-cased name derived from the item ID
    public String getItemDisplayName() {
        if (rawDisplayName != null && !rawDisplayName.isEmpty()) {
            return rawDisplayName;
        }

        // Strip minecraft namespace and format nicely
        String itemName = itemId.replace("minecraft:", "").replaceAll("_", " ");
        // Only the minecraft: prefix is removed, so minecraft:diamond_sword reaches toTitleCase as
        // "diamond sword". Other namespaces keep their prefix.
        return StringUtils.toTitleCase(itemName);
    }

}
