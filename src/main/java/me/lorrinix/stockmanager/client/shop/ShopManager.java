/*
 * Keeps the client's record of shops keyed by world id and block position, plus an index from
 * claim id to those keys, and tracks which entries were changed or deleted so they can be sent to
 * a sync service. onJoin loads saved shops, rebuilds the index and asks SyncManager to refresh.
 * syncFromServer merges the server's list, checking entries in loaded chunks against the block and
 * its sign. Chunk pruning and sign checks remove stale shops and send their deletions at once
 * through WebSyncClient. snapshotPendingDelta and markSynced form a two-step batch handoff, and
 * onDisconnect saves the shops and then clears all state.
 */
package me.lorrinix.stockmanager.client.shop;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import me.lorrinix.stockmanager.client.MainClient;
import me.lorrinix.stockmanager.client.network.WebSyncClient;
import me.lorrinix.stockmanager.client.shop.io.ShopLoader;
import me.lorrinix.stockmanager.client.shop.io.ShopSaver;
import me.lorrinix.stockmanager.client.shop.model.DeletionEntry;
import me.lorrinix.stockmanager.client.shop.model.DeltaPayload;
import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.shop.model.ShopKey;
import me.lorrinix.stockmanager.client.shop.model.ShopUpdateModel;
import me.lorrinix.stockmanager.client.sync.SyncManager;
import me.lorrinix.stockmanager.client.utils.ShopUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One shared instance, obtained through getInstance, owns all maps; none of its methods lock, so
 * callers share one unguarded state.
 */
public class ShopManager {

    private static final ShopManager INSTANCE = new ShopManager();

    // Indexes
    private final Multimap<String, ShopKey> shopsByClaimId = HashMultimap.create();
    /**
     * Primary store; every other structure refers back to these keys, and world ids are compared
     * case-insensitively wherever entries are filtered by world.
     */
    private final Map<ShopKey, ShopData> shops = new HashMap<>();

    // Change tracking
    private final Set<ShopKey> dirtyKeys = new HashSet<>(); // Updated/Created
    /**
     * The stored time lets markSynced tell whether a deletion was re-recorded after a snapshot was
     * taken.
     */
    private final Map<ShopKey, LocalDateTime> deletedKeys = new HashMap<>(); // ShopKey -> Timestamp of Deletion

    /**
     * Set by onJoin to the server address or "singleplayer:" plus the level name, and used as the
     * save identifier in onDisconnect.
     */
    private String currentServerId;

    public static ShopManager getInstance() {
        return INSTANCE;
    }

    /**
     * Compares across every world; returns null when the map is empty or no shop has a timestamp.
     */
    public LocalDateTime getLatestTimestamp() {
        return shops.values().stream()
                .map(ShopData::timestamp)
                .filter(Objects::nonNull)
                .max(LocalDateTime::compareTo)
                .orElse(null);
    }

