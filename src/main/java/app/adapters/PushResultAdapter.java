package app.adapters;

import app.model.Annotations;
import app.model.Annotations.Comment;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answer of a sync push: the entities the server created, updated and deleted, and an
 * error message. Each entity names its object_type, server_id, the device_id it was sent with, and
 * date_created.
 */
public class PushResultAdapter extends BaseAdapter {
	@Override
	public Annotations fromJson( JsonObject jo, JsonDeserializationContext deserializer ) {
		return new Annotations.AnnotationsBuilder()
				.setPrimaryItems( readItems( jo, "created" ) )
				.setSecondaryItems( readItems( jo, "updated" ) )
				.setExtras( readItems( jo, "deleted" ) )
				.setLabel( getErrorMessage( jo ) )
				.build();
	}

	/**
	 * The server id is both the author and the text; likes carries the echoed device id.
	 */
	private List readItems( JsonObject jo, String key ) {
		if ( ! hasKey( jo, key ) || ! jo.get( key ).isJsonArray() ) return null;

		final JsonArray items = jo.getAsJsonArray( key );
		final List<Comment> result = new ArrayList<>();

		for ( JsonElement item : items ) {
			final JsonObject entity = item.getAsJsonObject();
			result.add( new Comment.CommentBuilder()
					.setAuthor( getString2( entity, "server_id" ) )
					.setText( getString2( entity, "server_id" ) )
					.setLikes( getLong( entity, "device_id" ) )
					.setSource( getString2( entity, "object_type" ) )
					.setCreatedAt( getLocalDateTime( entity, "date_created" ) )
					.build() );
		}

		return result;
	}
}
