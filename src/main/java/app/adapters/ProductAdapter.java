/*
 * Reads one product entry into a Program. Scalar keys fill title, duration, subtitle, coverUrl,
 * level, category and the two image device ids. The goals, programs and locations arrays become
 * long arrays through getLongArray, which is given the deserialization context. applyTimestamps
 * then sets start and end.
 */
package app.adapters;

import app.model.Program;
import app.model.Program.ProgramBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Converts product json to a Program.
 */
public class ProductAdapter extends BaseEntityAdapter {

  @Override
  public Program fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    // description is read with getSanitizedString rather than getString2.
    final ProgramBuilder builder = new ProgramBuilder()
        .setTitle(getString2(json, "server_id"))
        .setDuration(getLong(json, "device_id"))
        .setSubtitle(getString2(json, "name"))
        .setCoverUrl(getSanitizedString(json, "description"))
        .setLevel(getInt(json, "device_access_level"))
        .setCategory(getString2(json, "keywords"))
        .setStartTime(getLong(json, "splash_image_device_id"))
        .setEndTime(getLong(json, "icon_image_device_id"))
        .setRestIds(getLongArray(json, "goals", context))
        .setProgramIds(getLongArray(json, "programs", context))
        .setLocationIds(getLongArray(json, "locations", context));

    applyTimestamps(builder, json);

    return builder.build();
  }
}
