/*
 * Pulls server data entity by entity and page by page, writes each page to the database through
 * BatchSink, and holds linked records back until the end. runSync converts the time bounds, walks
 * steps in order and calls fetchPage for each page until the server's page count is reached.
 * fetchPage sends the request, waits for network, retries, and passes each body to applyResponse.
 * applyResponse writes the flat tables at once and adds linked workouts, programs, routines and
 * marks to the pending sets, which buildSyncBatch turns into one final batch with their orderings.
 * The state and the step and page counters are shared with notifyProgress, and stop() ends the run
 * at its next state check.
 */
package com.mirotec.fitnessbuilder.sync;

import com.mirotec.fitnessbuilder.api.Api;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.db.tables.Tables;

import app.model.Program;
import app.model.Routine;
import app.model.Schedule;
import app.model.Workout;

import util.DataHandler;
import app.functions.EpochConverter;

import org.joda.time.LocalDateTime;

import retrofit2.Response;

public class SyncEngine {

    private final Api api;
    private final SyncListener listener;
    private final BatchSink sink;
    private final DataHandler dataHandler;
    private final int pageSize;
    private final String accountKey;
    private final String deviceId;
    /**
     * Entity order for the run; currentStep indexes into it, and notifyProgress clamps that index
     * to the last entry.
     */
    private final SyncEntity[] steps;

    /**
     * Linked records collected across all pages by applyResponse and written only by
     * buildSyncBatch at the end of runSync; duplicates collapse under each model's equals and
     * hashCode.
     */
    private final Set<Workout> pendingNodes = new HashSet<>();
    private final Set<Program> pendingSessions = new HashSet<>();
    private final Set<Routine> pendingLinks = new HashSet<>();
    private final Set pendingMarks = new HashSet<>();

    private volatile SyncState state = SyncState.PREPARING;
    /**
     * The references never change, only the counts do; currentPage is 0-based and the request
     * sends currentPage + 1.
     */
    private volatile AtomicInteger currentStep = new AtomicInteger(0);
    private volatile AtomicInteger currentPage = new AtomicInteger(0);
    private volatile AtomicInteger pageCount = new AtomicInteger(1);

    public SyncEngine(Api api,
                      SyncListener listener,
                      BatchSink sink,
                      DataHandler dataHandler,
                      String accountKey,
                      String deviceId) {
        // Uses a page size of 100 and the full entity list.
        this(api, listener, sink, dataHandler, 100, accountKey, deviceId, false);
    }

    private SyncEngine(Api api,
                       SyncListener listener,
                       BatchSink sink,
                       DataHandler dataHandler,
                       int pageSize,
                       String accountKey,
                       String deviceId,
                       boolean systemOnly) {
        this.api = api;
        this.listener = listener;
        this.sink = sink;
        this.dataHandler = dataHandler;
        this.pageSize = pageSize;
        this.accountKey = accountKey;
        this.deviceId = deviceId;
        // systemOnly selects the system subset instead of every SyncEntity value.
        this.steps = systemOnly
                ? SyncEntity.Companion.systemEntities()
                : SyncEntity.values();

        currentStep.set(0);
    }

    // True when any pending program references this workout's id.
    private boolean matchesPendingSession(final Workout workout) {
        // Programs with null programIds never match.
        for (final Program session : pendingSessions) {
            if (session.programIds != null) {
                for (final long sessionId : session.programIds) {
                    // The workout's durationMillis is the value compared with each programIds
                    // entry.
                    if (workout.durationMillis == sessionId) return true;
                }
            }
        }
        return false;
    }