    /**
     * Runs in three steps: merge or reject each incoming shop, drop local entries of this
     * dimension the server did not list, then clear change marks for every incoming key. Null
     * world or list leaves all state untouched.
     */
    public void syncFromServer(List<ShopData> incomingShops, ClientLevel world) {
        if (world == null || incomingShops == null) return;

        // Every incoming shop is keyed under this one dimension, so the list is expected to cover
        // only the current world.
        String worldId = world.dimension().identifier().toString();
        Set<BlockPos> remotePositions = new HashSet<>();
        List<BlockPos> positionsToDelete = new ArrayList<>();

        // 1. Process Entries: Validate and Stash
        for (ShopData remoteShop : incomingShops) {
            BlockPos pos = remoteShop.blockPos();
            ShopKey key = new ShopKey(worldId, pos);

            // --- CHUNK LOADED CHECK ---
            int chunkX = pos.getX() >> 4;
            int chunkZ = pos.getZ() >> 4;
            // Shifting by 4 turns a block coordinate into a chunk coordinate, flooring negatives:
            // x = 35 gives chunk 2, x = -1 gives chunk -1. Shops in unloaded chunks skip
            // validation and are accepted as sent.
            boolean isChunkLoaded = world.getChunkSource().hasChunk(chunkX, chunkZ);

            if (isChunkLoaded) {
                BlockState blockState = world.getBlockState(pos);

                boolean isValidContainer = ShopUtils.isValidShopBlock(blockState);
                // The sign is looked up only when the container check passes.
                boolean isValidSign = isValidContainer && ShopUtils.hasMatchingSign(world, pos, remoteShop.itemId());

                // A rejected shop is also left out of remotePositions, so step 2 would drop any
                // local copy even if this prune missed it.
                if (!isValidContainer || !isValidSign) {
                    // Mark for deletion from local memory
                    positionsToDelete.add(pos);
                    continue; // Skip stashing this invalid entry
                }
            }
            // --- END CHECK ---

            // Timestamp Check: Only update if the incoming shop is newer
            remotePositions.add(pos);
            ShopData localShop = shops.get(key);
            // Equal timestamps keep the local copy; an accepted shop is marked dirty by
            // updateShop, but step 3 clears that mark again.
            if (localShop == null || remoteShop.timestamp().isAfter(localShop.timestamp())) {
                updateShop(world, pos, remoteShop);
            }
        }

        // --- Prune Invalid Server Entries ---
        List<ShopKey> keysToDeleteAsync = new ArrayList<>();

        // Remove the invalid ones found in the loop above
        for (BlockPos pos : positionsToDelete) {
            // Every invalid position scans the whole map, costing positions times shops; removing
            // through the iterator avoids a ConcurrentModificationException.
            Iterator<Map.Entry<ShopKey, ShopData>> iterator = shops.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<ShopKey, ShopData> entry = iterator.next();
                if (entry.getKey().pos().equals(pos) && entry.getKey().world().equalsIgnoreCase(worldId)) {
                    cleanUpClaimIndex(entry.getKey(), entry.getValue().claimId());
                    markForDeletion(entry.getKey()); // Tell server this was wrong
                    keysToDeleteAsync.add(entry.getKey());
                    iterator.remove();
                }
            }
        }

        // --- Trigger Async Deletion ---
        if (!keysToDeleteAsync.isEmpty()) {
            // Each entry gets a fresh UTC time rather than the time stored in deletedKeys.
            List<DeletionEntry> deletionEntries = keysToDeleteAsync.stream()
                    .map(k -> new DeletionEntry(k.world(), k.pos(), LocalDateTime.now(ZoneOffset.UTC)))
                    .collect(Collectors.toList());

            WebSyncClient.sendDeltaAsync(new DeltaPayload(Collections.emptyList(), deletionEntries));
            MainClient.LOGGER.info("[StockManager] Pruned {} invalid server shops during refresh.", keysToDeleteAsync.size());
        }


        // 2. Cleanup: Remove entries from the CURRENT world that didn't come from the server
        // This cleans up entries that were already valid but got deleted on the server side.
        shops.entrySet().removeIf(e -> {
            ShopKey key = e.getKey();
            // Shops of other dimensions are never touched by this cleanup.
            if (!key.world().equalsIgnoreCase(worldId)) return false;

            // A shop created locally but not yet in the server's list is also removed here, and
            // its dirty mark becomes a deletion mark.
            boolean existsOnServer = remotePositions.contains(key.pos());
            if (!existsOnServer) {
                cleanUpClaimIndex(key, e.getValue().claimId());
                markForDeletion(key); // Tell the server this entry is gone
            }

            // Remove from the map if it was NOT found on the server
            return !existsOnServer;
        });

        // 3. Reset dirty/deleted status for everything we just synced
        // If we just got this from the server, it's no longer "dirty"; a kept local copy that is
        // newer than the server's stays dirty, so its changes are still sent.
        Set<ShopKey> serverKeys = incomingShops.stream()
                .filter(s -> !(shops.get(new ShopKey(worldId, s.blockPos())) instanceof ShopData local
                        && local.timestamp().isAfter(s.timestamp())))
                .map(s -> new ShopKey(worldId, s.blockPos()))
                .collect(Collectors.toSet());

