/*
 * Holds one client-side flag for tracking all inventory items, reachable through a single eagerly
 * created instance; callers read, set or flip it, with no synchronization around the field.
 */
package me.lorrinix.stockmanager.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class TrackedStockManager {
    private final static TrackedStockManager INSTANCE = new TrackedStockManager();
    public static TrackedStockManager getInstance() {
        return INSTANCE;
    }
    /**
     * Starts false, so tracking of all inventory items is off until set or toggled.
     */
    private boolean trackAllInventoryItems = false;

    private TrackedStockManager() {}

    public boolean isTrackAllInventoryItems() {
        return trackAllInventoryItems;
    }

    public void setTrackAllInventoryItems(boolean track) {
        this.trackAllInventoryItems = track;
    }

    public void toggleTrackAllInventoryItems() {
        this.trackAllInventoryItems = !trackAllInventoryItems;
    }
}
