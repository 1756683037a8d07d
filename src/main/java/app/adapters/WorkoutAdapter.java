/*
 * Converts between a Plan and the workout JSON. fromJson reads the flat fields first, choosing
 * between alternate keys where two layouts exist, lets the inherited applyTimestamps act on the
 * builder, then adds the first shared comment, an intensity goal and optional next workouts before
 * building. serializeWorkout writes the descriptive fields and the screen list only for a Plan
 * whose pinned flag is false; mark_deleted is written in every case.
 */
package app.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import app.model.Group;
import app.model.IdUtils;
import app.model.Plan;
import app.model.RepGoal;
import app.model.TimeSpan;

public class WorkoutAdapter extends BaseEntityAdapter {
	@Override
    public JsonElement serialize(Object workout, Type typeOfWorkout, JsonSerializationContext context) {
        return serializeWorkout((Plan) workout, typeOfWorkout, context);
    }

	@Override
    public Plan fromJson(JsonObject jo, JsonDeserializationContext deserializer) {
		// Alternate keys: server_id or else a key built from the int id, estimated_time or else
		// time, syncmyworkoutscreenassociations or else screens; hasKey counts a JSON null value
		// as present.
		final Plan.Builder result = new Plan.Builder()
		        .withTitle( hasKey( jo, "server_id" ) ? getString2( jo, "server_id" ) : Plan.broadcastKeyOf( getInt( jo, "id" )) )
		        .withRemoteId( getLong(jo, "device_id"))
		        .withText( getString2( jo, "name" ))
		        .withSubtitle( getString2( jo, "keywords"))
		        .withColorIndex( getInt( jo, "device_access_level" ))
		        .withIconIndex( getInt( jo, hasKey(jo, "estimated_time") ? "estimated_time" : "time" ))
		        .withPinned( getBoolean( jo, "mark_deleted") )
			    .withBaseMeasure( getFloat( jo, "mets") )
	        .withLabel( getString2( jo, "client_id" ))
		    .withHint( getString2( jo, "sender_full_name"))
		    .withFooter( getString2( jo, "sender_profile_path"))
		    .withSummary( getString2(jo, "sender_user_id" ))
            .withCaption( getString2(jo, "sender_company_logo"))
		    .withDetail( getSanitizedString( jo, "description"))
		    .withReference( getString2( jo, "user_challenge_message"))
	        .withDone( getBoolean( jo, "is_downloaded"))
	        .withHidden( getBoolean( jo, "is_shared"))
			.withExtra( getString2( jo, "shared_server_id" ))
	        .withMeasure( getFloat( jo, "difficulty"))
            .withUpdatedMillis( getLong( jo, "immutable_shared_workout_collection_id"))
	        .withLevel( getInt( jo, "daily_index" ) )
	        .withDepth( getInt( jo, "days_from_start" ) )
			.withBlocks( getList(jo, hasKey( jo, "syncmyworkoutscreenassociations" ) ? "syncmyworkoutscreenassociations" : "screens", Group.class, deserializer ) );

		applyTimestamps( result, jo );

		// Only the first array element is used, and only when it is an object; otherwise the
		// description keeps whatever the builder holds.
		if ( hasKey( jo, "pump_shared_comment" )) {
			final JsonElement sharedComments = jo.get( "pump_shared_comment" );

			if ( sharedComments.isJsonArray()) {
				final JsonArray arr = sharedComments.getAsJsonArray();
				if ( arr.size() > 0 && arr.get(0).isJsonObject() ) {
					result.withDescription( getString2(arr.get(0).getAsJsonObject(), "comment" ));
				}
			}
		}

	    // When intensity is missing or not an object, the whole workout object is deserialized as
	    // a RepGoal and intensity_text sets its unit; a nested intensity object skips
	    // intensity_text entirely.
	    RepGoal intensity = (RepGoal) getObject( jo, "intensity", RepGoal.class, deserializer );

        // fall back to reading the intensity fields from the workout object itself
        if ( intensity == null ) {

            intensity = new RepGoal.RepGoalBuilder((RepGoal)deserializer.deserialize( jo, RepGoal.class))
				.setUnit( getString2( jo, "intensity_text") )
            .build();
        }

		result.withSchedule( intensity );

		// Without the key, steps stay at the builder's value; a non-array value sets them to null.
		if ( hasKey(jo, "next_workouts") ) {
			result.withSteps( getList( jo, "next_workouts", TimeSpan.class, deserializer ));
		}

        return result.build();
    }

    public JsonElement serializeWorkout(Plan workout, Type typeOfWorkout, JsonSerializationContext cxt) {
        final JsonObject json = new JsonObject();

        // The title goes out as server_id after stripBroadcastKey, unless isGeneratedKey holds for
        // it, in which case no server_id key is sent.
        if ( ! IdUtils.isGeneratedKey( workout.title ) ) { json.addProperty( "server_id", Plan.stripBroadcastKey( workout.title ) ); }

	    // A deleted workout only sends its id and the deletion flag.
        if ( ! workout.pinned ) {
            json.addProperty( "name", workout.text);
            // iconIndex is written under time, while fromJson prefers estimated_time when present.
            json.addProperty( "time", workout.iconIndex);
            json.addProperty( "description", workout.detail);
            json.addProperty( "is_downloaded", workout.done);
	        json.addProperty( "is_shared", workout.hidden );
	        json.addProperty( "difficulty", workout.measure);
			json.addProperty( "client_id", workout.label);

            // The schedule maps into three key triples for reps, rest and sets plus
            // intensity_text; a null schedule omits all ten keys.
            if (workout.schedule != null) {
                json.addProperty("reps_count", workout.schedule.minCount);
                json.addProperty("reps_label", workout.schedule.minText);
                json.addProperty("reps_sublabel", workout.schedule.maxText);

                json.addProperty("rest", workout.schedule.seconds);
                json.addProperty("rest_label", workout.schedule.minTime);
                json.addProperty("rest_sublabel", workout.schedule.maxTime);

                json.addProperty("sets_count", workout.schedule.restCount);
                json.addProperty("sets_label", workout.schedule.restMin);
                json.addProperty("sets_sublabel", workout.schedule.restMax);

                json.addProperty("intensity_text", workout.schedule.unit);
            }

            // putList returns without adding the key when blocks is null; each block is serialized
            // as a Group through the context.
            putList( json, "screens", workout.blocks, Group.class, cxt );
        }
        // For a pinned plan this and server_id are the only keys written.
        json.addProperty( "mark_deleted", workout.pinned);

        return json;
    }
}
