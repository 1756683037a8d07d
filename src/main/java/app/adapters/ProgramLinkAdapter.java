/*
 * Reads a program link into a TimeSpan from three device ids: the next workout's fills endTime,
 * the program's fills pauseTime and the product's fills restTime. The class extends BaseAdapter
 * directly, so no timestamps are applied.
 */
package app.adapters;

import app.model.TimeSpan;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Converts program link json to a TimeSpan.
 */
public class ProgramLinkAdapter extends BaseAdapter {

  @Override
  public TimeSpan fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    return new TimeSpan.TimeSpanBuilder()
        .setEndTime(getLong(json, "next_workout_device_id"))
        .setPauseTime(getLong(json, "program_device_id"))
        .setRestTime(getLong(json, "product_device_id"))
        .build();
  }
}
