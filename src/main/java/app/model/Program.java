/*
 * Immutable program record built through ProgramBuilder and sent as a Parcelable. It extends
 * TimedItem, whose own state is written and read first by the super calls. Besides titles, timing,
 * level and round data, it holds three id arrays. getRests and getPauses turn two of these arrays
 * into lists of Rest and Pause objects, and each of those objects carries the program's
 * durationMillis as its count. The setters for the id arrays replace null with an empty array, but
 * an array whose setter is never called remains null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Program extends TimedItem {

    public final String title;
    public final long durationMillis;
    public final String subtitle;
    public final String coverUrl;
    public final int level;
    public final String category;
    public final long startTime, endTime;
    public final long[] restIds;
    public final long[] programIds;
    public final int pauseCount;
    public final int rounds;
    public final TextNote exercise;
    public final Workout next;
    public final long[] locationIds;

    public Program(ProgramBuilder builder) {
        super(builder);
        this.title = builder.title;
        this.durationMillis = builder.durationMillis;
        this.subtitle = builder.subtitle;
        this.coverUrl = builder.coverUrl;
        this.level = builder.level;
        this.category = builder.category;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.restIds = builder.restIds;
        this.programIds = builder.programIds;
        this.pauseCount = builder.pauseCount;
        this.rounds = builder.rounds;
        this.exercise = builder.exercise;
        this.next = builder.next;
        this.locationIds = builder.locationIds;
    }

    /**
     * Builds a fresh list on each call, with one Rest per entry of restIds in the same order. For
     * restIds {30000, 60000} and durationMillis 900000, it returns two Rests with restMs 30000 and
     * 60000, both with count 900000. An empty restIds gives an empty list, and restIds must not be
     * null.
     */
    public List<Rest> getRests() {
        List<Rest> rests = new ArrayList<Rest>();
        for (long id : restIds) {
            Rest rest = new Rest.RestBuilder().setRestMs(id).setCount(durationMillis).build();
            rests.add(rest);
        }
        return rests;
    }

    /**
     * Applies the same mapping over locationIds: each id becomes a Pause's pauseMs, and
     * durationMillis becomes its count. It requires locationIds to be non-null, which holds once
     * setLocationIds has been called on the builder.
     */
    public List<Pause> getPauses() {
        List<Pause> pauses = new ArrayList<Pause>();
        for (long id : locationIds) {
            Pause pause = new Pause.PauseBuilder().setPauseMs(id).setCount(durationMillis).build();
            pauses.add(pause);
        }
        return pauses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean hasMultipleRounds() {
        // True only for 2 or more rounds; 0, 1 and negative values all give false.
        return rounds > 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must come first because Program(Parcel) calls super(in) before
        // reading its own fields.
        super.writeToParcel(dest, flags);
        // Every field below is written in the exact order Program(Parcel) reads it. Adding,
        // removing or reordering a field needs the same change in both places.
        dest.writeString(this.title);
        dest.writeLong(this.durationMillis);
        dest.writeString(this.subtitle);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.level);
        dest.writeString(this.category);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLongArray(this.restIds);
        dest.writeLongArray(this.programIds);
        dest.writeInt(this.pauseCount);
        dest.writeInt(this.rounds);
        // Nested parcelables are written with their class names and read back with the TextNote
        // and Workout class loaders. A null value is allowed here and comes back as null.
        dest.writeParcelable(this.exercise, 0);
        dest.writeParcelable(this.next, 0);
        dest.writeLongArray(this.locationIds);
    }

    public Program(Parcel in) {
        super(in);
        this.title = in.readString();
        this.durationMillis = in.readLong();
        this.subtitle = in.readString();
        this.coverUrl = in.readString();
        this.level = in.readInt();
        this.category = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        // createLongArray returns a new array of the written length, or null if a null array was
        // written.
        this.restIds = in.createLongArray();
        this.programIds = in.createLongArray();
        this.pauseCount = in.readInt();
        this.rounds = in.readInt();
        this.exercise = in.readParcelable(TextNote.class.getClassLoader());
        this.next = in.readParcelable(Workout.class.getClassLoader());
        this.locationIds = in.createLongArray();
    }

    public static class ProgramBuilder extends Builder {
        private String title;
        private long durationMillis;
        private String subtitle;
        private String coverUrl;
        private int level;
        private String category;
        private long startTime, endTime;
        private long[] restIds;
        private long[] programIds;
        private int pauseCount;
        private int rounds;
        private TextNote exercise;
        private Workout next;
        private long[] locationIds;

        public ProgramBuilder() {
            super(null);
        }

        @Override
        public Program build() {
            // Each call creates a new Program that shares the id arrays held by this builder.
            return new Program(this);
        }

        public ProgramBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public ProgramBuilder setRounds(int rounds) {
            this.rounds = rounds;
            return this;
        }

        public ProgramBuilder setProgramIds(long[] programIds) {
            // A null argument becomes an empty array, so programIds is non-null after this call.
            if (programIds != null) {
                this.programIds = programIds;
            } else {
                this.programIds = new long[0];
            }
            return this;
        }

        public ProgramBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ProgramBuilder setNext(Workout next) {
            this.next = next;
            return this;
        }

        public ProgramBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public ProgramBuilder setPauseCount(int pauseCount) {
            this.pauseCount = pauseCount;
            return this;
        }

        public ProgramBuilder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public ProgramBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * This value also becomes the count of every Rest and Pause made by getRests and
         * getPauses.
         */
        public ProgramBuilder setDuration(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        /**
         * Same null-to-empty rule as setProgramIds; getRests depends on it.
         */
        public ProgramBuilder setRestIds(long[] restIds) {
            if (restIds != null) {
                this.restIds = restIds;
            } else {
                this.restIds = new long[0];
            }
            return this;
        }

        public ProgramBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public ProgramBuilder setExercise(TextNote exercise) {
            this.exercise = exercise;
            return this;
        }

        public ProgramBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        /**
         * Same null-to-empty rule; without a call to this setter, locationIds stays null.
         */
        public ProgramBuilder setLocationIds(long[] locationIds) {
            if (locationIds != null) {
                this.locationIds = locationIds;
            } else {
                this.locationIds = new long[0];
            }
            return this;
        }
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}
