/*
 * Sums stock and maximum stock over the shops ShopManager lists for the claim StateManager
 * reports, counting only those whose item id equals the stack's registry key, ignoring case. The
 * total ratio becomes a rounded, capped percentage with a three-step colour. isOnBadge is a
 * separate hit test for the badge square.
 */
package me.lorrinix.stockmanager.client.utils;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves the stock badge shown on an inventory item: the percentage of shop stock an
 * item has relative to the maximum, summed over every known shop of that item in the
 * player's current claim.
 */
public final class StockBadges {
    /** Side length of a badge, in pixels. */
    public static final int SIZE = 6;

    /**
     * @param itemId     the item's registry id
     * @param claimId    the claim the badge was resolved against
     * @param percentage 0-100
     */
    public record Badge(String itemId, String claimId, int percentage, int color) {
    }

    private StockBadges() {
    }

    /**
     * Resolves the badge for {@code stack}, or {@code null} when there isn't one to draw
     * (badges disabled, empty stack, the player isn't in a claim, or no shop of this item
     * with a positive maximum stock exists in the current claim).
     */
    public static Badge badgeFor(ItemStack stack) {
        if (!ModConfig.get().isShowInventoryBadges() || stack.isEmpty()) {
            return null;
        }
        String claimId = StateManager.getInstance().getClaimId();
        if (claimId == null || claimId.isEmpty()) {
            return null;
        }
        // Registry key string such as minecraft:diamond, compared against shop ids without regard
        // to case.
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem())
            .toString();

        // Long sums keep totals over many shops from overflowing int.
        long stock = 0;
        long maxStock = 0;
        boolean found = false;
        for (ShopData shop : ShopManager.getInstance().getShopsInClaim(claimId)) {
            if (shop.itemId().equalsIgnoreCase(itemId)) {
                stock += shop.stock();
                maxStock += shop.maxStock();
                found = true;
            }
        }
        if (!found || maxStock <= 0) {
            return null;
        }
        // Rounded to the nearest whole number and capped at 100, so overfilled shops show 100;
        // stock 45 of 64 gives 70.3, shown as 70.
        int percentage = (int) Math.min(100, Math.round(stock * 100.0 / maxStock));
        // Opaque ARGB: green from 75, yellow from 25 to 74, red below 25; 70 is yellow.
        int color = percentage >= 75 ? 0xFF00FF00 : (percentage >= 25 ? 0xFFFFFF00 : 0xFFFF0000);

        return new Badge(itemId, claimId, percentage, color);
    }

    /**
     * Whether an offset from the slot's top-left corner lies on the badge, with one
     * pixel of slack on every edge.
     */
    public static boolean isOnBadge(double relX, double relY) {
        // Inclusive bounds from -1 to SIZE + 1 on each axis, so -1 to 7 for a 6-pixel badge.
        return relX >= -1 && relX <= SIZE + 1 && relY >= -1 && relY <= SIZE + 1;
    }

}