    /**
     * Requests one page for entity and applies it, retrying until a body arrives; it returns
     * normally only after applyResponse has run and pageCount holds the server's page total.
     */
    private void fetchPage(
            final SyncEntity entity,
            final double userStart,
            final double endTime
    ) throws AlreadyStoppedException, MaxAttemptsException, BatchException {
        IOException lastError = null;
        int attempt = 0;

        while (true) {
            // Checked first on each pass, so a stop set during a network wait or by stop() ends
            // the call here.
            if (state == SyncState.STOPPED) throw new AlreadyStoppedException();
            if (!listener.isNetworkAvailable()) {
                state = SyncState.WAITING_NETWORK;
                notifyProgress();
                if (!listener.awaitNetwork()) {
                    // Marking stopped and looping lets the check at the top throw
                    // AlreadyStoppedException.
                    state = SyncState.STOPPED;
                    continue;
                }
                state = SyncState.PREPARING;
                // Attempts are counted anew once the network is back.
                attempt = 0;
                continue;
            }
            // At most three requests per network stretch: the fourth pass throws, carrying the
            // last IOException, or null when the only failures were empty bodies.
            if (++attempt > 3) throw new MaxAttemptsException(lastError);
            notifyProgress();

            try {
                // Big entities use pages of 50, others use pageSize; the sixth argument is 1 when
                // userStart is 0 or less, which is what runSync passes for a null start time.
                final Response<Schedule> response = api.pullData(
                        entity.getObjectType(),
                        userStart,
                        endTime,
                        currentPage.get() + 1,
                        entity.isBigEntity() ? 50 : pageSize,
                        userStart <= 0.0 ? 1 : 0,
                        accountKey,
                        deviceId
                ).execute();

                // A stop during the request discards the reply instead of writing it.
                if (state == SyncState.STOPPED) throw new AlreadyStoppedException();

                if (response != null && response.body() != null) {
                    final Schedule result = response.body();
                    applyResponse(result);

                    // Extras take precedence over details when both are present; with neither, the
                    // state is left as it was.
                    if (result.hasAnyExtra()) {
                        state = SyncState.RETRIEVING_USER_CONTENT;
                    } else if (result.hasAnyDetail()) {
                        state = SyncState.RETRIEVING_SYSTEM_CONTENT;
                    }

                    // Sets the bound for runSync's page loop; e.g. spacing 3 makes it request
                    // pages 1, 2 and 3.
                    pageCount.set(response.body().spacing);
                    break;
                } else {
                    // An absent body counts as a failed attempt and is retried without recording
                    // an error.
                    state = SyncState.PREPARING;
                }
            } catch (final IOException e) {
                lastError = e;
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once after all pages: for each pending group it adds the row inserts, then for each
     * record with a linked array a reset entry followed by one entry per element with its index i
     * as order; groups go workouts, programs, routines, then marks.
     */
    private void buildSyncBatch() throws BatchException {
        final ArrayList batch = new ArrayList<>();
        batch.addAll(Tables.PROGRAM_TABLE.buildBatchInserts(pendingNodes));

        for (final Workout workout : pendingNodes) {
            // Reorder entries for a workout are added only when matchesPendingSession holds and
            // restIds is present.
            if (matchesPendingSession(workout) && workout.restIds != null) {
                batch.add(Tables.WORKOUT_TABLE2.clearProgramDevice(workout).build());
                for (int i = 0; i < workout.restIds.length; i++) {
                    batch.add(Tables.WORKOUT_TABLE2.assignProgramOrder(workout.restIds[i], workout.durationMillis, i).build());
                }
            }
        }

        batch.addAll(Tables.PRODUCT_TABLE.buildBatchInserts(pendingSessions));

        for (final Program session : pendingSessions) {
            if (session.programIds != null) {
                batch.add(Tables.PROGRAM_TABLE.resetProductDevice(session).build());
                for (int i = 0; i < session.programIds.length; i++) {
                    batch.add(Tables.PROGRAM_TABLE.updateDeviceOrder(session.programIds[i], session.durationMillis, i).build());
                }
            }
        }

        batch.addAll(Tables.SECTION_TABLE.buildBatchInserts(pendingLinks));

        for (final Routine routine : pendingLinks) {
            if (routine.badges != null) {
                // A routine with badges gets a root query entry, then one update per badge
                // carrying routine.id.
                batch.add(Tables.SECTION_TABLE.queryRootSectionsByRoot(routine).build());
                for (final Routine routineSet : routine.badges) {
                    batch.add(Tables.SECTION_TABLE.queryUpdateById(routineSet, routine.id).build());
                }
            }
        }

        batch.addAll(Tables.WORKOUT_LOG_TABLE.buildBatchInserts(pendingMarks));
        // The whole buffered batch goes to the sink in one call; a BatchException from it
        // propagates out of runSync.
        sink.accept(batch);
    }

    private void notifyProgress() {
        // After runSync's loop currentStep equals steps.length, so the index is clamped to the
        // last entry.
        final int completedStep = Math.min(currentStep.get(), steps.length - 1);
        // Whole steps plus the fraction of pages done: step 2 with page 1 of 4 gives 2.25.
        final double progress = completedStep + ((double) currentPage.get() / (double) pageCount.get());
        listener.reportProgress(state, steps[completedStep], progress, steps.length);
    }

    /**
     * Writes the page's flat tables in one sink call, then buffers linked records for
     * buildSyncBatch; null lists are skipped for the buffered records and for flags.
     */
    private void applyResponse(final Schedule response) throws BatchException {
        final ArrayList batch = new ArrayList<>();

        batch.addAll(Tables.GOAL_TABLE.buildBatchInserts(response.tags));
        batch.addAll(Tables.BODY_PARTS_TABLE.buildBatchInserts(response.notes));
        batch.addAll(Tables.FILTER_BODY_PART_TABLE.buildBatchInserts(response.badges));
        batch.addAll(Tables.CATEGORIES_TABLE.buildBatchInserts(response.goals));
        batch.addAll(Tables.LOCATION_TABLE.buildBatchInserts(response.locations));
        batch.addAll(Tables.SCREEN_TABLE.buildBatchInserts(response.tips));
        batch.addAll(Tables.EQUIPMENT_TABLE.buildBatchInserts(response.sources));
        batch.addAll(Tables.IMAGE_TABLE.buildBatchInserts(response.links));
        batch.addAll(Tables.SCREEN_TABLE.buildBatchInserts(response.labels));
        batch.addAll(Tables.SCREEN_TABLE.buildBatchInserts(response.getExercises()));
        batch.addAll(Tables.WORKOUT_TABLE2.buildBatchInserts(response.getUserEntries()));
        batch.addAll(Tables.WORKOUT_TABLE2.buildBatchInserts(response.getSystemEntries()));
        batch.addAll(Tables.WORKOUT_TABLE2.buildBatchInserts(response.getBroadcasts()));
        batch.addAll(Tables.SHARED_WORKOUT_TABLE.buildBatchInserts(response.hints));
        batch.addAll(Tables.HISTORY_REP_TABLE.buildBatchInserts(response.ratings));
        batch.addAll(Tables.FAVORITE_TABLE.buildBatchInserts(response.reviews));
        batch.addAll(Tables.CLIENT_TABLE.buildBatchInserts(response.sets));
        batch.addAll(Tables.BODY_STATS_TABLE.buildBatchInserts(response.options));
        batch.addAll(Tables.BROADCAST_PROGRAMS_TABLE.buildBatchInserts(response.history));

        if (response.flags != null) {
            batch.addAll(Tables.SCHEDULE_EVENT_TABLE.buildBatchInserts(response.flags));
            // Flags also go to dataHandler when one was given; it may be null.
            if (dataHandler != null) dataHandler.handle(response.flags);
        }

        sink.accept(batch);

        // Buffered only after sink.accept succeeds, so a failed write leaves this page's linked
        // records out.
        if (response.warnings != null) pendingNodes.addAll(response.warnings);
        if (response.cues != null) pendingSessions.addAll(response.cues);
        if (response.images != null) pendingLinks.addAll(response.images);
        if (response.prompts != null) pendingMarks.addAll(response.prompts);
    }

    /**
     * Does not touch currentPage or pageCount; runSync resets those per step.
     */
    private void reset() {
        pendingNodes.clear();
        pendingSessions.clear();
        pendingLinks.clear();
        pendingMarks.clear();
        // Because state returns to PREPARING here, a stop() issued before runSync starts is not
        // seen by the run.
        state = SyncState.PREPARING;
        currentStep.set(0);
    }

    /**
     * Runs every step in order; a stop, exhausted attempts or a sink failure throws out of the
     * loop, leaving the pending sets as they are until the next reset.
     */
    public void runSync(
            final LocalDateTime systemStartTime,
            final LocalDateTime userStartTime,
            final LocalDateTime endTime
    )
            throws AlreadyStoppedException, MaxAttemptsException, BatchException {
        reset();
        // Converts a time to whole epoch seconds, or 0 when absent.
        final EpochConverter toSeconds = (final Object givenTime) -> {
            final LocalDateTime dateTime = (LocalDateTime) givenTime;
            // Rounds to the nearest second, e.g. 1500 ms becomes 2; a null time becomes 0.0.
            return dateTime != null ? (double) Math.round(dateTime.toDateTime().getMillis() / 1000.0) : 0.0;
        };

        final double systemCutoff = (Double) toSeconds.convert(systemStartTime);
        final double startTime = (Double) toSeconds.convert(userStartTime);
        final double endValue = (Double) toSeconds.convert(endTime);

        while (currentStep.get() < steps.length) {
            final SyncEntity entity = steps[currentStep.get()];
            // System entities start at systemCutoff, all others at the user start time.
            final double entityStartTime = entity.isSystem() ? systemCutoff : startTime;

            currentPage.set(0);
            // One page is assumed until the first response sets the real count.
            pageCount.set(1);

            while (currentPage.get() < pageCount.get()) {
                fetchPage(entity, entityStartTime, endValue);
                currentPage.incrementAndGet();
            }

            currentStep.incrementAndGet();
        }

        // With currentPage equal to pageCount, the last report reaches steps.length, e.g. 8 of 8
        // steps.
        notifyProgress();
        buildSyncBatch();
    }

    public void refreshProgress() {
        // Re-sends the current state and progress without fetching anything.
        notifyProgress();
    }

    public void stop() {
        // A running fetchPage notices at its next check and throws AlreadyStoppedException; the
        // next runSync clears the stop via reset.
        state = SyncState.STOPPED;
    }

    /**
     * Receives each batch: applyResponse calls it once per page, and buildSyncBatch once at the
     * end.
     */
    public interface BatchSink extends Serializable {
        void accept(final ArrayList batch) throws BatchException;
    }
}
