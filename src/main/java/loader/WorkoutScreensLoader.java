/*
 * Hands the whole load to WorkoutDataLoader.loadWorkouts on a background thread, passing the
 * content resolver, the workout, the log and the user's gender; each start reruns it without
 * reusing an earlier result.
 */
package loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

import app.helpers.WorkoutDataLoader;
import app.model.Appointment;
import app.model.Group;
import app.model.Plan;
import app.model.UserProfile;

/**
 * Loads the screen groups of a workout, with their sets and, for a log, the logged sets.
 */
public class WorkoutScreensLoader extends AsyncTaskLoader<List<Group>> {
    private final Plan workout;
    private final UserProfile user;
    private final Appointment workoutLog;

    public WorkoutScreensLoader(Context context, Plan workout, UserProfile user, Appointment workoutLog) {
        super(context);
        this.workout = workout;
        this.user = user;
        this.workoutLog = workoutLog;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Group> loadInBackground() {
        // A null user gives a null gender here rather than a failure, so the result depends only
        // on what loadWorkouts does with that null.
        return WorkoutDataLoader.loadWorkouts(getContext().getContentResolver(), workout,
                user != null ? user.gender : null, workoutLog);
    }
}
