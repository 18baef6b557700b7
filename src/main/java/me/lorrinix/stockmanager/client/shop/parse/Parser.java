/*
 * Reads a shop sign placed beside a container and turns its four front lines into a SignRecord:
 * owner, integer quantity, buy and sell prices, and an item name resolved to an item registry id.
 * getAndValidateShopSign is the entry point; it calls parseShopSign, which reads the lines in
 * order and returns null at the first one that fails. Item names are resolved by an exact registry
 * lookup, then a "minecraft:" prefixed retry, then a fuzzy match scored by longest common
 * subsequence. Fuzzy results go into a static cache shared by every instance, including the
 * ShopParser subclass.
 */
package me.lorrinix.stockmanager.client.shop.parse;

import com.mojang.datafixers.util.Pair;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class Parser {
    private static final Parser INSTANCE = new Parser();
    /**
     * Group 1 is the number: digits with optional commas and an optional decimal part, or a bare
     * ".5" style fraction. Group 2 is an optional k/K/m/M suffix. The pattern is anchored, so
     * "1,250.5k" matches but "1.2.3" or "-5" do not.
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile(
        "^(\\d[\\d,]*(?:\\.\\d+)?|\\.\\d+)\\s*([kKmM])?$");
    /**
     * Allows an optional sign, so "-3" passes here; parseShopSign rejects every negative
     * quantity, the failure marker -1 of getQuantity among them.
     */
    private static final Pattern INT_PATTERN = Pattern.compile("^[+-]?\\d+$");

    public static Parser getInstance() {
        return INSTANCE;
    }

    /**
     * Returns "" for null, blank or letterless input. Otherwise it lowercases the text and turns
     * spaces into underscores, so "Oak Log" becomes "oak_log" and resolves through the registry.
     */
    protected String normalizeToItemId(String raw) {
        if (raw == null) return "";
        String text = raw.trim();
        if (text.isEmpty()) return "";

        String normalized = text.toLowerCase().replace(' ', '_');

        // Only the text before the first '#', and then before the first ':' unless the text is a
        // registered item id, is looked up.
        if (normalized.contains("#")) normalized = normalized.substring(0, normalized.indexOf('#')).trim();
        if (normalized.contains(":") && !BuiltInRegistries.ITEM.containsKey(Identifier.tryParse(normalized))) normalized = normalized.substring(0, normalized.indexOf(':')).trim();

        Identifier id = Identifier.tryParse(normalized);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            if (!normalized.contains(":")) {
                Identifier mcId = Identifier.tryParse("minecraft:" + normalized);
                if (mcId != null && BuiltInRegistries.ITEM.containsKey(mcId)) {
                    return mcId.toString();
                }
            }
        } else {
            return id.toString();
        }

        // Only letters are kept, so "Oak_Log 2" and "oaklog" share one fuzzy key and one cached
        // result.
        String fuzzyInput = normalized.replaceAll("[^a-z]", "");
        if (fuzzyInput.isEmpty()) return "";

        // Each distinct key scans the registry once and the result, including "", is kept for the
        // life of the JVM with no eviction.
        return FUZZY_CACHE.computeIfAbsent(fuzzyInput, this::fuzzyLookup);
    }

    /**
     * A ConcurrentHashMap, so concurrent callers can share one cache.
     */
    private static final Map<String, String> FUZZY_CACHE = new ConcurrentHashMap<>();

    /**
     * Scores every registry item path, reduced to letters, and keeps the lowest score; on a tie
     * the item seen first in registry iteration order wins. Example: "diamnd" against "diamond"
     * has LCS 6, 0 unmatched and length gap 1, so the score is 1; against "diamondsword" the score
     * is 6, so "diamond" wins.
     */
    private String fuzzyLookup(String fuzzyInput) {
        Identifier bestMatch = null;
        int lowestScore = Integer.MAX_VALUE;

        for (Identifier key : BuiltInRegistries.ITEM.keySet()) {
            String path = key.getPath();
            String normalizedCandidate = path.replaceAll("[^a-z]", "");

            // charAt(0) relies on normalizeToItemId having rejected an empty key.
            if (normalizedCandidate.isEmpty() || normalizedCandidate.indexOf(fuzzyInput.charAt(0)) < 0) continue;

            int lcs = longestCommonSubsequence(fuzzyInput, normalizedCandidate);
            int unmatchedInput = fuzzyInput.length() - lcs;
            // The weight of 100 makes one missing input letter outweigh any length gap below 100.
            int score = unmatchedInput * 100 + Math.abs(fuzzyInput.length() - normalizedCandidate.length());

            if (score < lowestScore) {
                lowestScore = score;
                bestMatch = key;
            }
        }

        return bestMatch != null ? bestMatch.toString() : "";
    }

    /**
     * Classic LCS table kept as two rolling rows, so memory is O(n). Example: "abc" and "acb" give
     * 2.
     */
    private static int longestCommonSubsequence(String a, String b) {
        int m = a.length(), n = b.length();
        int[] prev = new int[n + 1], curr = new int[n + 1];
        for (int i = 1; i <= m; i++) {
            for (int j = 1; j <= n; j++) {
                if (a.charAt(i - 1) == b.charAt(j - 1)) curr[j] = prev[j - 1] + 1;
                else curr[j] = Math.max(prev[j], curr[j - 1]);
            }
            int[] tmp = prev;
            prev = curr;
            curr = tmp;
            // Once swapped, the row becomes the next "current" row, so it is cleared before the
            // next character of a is processed.
            Arrays.fill(curr, 0);
        }
        return prev[n];
    }

    /**
     * Greedy two-pointer check that every character of input appears in target in the same order.
     */
    private boolean isSubsequence(String input, String target) {
        int i = 0, j = 0;
        while (i < input.length() && j < target.length()) {
            if (input.charAt(i) == target.charAt(j)) i++;
            j++;
        }
        return i == input.length();
    }

    /**
     * Tries an exact registry id first. Failing that, it returns the first registry item whose
     * letters-only, lowercased path is a prefix of the letters-only id, or starts with it. Returns
     * EMPTY for null or "".
     */
    protected ItemStack stackFromItemId(String itemId) {
        if (itemId == null || itemId.isEmpty()) return ItemStack.EMPTY;

        Identifier id = Identifier.tryParse(itemId);
        if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
            return new ItemStack(BuiltInRegistries.ITEM.getValue(id));
        }

        String cleanSignId = itemId.replaceAll("[^a-zA-Z]", "").toLowerCase();
        for (Identifier registeredId : BuiltInRegistries.ITEM.keySet()) {
            String path = registeredId.getPath().replaceAll("[^a-zA-Z]", "").toLowerCase();
            if (path.startsWith(cleanSignId) || cleanSignId.startsWith(path)) {
                return new ItemStack(BuiltInRegistries.ITEM.getValue(registeredId));
            }
        }
        return ItemStack.EMPTY;
    }


    /**
     * Returns null unless the block at pos is a Container, then tries each of the four horizontal
     * neighbours. A wall sign whose FACING equals the direction from the container to the sign
     * hangs on that container and wins at once. Example: a sign east of a chest that faces east.
     * Otherwise the first valid sign found is returned, or null if none is valid.
     */
    public SignRecord getAndValidateShopSign(ClientLevel world, BlockPos pos) {
        BlockEntity blockEntity = world.getBlockEntity(pos);
        if (!(blockEntity instanceof Container)) return null;

        SignRecord fallback = null;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos signPos = pos.relative(dir);
            // Only the sign's front text is considered.
            if (!(world.getBlockEntity(signPos) instanceof SignBlockEntity sign)) continue;

            SignRecord record = parseShopSign(sign.getText(SignTextSlot.FRONT), world, pos);
            if (record == null) continue;

            BlockState signState = world.getBlockState(signPos);
            boolean mountedOnContainer = signState.getBlock() instanceof WallSignBlock
                                         && signState.getValue(WallSignBlock.FACING) == dir;
            if (mountedOnContainer) return record;
            if (fallback == null) fallback = record;
        }
        return fallback;
    }

    private SignRecord parseShopSign(SignText signText, ClientLevel world, BlockPos pos) {
        String owner = getOwner(signText);
        if (owner.isEmpty()) return null;
        int shopQuantity = getQuantity(signText);
        if (shopQuantity < 0) return null;
        Pair<Double, Double> pricePair = getPrices(signText);
        double buyPrice = pricePair.getFirst();
        double sellPrice = pricePair.getSecond();
        // A single -1 means that side of the trade is not offered; the sign is rejected only when
        // neither side is.
        if (buyPrice == -1 && sellPrice == -1) return null;
        String itemString = getItemString(signText);
        // An item line reading "Air", in any case, is rejected.
        if (itemString.isEmpty() || "Air".equalsIgnoreCase(itemString)) return null;
        String itemId = getItemId(itemString, world, pos);
        if (itemId.isEmpty()) return null;
        return new SignRecord(owner, shopQuantity, buyPrice, sellPrice, itemString, itemId);
    }

    private String getOwner(SignText signText) {
        return signText.getMessages(false).get(0).getString();
    }

    private int getQuantity(SignText signText) {
        String shopQuantityText = signText.getMessages(false).get(1).getString();
        if (shopQuantityText.isEmpty()) return -1;
        shopQuantityText = shopQuantityText.trim();
        if (!INT_PATTERN.matcher(shopQuantityText).matches()) return -1;
        // Digits beyond int range still match INT_PATTERN; they read as the failure marker.
        try {
            return Integer.parseInt(shopQuantityText);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @NotNull
    private Pair<Double, Double> getPrices(SignText signText) {
        String prices = signText.getMessages(false).get(2).getString();
        // An empty price line yields (-1, -1), which parseShopSign rejects.
        if (prices.isEmpty()) return new Pair<>(-1d, -1d);
        return parsePrice(prices);
    }

    @NotNull
    private Pair<Double, Double> parsePrice(String priceString) {
        double buyPrice, sellPrice;
        // With a colon, the side containing an uppercase "B" is the buy side and the other side is
        // sell. Example: "5S : B10" gives buy 10 and sell 5. Only uppercase B and S are stripped,
        // so a lowercase letter is left in the text and fails the price pattern.
        if (priceString.contains(":")) {
            String[] priceParts = priceString.split(":");
            // a missing price on either side of the colon makes the line invalid
            if (priceParts.length < 2) return new Pair<>(-1d, -1d);
            String price1 = priceParts[0].trim();
            String price2 = priceParts[1].trim();
            boolean firstIsBuy = price1.contains("B");
            String buy = firstIsBuy ? price1 : price2;
            String sell = firstIsBuy ? price2 : price1;
            String buyPriceText = buy.replace("B", "").trim();
            String sellPriceText = sell.replace("S", "").trim();

            buyPrice = parsePriceAmount(buyPriceText);
            sellPrice = parsePriceAmount(sellPriceText);
            // parsePriceAmount never yields a negative value on success, so a negative result here
            // means one side did not parse.
            if (buyPrice < 0 || sellPrice < 0) return new Pair<>(-1d, -1d);
        } else {
            // Without a colon, the price is a buy price if it contains "B" and a sell price
            // otherwise. Example: "S 2.5k" gives sell 2500 and buy -1.
            boolean isBuy = priceString.contains("B");
            String priceText = priceString.replace("B", "").replace("S", "").trim();
            double parsedPrice = parsePriceAmount(priceText);
            if (parsedPrice < 0) return new Pair<>(-1d, -1d);
            buyPrice = isBuy ? parsedPrice : -1;
            sellPrice = isBuy ? -1 : parsedPrice;
        }
        return new Pair<>(buyPrice, sellPrice);
    }

    /**
     * Every comma is removed before the number is parsed, so "1,5k" gives 15 × 1000 = 15000 and
     * "2.5m" gives 2500000. BigDecimal keeps the suffix multiply exact until the final conversion
     * to double. Returns -1 when the text does not match.
     */
    static double parsePriceAmount(String text) {
        Matcher m = PRICE_PATTERN.matcher(text.trim());
        if (!m.matches()) return -1;
        BigDecimal value = new BigDecimal(m.group(1).replace(",", ""));
        String suffix = m.group(2);
        if (suffix != null) {
            value = value.multiply(BigDecimal.valueOf(
                Character.toLowerCase(suffix.charAt(0)) == 'k' ? 1_000L : 1_000_000L));
        }
        return value.doubleValue();
    }

    protected String getItemString(SignText signText) {
        return signText.getMessages(false).get(3).getString();
    }

    protected String getItemId(SignText signText, ClientLevel world, BlockPos pos) {
        String itemString = getItemString(signText);
        return getItemId(itemString, world, pos);
    }

    protected String getItemId(String itemString, ClientLevel world, BlockPos pos) {
        // An empty result means the item could not be resolved; parseShopSign treats that as an
        // invalid sign.
        return normalizeToItemId(itemString);
    }
}
