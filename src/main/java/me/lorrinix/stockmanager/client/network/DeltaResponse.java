/*
 * Holds the outcome of a delta upload as a success flag and three counts. The public constructor
 * always marks success, and failed() builds the unsuccessful form, with every count set to zero.
 */
package me.lorrinix.stockmanager.client.network;

public class DeltaResponse {
    private final boolean success;
    private final int updates;
    private final int deletions;
    private final int claimsUpdated;

    public DeltaResponse(int updates, int deletions, int claimsUpdated) {
        this(true, updates, deletions, claimsUpdated);
    }

    /**
     * Private, so the only way to get success set to false is through failed().
     */
    private DeltaResponse(boolean success, int updates, int deletions, int claimsUpdated) {
        this.success = success;
        this.updates = updates;
        this.deletions = deletions;
        this.claimsUpdated = claimsUpdated;
    }

    public static DeltaResponse failed() {
        return new DeltaResponse(false, 0, 0, 0);
    }

    public boolean isSuccess() { return success; }
    public int getUpdates() { return updates; }
    public int getDeletions() { return deletions; }
    public int getClaimsUpdated() { return claimsUpdated; }
}
