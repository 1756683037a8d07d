/*
 * Converts a shared workout between its JSON columns and a Reminder2, in both directions. The
 * server id is held in title, device_id in timestamp, and mark_deleted in urgent. serialize writes
 * fewer keys than fromJson reads: the three screen_ columns are never sent. Unlike the screen and
 * schedule adapters, it sends all its fields even when the item is marked deleted.
 */
package app.adapters;

import app.model.IdUtils;
import app.model.Reminder2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

/**
 * A workout shared with the member (shared_workouts). Keys are the shared-workout columns; the
 * field each one feeds is the one SharedWorkoutTable stores in that column.
 */
public class SharedWorkoutAdapter extends BaseEntityAdapter {

	@Override
	public Reminder2 fromJson( JsonObject jo, JsonDeserializationContext deserializer ) {
		final Reminder2.ReminderBuilder builder = new Reminder2.ReminderBuilder()
				.setTitle( getString2( jo, "server_id" ) )
				.setTimestamp( getLong( jo, "device_id" ) )
				.setCategory( getString2( jo, "name" ) )
				.setSubtitle( getString2( jo, "challenge" ) )
				.setStarred( getBoolean( jo, "male" ) )
				.setUrl( getString2( jo, "screen_base_url" ) )
				.setLocal( getBoolean( jo, "screen_image_is_static" ) )
				.setPath( getString2( jo, "screen_image_url" ) )
				.setPrefix( getString2( jo, "sender_name" ) )
				.setTag( getString2( jo, "sender_profile_path" ) )
				.setNote( getString2( jo, "sender_user_id" ) )
				.setUrgent( getBoolean( jo, "mark_deleted" ) );

		applyTimestamps( builder, jo );

		return builder.build();
	}

	@Override
	public JsonElement serialize( Object src, Type typeOfSrc, JsonSerializationContext context ) {
		final Reminder2 item = (Reminder2) src;
		final JsonObject json = new JsonObject();

		// A generated key in title means there is no server id yet, so only device_id identifies
		// the item.
		if ( ! IdUtils.isGeneratedKey( item.title ) ) { json.addProperty( "server_id", item.title ); }
		json.addProperty( "device_id", item.timestamp );
		json.addProperty( "name", item.category );
		json.addProperty( "challenge", item.subtitle );
		json.addProperty( "male", item.starred );
		json.addProperty( "sender_name", item.prefix );
		json.addProperty( "sender_profile_path", item.tag );
		json.addProperty( "sender_user_id", item.note );
		// Timestamps are sent as epoch seconds from startAt and endAt; fromJson leaves them to
		// applyTimestamps.
		json.addProperty( "date_created", toEpochSeconds( item.startAt ) );
		json.addProperty( "date_modified", toEpochSeconds( item.endAt ) );
		json.addProperty( "mark_deleted", item.urgent );

		return json;
	}
}
