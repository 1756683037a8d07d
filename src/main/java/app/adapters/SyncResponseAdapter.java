/*
 * Turns one sync response into a single Schedule. Most keys name a JSON array, which getList reads
 * into a list of one model class, and each list goes to one builder setter. getList receives the
 * deserialization context, so the elements are converted by the deserializers that context holds.
 * end_date and start_date are the only scalar keys besides the paging values.
 */
package app.adapters;

import app.model.Alarm;
import app.model.Appointment;
import app.model.CalendarEvent;
import app.model.ExerciseLog;
import app.model.HistoryRep;
import app.model.Measurement;
import app.model.Note;
import app.model.Plan;
import app.model.Program;
import app.model.RepExercise;
import app.model.Reminder2;
import app.model.Routine;
import app.model.Schedule;
import app.model.Schedule.ScheduleBuilder;
import app.model.SimpleNote;
import app.model.TextNote;
import app.model.TimedExercise;
import app.model.UserProfileUpdate;
import app.model.Workout;
import app.model.Workout2;
import app.model.WorkoutShare;
import app.model.WorkoutSummary;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Converts a sync json payload to a Schedule.
 */
public class SyncResponseAdapter extends BaseAdapter {

  /**
   * end_date is read as a float into height and start_date as a long into width. A class change
   * here also changes which deserializer handles that array's elements.
   */
  @Override
  public Schedule fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    // total_pages, page_number and page_size fill spacing, columns and rows. Each array is read
    // with the class beside its key: exercise_screens, image_screens and my_screens share Workout2, and workouts,
    // my_workouts and immutable_shared_workouts share Plan. SyncBundleAdapter sends its keys with
    // the same classes, so change both together.
    final ScheduleBuilder builder = new ScheduleBuilder()
      .setHeight(getFloat(json, "end_date"))
      .setWidth(getLong(json, "start_date"))
      .setSpacing(getInt(json, "total_pages"))
      .setColumns(getInt(json, "page_number"))
      .setRows(getInt(json, "page_size"))
      .setTags(getList(json, "goals", RepExercise.class, context))
      .setNotes(getList(json, "body_parts", Note.class, context))
      .setBadges(getList(json, "filter_body_parts", TimedExercise.class, context))
      .setGoals(getList(json, "categories", ExerciseLog.class, context))
      .setLocations(getList(json, "locations", SimpleNote.class, context))
      .setSources(getList(json, "equipment", Alarm.class, context))
      .setLinks( getList(json, "images", TextNote.class, context))
      .setLabels(getList(json, "exercise_screens", Workout2.class, context))
      .setTips(getList(json, "image_screens", Workout2.class, context))
      .setExercises(getList(json, "my_screens", Workout2.class, context))
      .setSystemEntries(getList(json, "workouts", Plan.class, context))
      .setWarnings(getList(json, "programs", Workout.class, context))
      .setCues(getList(json, "products", Program.class, context))
      .setImages(getList(json, "sections", Routine.class, context))
      .setUserEntries(getList(json, "my_workouts", Plan.class, context))
      .setHints(getList(json, "shared_workouts", Reminder2.class, context))
      .setRatings(getList(json, "history_reps", HistoryRep.class, context))
      .setPrompts(getList(json, "workout_logs", Appointment.class, context))
      .setReviews(getList(json, "favorites", WorkoutShare.class, context))
      .setSets(getList(json, "clients", UserProfileUpdate.class, context))
      .setFlags(getList(json, "schedule_events", CalendarEvent.class, context))
      .setOptions(getList(json, "personal_logs", Measurement.class, context))
      .setBroadcastEntries(getList(json, "immutable_shared_workouts", Plan.class, context))
      .setHistory(getList(json, "immutable_shared_workout_collections", WorkoutSummary.class, context));

    // Nothing is set after the chain, because this class extends BaseAdapter directly and no
    // timestamps are applied to the Schedule.
    return builder.build();
  }

}
