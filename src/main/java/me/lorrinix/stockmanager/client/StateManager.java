/*
 * Tracks blocks the player clicked that still await a reply, as a FIFO queue of positions stamped
 * with their push time, along with a claim id and the world of the last accepted push. Each queue
 * method except clearInteractions and dropOldest first purges entries older than ten seconds. Both
 * the purge and dropOldest tell ShopScanner to invalidate each discarded block, so that block can
 * be swept again.
 */
package me.lorrinix.stockmanager.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import me.lorrinix.stockmanager.client.shop.ShopScanner;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public class StateManager {
    private static final StateManager INSTANCE = new StateManager();
    public static StateManager getInstance() {
        return INSTANCE;
    }

    private ClientLevel lastInteractionWorld;
    /**
     * Pairs a clicked position with the epoch millisecond of its push, which the TTL check
     * compares against.
     */
    private record TimestampedPos(BlockPos pos, long timestamp) {
    }
    private final Queue<TimestampedPos> interactionQueue = new ArrayDeque<>();
    private static final long QUEUE_ITEM_TTL_MS = 10_000;

    private String claimId;

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public String getClaimId() {
        return this.claimId;
    }

    /** push a pending interaction, skipping it if it's the same block as the
     *  newest one we're already waiting on. */
    public void pushInteractionPos(ClientLevel world, BlockPos pos) {
        // The purge runs before the duplicate check, so a repeat click on a block whose entry has
        // just expired is queued again instead of being skipped.
        cleanExpiredPositions();
        if (pos != null && !interactionQueue.isEmpty()) {
            TimestampedPos last = null;
            // Queue has no tail accessor, so this loop walks to the end to find the newest entry.
            // A null pos skips the check and is always queued.
            for (TimestampedPos p : interactionQueue) {
                last = p;
            }
            if (last != null && last.pos().equals(pos)) {
                return;
            }
        }
        MainClient.LOGGER.debug("[StateManager] push {}", pos);
        // A skipped duplicate returns above without reaching this line, so the world stays the one
        // from the last accepted push.
        this.lastInteractionWorld = world;
        this.interactionQueue.add(new TimestampedPos(pos, System.currentTimeMillis()));
    }

    /** Non-destructive peek at the current oldest pending interaction position. */
    public BlockPos peekInteractionPos() {
        cleanExpiredPositions();
        TimestampedPos top = interactionQueue.peek();
        return top != null ? top.pos() : null;
    }

    /** pop the oldest pending interaction. */
    public BlockPos getInteractionPos() {
        cleanExpiredPositions();
        TimestampedPos top = interactionQueue.poll();
        return top != null ? top.pos() : null;
    }

    public boolean hasInteractionPos() {
        cleanExpiredPositions();
        return !interactionQueue.isEmpty();
    }

    /** how many valid clicks we're still waiting on a reply for. */
    public int getPendingCount() {
        cleanExpiredPositions();
        return interactionQueue.size();
    }

    public void clearInteractions() {
        // Unlike expiry and dropOldest, clearing does not notify ShopScanner about the removed
        // blocks.
        interactionQueue.clear();
    }

    /**
     * Non-destructive snapshot of every pending clicked block position, in
     * FIFO order (oldest first).
     */
    public List<BlockPos> peekAllInteractionPositions() {
        cleanExpiredPositions();
        List<BlockPos> out = new ArrayList<>(interactionQueue.size());
        for (TimestampedPos p : interactionQueue) {
            out.add(p.pos());
        }
        return out;
    }

    /** drop up to count of the oldest pending entries. */
    public void dropOldest(int count) {
        // The loop stops once the queue is empty, so a count above the queue size drops everything
        // and a count of zero or less drops nothing. Expired entries are not purged first.
        for (int i = 0; i < count && !interactionQueue.isEmpty(); i++) {
            TimestampedPos dropped = interactionQueue.poll();
            MainClient.LOGGER.info("[StateManager] dropped unanswered click {}", dropped.pos());
            // give the scanner a chance to re-sweep anything tied to this block.
            ShopScanner.getInstance().invalidate(dropped.pos());
        }
    }

    private void cleanExpiredPositions() {
        long now = System.currentTimeMillis();
        // Only the head is tested, because entries are appended in push order and the oldest sits
        // first. The loop stops at the first fresh entry. The comparison is strict: an entry
        // 10,000 ms old stays and one 10,001 ms old is removed.
        while (!interactionQueue.isEmpty() && now - interactionQueue.peek().timestamp() > QUEUE_ITEM_TTL_MS) {
            TimestampedPos expired = interactionQueue.poll();
            MainClient.LOGGER.warn("[StateManager] TTL-expired {}", expired.pos());
            // let the scanner re-sweep this block.
            ShopScanner.getInstance().invalidate(expired.pos());
        }
    }

    public ClientLevel getLastInteractionWorld() {
        return this.lastInteractionWorld;
    }
}
