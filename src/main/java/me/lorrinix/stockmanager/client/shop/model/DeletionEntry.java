/*
 * A removed shop, identified by world and block position, with a timestamp.
 */
package me.lorrinix.stockmanager.client.shop.model;

import java.time.LocalDateTime;

import net.minecraft.core.BlockPos;

public record DeletionEntry(String world, BlockPos pos, LocalDateTime timestamp) {
}
