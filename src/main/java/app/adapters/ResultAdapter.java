package app.adapters;

import app.model.Label;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Reads the answer of a share or email request: an empty object when it was done, or
 * {"error":{"message":...}}, whose message becomes the label's text.
 */
public class ResultAdapter extends BaseAdapter {
	@Override
	public Label fromJson( JsonObject jo, JsonDeserializationContext deserializer ) {
		return new Label.LabelBuilder()
				.setText( getErrorMessage( jo ) )
				.build();
	}
}
