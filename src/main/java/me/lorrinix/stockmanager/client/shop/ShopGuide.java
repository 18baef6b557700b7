/*
 * Guides the player toward shops selling a chosen item, optionally limited to one claim, through a
 * single shared instance. start sets the target and shows a toast with how many matching shops the
 * current world holds. After init registers the tick handler, each client tick refreshes the
 * cached count and nearest shop. Guidance ends when no target remains, when toggle is called again
 * with the same item, or on arrival.
 */
package me.lorrinix.stockmanager.client.shop;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import me.lorrinix.stockmanager.client.gui.StockToast;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public class ShopGuide {
    private static final ShopGuide INSTANCE = new ShopGuide();

    /**
     * Distance in blocks from the shop block's center at which the player counts as having
     * arrived.
     */
    private static final double ARRIVE_DISTANCE = 3.0;

    private String itemId;
    private String itemName;
    private String claimId;

    /**
     * Written only by tick and cleared by stop, so getNearest and getTargetCount can lag the live
     * values by up to one tick.
     */
    private ShopData cachedNearest;
    private int cachedCount;

    /**
     * Player position when guidance started, or null when there was no player, which turns off the
     * travel check. stop leaves this value in place, but start always overwrites it.
     */
    private Vec3 startPos;
    private static final double MIN_TRAVEL = 4.0;

    public static ShopGuide getInstance() {
        return INSTANCE;
    }

    private ShopGuide() {}

    public void init() {
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
    }

    /**
     * The same item stops guidance even when the claim differs, and any other item replaces the
     * current target. itemId must not be null.
     */
    public void toggle(String itemId, String itemName, String claimId) {
        if (itemId.equals(this.itemId)) stop();
        else start(itemId, itemName, claimId);
    }

    public void start(String itemId, String itemName, String claimId) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.claimId = claimId;

        LocalPlayer player = Minecraft.getInstance().player;
        this.startPos = player != null ? player.position() : null;

        // Counted against the fields just set, so a start with no matching shops shows a toast and
        // stops at once.
        int count = targets().size();
        if (count == 0) {
            StockToast.show("No shops found", "No known shops sell " + itemName + ".", true);
            stop();
        } else {
            StockToast.show("Guiding to " + itemName, count + (count == 1 ? " shop" : " shops") + " highlighted", false);
        }
    }

    public void stop() {
        cachedNearest = null;
        cachedCount = 0;
        itemId = null;
        itemName = null;
        claimId = null;
    }

    public boolean isActive() {
        return itemId != null;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * A null claimId matches shops in any claim; otherwise both the item and the claim must match.
     */
    public boolean isTarget(ShopData shop) {
        return itemId != null && itemId.equals(shop.itemId()) && (claimId == null || claimId.equals(shop.claimId()));
    }

    public List<ShopData> targets() {
        if (itemId == null) return List.of();
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return List.of();
        return ShopManager.getInstance().getShopsInWorld(level).stream()
                .filter(this::isTarget)
                .toList();
    }

    /**
     * Compares squared distances to block centers, which orders the shops the same way as real
     * distances without taking square roots. Returns empty when there is no player or no target.
     */
    public Optional<ShopData> nearest() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return Optional.empty();
        Vec3 position = player.position();
        return targets().stream()
                .min(Comparator.comparingDouble(s -> Vec3.atCenterOf(s.blockPos()).distanceToSqr(position)));
    }

    public ShopData getNearest() {
        return cachedNearest;
    }

    public int getTargetCount() {
        return cachedCount;
    }

    private void tick(Minecraft client) {
        if (itemId == null || client.player == null) return;

        cachedCount = targets().size();
        Optional<ShopData> nearest = nearest();
        cachedNearest = nearest.orElse(null);
        // Targets can vanish when shop data changes or the world changes, and guidance then ends
        // without a toast.
        if (nearest.isEmpty()) {
            stop();
            return;
        }

        // The real distance is needed here to compare against ARRIVE_DISTANCE in blocks. A player
        // who starts 2 blocks from the shop only arrives after having stood at least 4 blocks from
        // the starting point.
        double distance = Math.sqrt(Vec3.atCenterOf(nearest.get().blockPos()).distanceToSqr(client.player.position()));
        // Arrival only counts once the player has moved away from where guidance started
        boolean travelled = startPos == null || startPos.distanceTo(client.player.position()) >= MIN_TRAVEL;
        if (travelled && distance <= ARRIVE_DISTANCE) {
            StockToast.show("You've arrived", nearest.get().owner() + "'s " + itemName + " shop", false);
            stop();
        }
    }
}
