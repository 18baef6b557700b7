/*
 * Builds a ShopData snapshot for an opened container using the Parser methods it inherits. It
 * first finds and parses the attached shop sign, then resolves the sign's item to a template
 * stack, from the registry or else by searching the container's own items. It then counts stock
 * and capacity over the given item list. It returns null when the player or world is missing, no
 * valid sign is found, or the item cannot be resolved; the last case also sends the player a chat
 * message.
 */
package me.lorrinix.stockmanager.client.shop.parse;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;

import me.lorrinix.stockmanager.client.MainClient;
import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class ShopParser extends Parser{
    private static final ShopParser INSTANCE = new ShopParser();

    public static ShopParser getInstance() {
        return INSTANCE;
    }

    /**
     * With a private constructor, getInstance is the only way to obtain a ShopParser.
     */
    private ShopParser() {}

    /**
     * Entry point of the parser.
     * @param client used to access the current world knowledge
     * @param inventoryPos blockPos of the opened container
     * @param items a list of the containers items
     */
    public ShopData parseShopFromContainerView(Minecraft client, BlockPos inventoryPos, List<ItemStack> items) {
        MainClient.LOGGER.debug("[DEBUG ShopParser] Starting parse for pos: {}, total container items size: {}", inventoryPos, items != null ? items.size() : "null");

        if (client.player == null || client.level == null) {
            MainClient.LOGGER.debug("[DEBUG ShopParser] Aborted: player or world is null.");
            return null;
        }
        LocalPlayer player = client.player;
        ClientLevel world = client.level;

        SignRecord signRecord = getAndValidateShopSign(world, inventoryPos);
        if (signRecord == null) {
            MainClient.LOGGER.debug("[DEBUG ShopParser] Aborted: getAndValidateShopSign returned null at pos: {}", inventoryPos);
            return null; // validate a shop sign is attached, parse it and gather all relevant data
        }

        String owner = signRecord.owner();
        int shopQuantity = signRecord.shopQuantity();
        double buyPrice = signRecord.buyPrice();
        double sellPrice = signRecord.sellPrice();
        String itemString = signRecord.itemString();
        String itemId = signRecord.itemId();

        MainClient.LOGGER.debug("[DEBUG ShopParser] Sign parsed successfully:\n  Owner: {}\n  Shop Quantity: {}\n  Buy Price: {}\n  Sell Price: {}\n  Item String: {}\n  Item ID: {}",
                owner, shopQuantity, buyPrice, sellPrice, itemString, itemId);

        // A registry-built stack with a count of 1; only its item type is used afterwards.
        ItemStack templateStack = stackFromItemId(itemId);
        MainClient.LOGGER.debug("[DEBUG ShopParser] stackFromItemId('{}') result isEmpty: {}", itemId, templateStack.isEmpty());
        if (templateStack.isEmpty()) { // if the stack is empty try to search for a matching item using fuzzy search
            // Search the container contents using the raw sign text.
            templateStack = findTemplateStack(items, itemString);
            MainClient.LOGGER.debug("[DEBUG ShopParser] findTemplateStack('{}') result isEmpty: {}", itemString, templateStack.isEmpty());
        }
        if (templateStack.isEmpty()) { // if it is still empty return null and issue a warning since no matching item was found
            MainClient.LOGGER.debug("[DEBUG ShopParser] Aborted: Cannot resolve matching template item stack.");
            player.sendSystemMessage(Component.nullToEmpty("§cShop Error: Cannot resolve a matching item for shop."));
            return null;
        }

        // Sums the counts of every slot holding the same item type; isSameItem ignores components,
        // so variants are counted together.
        int stock = calculateStock(items, templateStack); // calculate stock in containers
        int maxStock = calculateMaxStock(items, templateStack); // calculate maximal amount that could fit in the containers

        MainClient.LOGGER.debug("[DEBUG ShopParser] Calculated stock: {} / maxStock: {} for item: {}", stock, maxStock, templateStack.getItem());

        // compose shop data instance
        LocalDateTime time = LocalDateTime.now(ZoneOffset.UTC);
        String claimId = StateManager.getInstance().getClaimId();
        ShopData resultData = new ShopData(claimId, time, inventoryPos, itemId, owner, stock, shopQuantity, buyPrice, sellPrice, maxStock);
        MainClient.LOGGER.debug("[DEBUG ShopParser] Successfully constructed ShopData: {}", resultData);
        return resultData;
    }
    private int calculateStock(List<ItemStack> items, ItemStack templateStack) {
        if (templateStack.isEmpty()) {
            return 0;
        }
        int stock = 0;
        for (ItemStack stack : items) {
            if (ItemStack.isSameItem(stack, templateStack)) {
                stock += stack.getCount();
            }
        }
        return stock;
    }

    /**
     * Capacity is the max stack size × (matching slots + empty slots), so it includes the current
     * stock and ignores slots holding other items. Example: 3 cobblestone slots and 20 empty slots
     * at a max of 64 give 64 × 23 = 1472.
     */
    private int calculateMaxStock(List<ItemStack> items, ItemStack templateStack) {
        if (templateStack.isEmpty()) {
            return 0;
        }

        int matchingSlots = 0;
        int emptySlots = 0;
        int maxStackSize = templateStack.getMaxStackSize();

        for (ItemStack stack : items) {
            if (stack.isEmpty()) {
                emptySlots++;
            } else if (ItemStack.isSameItem(stack, templateStack)) {
                matchingSlots++;
            }
        }

        return maxStackSize * (matchingSlots + emptySlots);
    }

    /**
     * Lowercases both sides and strips spaces and underscores, then matches against the full id,
     * namespace included. The first non-empty stack whose id contains the name wins. Example: "Oak
     * Log" becomes "oaklog", which is found in "minecraft:oaklog".
     */
    private ItemStack findTemplateStack(List<ItemStack> items, String fuzzyName) {
        if (fuzzyName.isEmpty()) {
            return ItemStack.EMPTY;
        }

        String normalizedFuzzyName = fuzzyName.toLowerCase().replace(" ", "").replace("_", "");

        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                String normalizedId = id.toString().toLowerCase().replace(" ", "").replace("_", "");

                // Check if the item's normalized ID contains the normalized fuzzy string
                if (normalizedId.contains(normalizedFuzzyName)) {
                    return stack;
                }
            }
        }

        return ItemStack.EMPTY;
    }
}
