package com.mirotec.fitnessbuilder.sync;

import json.JsonKey;

/**
 * Written under the JsonKey names. loadedCount is a double, so fractional progress such as 2.25
 * fits.
 */
public class SyncProgress {
    @JsonKey("status")
    public final SyncState status;

    @JsonKey("loadedCount")
    public final double loadedCount;

    @JsonKey("totalCount")
    public final int totalCount;

    public SyncProgress(final SyncState status, final double loadedCount, final int totalCount) {
        this.status = status;
        this.loadedCount = loadedCount;
        this.totalCount = totalCount;
    }
}
