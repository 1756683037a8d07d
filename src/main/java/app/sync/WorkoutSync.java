/*
 * Pushes the first workout log from the log list view's non-empty query, read as an Appointment,
 * together with its client rows and, for non-recurring logs, its renumbered sets. Completed sets
 * with generated server ids are settled locally and left out of the request. The reply can queue a
 * whole-log sync, server ids for single sets matched by creation time, and server-id updates
 * across related tables, each of which also triggers emailLog.
 */
package app.sync;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.db.tables.HistoryRepTable;
import app.db.tables.Tables;
import app.db.tables.WorkoutLogListView;
import app.db.tables.WorkoutLogScreenTable;

import app.model.Activity2;
import app.model.Annotations;
import app.model.Appointment;
import app.model.HistoryRep;
import app.model.IdUtils;
import app.model.NotificationSettings;
import app.model.ShareRequest2;
import app.model.TimedItem;
import app.model.UserProfile;

import lombok.SneakyThrows;

import retrofit2.Call;
import retrofit2.Response;

public class WorkoutSync extends SyncHandler {

    protected final UserProfile account;
    protected final NotificationSettings emailConfig;

    public WorkoutSync(Api api, ContentResolver resolver, UserProfile account,
                       NotificationSettings emailConfig) {
        super(api, resolver);
        this.account = account;
        this.emailConfig = emailConfig;
    }

    @Override
    protected void collectRequests(TimedItem item, ArrayList batch) {
        Appointment log = (Appointment) item;
        pushWorkout(log, batch);
    }

    @Override
    protected Appointment loadEntity() {
        WorkoutLogListView table = Tables.WORKOUT_LOG_LIST_VIEW;
        try (Cursor cursor = table.queryNonEmpty().query(resolver)) {
            return (Appointment) table.readFirst(cursor);
        }
    }

