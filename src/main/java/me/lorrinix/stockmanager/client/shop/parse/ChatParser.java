/*
 * Turns the server's multi-line shop info chat reply into a ShopData record for the shop block the
 * player clicked. A header line starts a parse, and later lines fill the current* fields. Once
 * stock, item name and a price are known, the reply is paired with a pending click from
 * StateManager, checked against the sign parsed at that position, and stored through
 * ShopManager.updateShop. An error line instead invalidates the clicked position in ShopScanner.
 * Parse state lives on the single shared instance, so a reply split over several chat messages
 * still adds up.
 */
package me.lorrinix.stockmanager.client.shop.parse;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lorrinix.stockmanager.client.MainClient;
import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.ShopScanner;
import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.utils.ShopUtils;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ChatParser extends Parser {
    private static final ChatParser INSTANCE = new ChatParser();
    public static ChatParser getInstance() {
        return INSTANCE;
    }

    // --- REGEX PATTERNS ---
    private static final Pattern SHOP_HEADER_PATTERN =
            Pattern.compile("Shop Information:", Pattern.CASE_INSENSITIVE);

    /**
     * Matches a [Shop] line with "cannot be used" anywhere after it.
     */
    private static final Pattern SHOP_ERROR_PATTERN = Pattern.compile(
            "\\[Shop\\].*cannot be used", Pattern.CASE_INSENSITIVE);

    private static final Pattern OWNER_PATTERN =
            Pattern.compile("Owner:\\s*.+", Pattern.CASE_INSENSITIVE);

    private static final Pattern STOCK_PATTERN =
            Pattern.compile("Stock:\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

    private static final Pattern ITEM_PATTERN =
            Pattern.compile("Item:\\s*(.+)", Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 is the quantity and group 2 the price, with optional decimals: "Buy 16 for 2.5
     * Coins" gives 16 and 2.5.
     */
    private static final Pattern BUY_PATTERN =
            Pattern.compile("Buy\\s+(\\d+)\\s+for\\s+(\\d+(?:\\.\\d+)?)\\s+Coins", Pattern.CASE_INSENSITIVE);

    private static final Pattern SELL_PATTERN =
            Pattern.compile("Sell\\s+(\\d+)\\s+for\\s+(\\d+(?:\\.\\d+)?)\\s+Coins", Pattern.CASE_INSENSITIVE);

    // --- PARSING STATE ---
    // Partial replies older than this are discarded.
    private static final long PARSE_TIMEOUT_MS = 3000L;
    /**
     * Set from a header line until the next finalize, reset, error or timeout. parseStartedAt
     * records when the header arrived and feeds the timeout.
     */
    private boolean isParsingActive = false;
    private long parseStartedAt = 0L;

    /**
     * -1 and the empty string mean the field has not appeared in the current reply, and both the
     * ready check and fieldsMatch depend on these values.
     */
    private int currentStock = -1;
    private String currentItemName = "";
    private int currentQuantity = -1;
    private double currentBuyPrice = -1.0;
    private double currentSellPrice = -1.0;
    /**
     * This list is reused across replies and cleared by resetParseState, which is why finalize
     * copies it into the record.
     */
    private final List<String> currentMetadata = new ArrayList<>();

    private ChatParser() {
    }

    public void handleIncomingMessage(Component messageComponent) {
        String rawText = messageComponent.getString();
        // One message can hold several reply lines. Each is trimmed, and blank ones are skipped.
        String[] lines = rawText.split("\r?\n");

        for (String rawLine : lines) {
            String clean = rawLine.trim();
            if (clean.isEmpty()) continue;

            // Check for error first (highest priority)
            if (SHOP_ERROR_PATTERN.matcher(clean).find()) {
                // An error line ends processing of the whole message, so any lines after it are
                // discarded.
                handleErrorResponse();
                return;
            }

            if (SHOP_HEADER_PATTERN.matcher(clean).find()) {
                // RESET everything for the new shop
                resetParseState();
                isParsingActive = true;
                parseStartedAt = System.currentTimeMillis();
            } else if (isParsingActive) {
                // Safety timeout so a failed shop doesn't block the next one
                if (System.currentTimeMillis() - parseStartedAt > PARSE_TIMEOUT_MS) {
                    // The timeout is only checked when a later line arrives. The line that trips
                    // it is dropped, and because parsing is now off, so is everything until the
                    // next header.
                    MainClient.LOGGER.debug("[ChatParser] Shop reply timed out — discarding partial parse.");
                    resetParseState();
                } else {
                    parseShopLine(clean);

                    // If we got enough stuff to finalize, do it!
                    boolean ready = currentStock != -1
                            && !currentItemName.isEmpty()
                            && (currentBuyPrice >= 0.0 || currentSellPrice >= 0.0);

                    // Finalizing as soon as stock, name and either price are set means lines after
                    // this point are not read, including a second price line that comes later.
                    if (ready) {
                        finalizeCurrentShopData();
                        return; // Stop here! Do not process the next line in this message.
                    }
                }
            }
        }
    }

    private void handleErrorResponse() {
        // The position comes from StateManager's pending clicks, and only that one is invalidated.
        // Parse state is cleared even when no click is pending.
        BlockPos pos = StateManager.getInstance().getInteractionPos();
        if (pos != null) {
            ShopScanner.getInstance().invalidate(pos);
            MainClient.LOGGER.info("[ChatParser] Server rejected click at {} — popped just that entry.", pos);
        }
        resetParseState();
    }

    private void parseShopLine(String cleanLine) {
        // Each pattern uses find(), which matches anywhere in the line, so the checks run in this
        // order and the first hit wins.
        Matcher m;

        // Skip owner line
        if (OWNER_PATTERN.matcher(cleanLine).find()) return;

        // Stock
        if ((m = STOCK_PATTERN.matcher(cleanLine)).find()) {
            try {
                // A number too large for int leaves the previous value in place.
                currentStock = Integer.parseInt(m.group(1));
            } catch (NumberFormatException ignored) {
            }

            return;
        }

        // Item

        if ((m = ITEM_PATTERN.matcher(cleanLine)).find()) {
            currentItemName = m.group(1).trim();
            return;
        }

        // Buy
        if ((m = BUY_PATTERN.matcher(cleanLine)).find()) {
            try {
                // Buy and Sell both write currentQuantity, so whichever of the two lines comes
                // later decides it.
                currentQuantity = Integer.parseInt(m.group(1));
                currentBuyPrice = Double.parseDouble(m.group(2));
            } catch (NumberFormatException ignored) {
            }

            return;
        }

        // Sell
        if ((m = SELL_PATTERN.matcher(cleanLine)).find()) {
            try {
                currentQuantity = Integer.parseInt(m.group(1));
                currentSellPrice = Double.parseDouble(m.group(2));
            } catch (NumberFormatException ignored) {
            }

            return;
        }

        // Metadata (exclude header)
        if (!cleanLine.equalsIgnoreCase("Shop Information:")) {
            // Any other non-empty line is kept as raw metadata, in arrival order.
            currentMetadata.add(cleanLine);
        }
    }

    private void finalizeCurrentShopData() {
        StateManager sm = StateManager.getInstance();
        ClientLevel world = sm.getLastInteractionWorld();
        List<BlockPos> pending = sm.peekAllInteractionPositions();
        // Without a world or a pending click the reply cannot be placed, so it is dropped.
        if (world == null || pending.isEmpty()) {
            MainClient.LOGGER.debug("[ChatParser] No pending click for shop info — ignoring.");
            resetParseState();
            return;
        }

        String rawDisplayName = currentItemName;
        String hashId = "";

        // Splits on '#': "Diamond Sword #ab12" gives the name "Diamond Sword" and the hashId
        // "ab12". Segments after a second '#' are dropped.
        if (currentItemName.contains("#")) {
            String[] parts = currentItemName.split("#");
            rawDisplayName = parts[0].trim();
            if (parts.length > 1) hashId = parts[1].trim();
        }

        // Pair the reply with the oldest pending click. If the head click matches neither
        // in fields nor in name, look for a later pending click that matches both and
        // drop the unanswered clicks before it.
        BlockPos pos = pending.get(0);
        SignRecord sr = getAndValidateShopSign(world, pos);
        if (sr == null) {
            // The return value is unused; the call is made for its effect on the pending clicks.
            sm.getInteractionPos();
            ShopScanner.getInstance().invalidate(pos);
            MainClient.LOGGER.warn("[ChatParser] Head sign at {} no longer parses — popped.", pos);
            resetParseState();
            return;
        }
        boolean fieldsOk = fieldsMatch(sr);
        boolean nameOk = nameMatches(sr, rawDisplayName, hashId);
        if (!fieldsOk && !nameOk) {
            int matchIndex = -1;
            SignRecord matchSr = null;

            // Only a later click that matches both fields and name is accepted. With pending [A,
            // B, C] and a match at C, index 2 drops A and B.
            for (int i = 1; i < pending.size(); i++) {
                SignRecord candidate = getAndValidateShopSign(world, pending.get(i));
                if (candidate != null && fieldsMatch(candidate) && nameMatches(candidate, rawDisplayName, hashId)) {
                    matchIndex = i;
                    matchSr = candidate;
                    break;
                }
            }

            // When nothing matches, the reply is discarded and the pending clicks stay as they
            // were.
            if (matchIndex < 0) {
                MainClient.LOGGER.warn(
                        "[ChatParser] Reply '{}' (buy={} sell={}) matches no pending click (head {} is {}) — discarded.",
                        currentItemName, currentBuyPrice, currentSellPrice, pos, sr.itemId());
                resetParseState();
                return;
            }

            MainClient.LOGGER.info(
                    "[ChatParser] Resynced: reply '{}' belongs to {} — dropping {} unanswered click(s).",
                    currentItemName, pending.get(matchIndex), matchIndex);
            sm.dropOldest(matchIndex);
            pos = pending.get(matchIndex);
            sr = matchSr;
        } else if (!fieldsOk || !nameOk) {
            MainClient.LOGGER.debug(
                    "[ChatParser] Partial mismatch at {} (fieldsOk={} nameOk={}) — sign qty={} buy={} sell={} | chat '{}' qty={} buy={} sell={} — saving.",
                    pos, fieldsOk, nameOk, sr.shopQuantity(), sr.buyPrice(), sr.sellPrice(),
                    currentItemName, currentQuantity, currentBuyPrice, currentSellPrice);
        }
        // Called for its effect on the pending clicks now that this reply is placed. It runs
        // before the checks below, and they return without touching the pending clicks again.
        sm.getInteractionPos();

        int stock = Math.max(0, currentStock);
        // An empty stack from the inherited stackFromItemId stops the save.
        ItemStack templateStack = stackFromItemId(sr.itemId());
        if (templateStack.isEmpty()) {
            MainClient.LOGGER.warn("[ChatParser] Cannot resolve stack for {} — skipping save.", sr.itemId());
            resetParseState();
            return;
        }

        // Capacity is the max stack size times the container's slot count: 64 × 27 = 1728.
        int capacity = templateStack.getMaxStackSize() * ShopUtils.getContainerSlots(world.getBlockState(pos));
        ShopData previous = ShopManager.getInstance().getShopAt(world, pos);

        // A stored maxStock is kept only for the same item, and only when it is positive and
        // within capacity. A previous 640 with capacity 1728 stays 640, while a changed item
        // resets it to 1728.
        int maxStock = (previous != null
                && previous.itemId().equals(sr.itemId())
                && previous.maxStock() > 0
                && previous.maxStock() <= capacity)
                ? previous.maxStock() : capacity;

        // A stock above capacity is treated as a bad reading: nothing is saved and the position is
        // invalidated in ShopScanner.
        if (stock > capacity) {
            MainClient.LOGGER.warn("[ChatParser] Stock {} exceeds capacity {} at {} ({}) — discarded, will rescan.",
                    stock, capacity, pos, sr.itemId());
            ShopScanner.getInstance().invalidate(pos);
            resetParseState();
            return;
        }

        String claimId = StateManager.getInstance().getClaimId();
        // Item id, owner, quantity and prices come from the sign, while name, hash, metadata and
        // stock come from chat. The metadata is copied because resetParseState clears the live
        // list right after.
        ShopData data = new ShopData(
                claimId,
                LocalDateTime.now(ZoneOffset.UTC),
                pos,
                sr.itemId(),
                hashId,
                rawDisplayName,
                new ArrayList<>(currentMetadata),
                sr.owner(),                 // owner from sign record
                stock,
                sr.shopQuantity(),             // quantity from sign record
                sr.buyPrice(),
                sr.sellPrice(),
                maxStock
        );

        MainClient.LOGGER.debug("[ChatParser] OK pos={} item={} stock={} qty={} buy={} sell={}",
                pos, sr.itemId(), stock, sr.shopQuantity(), sr.buyPrice(), sr.sellPrice());
        ShopManager.getInstance().updateShop(world, pos, data);
        resetParseState();
    }

    private boolean fieldsMatch(SignRecord sr) {
        // A negative chat quantity, meaning none was parsed, accepts any sign quantity.
        boolean qtyOk = (sr.shopQuantity() == currentQuantity) || currentQuantity < 0;
        // Prices match when both sides are negative or exactly equal under Double.compare. A sign
        // buy price of 2.5 passes against a chat price of 2.5 and fails against -1, when no Buy
        // line was seen.
        boolean buyOk = (sr.buyPrice() < 0 && currentBuyPrice < 0) || Double.compare(sr.buyPrice(), currentBuyPrice) == 0;
        boolean sellOk = (sr.sellPrice() < 0 && currentSellPrice < 0) || Double.compare(sr.sellPrice(), currentSellPrice) == 0;
        return qtyOk && buyOk && sellOk;
    }

    private boolean nameMatches(SignRecord sr, String chatName, String hashId) {
        // Returns true whenever no comparison can be made: a hash-named item, no chat name, or a
        // sign item that cannot be resolved.
        if (!hashId.isEmpty() || chatName == null || chatName.isEmpty()) return true;
        ItemStack stack = stackFromItemId(sr.itemId());
        if (stack.isEmpty()) return true;
        // Otherwise the chat name must equal the item's hover name ignoring case, or must
        // normalize to the sign's item id.
        if (stack.getHoverName().getString().equalsIgnoreCase(chatName)) return true;
        return sr.itemId().equals(normalizeToItemId(chatName));
    }

    private void resetParseState() {
        isParsingActive = false;
        currentStock = -1;
        currentItemName = "";
        currentQuantity = -1;
        currentBuyPrice = -1.0;
        currentSellPrice = -1.0;
        currentMetadata.clear();
    }
}
