/*
 * Immutable workout record that extends TimedItem, is assembled with WorkoutBuilder and is sent as
 * a Parcelable, including its list of Plan steps and a nested Program. getLabel picks a display
 * text from the workout's own TextNote and falls back to the one inside its Program. The copy
 * builder starts from an existing Workout, so a caller can change a few fields and build a new
 * instance.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Workout extends TimedItem {

    public final String title;
    public final long durationMillis;
    public final String subtitle;
    public final String coverUrl;
    public final int level;
    public final long endTime;
    public final long[] restIds;
    public final long startTime;
    public final int count;
    public final TextNote exercise;
    public final List<Plan> steps;
    public final Program program;

    public Workout(WorkoutBuilder builder) {
        super(builder);
        this.title = builder.title;
        this.durationMillis = builder.durationMillis;
        this.subtitle = builder.subtitle;
        this.coverUrl = builder.coverUrl;
        this.level = builder.level;
        this.endTime = builder.endTime;
        this.restIds = builder.restIds;
        this.startTime = builder.startTime;
        this.count = builder.count;
        this.exercise = builder.exercise;
        this.steps = builder.steps;
        this.program = builder.program;
    }

    /**
     * Falls back whenever the workout's own text is null, not only when exercise itself is null.
     * If exercise is present but its display text is null, and the program's exercise text is
     * non-null, the program's text is returned. Returns null when neither gives any text.
     */
    public String getLabel(){
        String programExercise = exercise != null ? exercise.getDisplayText() : null;
        String baseCaption = program != null && program.exercise != null ? program.exercise.getDisplayText() : null;
        return programExercise != null ? programExercise : baseCaption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // TimedItem data goes first because Workout(Parcel) calls super(in) before reading
        // anything else, and the remaining writes follow the read order field by field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeLong(this.durationMillis);
        dest.writeString(this.subtitle);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.level);
        dest.writeLong(this.endTime);
        dest.writeLongArray(this.restIds);
        dest.writeLong(this.startTime);
        dest.writeInt(this.count);
        dest.writeParcelable(this.exercise, 0);
        // Written as a typed list and read back with Plan.CREATOR into a new list.
        dest.writeTypedList(this.steps);
        // The nested Program writes its own parcel data, including its next Workout, so nested
        // programs and workouts all end up in this parcel.
        dest.writeParcelable(this.program, 0);
    }

    public Workout(Parcel in) {
        super(in);
        this.title = in.readString();
        this.durationMillis = in.readLong();
        this.subtitle = in.readString();
        this.coverUrl = in.readString();
        this.level = in.readInt();
        this.endTime = in.readLong();
        this.restIds = in.createLongArray();
        this.startTime = in.readLong();
        this.count = in.readInt();
        this.exercise = in.readParcelable(TextNote.class.getClassLoader());
        this.steps = in.createTypedArrayList(Plan.CREATOR);
        this.program = in.readParcelable(Program.class.getClassLoader());
    }

    public static class WorkoutBuilder extends Builder {
        private String title;
        private long durationMillis;
        private String subtitle;
        private String coverUrl;
        private int level;
        private long startTime, endTime;
        /**
         * Unlike Program's builder, restIds and steps start out non-null as an empty array and an
         * empty list. A Workout built without calling these setters therefore never has null here.
         */
        private long[] restIds = new long[0];
        private int count;
        private TextNote exercise;
        private List<Plan> steps = new ArrayList<Plan>();
        private Program program;

        public WorkoutBuilder() {
            super(null);
        }

        /**
         * Shares, rather than copies, the restIds array and steps list of the given workout.
         */
        public WorkoutBuilder(Workout workout){
            super(workout);
            this.title = workout.title;
            this.durationMillis = workout.durationMillis;
            this.subtitle = workout.subtitle;
            this.coverUrl = workout.coverUrl;
            this.level = workout.level;
            this.startTime = workout.startTime;
            this.restIds = workout.restIds;
            this.endTime = workout.endTime;
            this.count = workout.count;
            this.exercise = workout.exercise;
            this.steps = workout.steps;
            this.program = workout.program;
        }

        public WorkoutBuilder setRestIds(long[] restIds) {
            // A null argument becomes an empty array, keeping restIds non-null.
            if (restIds != null) {
                this.restIds = restIds;
            } else {
                this.restIds = new long[0];
            }
            return this;
        }

        @Override
        public Workout build() {
            // Each call creates a new Workout from the builder's current values.
            return new Workout(this);
        }

        public WorkoutBuilder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public WorkoutBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public WorkoutBuilder setDuration(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        public WorkoutBuilder setExercise(TextNote exercise) {
            this.exercise = exercise;
            return this;
        }

        public WorkoutBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public WorkoutBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public WorkoutBuilder setProgram(Program program) {
            this.program = program;
            return this;
        }

        public WorkoutBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public WorkoutBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WorkoutBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public WorkoutBuilder setSteps(List<Plan> steps) {
            // Unlike setRestIds, this stores null as given, so a null here replaces the empty
            // default list.
            this.steps = steps;
            return this;
        }

    }

    public static final Creator<Workout> CREATOR = new Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel in) {
            return new Workout(in);
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };
}
