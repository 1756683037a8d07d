/*
 * Reads every workout plan of one product and regroups the plans into programs. Each plan's owner
 * is its program, keyed by owner.durationMillis, and each program comes back as a Workout whose
 * steps are its plans, in the order the keys were first seen.
 */
package loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.tables.Tables;
import app.model.Plan;
import app.model.Workout;

/**
 * Loads the programs of one product, in their order, each with its workouts as steps.
 */
public class WorkoutsLoader extends AsyncTaskLoader<List<Workout>> {
    private final long productDeviceId;

    public WorkoutsLoader(Context context, long productDeviceId) {
        super(context);
        this.productDeviceId = productDeviceId;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Workout> loadInBackground() {
        List<Plan> plans;
        try (Cursor cursor = Tables.WORKOUT_TABLE.findByProductDeviceId(productDeviceId)
                .query(getContext().getContentResolver())) {
            plans = Tables.WORKOUT_TABLE.readAll(cursor);
        }
        // Rows come ordered by program, so each program's workouts stay together.
        Map<Long, Workout> programs = new LinkedHashMap<>();
        Map<Long, List<Plan>> steps = new LinkedHashMap<>();
        // For example, plans with keys 7, 7 and 9 give two Workouts, the first with two steps and
        // the second with one; the first plan seen for a key supplies that program's fields.
        for (Plan plan : plans) {
            long programId = plan.owner.durationMillis;
            if (!programs.containsKey(programId)) {
                programs.put(programId, plan.owner);
                steps.put(programId, new ArrayList<>());
            }
            steps.get(programId).add(plan);
        }
        // With no plans, both maps stay empty and an empty list is returned.
        List<Workout> result = new ArrayList<>();
        for (Map.Entry<Long, Workout> program : programs.entrySet()) {
            result.add(new Workout.WorkoutBuilder(program.getValue())
                    .setSteps(steps.get(program.getKey())).build());
        }
        return result;
    }
}
