/*
 * Sync states, each with a numeric code and a flag for whether it counts as running; buildByValue
 * maps a code back and returns STOPPED for unknown codes such as 9.
 */
package com.mirotec.fitnessbuilder.sync;

public enum SyncState {
    STOPPED(0, false),
    PREPARING(1, true),
    RETRIEVING_SYSTEM_CONTENT(2, true),
    RETRIEVING_USER_CONTENT(3, true),
    WAITING_NETWORK(4, true),
    PUSHING_USER_CONTENT(5, true),
    FAILED(6, false);

    public final int value;
    public final boolean isRunning;

    SyncState(final int value, final boolean isRunning) {
        this.value = value;
        this.isRunning = isRunning;
    }

    public static SyncState buildByValue(final int value) {
        for (final SyncState state : SyncState.values()) {
            if (state.value == value) return state;
        }
        return STOPPED;
    }
}
