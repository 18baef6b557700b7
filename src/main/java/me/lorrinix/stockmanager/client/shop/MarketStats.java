/*
 * Computes per-item median unit prices across all known shops and rates a single shop against
 * them. The medians are rebuilt from ShopManager lazily, at most once per REFRESH_MS, and the
 * whole map is swapped in at once. vsMedian gives a shop's relative difference from the median.
 * dealScore flips the sign for the buy side so that a positive score means cheaper-than-median
 * buying or dearer-than-median selling. isGoodDeal, judge and dealColor turn that score into a
 * yes/no, a three-way verdict or an ARGB tint.
 */
package me.lorrinix.stockmanager.client.shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

public final class MarketStats {
    private static final long REFRESH_MS = 1000L;
    /**
     * A score of at least 0.15, meaning 15% better than the median, is a good deal; judge also
     * uses the negative value as its bad-deal bound.
     */
    public static final double DEAL_THRESHOLD = 0.15;

    /**
     * Scores at or below -0.25 render fully gray and scores at or above 0.5 fully gold, with
     * linear blending in between.
     */
    private static final double FULL_GOLD_SCORE = 0.5;
    private static final double FULL_GRAY_SCORE = -0.25;
    private static final int GOLD_RGB = 0xF59E0B;
    private static final int GRAY_RGB = 0x64748B;

    /**
     * Median unit price and number of contributing shops for each side; a side with no shops has
     * median 0 and count 0.
     */
    private record Medians(double buy, int buyCount, double sell, int sellCount) {}

    private static Map<String, Medians> medians = Collections.emptyMap();
    private static long computedAt = 0;

    private MarketStats() {}

    /**
     * computedAt starts at 0, so the first call always rebuilds; after that, calls within
     * REFRESH_MS of the last rebuild reuse the old map.
     */
    private static void refreshIfStale() {
        long now = System.currentTimeMillis();
        if (now - computedAt < REFRESH_MS) return;
        computedAt = now;

        Map<String, List<Double>> buys = new HashMap<>();
        Map<String, List<Double>> sells = new HashMap<>();
        for (ShopData shop : ShopManager.getInstance().getShops().values()) {
            // Skipping non-positive quantities avoids dividing by zero. Prices are divided into
            // unit prices, so a price of 10 for quantity 4 gives 2.5.
            if (shop.shopQuantity() <= 0) continue;
            if (shop.buyPrice() > 0) {
                buys.computeIfAbsent(shop.itemId(), k -> new ArrayList<>())
                        .add(shop.buyPrice() / shop.shopQuantity());
            }
            if (shop.sellPrice() > 0) {
                sells.computeIfAbsent(shop.itemId(), k -> new ArrayList<>())
                        .add(shop.sellPrice() / shop.shopQuantity());
            }
        }

        Map<String, Medians> result = new HashMap<>();
        for (String item : union(buys, sells)) {
            List<Double> b = buys.getOrDefault(item, List.of());
            List<Double> s = sells.getOrDefault(item, List.of());
            result.put(item, new Medians(median(b), b.size(), median(s), s.size()));
        }
        // Assigned only once the new map is complete, so readers see either the old map or the
        // full new one.
        medians = result;
    }

    private static List<String> union(Map<String, ?> a, Map<String, ?> b) {
        List<String> keys = new ArrayList<>(a.keySet());
        for (String key : b.keySet()) {
            if (!a.containsKey(key)) keys.add(key);
        }
        return keys;
    }

    /**
     * Sorts a copy so the caller's list is left untouched, and returns 0 for an empty list. An
     * even size averages the two middle values: for [1,2,3,4], mid is 2, giving (2+3)/2 = 2.5. An
     * odd size takes the middle value.
     */
    private static double median(List<Double> values) {
        if (values.isEmpty()) return 0;
        List<Double> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        int mid = sorted.size() / 2;
        return sorted.size() % 2 == 0
                ? (sorted.get(mid - 1) + sorted.get(mid)) / 2.0
                : sorted.get(mid);
    }

    /**
     * Returns the shop's unit price relative to the median for the chosen side, so a unit price of
     * 3.0 against a median of 2.5 gives 0.2. The result is NaN for an unknown item, no quantity,
     * no price on that side, fewer than two contributing shops or a non-positive median. The shop
     * itself is one of the values in its own median.
     */
    public static double vsMedian(ShopData shop, ModConfig.DealSide side) {
        refreshIfStale();
        Medians m = medians.get(shop.itemId());
        if (m == null || shop.shopQuantity() <= 0) return Double.NaN;
        if (side == ModConfig.DealSide.BUY) {
            if (shop.buyPrice() <= 0 || m.buyCount() < 2 || m.buy() <= 0) return Double.NaN;
            return (shop.buyPrice() / shop.shopQuantity()) / m.buy() - 1.0;
        }
        if (shop.sellPrice() <= 0 || m.sellCount() < 2 || m.sell() <= 0) return Double.NaN;
        return (shop.sellPrice() / shop.shopQuantity()) / m.sell() - 1.0;
    }

    /**
     * For BUY, a vsMedian of -0.2 (paying 20% under the median) becomes a score of 0.2; NaN passes
     * through unchanged.
     */
    public static double dealScore(ShopData shop, ModConfig.DealSide side) {
        double vs = vsMedian(shop, side);
        return side == ModConfig.DealSide.BUY ? -vs : vs;
    }

    public static boolean isGoodDeal(ShopData shop) {
        double score = dealScore(shop, ModConfig.get().getDealSide());
        return !Double.isNaN(score) && score >= DEAL_THRESHOLD;
    }

    /**
     * Takes an already computed vsMedian and returns TRUE when the score is at least 0.15, FALSE
     * when it is at most -0.15, and null for NaN or anything in between.
     */
    public static Boolean judge(double vsMedian, ModConfig.DealSide side) {
        if (Double.isNaN(vsMedian)) return null;
        double score = side == ModConfig.DealSide.BUY ? -vsMedian : vsMedian;
        if (score >= DEAL_THRESHOLD) return Boolean.TRUE;
        if (score <= -DEAL_THRESHOLD) return Boolean.FALSE;
        return null;
    }

    public static int dealColor(ShopData shop) {
        double score = dealScore(shop, ModConfig.get().getDealSide());
        // An unrated shop gets a faint fixed gray with alpha 0x30.
        if (Double.isNaN(score)) return 0x3064748B;

        // Map the score onto 0..1 between the full-gray and full-gold scores
        double t = Math.max(0, Math.min(1, (score - FULL_GRAY_SCORE) / (FULL_GOLD_SCORE - FULL_GRAY_SCORE)));
        // Alpha runs from 80 at t=0 to 192 at t=1. For example, a score of 0.125 gives t =
        // 0.375/0.75 = 0.5 and alpha 136.
        int alpha = (int) (80 + t * 112);
        return (alpha << 24) | lerpRgb(GRAY_RGB, GOLD_RGB, t);
    }

    /**
     * Blends each 8-bit channel separately and rounds the result; the caller clamps t to 0..1, so
     * every channel stays within 0..255.
     */
    private static int lerpRgb(int from, int to, double t) {
        int r = (int) Math.round(((from >> 16) & 0xFF) + t * (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)));
        int g = (int) Math.round(((from >> 8) & 0xFF) + t * (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)));
        int b = (int) Math.round((from & 0xFF) + t * ((to & 0xFF) - (from & 0xFF)));
        return (r << 16) | (g << 8) | b;
    }
}
