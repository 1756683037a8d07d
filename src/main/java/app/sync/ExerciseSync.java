/*
 * Pushes one unsynced schedule event to the server and collects the local operations that record
 * the outcome. loadEntity reads the first row of the schedule event table's unsynced query.
 * collectRequests passes that row to pushExercise, which builds the request with setRange and
 * reads the reply.
 */
package app.sync;

import android.content.ContentResolver;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;

import java.util.ArrayList;

import app.db.tables.ScheduleEventTable;
import app.db.tables.Tables;

import app.model.Activity2;
import app.model.Annotations;
import app.model.CalendarEvent;
import app.model.IdUtils;
import app.model.TimedItem;

import lombok.SneakyThrows;

import retrofit2.Call;
import retrofit2.Response;

public class ExerciseSync extends SyncHandler {

    public ExerciseSync(Api api, ContentResolver resolver) {
        super(api, resolver);
    }

    @Override
    protected void collectRequests(TimedItem item, ArrayList batch) {
        CalendarEvent event = (CalendarEvent) item;
        pushExercise(event, batch);
    }

    @Override
    protected CalendarEvent loadEntity() {
        ScheduleEventTable table = Tables.SCHEDULE_EVENT_TABLE;
        try (Cursor cursor = table.getUnsyncedQuery().query(resolver)) {
            return (CalendarEvent) table.readFirst(cursor);
        }
    }

    @SneakyThrows
    protected void pushExercise(CalendarEvent event, ArrayList batch) {
        // A deleted event with a negative updatedAt is only updated locally as unsynced. No push
        // is made.
        if (event.deleted && IdUtils.isNegativeTimestamp(event.updatedAt)) {
            batch.add(Tables.SCHEDULE_EVENT_TABLE.updateUnsynced(event).build());
            return;
        }
        Call<Annotations> call = api.pushData(new Activity2.ActivityBuilder()
                .setRange(event)
                .build());
        Response<Annotations> response = call.execute();
        Annotations sync = response.body();
        if (!response.isSuccessful() || sync == null || sync.hasLabel()) {
            throw new ApiErrorException(sync != null ? sync.label : null);
        }
        if (sync.hasPrimaryItems()) {
            // The first primary item supplies the server id in its text and the event's new endAt
            // in its createdAt, and the event is copied with that endAt before the update is
            // built.
            String serverId = ((Annotations.Comment) sync.primaryItems.get(0)).text;
            CalendarEvent updated = (CalendarEvent) new CalendarEvent.CalendarEventBuilder(event)
                    .withEndAt(((Annotations.Comment) sync.primaryItems.get(0)).createdAt)
                    .build();
            // Long.valueOf throws NumberFormatException when the text is null or not a whole
            // number, e.g. "12a"; the catch then queues updateUnsynced with the copied event
            // instead.
            try {
                batch.add(Tables.SCHEDULE_EVENT_TABLE.updateByModel(updated,
                        Long.valueOf(serverId)).build());
            } catch (Exception e) {
                e.printStackTrace();
                batch.add(Tables.SCHEDULE_EVENT_TABLE.updateUnsynced(updated).build());
            }
        } else if (sync.hasSecondaryItems() || sync.hasExtras()) {
            batch.add(Tables.SCHEDULE_EVENT_TABLE.updateUnsynced(event).build());
        }
    }
}
