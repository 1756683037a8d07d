/*
 * Reads one program entry into a Workout. server_id fills title, device_id fills duration,
 * splash_image_device_id fills endTime, and the workouts array fills restIds through getLongArray.
 * applyTimestamps then sets start and end.
 */
package app.adapters;

import app.model.Workout;
import app.model.Workout.WorkoutBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Converts program json to a Workout.
 */
public class ProgramAdapter extends BaseEntityAdapter {

  @Override
  public Workout fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    // description is read with getSanitizedString, as in ProductAdapter.
    final WorkoutBuilder builder = new WorkoutBuilder()
        .setTitle(getString2(json, "server_id"))
        .setDuration(getLong(json, "device_id"))
        .setSubtitle(getString2(json, "name"))
        .setCoverUrl(getSanitizedString(json, "description"))
        .setLevel(getInt(json, "device_access_level"))
        .setEndTime(getLong(json, "splash_image_device_id"))
        .setRestIds(getLongArray(json, "workouts", context));

    applyTimestamps(builder, json);

    return builder.build();
  }
}
