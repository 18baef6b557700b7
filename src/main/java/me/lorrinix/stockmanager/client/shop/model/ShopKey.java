/*
 * Map key for shops: a world identifier plus a block position, compared by value.
 */
package me.lorrinix.stockmanager.client.shop.model;

import net.minecraft.core.BlockPos;

public record ShopKey(String world, BlockPos pos) {
}
