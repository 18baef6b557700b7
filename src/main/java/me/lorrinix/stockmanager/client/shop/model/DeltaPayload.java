/*
 * Bundles shop updates and deletions into one object. The constructor keeps the given lists
 * without copying them, so later changes by the caller show through the getters.
 */
package me.lorrinix.stockmanager.client.shop.model;

import java.util.List;

public class DeltaPayload {
    private final List<ShopUpdateModel> updates;
    private final List<DeletionEntry> deletions;

    public DeltaPayload(List<ShopUpdateModel> updates, List<DeletionEntry> deletions) {
        this.updates = updates;
        this.deletions = deletions;
    }

    public List<ShopUpdateModel> getUpdates() { return updates; }
    public List<DeletionEntry> getDeletions() { return deletions; }
}
