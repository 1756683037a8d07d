/*
 * Turns a LoginRequest into a two-key JSON object, with its apiKey as api_key and its token as
 * sso_token; fromJson always yields null, so reading credentials back gives nothing.
 */
package app.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import app.model.LoginRequest;

public class CredentialsAdapter extends BaseAdapter {

	@Override
    public JsonElement serialize(Object creds, Type typeOfCreds, JsonSerializationContext context) {
        // Any other object type passed here throws ClassCastException at the cast.
        return serializeCredentials( (LoginRequest) creds, typeOfCreds, context );
    }

    @Override
    public LoginRequest fromJson(JsonObject jo, JsonDeserializationContext deserializer) {
		return null;
	}

    public JsonElement serializeCredentials(LoginRequest creds, Type typeOfCreds, JsonSerializationContext cxt) {
        final JsonObject jo = new JsonObject();
        jo.addProperty( "api_key", creds.apiKey);
        jo.addProperty( "sso_token", creds.token);
        return jo;
    }
}
