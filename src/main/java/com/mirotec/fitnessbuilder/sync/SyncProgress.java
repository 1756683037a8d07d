/*
 * Gson-serializable snapshot of a sync's state, its progress as a fractional loaded count, and a
 * total count, under the status, loadedCount and totalCount keys.
 */
package com.mirotec.fitnessbuilder.sync;

import com.google.gson.annotations.SerializedName;

public class SyncProgress {
    @SerializedName("status")
    public final SyncState status;

    @SerializedName("loadedCount")
    public final double loadedCount;

    @SerializedName("totalCount")
    public final int totalCount;

    public SyncProgress(final SyncState status, final double loadedCount, final int totalCount) {
        this.status = status;
        this.loadedCount = loadedCount;
        this.totalCount = totalCount;
    }
}
