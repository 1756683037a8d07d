package edit;

import app.model.Plan;

/**
 * One change to the workout being saved, applied to a builder copied from it
 * (BuilderSaveActivity.applyWorkoutEdit).
 */
public interface WorkoutEdit {
    void apply(Plan.Builder builder);
}