    @SneakyThrows
    protected void pushWorkout(Appointment log, ArrayList batch) {
        // A recurring log whose location is a generated key is settled locally on the log and
        // history-rep tables, with no request.
        if (log.isRecurring && IdUtils.isGeneratedKey(log.location)) {
            batch.add(Tables.WORKOUT_LOG_TABLE.queryNotSyncedByLog(log).build());
            batch.add(Tables.HISTORY_REP_TABLE.markSynced(log).build());
            return;
        }

        ArrayList clients;
        WorkoutLogScreenTable table = Tables.WORKOUT_LOG_SCREEN_TABLE;
        // The log's location serves as its key for every related-table lookup below; the rows
        // found here are attached to the log as its clients.
        try (Cursor cursor = table.queryByWorkoutLogServerId(log.location).query(resolver)) {
            clients = table.readAll(cursor);
        }
        log = new Appointment.AppointmentBuilder(log)
                .setClients(clients)
                .build();

        List sets = new ArrayList();
        if (!log.isRecurring) {
            HistoryRepTable repTable = Tables.HISTORY_REP_TABLE;
            try (Cursor cursor = repTable.selectSetsOrdered(log.location).query(resolver)) {
                sets = repTable.readAll(cursor);
            }
            for (int i = 0; i < sets.size(); i++) {
                HistoryRep set = (HistoryRep) sets.get(i);
                if (set.completed && IdUtils.isGeneratedKey(set.serverId)) {
                    batch.add(Tables.HISTORY_REP_TABLE.buildUpdateByServerId(set).build());
                    // Decrementing i makes the loop revisit the element that shifted into slot i;
                    // each removed set has already had its own update queued.
                    sets.remove(i--);
                }
            }
            // This must run after the removals so that each exercise's sets stay numbered from 1
            // with no gaps, as the player and the editor number them: sets left at 1, 3 and 4 are
            // renumbered 1, 2 and 3. A deleted set keeps its number.
            for (int i = 0, setNum = 0; i < sets.size(); i++) {
                HistoryRep set = (HistoryRep) sets.get(i);
                // The counter restarts whenever position differs from the previous row, even when
                // that row is completed; e.g. positions 1, 1, 2 with none completed get set
                // indexes 1, 2, 1.
                if (i > 0 && ((HistoryRep) sets.get(i - 1)).position != set.position) setNum = 0;
                if (set.completed) continue;
                set = new HistoryRep.HistoryRepBuilder(set)
                        .setSetIndex(++setNum)
                        .build();
                sets.set(i, set);
            }
        }

        Call<Annotations> call;
        // A recurring log, or one whose sets were all removed, is pushed without items.
        if (sets.size() > 0) {
            call = api.pushData(new Activity2.ActivityBuilder()
                    .setReminder(log)
                    .setItems(sets)
                    .build());
        } else {
            call = api.pushData(new Activity2.ActivityBuilder()
                    .setReminder(log)
                    .build());
        }
        Response<Annotations> response = call.execute();
        Annotations sync = response.body();
        if (!response.isSuccessful() || sync == null || sync.hasLabel()) {
            throw new ApiErrorException(sync != null ? sync.label : null);
        }
        // This check and the primary-item check are independent, so one reply can queue both
        // groups.
        if (sync.hasSecondaryItems() || sync.hasExtras()) {
            batch.add(Tables.WORKOUT_LOG_TABLE.queryNotSyncedByLog(log).build());
            batch.add(Tables.HISTORY_REP_TABLE.markSynced(log).build());
        }
        if (sync.hasPrimaryItems()) {
            for (int i = 0; i < sync.primaryItems.size(); i++) {
                Annotations.Comment comment = (Annotations.Comment) sync.primaryItems.get(i);
                // A "HistoryRep" comment maps to the first set with a generated server id whose
                // createdAt equals the comment's likes; that set gets the comment's author as its
                // id, and break stops one comment from updating two sets.
                if (comment.source.equals("HistoryRep")) {
                    for (int j = 0; j < sets.size(); j++) {
                        HistoryRep set = (HistoryRep) sets.get(j);
                        if (IdUtils.isGeneratedKey(set.serverId) &&
                                set.createdAt == comment.likes) {
                            batch.add(Tables.HISTORY_REP_TABLE.updateByServerId(set,
                                    comment.author).build());
                            break;
                        }
                    }
                } else {
                    // Any other comment carries the log's server id in its author, and table is
                    // still the log-screen table read earlier. An email is sent for every such
                    // comment, so two of them send two emails.
                    String workoutLogKey = log.location;
                    String workoutLogId = comment.author;
                    batch.add(Tables.WORKOUT_LOG_TABLE.queryNotSyncedByLogAndServerId(log,
                            workoutLogId).build());
                    batch.add(table.queryByLogAndServerId(log, workoutLogId).build());
                    batch.add(Tables.HISTORY_REP_TABLE.updateWorkoutLogServerId(workoutLogKey,
                            workoutLogId).build());
                    batch.add(Tables.SCHEDULE_EVENT_TABLE.updateWorkoutLogId(workoutLogKey,
                            workoutLogId).build());
                    emailLog(workoutLogId, log);
                }
            }
        }
    }

    /**
     * Picks recipients from the log and emailConfig and sends one email request for the log's
     * server id; when emailConfig is null, nothing is sent.
     */
    protected void emailLog(String workoutLogServerId, Appointment log)
                            throws IOException {
        if (emailConfig != null) {
            ArrayList emails = new ArrayList();
            // With a description, the recipients are the log's username, then emailsClientNotify;
            // without one, emailConfig.emails. The account email is appended in both cases when
            // emailMeThisLog is set, and repeats are kept. E.g. description "x", username "a",
            // emailsClientNotify ["b"] and emailMeThisLog true give a, b and the account email.
            boolean test = TextUtils.isEmpty(log.description);
            if (!test && !TextUtils.isEmpty(log.settings.username)) {
                emails.add(log.settings.username);
            }
            if (!test && emailConfig.emailsClientNotify != null) {
                emails.addAll(emailConfig.emailsClientNotify);
            }
            if (test && emailConfig.emails != null) {
                emails.addAll(emailConfig.emails);
            }
            if (emailConfig.emailMeThisLog) {
                emails.add(account.email);
            }
            if (emails.size() > 0) {
                ShareRequest2 request = new ShareRequest2.ShareRequestBuilder()
                        .setWorkoutLogServerId(workoutLogServerId)
                        .setRecipients(emails)
                        .build();
                // The response is not read; only an IOException from execute() reaches the caller.
                Call call = api.emailWorkoutLog(request);
                call.execute();
            }
        }
    }
}
