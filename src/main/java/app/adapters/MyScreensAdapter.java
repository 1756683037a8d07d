/*
 * Builds a WorkoutRecord from the workout object, as a Plan, and the my_screens array, as a List
 * of Workout2; either is null when its key is missing or holds the wrong JSON type.
 */
package app.adapters;

import app.model.Plan;
import app.model.Workout2;
import app.model.WorkoutRecord;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Deserializes a workout together with its "my_screens" list.
 */
public class MyScreensAdapter extends BaseAdapter {
	@Override
    public WorkoutRecord fromJson(JsonObject data, JsonDeserializationContext handler) {
		return new WorkoutRecord.Builder()
				.setWorkout((Plan) getObject(data, "workout", Plan.class, handler))
				.setItems(getList(data, "my_screens", Workout2.class, handler)).build();
	}
}
