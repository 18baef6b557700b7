/*
 * Keeps one shared instance whose init hooks tick into the end of every client tick. Once a world
 * is loaded, tick sets a deadline and, each time the configured interval passes, calls send if
 * ShopManager reports pending updates or deletions. send and refresh each guard themselves with a
 * busy flag and start an async WebSyncClient call. They pass its result back through
 * client.execute, where flags, timestamps and lastError are updated. onJoin clears the deadline so
 * the timer starts over, and onDisconnect fires a send that neither sets the busy flag nor marks
 * anything synced.
 */
package me.lorrinix.stockmanager.client.sync;

import me.lorrinix.stockmanager.client.MainClient;
import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.gui.StockToast;
import me.lorrinix.stockmanager.client.network.WebSyncClient;
import me.lorrinix.stockmanager.client.shop.ShopManager;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

/**
 * Owns synchronization of the local shop cache with the server.
 *
 * <p>Pending local changes are pushed to the server automatically every N minutes, on request,
 * and best-effort on disconnect. The remote shop list can be pulled back into the cache on
 * demand; local shops are left untouched on network failure.</p>
 */
public class SyncManager {
    /**
     * Created eagerly; the private constructor means every caller shares this one set of flags and
     * timestamps.
     */
    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set before an async call starts and cleared when its response is handled; while set, a
     * second send or refresh is dropped rather than queued.
     */
    private boolean sending;
    private boolean refreshing;
    /**
     * Wall-clock milliseconds of the last successful send and refresh; zero until one succeeds.
     */
    private long lastSendAt;
    private long lastRefreshAt;
    /**
     * Wall-clock deadline for the next automatic send; zero means not yet set, and the next
     * in-world tick sets it.
     */
    private long nextAutoSyncAt;
    /**
     * Message of the latest failed send or refresh, cleared by any success or by onJoin; send uses
     * its null state to detect the first failure in a row.
     */
    private String lastError;

    private SyncManager() {}

    public void init() {
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
    }

    private void tick(Minecraft client) {
        // Without a loaded world the timer is neither started nor advanced.
        if (client.level == null) return;

        int minutes = ModConfig.get().getAutoSyncMinutes();
        // Zero or below turns automatic sending off.
        if (minutes <= 0) return;

        long now = System.currentTimeMillis();
        // The first in-world tick only sets the deadline one full interval ahead instead of
        // sending at once; with 5 minutes that is 300000 ms later.
        if (nextAutoSyncAt == 0) {
            nextAutoSyncAt = now + minutes * 60_000L;
        }
        if (now < nextAutoSyncAt) return;

        // The deadline moves forward even when nothing is pending or a send is still running, so
        // the check fires once per interval rather than on every tick.
        nextAutoSyncAt = now + minutes * 60_000L;
        // Skipping here avoids taking a snapshot when both counts are zero.
        if (getPendingCount() > 0) {
            send(false);
        }
    }

    /** Number of shops with changes that have not been synced to the server yet. */
    public int getPendingCount() {
        ShopManager shops = ShopManager.getInstance();
        return shops.getPendingUpdateCount() + shops.getPendingDeletionCount();
    }

    /**
     * Pushes pending local changes to the server in the background.
     *
     * <p>Only on a successful response is the sent delta marked as synced. On failure nothing
     * is marked synced, so the changes stay pending for the next attempt.</p>
     */
    public void send(boolean manual) {
        // An in-flight send wins; this call does nothing, with no toast even when manual.
        if (sending) return;
        ShopManager shops = ShopManager.getInstance();
        // The same snapshot object is both sent and later handed to markSynced.
        ShopManager.PendingDelta pending = shops.snapshotPendingDelta();
        if (pending.isEmpty()) {
            if (manual) {
                StockToast.show("Nothing to send", "All changes are already synced.", false);
            }
            return;
        }
        // Set only after the empty check, so an empty delta never leaves the flag set.
        sending = true;
        Minecraft client = Minecraft.getInstance();

        // The handler runs through client.execute, so flag, cache and toast changes happen on the
        // client thread.
        WebSyncClient.sendDeltaAsync(pending.toPayload()).thenAccept(response ->
            client.execute(() -> {
                // Cleared before branching, so either outcome lets the next send start.
                sending = false;
                if (response.isSuccess()) {
                    shops.markSynced(pending);
                    lastSendAt = System.currentTimeMillis();
                    lastError = null;
                    StockToast.show(
                        "Synced " + response.getUpdates() + " shops",
                        response.getClaimsUpdated() + " claims updated · " + response.getDeletions() + " removed",
                        false
                    );
                } else {
                    // Automatic sends show a toast only on the first failure since the last
                    // success or join, so repeated timer failures stay quiet while manual ones
                    // always report.
                    boolean firstFailure = lastError == null;
                    lastError = "Couldn't reach the stock server";
                    MainClient.LOGGER.warn("[Sync] Sending changes failed; they stay pending.");
                    if (manual || firstFailure) {
                        StockToast.show("Sync failed", "Changes are kept and retried later.", true);
                    }
                }
            })
        );
    }

    /**
     * Pulls the remote shop list into the local cache. Only runs on success so
     * the local cache is never replaced on a network failure.
     */
    public void refresh(boolean manual) {
        if (refreshing) return;
        refreshing = true;
        Minecraft client = Minecraft.getInstance();

        // A null shop list in the callback is treated as failure.
        WebSyncClient.fetchShopsAsync(null).thenAccept(remoteShops ->
            client.execute(() -> {
                refreshing = false;
                if (remoteShops == null) {
                    lastError = "Couldn't reach the stock server";
                    MainClient.LOGGER.warn("[Sync] Refresh failed; local shops left untouched.");
                    if (manual) {
                        StockToast.show("Refresh failed", "Couldn't reach the stock server.", true);
                    }
                    return;
                }
                // If the world was left while the fetch ran, the result is dropped: refreshing is
                // already cleared, and neither the timestamp nor lastError changes.
                if (client.level == null) return;

                ShopManager.getInstance().syncFromServer(remoteShops, client.level);
                lastRefreshAt = System.currentTimeMillis();
                lastError = null;
                if (manual) {
                    StockToast.show("Refreshed", ShopManager.getInstance().getShopCount() + " shops loaded", false);
                }
            })
        );
    }

    /** Resets the auto-sync timer and error state after joining a server. */
    public void onJoin() {
        // Zero makes the next in-world tick schedule a full interval from now instead of reusing
        // an earlier deadline.
        nextAutoSyncAt = 0L;
        lastError = null;
    }

    /**
     * Best-effort background send of pending changes when the player disconnects.
     * Changes are not marked synced here.
     */
    public void onDisconnect() {
        if (!ModConfig.get().isSyncOnDisconnect()) return;
        ShopManager.PendingDelta pending = ShopManager.getInstance().snapshotPendingDelta();
        if (pending.isEmpty()) return;

        // The callback only logs: sending is not set, so a regular send can overlap this one, and
        // the changes are left pending.
        WebSyncClient.sendDeltaAsync(pending.toPayload()).thenAccept(response -> {
            if (!response.isSuccess()) {
                MainClient.LOGGER.warn("[Sync] Sending changes on disconnect failed.");
            }
        });
    }

    public boolean isSending() {
        return sending;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public long getLastSendAt() {
        return lastSendAt;
    }

    public long getLastRefreshAt() {
        return lastRefreshAt;
    }

    public String getLastError() {
        return lastError;
    }
}
