package app.adapters;

import app.model.Activity2;
import app.model.Appointment;
import app.model.CalendarEvent;
import app.model.HistoryRep;
import app.model.Measurement;
import app.model.Plan;
import app.model.Reminder2;
import app.model.UserProfileUpdate;
import app.model.Workout2;
import app.model.WorkoutShare;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts Activity2 to GSON json for SYNC requests.
 */
public class SyncBundleAdapter extends BaseAdapter {

  /**
   * Adds a JsonArray with a single (non-null) JsonObject.
   *
   * @param json parent
   * @param key public field label for entry
   * @param entry content to reflect, converted with Gson
   * @param entryClass type of model
   * @param context serialization context
   */
  private void addEntries(
      JsonObject json,
      String key,
      Object entry,
      Class entryClass,
      JsonSerializationContext context) {

    // A null entry leaves the key out entirely rather than sending an empty array.
    if (entry != null) {
      final List<Object> entryList = new ArrayList<Object>();
      entryList.add(entry);
      putList(json, key, entryList, entryClass, context);
    }
  }

  @Override
  public JsonElement serialize(
      Object source,
      Type typeOfSource,
      JsonSerializationContext context) {

    return buildJson((Activity2) source, typeOfSource, context);
  }

  /**
   * Each section carries at most one entity, wrapped in a one-element array. history_reps is the
   * only section that can carry several.
   */
  public JsonElement buildJson(Activity2 source, Type typeOfSrc, JsonSerializationContext context) {

    final JsonObject json = new JsonObject();

    addEntries(json,"clients", source.info, UserProfileUpdate.class, context);
    addEntries(json,"favorites", source.location, WorkoutShare.class, context);
    addEntries(json,"my_workouts", source.target, Plan.class, context);
    addEntries(json,"shared_workouts", source.schedule, Reminder2.class, context);
    addEntries(json, "workout_logs", source.reminder, Appointment.class, context);
    // items is already a list, so it skips addEntries. A null list is therefore handled by
    // putList, not by the null check above.
    putList(json, "history_reps", source.items, HistoryRep.class, context);
    addEntries(json,"schedule_events", source.range, CalendarEvent.class, context);
    addEntries(json,"my_screens", source.source, Workout2.class, context);
    addEntries(json,"personal_logs", source.config, Measurement.class, context);

    return json;
  }
}
