/*
 * Models a routine with an id, name, hex color, timestamp, enabled flag and three child lists:
 * badges holding further Routine objects, steps of Program and sets of Workout. It is built
 * through RoutineBuilder or restored from a Parcel, and in both directions the parent TimedItem
 * handles its own part first. The nested Category keeps a fixed table of ids mapped to list
 * positions. buildSteps and buildSets turn the child lists into Owner and Coach values for callers
 * that only need an id and a name.
 */
package app.model;

import android.graphics.Color;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class Routine extends TimedItem {
    public static final Creator<Routine> CREATOR = new Creator<Routine>() {
        @Override
        public Routine createFromParcel(Parcel source) {
            return new Routine(source);
        }

        @Override
        public Routine[] newArray(int size) {
            return new Routine[size];
        }
    };

    /**
     * Eight fixed categories, each pairing an id with a position from 0 to 7. The private
     * constructor keeps the set to these instances.
     */
    public static class Category extends IdUtils {
        public static final Category CATEGORY_46 = new Category(46, 0);
        public static final Category CATEGORY_1 = new Category(1, 1);
        public static final Category CATEGORY_7 = new Category(7, 2);
        public static final Category CATEGORY_14 = new Category(14, 3);
        public static final Category CATEGORY_27 = new Category(27, 4);
        public static final Category CATEGORY_33 = new Category(33, 5);
        public static final Category CATEGORY_24 = new Category(24, 6);
        public static final Category CATEGORY_19 = new Category(19, 7);

        /**
         * Each entry's index in ALL equals its position, and fromId walks the array in this order.
         */
        public static final Category[] ALL = new Category[]{
                CATEGORY_46, CATEGORY_1, CATEGORY_7, CATEGORY_14, CATEGORY_27, CATEGORY_33, CATEGORY_24, CATEGORY_19
        };

        public final long id;
        public final int position;

        private Category(long id, int position) {
            this.id = id;
            this.position = position;
        }

        /**
         * Searches ALL in a straight loop and returns null for an unknown id, so callers must
         * check the result. For example, fromId(7) gives CATEGORY_7, whose position is 2, while
         * fromId(2) gives null because no category has id 2.
         */
        public static Category fromId(long id){
            for (Category category : ALL) {
                if(id == category.id){
                    return category;
                }
            }
            return null;
        }
    }

    public final long id;
    public final String name;
    public final String colorHex;
    public final long timestamp;
    public final boolean enabled;
    /**
     * badges holds Routine objects, so routines can nest, and the Parcel constructor restores them
     * with this class's own CREATOR.
     */
    public final List<Routine> badges;
    public final List<Program> steps;
    public final List<Workout> sets;

    public Routine(RoutineBuilder builder) {
        super(builder);
        id = builder.id;
        name = builder.name;
        colorHex = builder.colorHex;
        timestamp = builder.timestamp;
        enabled = builder.enabled;
        badges = builder.badges;
        steps = builder.steps;
        sets = builder.sets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * colorHex is stored without the leading "#", so "FF8800" is parsed as "#FF8800".
     * Color.parseColor throws IllegalArgumentException on text it cannot parse, and a null
     * colorHex becomes "#null", which also throws.
     */
    public int getColor() {
        return Color.parseColor("#" + colorHex);
    }

    /**
     * Makes one Owner per Program, in list order, named from the program's title. Every Owner
     * carries this routine's id, not an id from the program. A null steps list gives an empty
     * list, never null.
     */
    public List<Owner> buildSteps() {
        final List<Owner> list = new ArrayList<>();
        if (steps != null) {
            for (Program program : steps) {
                list.add(new Owner.OwnerBuilder().setId(id).setName(program.title).build());
            }
        }
        return list;
    }

    /**
     * Works the same way as buildSteps: one Coach per Workout in sets, named from the workout
     * title and given this routine's id. A null sets list gives an empty list.
     */
    public List<Coach> buildSets() {
        final List<Coach> list = new ArrayList<>();
        if (sets != null) {
            for (Workout workout : sets) {
                list.add(new Coach.CoachBuilder().setId(id).setName(workout.title).build());
            }
        }
        return list;
    }
    /**
     * The order of fields here is the wire format and must match the Parcel constructor field by
     * field, after the TimedItem part written by super. writeTypedList writes a marker for a null
     * list, so a null child list comes back as null rather than as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.colorHex);
        dest.writeLong(this.timestamp);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.badges);
        dest.writeTypedList(this.steps);
        dest.writeTypedList(this.sets);
    }

    /**
     * super(in) must run first so that the TimedItem part is consumed before this class's fields
     * are read. The writer emits 1 or 0 for enabled, so only 1 reads back as true.
     */
    public Routine(Parcel in) {
        super(in);
        this.id = in.readLong();
        this.name = in.readString();
        this.colorHex = in.readString();
        this.timestamp = in.readLong();
        this.enabled = in.readByte() > 0;
        this.badges = in.createTypedArrayList(CREATOR);
        this.steps = in.createTypedArrayList(Program.CREATOR);
        this.sets = in.createTypedArrayList(Workout.CREATOR);
    }

    public static class RoutineBuilder extends Builder {
        private long id;
        private String colorHex;
        private long timestamp;
        private String name;
        private boolean enabled;
        /**
         * The lists start empty, so a routine built without setBadges, setSteps or setSets has
         * empty, non-null lists. Passing null to one of those setters replaces the default with
         * null.
         */
        private List<Routine> badges = new ArrayList<>();
        private List<Program> steps = new ArrayList<>();
        private List<Workout> sets = new ArrayList<>();

        public RoutineBuilder() {
            super(null);
        }

        public RoutineBuilder setColorHex(String colorHex) {
            this.colorHex = colorHex;
            return this;
        }

        public RoutineBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public RoutineBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public RoutineBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public RoutineBuilder setSteps(List<Program> steps) {
            this.steps = steps;
            return this;
        }

        public RoutineBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public RoutineBuilder setBadges(List<Routine> badges) {
            this.badges = badges;
            return this;
        }

        public RoutineBuilder setSets(List<Workout> sets) {
            this.sets = sets;
            return this;
        }

        @Override
        public Routine build() {
            return new Routine(this);
        }
    }

}
