/*
 * Identifies shop containers (barrels and chests), gives their slot counts, and decides whether a
 * container carries a sign for a given item. hasMatchingSign first asks Parser for a validated
 * shop sign and compares item ids exactly. Only when none is found does it scan the six
 * neighbouring blocks for signs and match their text loosely through matchesSignText, treating
 * unreadable neighbours as a match.
 */
package me.lorrinix.stockmanager.client.utils;

import me.lorrinix.stockmanager.client.shop.parse.Parser;
import me.lorrinix.stockmanager.client.shop.parse.SignRecord;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public class ShopUtils {
    public static final int BARREL_SLOTS = 27;
    public static final int SINGLE_CHEST_SLOTS = 27;
    public static final int DOUBLE_CHEST_SLOTS = 54;
    public static final int PLAYER_INVENTORY_SLOTS = 36;

    public static boolean isValidShopBlock(BlockState blockState) {
        return blockState.is(Blocks.BARREL) || blockState.is(Blocks.CHEST);
    }

    public static boolean isValidShopBlock(BlockEntity blockEntity) {
        return blockEntity instanceof BarrelBlockEntity || blockEntity instanceof ChestBlockEntity;
    }

    /**
     * Left and right halves of a double chest both count 54; a chest state without the TYPE
     * property, and any other block, fall back to 27.
     */
    public static int getContainerSlots(BlockState blockState) {
        if (blockState.is(Blocks.BARREL)) {
            return BARREL_SLOTS;
        } else if (blockState.is(Blocks.CHEST) && blockState.hasProperty(ChestBlock.TYPE)) {
            return (blockState.getValue(ChestBlock.TYPE) == ChestType.SINGLE) ? SINGLE_CHEST_SLOTS : DOUBLE_CHEST_SLOTS;
        }
        return SINGLE_CHEST_SLOTS;
    }

    /**
     * Checks if there's a sign on this container that matches the expected item.
     *
     * <p>An unloaded adjacent chunk is treated as a match.</p>
     */
    public static boolean hasMatchingSign(ClientLevel world, BlockPos pos, String expectedItemId) {
        if (expectedItemId == null || expectedItemId.isEmpty()) {
            return true; // No filter, accept anything
        }

        // A sign the parser accepts settles the result on its own, with a case-sensitive exact
        // compare; the loose neighbour scan runs only when the parser returns null.
        SignRecord record = Parser.getInstance().getAndValidateShopSign(world, pos);
        if (record != null) {
            return record.itemId().equals(expectedItemId);
        }
        boolean hasUnloadedAdjacentChunk = false;

        for (Direction direction : Direction.values()) {
            BlockPos adjacentPos = pos.relative(direction);
            // Shifting right by 4 turns block coordinates into chunk coordinates and floors
            // negatives, so x = -1 gives chunk -1.
            int chunkX = adjacentPos.getX() >> 4;
            int chunkZ = adjacentPos.getZ() >> 4;

            if (!world.getChunkSource()
                .hasChunk(chunkX, chunkZ)) {
                // An unloaded neighbour cannot be read; it turns the final answer into true unless
                // a loaded sign returns first.
                hasUnloadedAdjacentChunk = true;
                continue;
            }

            BlockState blockState = world.getBlockState(adjacentPos);
            if (!(blockState.getBlock() instanceof SignBlock)) continue;

            BlockEntity be = world.getBlockEntity(adjacentPos);
            // A sign block whose block entity is not available is accepted as a match.
            if (be == null) {
                return true;
            }

            if (be instanceof SignBlockEntity sign) {
                if (matchesSignText(sign, SignTextSlot.FRONT, expectedItemId) ||
                    matchesSignText(sign, SignTextSlot.BACK, expectedItemId)) {
                    return true;
                }
            }
        }

        // No sign matched, so the result is true only if some neighbour's chunk was unloaded.
        return hasUnloadedAdjacentChunk;
    }

    /**
     * Joins every line of one sign face, lowercases it and keeps only letters, digits and '#'. It
     * then compares the result with the item id, stripped of its minecraft: prefix and of
     * non-alphanumerics. Example: minecraft:oak_log becomes oaklog, and a sign reading "Oak Logs
     * #64" becomes oaklogs#64, which contains the prefix oakl.
     */
    private static boolean matchesSignText(SignBlockEntity sign, SignTextSlot slot, String expectedItemId) {
        StringBuilder full = new StringBuilder();

        for (Component line : sign.getText(slot).getMessages(false)) {
            full.append(line.getString());
        }

        String fullSignText = full.toString().toLowerCase().replaceAll("[^a-z0-9#]", "");

        if (fullSignText.isEmpty()) return false;

        String cleanExpected = expectedItemId.replace("minecraft:", "")
                                             .replaceAll("[^a-z0-9]", "")
                                             .toLowerCase();

        // An id made only of stripped characters matches any sign that has text.
        if (cleanExpected.isEmpty()) return true;

        // The prefix is capped at four characters and at the shorter string's length: sign "oak"
        // against oaklog gives prefix "oak", which matches.
        int minLen = Math.min(4, Math.min(cleanExpected.length(), fullSignText.length()));
        String expectedPrefix = cleanExpected.substring(0, minLen);

        return fullSignText.contains(expectedPrefix) || fullSignText.contains(cleanExpected) || cleanExpected.contains(fullSignText);
    }
}
