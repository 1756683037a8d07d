/*
 * Pushes local user changes through eight SyncHandler instances, one handler per pushChanges call.
 * Each call clears pending, picks a handler with selectPusher, appends what its sync() returns,
 * increments revision and returns pending. When the network is missing it waits through the
 * listener, and failed sync calls are retried up to three times before MaxAttemptsException. The
 * state is shared with stop(), and the synchronized blocks keep a stop from being overwritten by
 * the network-wait transitions.
 */
package com.mirotec.fitnessbuilder.sync;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.api.Api;

import java.util.ArrayList;

import app.model.NotificationSettings;
import app.model.UserProfile;

import app.sync.ClientSync;
import app.sync.ExerciseSync;
import app.sync.GoalSync;
import app.sync.MeasureSync;
import app.sync.PhotoSync;
import app.sync.RemovalSync;
import app.sync.SessionSync;
import app.sync.SyncHandler;
import app.sync.WorkoutSync;

public class UserContentPusher {

    /**
     * Built once; selectPusher reloads every handler on each attempt.
     */
    private final SyncHandler[] pushers;
    private final SyncListener listener;
    /**
     * Returned directly by pushChanges, so callers hold the same list that the next call clears.
     */
    private final ArrayList pending = new ArrayList<>();

    /**
     * Counts successful pushChanges calls and feeds publishState's progress.
     */
    private volatile int revision;
    private volatile SyncState state = SyncState.PUSHING_USER_CONTENT;

    public UserContentPusher(final Api api,
                             final ContentResolver contentResolver,
                             final SyncListener listener,
                             final UserProfile userValues,
                             final NotificationSettings notificationValues) {
        this.listener = listener;
        this.pushers = new SyncHandler[]{
                new ClientSync(api, contentResolver, userValues),
                new SessionSync(api, contentResolver),
                new RemovalSync(api, contentResolver),
                new GoalSync(api, contentResolver),
                new WorkoutSync(api, contentResolver, userValues, notificationValues),
                new ExerciseSync(api, contentResolver),
                new MeasureSync(api, contentResolver, userValues),
                new PhotoSync(api, contentResolver, userValues)
        };
    }

    /**
     * Loads every handler and keeps one with a non-null timestamp. The choice is replaced when
     * isBefore(...) against it returns true. Returns null when no handler has a timestamp.
     */
    private SyncHandler selectPusher() {
        SyncHandler selected = null;
        for (final SyncHandler syncer : pushers) {
            syncer.load();
            if (syncer.getTimestamp() != null && (selected == null || syncer.getTimestamp().isBefore(selected.getTimestamp()))) {
                selected = syncer;
            }
        }
        return selected;
    }

    private void publishState() {
        // No step is given; progress is revision out of revision + 1, e.g. 2 of 3 after two
        // pushes.
        listener.reportProgress(state, null, revision, revision + 1);
    }

    public ArrayList pushChanges() throws AlreadyStoppedException, MaxAttemptsException {
        pending.clear();
        Exception lastError = null;
        int attempt = 0;

        // A state already STOPPED by an earlier stop() makes the call throw at once, since nothing
        // here resets it.
        while (state != SyncState.STOPPED) {
            if (!listener.isNetworkAvailable()) {
                // Locked so that a concurrent stop() cannot be replaced by WAITING_NETWORK.
                synchronized (this) {
                    if (state == SyncState.STOPPED) break;
                    state = SyncState.WAITING_NETWORK;
                }
                publishState();
                // If awaitNetwork returns false the run stops; otherwise pushing resumes with a
                // fresh attempt count.
                if (!listener.awaitNetwork()) {
                    stop();
                }
                synchronized (this) {
                    // Keeps STOPPED when awaitNetwork failed or stop() ran meanwhile; the loop
                    // condition then exits to AlreadyStoppedException.
                    if (state != SyncState.STOPPED) state = SyncState.PUSHING_USER_CONTENT;
                }
                attempt = 0;
                continue;
            }
            // Three sync attempts per network stretch; a fourth pass throws with the last
            // exception as its cause.
            if (++attempt > 3) throw new MaxAttemptsException(lastError);
            publishState();

            try {
                final SyncHandler pusher = selectPusher();

                // With no timestamped handler nothing is pushed, yet the call still counts as a
                // success and returns the empty list.
                if (pusher != null) {
                    pending.addAll(pusher.sync());
                }
            } catch (final Exception ex) {
                lastError = ex;
                ex.printStackTrace();
                // Any exception, not only I/O, is retried.
                continue;
            }

            revision += 1;
            return pending;
        }

        throw new AlreadyStoppedException();
    }

    public void retryPush() {
        // Only republishes the state; it does not push.
        publishState();
    }

    public synchronized void stop() {
        state = SyncState.STOPPED;
    }
}
