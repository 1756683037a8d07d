/*
 * Converts a schedule event between its JSON columns and a CalendarEvent, in both directions.
 * fromJson reads each column into the builder field named next to it, then lets applyTimestamps
 * finish the builder. serialize writes the same fields back under the same keys, so the two
 * methods must change together. A deleted event goes out as its id and the flag only.
 */
package app.adapters;

import app.model.CalendarEvent;
import app.model.IdUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

/**
 * A schedule event (schedule_events). Keys are the schedule-event columns; the field each one
 * feeds is the one ScheduleEventTable stores in that column. The server id is numeric; an event
 * made on the device has a negative one, which is sent as device_id instead.
 */
public class ScheduleEventAdapter extends BaseEntityAdapter {

	@Override
	public CalendarEvent fromJson( JsonObject jo, JsonDeserializationContext deserializer ) {
		// The numeric server id is held in updatedAt; serialize reads the id back from that field.
		// The event type comes from event_type, and the reminder offset comes from the alert_type
		// value.
		final CalendarEvent.CalendarEventBuilder builder = new CalendarEvent.CalendarEventBuilder()
				.setUpdatedAt( getLong( jo, "server_id" ) )
				.setDeleted( getBoolean( jo, "mark_deleted" ) )
				.setLocation( getString2( jo, "title" ) )
				.setType( CalendarEvent.EventType.buildById( getInt( jo, "event_type" ) ) )
				.setClientName( getString2( jo, "product_server_id" ) )
				.setTrainerName( getString2( jo, "program_server_id" ) )
				.setProgramName( getString2( jo, "workout_server_id" ) )
				.setWorkoutName( getString2( jo, "my_workout_server_id" ) )
				.setDescription( getString2( jo, "workout_log_server_id" ) )
				.setNotes( getString2( jo, "user_id" ) )
				.setSummary( getString2( jo, "pro_id" ) )
				.setDetails( getString2( jo, "client_id" ) )
				.setAllDay( getBoolean( jo, "all_day" ) )
				.setStartTime( getLocalDateTime( jo, "date" ) )
				.setRepeatEnd( getLocalDateTime( jo, "date_sent" ) )
				.setReminderTime( getLocalDateTime( jo, "date_completed" ) )
				.setEndTime( getLocalDateTime( jo, "date_end" ) )
				.setRepeatCount( getInt( jo, "days_before_to_send" ) )
				.setReminderOffset( CalendarEvent.ReminderOffset.buildByMsTime( getInt( jo, "alert_type" ) ) )
				.setCode( getSanitizedString( jo, "comment" ) )
				.setRecurring( getBoolean( jo, "notify_sender" ) );

		applyTimestamps( builder, jo );

		return builder.build();
	}

	@Override
	public JsonElement serialize( Object src, Type typeOfSrc, JsonSerializationContext context ) {
		final CalendarEvent event = (CalendarEvent) src;
		final JsonObject json = new JsonObject();

		// Example: updatedAt -5 is sent as device_id -5, and 42 is sent as server_id 42.
		json.addProperty( IdUtils.isNegativeTimestamp( event.updatedAt ) ? "device_id" : "server_id", event.updatedAt );
		json.addProperty( "mark_deleted", event.deleted );
		// When deleted is true, every other column is left out, date_created and date_modified
		// included.
		if ( ! event.deleted ) {
			json.addProperty( "title", event.location );
			// A null type is sent as 0, as is a null reminder offset below.
			json.addProperty( "event_type", event.type != null ? event.type.id : 0 );
			json.addProperty( "product_server_id", event.clientName );
			json.addProperty( "program_server_id", event.trainerName );
			json.addProperty( "workout_server_id", event.programName );
			json.addProperty( "my_workout_server_id", event.workoutName );
			json.addProperty( "workout_log_server_id", event.description );
			json.addProperty( "user_id", event.notes );
			json.addProperty( "pro_id", event.summary );
			json.addProperty( "client_id", event.details );
			json.addProperty( "all_day", event.allDay );
			// Dates go out as epoch seconds; fromJson reads these keys back with getLocalDateTime.
			json.addProperty( "date", toEpochSeconds( event.startTime ) );
			json.addProperty( "date_sent", toEpochSeconds( event.repeatEnd ) );
			json.addProperty( "date_completed", toEpochSeconds( event.reminderTime ) );
			json.addProperty( "date_end", toEpochSeconds( event.endTime ) );
			json.addProperty( "days_before_to_send", event.repeatCount );
			json.addProperty( "alert_type", event.reminderOffset != null ? event.reminderOffset.ms : 0 );
			json.addProperty( "comment", event.code );
			json.addProperty( "notify_sender", event.recurring );
			// fromJson does not read date_created or date_modified itself. It leaves them to
			// applyTimestamps, while serialize writes them from startAt and endAt.
			json.addProperty( "date_created", toEpochSeconds( event.startAt ) );
			json.addProperty( "date_modified", toEpochSeconds( event.endAt ) );
		}

		return json;
	}
}
