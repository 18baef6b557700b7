/*
 * Automatically starts a block break on nearby shop blocks, one shop per cycle, while toggled on.
 * A handler registered at the end of each client tick expires visited positions after the
 * configured rescan time and clears pending interactions when they reach the configured cap. It
 * then counts ticks to a jittered interval before calling tryScan. tryScan walks a cube around the
 * player, filters by reach, visited state, shop-block validity, line of sight and a parsed sign,
 * and skips shops whose owner matches the player's name. The visitedShops timestamps feed
 * ShopRenderer's outlines through getAgeMillis.
 */
package me.lorrinix.stockmanager.client.shop;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import me.lorrinix.stockmanager.client.MainClient;
import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.shop.parse.Parser;
import me.lorrinix.stockmanager.client.shop.parse.SignRecord;
import me.lorrinix.stockmanager.client.utils.AimUtils;
import me.lorrinix.stockmanager.client.utils.ShopUtils;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ShopScanner {
    private static final ShopScanner INSTANCE = new ShopScanner();

    /**
     * Maps a position to the millisecond time it was scanned or skipped as the player's own shop.
     * Positions in the map are not scanned until they expire.
     */
    private final Map<BlockPos, Long> visitedShops = new HashMap<>();
    private final Random random = new Random();

    private boolean active = false;
    private int tickCounter = 0;
    private int currentTargetInterval = 1;

    public static ShopScanner getInstance() {
        return INSTANCE;
    }

    /**
     * Resetting the counter makes a fresh activation wait a full interval before its first scan.
     */
    public void toggle() {
        this.active = !this.active;
        this.tickCounter = 0;

        this.recalculateTargetInterval();
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.sendOverlayMessage(Component.nullToEmpty("§6Stock Scanner: " + (this.active ? "§aON" : "§cOFF")));
        }
    }

    /**
     * Relies on getInteractionPos taking a position off StateManager's queue, since the loop ends
     * only when none remain. Each drained position is forgotten so it can be scanned again.
     */
    public void handleScanDesync() {
        StateManager stateManager = StateManager.getInstance();
        while (stateManager.hasInteractionPos()) {
            BlockPos pos = stateManager.getInteractionPos();
            if (pos != null) {
                this.visitedShops.remove(pos);
            }
        }
        // Starting from -5 adds five ticks of delay, so reaching interval N now takes N + 5 ticks.
        this.tickCounter = -5;
        this.recalculateTargetInterval();
    }

    private void recalculateTargetInterval() {
        ModConfig config = ModConfig.get();
        int base = config.getScanCooldownTicks();
        double jitterFraction = config.getScanCooldownJitter();

        // For example, base 20 with jitter 0.25 gives maxJitter 5, and nextInt(11) − 5 falls in
        // −5..5, so the interval is 15..25. The Math.max floor keeps it at least 1 tick.
        int maxJitter = (int) Math.floor(base * jitterFraction);
        int jitter = maxJitter > 0 ? random.nextInt(maxJitter * 2 + 1) - maxJitter : 0;

        this.currentTargetInterval = Math.max(1, base + jitter);
    }

    public void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.level == null || client.player == null || client.gameMode == null) return;
            if (!this.active) return;

            ModConfig config = ModConfig.get();
            StateManager stateManager = StateManager.getInstance();
            long now = System.currentTimeMillis();

            this.visitedShops.entrySet().removeIf(entry -> now - entry.getValue() > config.getRescanMillis());

            // The pending-cap check runs on every active tick, before the interval is counted.
            if (stateManager.getPendingCount() >= config.getMaxPendingInteractions()) {
                handleScanDesync();
            }

            this.tickCounter++;
            if (this.tickCounter < this.currentTargetInterval) return;
            this.tickCounter = 0;
            this.recalculateTargetInterval();

            this.tryScan(client, config, stateManager);
        });
    }

    private void tryScan(Minecraft client, ModConfig config, StateManager stateManager) {
        double playerRange = client.player.blockInteractionRange();
        // intRadius rounds up so the cube covers the reach sphere. For example, radius 4.5 gives a
        // cube from −5 to +5, which is 11³ = 1331 positions.
        double radius = Math.min(playerRange, config.getScannerRadius());
        BlockPos playerPos = client.player.blockPosition();
        int intRadius = (int) Math.ceil(radius);
        double maxReachSq = radius * radius;

        final String selfName = client.player.getGameProfile().name();
        for (BlockPos pos : BlockPos.betweenClosed(
                playerPos.offset(-intRadius, -intRadius, -intRadius),
                playerPos.offset(intRadius, intRadius, intRadius)
        )) {
            // Stops the walk as soon as the pending cap is reached.
            if (stateManager.getPendingCount() >= config.getMaxPendingInteractions()) break;

            // betweenClosed yields a reused mutable position, so an immutable copy is needed
            // before it is stored as a map key.
            BlockPos targetPos = pos.immutable();
            if (this.visitedShops.containsKey(targetPos) || client.player.getEyePosition().distanceToSqr(Vec3.atCenterOf(targetPos)) > maxReachSq)
                continue;

            BlockState state = client.level.getBlockState(targetPos);
            if (!ShopUtils.isValidShopBlock(state) || !AimUtils.hasLineOfSight(client.level, client.player, targetPos))
                continue;

            SignRecord signRecord = Parser.getInstance().getAndValidateShopSign(client.level, targetPos);
            if (signRecord == null) continue;

            String signOwner = stripFormatting(signRecord.owner());
            // An owner that is empty after stripping counts as not owned. The break limits each
            // call to at most one scan.
            if (signOwner.isEmpty() || !signOwner.equalsIgnoreCase(selfName)) {
                MainClient.LOGGER.debug("[Scanner] Owner check at {}: sign='{}' self='{}' → not owned",
                        targetPos, signRecord.owner(), selfName);
                Direction signSide = this.getSignFaceDirection(client.level, targetPos);
                scanBlock(client, targetPos, signSide);
                break;
            } else {
                MainClient.LOGGER.debug("[Scanner] Skipping own shop at {} (sign='{}' self='{}')",
                        targetPos, signRecord.owner(), selfName);
                // The player's own shop is marked visited so it is not checked again until the
                // rescan time passes.
                this.visitedShops.put(targetPos, System.currentTimeMillis());
            }
        }
    }

    private static String stripFormatting(String s) {
        if (s == null) return "";
        // Removes each § and the character after it, then any character that is not an ASCII
        // letter, digit or underscore. For example, "§aName_1!" becomes "Name_1".
        return s.replaceAll("§.", "").replaceAll("[^a-zA-Z0-9_]", "").trim();
    }

    private void scanBlock(Minecraft client, BlockPos targetPos, Direction signSide) {
        if (client.player == null || client.gameMode == null) {
            return;
        }

        // The position is recorded as visited, queued with StateManager and flagged for the ring
        // before the break starts.
        this.visitedShops.put(targetPos, System.currentTimeMillis());
        StateManager.getInstance().pushInteractionPos(client.level, targetPos);
        ShopRenderer.flagFreshScan(targetPos);
        client.gameMode.startDestroyBlock(targetPos, signSide);
    }

    /**
     * Returns the first neighbour holding a SignBlockEntity in the order NORTH, SOUTH, EAST, WEST,
     * UP, DOWN. Falls back to UP when none is found.
     */
    private Direction getSignFaceDirection(Level world, BlockPos inventoryPos) {
        Direction[] searchDirections = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.UP, Direction.DOWN};
        for (Direction dir : searchDirections) {
            BlockPos offsetPos = inventoryPos.relative(dir);

            BlockEntity entity = world.getBlockEntity(offsetPos);
            if (entity instanceof SignBlockEntity) {
                return dir;
            }
        }
        return Direction.UP;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Returns the live key view of the map, not a copy.
     */
    public Set<BlockPos> getVisitedShops() {
        return this.visitedShops.keySet();
    }

    /**
     * Returns Long.MAX_VALUE for a position that has not been visited; otherwise returns the
     * milliseconds since it was recorded.
     */
    public long getAgeMillis(BlockPos pos) {
        Long ts = this.visitedShops.get(pos);
        return ts == null ? Long.MAX_VALUE : System.currentTimeMillis() - ts;
    }

    /**
     * Forgetting a position lets the next scan cycle pick it again.
     */
    public void invalidate(BlockPos pos) {
        this.visitedShops.remove(pos);
    }
}
