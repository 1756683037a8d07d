/*
 * Converts between an Appointment and a workout-log JSON object. fromJson derives the category
 * from workout_type, turns workout_id into a broadcast key for BROADCAST workouts, fills the
 * builder and then calls the inherited applyTimestamps. serializeWorkoutLog reverses the mapping,
 * and for an appointment whose isRecurring flag is set it writes only server_id and mark_deleted.
 */
package app.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import app.model.Appointment;
import app.model.Client;
import app.model.IdUtils;
import app.model.Plan;

public class WorkoutLogAdapter extends BaseEntityAdapter {
	@Override
    public JsonElement serialize(Object appointment, Type typeOfAppt, JsonSerializationContext context) {
        return serializeWorkoutLog((Appointment) appointment, typeOfAppt, context);
    }

    @Override
    public Appointment fromJson(JsonObject jo, JsonDeserializationContext deserializer) {

		// Broadcast workouts are referenced by their local broadcast key.
	    final Plan.Origin category = Plan.Origin.buildById( getInt( jo, "workout_type" ));
		// A null or missing workout_id reaches toBroadcastKey as null for BROADCAST logs.
		final String serverCategoryId = getString2( jo, "workout_id" );
		// Only the BROADCAST category is converted; the serializer undoes it with
		// stripBroadcastKey on notes.
		final String localCategoryId = category == Plan.Origin.BROADCAST ? Plan.toBroadcastKey( serverCategoryId ) : serverCategoryId;

		final Appointment.AppointmentBuilder result = new Appointment.AppointmentBuilder()
		        .setEndMillis( getLong(jo, "program_device_id" ))
		        .setNotes( localCategoryId )
		        .setCreatedMillis( getLong(jo, "product_device_id") )
		        .setReminderMinutes( getInt( jo, "rating" ) )
		        .setRecurring( getBoolean( jo, "mark_deleted") )
		        .setCategory(category)
		        .setLocation( getString2( jo, "server_id"))
	            .setUpdatedMillis( getLong( jo, "workout_device_id" ))
		        .setDurationMinutes( getLong( jo, "workout_time" ) )
		        .setScheduledAt( getLocalDateTime(jo, "log_date") )
	            .setLastSyncMillis( getLong( jo, "device_id" ) )
			.setTitle( getString2( jo, "note") )
		    .setDescription( getString2( jo, "client_id"))
		    .setClients( getList(jo, "syncworkoutlogscreenassociations", Client.class, deserializer ) );

		// Runs after every builder field is set, so the chained setters cannot overwrite what it
		// applies.
		applyTimestamps( result, jo );

        return result.build();
    }

    public JsonElement serializeWorkoutLog(Appointment appointment, Type typeOfAppt, JsonSerializationContext cxt) {
        final JsonObject json = new JsonObject();

	    // NB: a locally generated key is not sent as server id.
        if ( ! IdUtils.isGeneratedKey( appointment.location ) ) { json.addProperty( "server_id", appointment.location ); }
        // Written for every appointment, before the block that is skipped when the flag is true.
        json.addProperty( "mark_deleted", appointment.isRecurring );

        if ( ! appointment.isRecurring ) {
            json.addProperty( "rating", appointment.reminderMinutes);
            json.addProperty( "note", appointment.title );
            json.addProperty( "device_id", appointment.lastSyncMillis);
            json.addProperty( "workout_device_id", appointment.updatedMillis );
            json.addProperty( "workout_id", Plan.stripBroadcastKey( appointment.notes ));
	            // The two device ids are sent only when photo is non-null and its origin is
	            // SYSTEM; otherwise both keys are absent, though fromJson always reads them (as 0
	            // when missing).
	            if ( appointment.photo != null && appointment.photo.origin == Plan.Origin.SYSTEM ) {
                    json.addProperty( "program_device_id", appointment.endMillis );
                    json.addProperty( "product_device_id", appointment.createdMillis);
	            }
            // Clients go out under screens but are read from syncworkoutlogscreenassociations; a
            // null list leaves the key out.
            putList( json, "screens", appointment.clients, Client.class, cxt );
            json.addProperty( "workout_time", appointment.durationMinutes );
		    // A null category is written as SYSTEM's id.
		    json.addProperty( "workout_type", ( appointment.category == null ? Plan.Origin.SYSTEM : appointment.category).id );
		    json.addProperty( "client_id", appointment.description);
		    // A null scheduledAt or startAt goes out as 0, while a null endAt leaves
		    // its key out.
		    json.addProperty( "log_date", toEpochSeconds( appointment.scheduledAt ));
	            json.addProperty( "date_created", toEpochSeconds( appointment.startAt ));
	            if ( appointment.endAt != null ) {
                    json.addProperty( "date_modified", toEpochSeconds( appointment.endAt ));
                }
        }

        return json;
    }
}
