/*
 * Pairs a Plan with a raw list of items and derives new objects from them. toExercises copies each
 * item as an active EXERCISE Workout2, and buildExercise copies the plan as a user-origin plan
 * with a fresh schedule. Neither method changes the record itself.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class WorkoutRecord {

    public final Plan workout;
    public final List items;

    public WorkoutRecord(Builder builder) {
        workout = builder.workout;
        items = builder.items;
    }

    /**
     * Returns null when items is null, otherwise a new list; items itself is not changed. Every
     * item must be Workout2, or the cast throws. Each copy is marked EXERCISE with the exercise
     * active flag set.
     */
    public List toExercises() {
        if (items == null) {
            return null;
        }
        List workouts = new ArrayList();
        for (Object o: items) {
            Workout2 w = (Workout2) o;
            workouts.add(new Workout2.WorkoutBuilder(w)
                    .setType(Workout2.MediaType2.EXERCISE)
                    .setActive(true)
                    .build());
        }
        return workouts;
    }

    /**
     * Reads workout.schedule directly, so workout must be non-null. When a schedule exists, the
     * goal timestamp and the interval are both set to the negated current time; for example a
     * clock of 1000 ms gives -1000 for both. Without a schedule, only the origin is changed.
     */
    public Plan buildExercise() {
        Plan.Builder builder = new Plan.Builder(workout)
                .withOrigin(Plan.Origin.USER);
        if (workout.schedule != null) {
            long intervalStart = -System.currentTimeMillis();
            RepGoal goal = new RepGoal.RepGoalBuilder(workout.schedule)
                    .setTimestamp(intervalStart)
                    .build();
            builder.withSchedule(goal);
            builder.withIntervalMillis(intervalStart);
        }
        return builder.build();
    }

    /**
     * Fields that are not set stay null; build does not check them.
     */
    public static class Builder implements Buildable {
        private Plan workout;
        private List items;

        public Builder setItems(List items) {
            this.items = items;
            return this;
        }

        @Override
        public WorkoutRecord build() {
            return new WorkoutRecord(this);
        }

        public Builder setWorkout(Plan workout) {
            this.workout = workout;
            return this;
        }
    }
}
