/*
 * Converts an exercise screen between its JSON columns and a Workout2, in both directions. The
 * server id is held in title, device_id in timestamp, and the mark_deleted flag in premium.
 * serialize writes each field back under the same key fromJson read it from, so a round trip keeps
 * values in place. A screen whose title is a generated key is sent without server_id. A deleted
 * screen carries only its ids and the flag.
 */
package app.adapters;

import app.model.IdUtils;
import app.model.Workout2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

/**
 * An exercise screen (exercise_screens, image_screens, my_screens). Keys are the screen columns;
 * the field each one feeds is the one ScreenTable stores in that column.
 */
public class ScreenAdapter extends BaseEntityAdapter {

	@Override
	public Workout2 fromJson( JsonObject jo, JsonDeserializationContext deserializer ) {
		// Each setter takes the column named beside it, not the field of the same name. For
		// example, mark_deleted lands in premium, female_video_name in videoPath, and
		// male_video_name in videoPathFemale.
		final Workout2.WorkoutBuilder builder = new Workout2.WorkoutBuilder()
				.setTitle( getString2( jo, "server_id" ) )
				.setTimestamp( getLong( jo, "device_id" ) )
				.setType( Workout2.MediaType2.buildByValue( getInt( jo, "screen_type" ) ) )
				.setDescription( getString2( jo, "title" ) )
				.setSubtitle( getSanitizedString( jo, "tip" ) )
				.setThumbnailUrl( getString2( jo, "root" ) )
				.setSortOrder( getInt( jo, "device_access_level" ) )
				.setLikes( getLong( jo, "male_image_device_id" ) )
				.setLength( getLong( jo, "female_image_device_id" ) )
				.setMaleVideoUrl( getString2( jo, "first_equipment_server_id" ) )
				.setFemaleVideoUrl( getString2( jo, "second_equipment_server_id" ) )
				.setStartTime( getLong( jo, "body_part_device_id" ) )
				.setEndTime( getLong( jo, "filter_body_part_device_id" ) )
				.setPremium( getBoolean( jo, "mark_deleted" ) )
				.setLocked( getBoolean( jo, "is_instruction" ) )
				.setVideoPath( getString2( jo, "female_video_name" ) )
				.setVideoPathFemale( getString2( jo, "male_video_name" ) )
				.setVisible( getBoolean( jo, "physical_therapist_filter" ) )
				.setRank( getLong( jo, "category_device_id" ) )
				.setHidden( getBoolean( jo, "hidden_on_mobile" ) )
				.setCaption( getString2( jo, "video_url" ) )
				.setActive( getBoolean( jo, "is_custom" ) )
				.setEnabled( getBoolean( jo, "came_from_client" ) )
				.setNote( getString2( jo, "user_id" ) )
				.setLocalFile( getString2( jo, "image_name" ) )
				.setFeatured( getBoolean( jo, "is_shared" ) );

		applyTimestamps( builder, jo );

		return builder.build();
	}

	@Override
	public JsonElement serialize( Object src, Type typeOfSrc, JsonSerializationContext context ) {
		final Workout2 screen = (Workout2) src;
		final JsonObject json = new JsonObject();

		// A title that isGeneratedKey accepts is not a server id, so the screen is sent with
		// device_id only.
		if ( ! IdUtils.isGeneratedKey( screen.title ) ) { json.addProperty( "server_id", screen.title ); }
		json.addProperty( "device_id", screen.timestamp );
		// premium carries mark_deleted. When it is true, nothing else beyond server_id and
		// device_id is written.
		json.addProperty( "mark_deleted", screen.premium );
		if ( ! screen.premium ) {
			// A null type is sent as screen_type 0.
			json.addProperty( "screen_type", screen.type != null ? screen.type.value : 0 );
			json.addProperty( "title", screen.description );
			json.addProperty( "tip", screen.subtitle );
			json.addProperty( "root", screen.thumbnailUrl );
			json.addProperty( "device_access_level", screen.sortOrder );
			json.addProperty( "male_image_device_id", screen.likes );
			json.addProperty( "female_image_device_id", screen.length );
			json.addProperty( "first_equipment_server_id", screen.maleVideoUrl );
			json.addProperty( "second_equipment_server_id", screen.femaleVideoUrl );
			json.addProperty( "body_part_device_id", screen.startTime );
			json.addProperty( "filter_body_part_device_id", screen.endTime );
			json.addProperty( "is_instruction", screen.locked );
			// These two keys cross over, just as they do in fromJson, so each path returns to the
			// key it came from.
			json.addProperty( "female_video_name", screen.videoPath );
			json.addProperty( "male_video_name", screen.videoPathFemale );
			json.addProperty( "physical_therapist_filter", screen.visible );
			json.addProperty( "category_device_id", screen.rank );
			json.addProperty( "hidden_on_mobile", screen.hidden );
			json.addProperty( "video_url", screen.caption );
			json.addProperty( "is_custom", screen.active );
			json.addProperty( "came_from_client", screen.enabled );
			json.addProperty( "user_id", screen.note );
			json.addProperty( "image_name", screen.localFile );
			json.addProperty( "is_shared", screen.featured );
			// Timestamps are sent as epoch seconds from startAt and endAt. fromJson leaves these
			// keys to applyTimestamps.
			json.addProperty( "date_created", toEpochSeconds( screen.startAt ) );
			json.addProperty( "date_modified", toEpochSeconds( screen.endAt ) );
		}

		return json;
	}
}