        dirtyKeys.removeAll(serverKeys);
        // This also clears the deletion marks made for invalid server entries above, so those
        // deletions travel only in the immediate send.
        deletedKeys.keySet().removeAll(serverKeys);

        // Rebuilding makes the index match the map after the bulk removals, whatever the per-entry
        // cleanups did.
        rebuildClaimIndex();
    }

    /**
     * Checks the six blocks touching the sign, e.g. a sign at (10, 64, 5) checks (10, 65, 5), (10,
     * 63, 5) and four more, and drops each stored shop whose matching sign is gone. Unlike the
     * chunk prune, it does not check that chunks are loaded.
     */
    public void validateShopsAroundSign(ClientLevel world, BlockPos signPos) {
        String worldId = world.dimension().identifier().toString();
        List<ShopKey> keysToDelete = new ArrayList<>();

        // Check all 6 neighbors (North, South, East, West, Up, Down)
        for (Direction dir : Direction.values()) {
            BlockPos shopPos = signPos.relative(dir);
            ShopKey key = new ShopKey(worldId, shopPos);

            ShopData shop = shops.get(key);
            if (shop != null) {
                // If the block still has a sign with this item, do nothing (it's valid)
                if (ShopUtils.hasMatchingSign(world, shopPos, shop.itemId())) continue;

                // The block that made this shop valid is gone/changed. Remove shop.
                shops.remove(key);
                cleanUpClaimIndex(key, shop.claimId());
                markForDeletion(key);
                keysToDelete.add(key);
            }
        }

        // Instant server sync for these deletions
        if (!keysToDelete.isEmpty()) {
            List<DeletionEntry> deletionEntries = keysToDelete.stream()
                    .map(k -> new DeletionEntry(k.world(), k.pos(), LocalDateTime.now(ZoneOffset.UTC)))
                    .collect(Collectors.toList());

            // The keys also stay in deletedKeys, so a later batched delta repeats them until
            // markSynced clears them.
            WebSyncClient.sendDeltaAsync(new DeltaPayload(Collections.emptyList(), deletionEntries));
        }
    }

    /**
     * A new list, so callers may change it without affecting the map.
     */
    public List<ShopData> getAllShopsAsList() {
        return new ArrayList<>(shops.values());
    }

    /**
     * Overwrites any shop at the position; the old claim mapping goes first, so a shop moving from
     * claim "a" to claim "b" is listed only under "b".
     */
    public void updateShop(ClientLevel world, BlockPos pos, ShopData shopData) {
        MainClient.LOGGER.debug("[DEBUG ShopManager] updateShop called for pos: {} with data: {}", pos, shopData);
        String worldId = world.dimension().identifier().toString();
        ShopKey key = new ShopKey(worldId, pos);
        ShopData oldData = shops.get(key);
        if (oldData != null) cleanUpClaimIndex(key, oldData.claimId());

        shops.put(key, shopData);
        updateClaimIndex(key, shopData.claimId());

        // MARK AS ADDED/EDITED
        dirtyKeys.add(key);
        // A position re-added after deletion cancels the pending deletion, and its new data is
        // sent instead.
        deletedKeys.remove(key); // If it was pending delete, it's now back
    }

    private void cleanUpClaimIndex(ShopKey key, String oldClaimId) {
        // Shops with no claim id never enter the index, so there is nothing to remove.
        if (oldClaimId != null) {
            // Multimap.remove(key, value) removes the specific mapping
            shopsByClaimId.remove(oldClaimId, key);
        }
    }

    private void updateClaimIndex(ShopKey key, String newClaimId) {
        // HashMultimap ignores a repeated (claim, key) pair, so calling this twice for one shop
        // leaves a single mapping.
        if (newClaimId != null) {
            // Multimap.put(key, value) adds the mapping, ensuring no duplicates for the same (key, value) pair
            shopsByClaimId.put(newClaimId, key);
        }
    }

    private void markForDeletion(ShopKey key) {
        // Deleting the same key again replaces the time, which makes an earlier snapshot's
        // deletion no longer match in markSynced.
        deletedKeys.put(key, LocalDateTime.now(ZoneOffset.UTC));
        dirtyKeys.remove(key); // No point updating if it's being deleted
    }

    public ShopData getShopAt(ClientLevel world, BlockPos pos) {
        String worldId = world.dimension().identifier().toString();
        ShopKey key = new ShopKey(worldId, pos);
        return shops.get(key);
    }

    public void rebuildClaimIndex() {
        // Clearing first drops mappings for shops removed without cleanup, such as those removed
        // through the live getShops map.
        shopsByClaimId.clear();
        // Iterate through all currently loaded/active shops
        for (Map.Entry<ShopKey, ShopData> entry : shops.entrySet()) {
            ShopKey key = entry.getKey();
            ShopData data = entry.getValue();
            updateClaimIndex(key, data.claimId());
        }
    }

    public void onJoin(Minecraft client) {
        if(client.getCurrentServer() != null) {
            currentServerId = client.getCurrentServer().ip;
        } else {
            // Without a multiplayer server entry this expects an integrated server to be running.
            currentServerId = "singleplayer:" + client.getSingleplayerServer().getWorldData().getLevelName();
        }
        // The loader fills this same map instance; the index is rebuilt from it before the server
        // refresh is requested.
        ShopLoader.getInstance().loadForCurrentWorld(client, shops);
        rebuildClaimIndex();
        // Request sync from server
        SyncManager.getInstance().refresh(false);
    }

    public void onDisconnect() {
        // The save happens before clearing; dirty and deleted marks not yet sent are dropped here
        // without being uploaded.
        ShopSaver.getInstance().save(currentServerId, shops);
        shops.clear();
        dirtyKeys.clear();
        deletedKeys.clear();
        currentServerId = null;
    }

    /**
     * Bounds are inclusive block coordinates in the current world; chunk 2 on both axes, for
     * example, is minX 32, maxX 47, minZ 32, maxZ 47.
     */
    public void pruneShopsInChunk(Minecraft client, int minX, int maxX, int minZ, int maxZ) {
        if (client.level == null) return;

        String worldId = client.level.dimension().identifier().toString();
        ClientLevel world = client.level;
        List<ShopKey> removedKeys = new ArrayList<>();

        shops.entrySet().removeIf(e -> {
            ShopKey key = e.getKey();
            if (!key.world().equalsIgnoreCase(worldId)) return false;

            BlockPos pos = key.pos();
            if (pos.getX() >= minX && pos.getX() <= maxX && pos.getZ() >= minZ && pos.getZ() <= maxZ) {

                // If the chunk is NOT loaded on the client, we cannot validate it.
                // We assume the shop is valid and leave it alone.
                int chunkX = pos.getX() >> 4;
                int chunkZ = pos.getZ() >> 4;
                if (!world.getChunkSource().hasChunk(chunkX, chunkZ)) {
                    return false;
                }

                BlockState blockState = world.getBlockState(pos);

                // 1. Check if the old container is gone/broken
                boolean isValidShopBlock = ShopUtils.isValidShopBlock(blockState);
                // A broken or replaced container is removed without checking the sign.
                if (!isValidShopBlock) {
                    cleanUpClaimIndex(key, e.getValue().claimId());
                    markForDeletion(key); // MARK for server deletion!
                    removedKeys.add(key);
                    return true; // Remove locally
                }

                // 2. Check if the sign that made the shop valid is gone
                boolean isValidSign = ShopUtils.hasMatchingSign(world, pos, e.getValue().itemId());

                if (!isValidSign) {
                    cleanUpClaimIndex(key, e.getValue().claimId());
                    markForDeletion(key); // MARK for server deletion!
                    removedKeys.add(key);
                    return true; // Remove locally
                }

                return false; // Keep locally
            }
            return false; // location out of range
        });

        // Deletions are sent at once and also remain pending in deletedKeys for the next batch.
        if (!removedKeys.isEmpty()) {
            // Immediately build and send the deletion payload asynchronously.
            List<DeletionEntry> deletionEntries = removedKeys.stream()
                    .map(k -> new DeletionEntry(k.world(), k.pos(), LocalDateTime.now(ZoneOffset.UTC)))
                    .collect(Collectors.toList());

            WebSyncClient.sendDeltaAsync(new DeltaPayload(Collections.emptyList(), deletionEntries));
            rebuildClaimIndex();
        }
    }

    /**
     * Returns the live map; changes made through it bypass change tracking and the claim index.
     */
    public Map<ShopKey, ShopData> getShops() { return shops; }

    public List<ShopData> getShopsInWorld(ClientLevel world) {
        String worldId = world.dimension().identifier().toString();
        return getShopsInWorld(worldId);
    }

    /**
     * Matches world ids case-insensitively and returns an unmodifiable list from Stream.toList.
     */
    public List<ShopData> getShopsInWorld(String worldId) {
        return shops.entrySet().stream()
                .filter(e -> e.getKey().world().equalsIgnoreCase(worldId))
                .map(Map.Entry::getValue)
                .toList();
    }

    public List<ShopData> getShopsInClaim(String claimId) {
        // Retrieve all ShopKeys linked to the given claimId from the Multimap
        Collection<ShopKey> keysInClaim = shopsByClaimId.get(claimId);

        // Map the keys back to the actual ShopData objects
        return keysInClaim.stream()
                .map(shops::get)
                .filter(Objects::nonNull) // Ensure the shop data hasn't been deleted since indexing
                .collect(Collectors.toList());
    }

    public Set<String> getAllClaimIds() {
        // This is a live view of the index, so claims disappear once their last shop is removed.
        return shopsByClaimId.keySet();
    }

    // --- DELTA SYNC LOGIC ---

    public record PendingDelta(Map<ShopKey, ShopData> updates, Map<ShopKey, LocalDateTime> deletions) {
        /**
         * Nothing to send only when both maps are empty.
         */
        public boolean isEmpty() { return updates.isEmpty() && deletions.isEmpty(); }

        /**
         * Update models take their world from the key, and deletions carry the time stored when
         * they were marked.
         */
        public DeltaPayload toPayload() {
            List<ShopUpdateModel> updateModels = updates.entrySet().stream()
                    .map(e -> ShopUpdateModel.from(e.getValue(), e.getKey().world()))
                    .collect(Collectors.toList());

            List<DeletionEntry> deletionEntries = deletions.entrySet().stream()
                    .map(e -> new DeletionEntry(e.getKey().world(), e.getKey().pos(), e.getValue()))
                    .collect(Collectors.toList());

            return new DeltaPayload(updateModels, deletionEntries);
        }
    }

    /**
     * New maps hold the current references, so later changes to the tracking structures do not
     * alter what this snapshot sends; dirty keys whose shop has gone are skipped.
     */
    public PendingDelta snapshotPendingDelta() {
        Map<ShopKey, ShopData> updates = new HashMap<>();
        for (ShopKey key : dirtyKeys) {
            ShopData data = shops.get(key);
            if (data != null) updates.put(key, data);
        }
        return new PendingDelta(updates, new HashMap<>(deletedKeys));
    }

    /**
     * Pass the same delta that was sent, once the send succeeds; marks changed after the snapshot
     * survive for the next round.
     */
    public void markSynced(PendingDelta sent) {
        // Only remove from dirty if it hasn't been modified since the snapshot
        sent.updates().forEach((key, data) -> {
            // Identity comparison: if updateShop stored a new object after the snapshot, the key
            // stays dirty even when the contents are equal.
            if (shops.get(key) == data) {
                dirtyKeys.remove(key);
            }
        });

        // Only clear deletion if the timestamp matches (meaning it hasn't been "un-deleted")
        sent.deletions().forEach((key, time) -> {
            // A deletion re-marked later has a different time, and one undone by updateShop
            // returns null, so in both cases the mark is kept.
            if (time.equals(deletedKeys.get(key))) {
                deletedKeys.remove(key);
            }
        });
    }

    /**
     * Sizes of the tracking structures, i.e. what the next snapshot would contain, apart from
     * dirty keys without data.
     */
    public int getPendingUpdateCount()   { return dirtyKeys.size(); }
    public int getPendingDeletionCount() { return deletedKeys.size(); }
    public int getShopCount()            { return shops.size(); }
}
