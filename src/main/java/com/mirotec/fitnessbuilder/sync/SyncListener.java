/*
 * Callbacks for checking the network, waiting for it, and reporting progress.
 */
package com.mirotec.fitnessbuilder.sync;

public interface SyncListener {
    boolean isNetworkAvailable();

    boolean awaitNetwork();

    void reportProgress(SyncState state, SyncEntity step, double progress, int totalSteps);
}
