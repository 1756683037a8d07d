/*
 * Immutable group record on top of TimedItem, with names, age, flags, lists of ExerciseSet members
 * and HistoryRep units, a leader set, one HistoryRep and a Workout2. GroupBuilder fills or copies
 * these and build() hands itself to the constructor. writeToParcel and the Parcel constructor move
 * the same fields in one fixed order after the base state. getNumberedMembers gives renumbered
 * copies of the members without touching the stored list.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Group extends TimedItem implements Parcelable{

    public final String firstName;
    public final String lastName;
    public final int age;
    public final boolean isMale;
    public final boolean isActive;
    public final List members;
    public final ExerciseSet leader;
    public final List units;
    public final HistoryRep unit;
    public final Workout2 location;

    /**
     * true maps to MALE, and false, the default, to FEMALE.
     */
    public UserProfile.Gender getGender(){
        return isMale ? UserProfile.Gender.MALE : UserProfile.Gender.FEMALE;
    }

    /**
     * False for both a null and an empty list, so callers need not check for null first.
     */
    public boolean hasMembers() {
        return members != null && !members.isEmpty();
    }

    /**
     * Builds fresh ExerciseSet copies with 1-based positions taken from list order: three members
     * get positions 1, 2 and 3, whatever positions they held. A null list gives a new empty list,
     * and an element that is not an ExerciseSet throws ClassCastException.
     */
    public List getNumberedMembers() {
        if(members == null) {
            return new ArrayList<>();
        } else {
            final List setList = new ArrayList<>();
            for (int i = 0; i<  members.size(); i++) {
                ExerciseSet exerciseSet = new ExerciseSet.Builder((ExerciseSet) members.get(i))
                        .setPosition(i + 1)
                        .build();
                setList.add(exerciseSet);
            }
            return setList;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state first, then the fields in the order the Parcel constructor reads them; typed
        // lists carry their own size, so the reader knows how many elements follow.
        super.writeToParcel(dest, flags);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(age);
        dest.writeByte((byte) (isMale ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeTypedList(members);
        dest.writeParcelable(leader, 0);
        dest.writeTypedList(units);
        dest.writeParcelable(unit, 0);
        dest.writeParcelable(location, 0);
    }


    public Group(Parcel dest) {
        super(dest);

        firstName = dest.readString();
        lastName = dest.readString();
        age = dest.readInt();
        isMale = dest.readByte() > 0;
        isActive = dest.readByte() > 0;
        // Members and units are rebuilt through the element CREATORs, so they come back as
        // ExerciseSet and HistoryRep lists.
        members = dest.createTypedArrayList(ExerciseSet.CREATOR);
        // Single parcelables use each type's class loader to resolve the concrete class.
        leader = dest.readParcelable(ExerciseSet.class.getClassLoader());
        units = dest.createTypedArrayList(HistoryRep.CREATOR);
        unit = dest.readParcelable(HistoryRep.class.getClassLoader());
        location = dest.readParcelable(Workout2.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild groups, and arrays of them, from a Parcel.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(final Parcel dest) {
            return new Group(dest);
        }

        @Override
        public Group[] newArray(final int size) {
            return new Group[size];
        }
    };


    public Group(final GroupBuilder builder) {
        super(builder);
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.age = builder.age;
        this.isMale = builder.isMale;
        this.isActive = builder.isActive;
        this.members = builder.members;
        this.leader = builder.leader;
        this.units = builder.units;
        this.unit = builder.unit;
        this.location = builder.location;
    }

    public static class GroupBuilder extends TimedItem.Builder {
        private String firstName;
        private String lastName;
        private int age;
        private boolean isMale;
        private boolean isActive;
        private List members;
        private ExerciseSet leader;
        private List units;
        private HistoryRep unit;
        private Workout2 location;

        /**
         * Unset fields keep Java defaults: null names and lists, zero age and false flags.
         */
        public GroupBuilder() {
            super(null);
        }

        public GroupBuilder setUnit(final HistoryRep unit) {
            this.unit = unit;
            return this;
        }

        public GroupBuilder setUnits(final List units) {
            this.units = units;
            return this;
        }

        public GroupBuilder setActive(final boolean active) {
            isActive = active;
            return this;
        }

        public GroupBuilder setMale(final boolean male) {
            isMale = male;
            return this;
        }

        public GroupBuilder setAge(final int age) {
            this.age = age;
            return this;
        }

        public GroupBuilder setLocation(final Workout2 location) {
            this.location = location;
            return this;
        }

        public GroupBuilder setLastName(final String lastName) {
            this.lastName = lastName;
            return this;
        }

        public GroupBuilder setLeader(final ExerciseSet leader) {
            this.leader = leader;
            return this;
        }

        public GroupBuilder setMembers(final List members) {
            this.members = members;
            return this;
        }

        public GroupBuilder setFirstName(final String firstName) {
            this.firstName = firstName;
            return this;
        }

        /**
         * A null group leaves the builder as the no-argument constructor would; otherwise fields
         * are copied by reference, so the members and units lists are shared with the source
         * group.
         */
        public GroupBuilder(final Group group) {
            super(group);
            if (group == null) return;
            this.firstName = group.firstName;
            this.lastName = group.lastName;
            this.age = group.age;
            this.isMale = group.isMale;
            this.isActive = group.isActive;
            this.members = group.members;
            this.leader = group.leader;
            this.units = group.units;
            this.unit = group.unit;
            this.location = group.location;
        }

        @Override
        public Group build() {
            // Returns a new Group on each call over the builder's current values.
            return new Group(this);
        }
    }
}
