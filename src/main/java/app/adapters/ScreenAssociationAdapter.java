/*
 * Maps a Client to and from a four-key JSON object: server_id holds lastName, index holds
 * heightCm, is_male holds isMale, and type carries isActive as 1 or 0. The two directions mirror
 * each other, so a serialized Client reads back with the same values.
 */
package app.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import app.model.Client;

public class ScreenAssociationAdapter extends BaseAdapter {
	@Override
    public JsonElement serialize(Object client, Type typeOfClient, JsonSerializationContext context) {
        return serializeScreenAssociation((Client) client, typeOfClient, context);
    }

    @Override
    public Client fromJson(JsonObject jo, JsonDeserializationContext deserializer) {
		// Missing keys give a null name, false, inactive and height 0; is_male also accepts the
		// string "Y".
		return new Client.ClientBuilder()
				.setLastName( getString2( jo, "server_id" ) )
				.setMale( getBoolean(jo, "is_male") )
		        .setActive( getInt( jo, "type") > 0 )
		        .setHeightCm( getInt( jo, "index") )
				.build();
	}

    public JsonElement serializeScreenAssociation(Client client, Type typeOfScreenAssociation, JsonSerializationContext cxt) {
        final JsonObject json = new JsonObject();

		json.addProperty( "server_id", client.lastName );
        json.addProperty( "index", client.heightCm );
        json.addProperty( "is_male", client.isMale );
        json.addProperty( "type", client.isActive ? 1 : 0);

        return json;
    }
}
