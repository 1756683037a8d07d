/*
 * Reads one image entry into a TextNote. server_id fills label, device_id fills durationMs and
 * file_name fills text. applyTimestamps then sets start and end from date_created and
 * date_modified.
 */
package app.adapters;

import app.model.TextNote;
import app.model.TextNote.TextNoteBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Converts an image entry's json to a TextNote.
 */
public class FileAdapter extends BaseEntityAdapter {

  @Override
  public TextNote fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    final TextNoteBuilder builder = new TextNoteBuilder()
        .setLabel(getString2(json, "server_id"))
        .setDurationMs(getLong(json, "device_id"))
        .setText(getString2(json, "file_name"));

    applyTimestamps(builder, json);

    return builder.build();
  }
}
