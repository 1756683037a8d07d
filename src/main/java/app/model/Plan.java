/*
 * Describes one immutable plan made of Group blocks, with display, access and scheduling helpers.
 * Instances come from Plan.Builder, either fresh or seeded from an existing plan through
 * Builder(Plan). They travel as a Parcel through writeToParcel, the Parcel constructor and
 * CREATOR, whose field orders must match. isCompleted, hasOnlyValidExercises and withSchedule walk
 * the blocks and act on those whose location type is EXERCISE. withSchedule and the copy getters
 * build new objects rather than change this one, while list and array fields are shared by
 * reference between a plan and the builders made from it.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDateTime;

public class Plan extends TimedItem {

    /**
     * The numeric id, not the ordinal, is what writeToParcel stores, so ids 2, 3 and 4 must stay
     * stable for parcels to read back; toString also yields the id, so string concatenation prints
     * "3" for USER.
     */
    public enum Origin {

        SYSTEM(2), USER(3), BROADCAST(4);

        public final int id;

        Origin(int id) {
            this.id = id;
        }

        public String toString() {
            return String.valueOf(id);
        }

        /**
         * Scans the values for a matching id and returns null for any other number, such as 0 or
         * 1.
         */
        public static Origin buildById(int id) {
            Origin[] values = Origin.values();
            for (Origin o : values) {
                if (o.id == id) {
                    return o;
                }
            }
            return null;
        }
    }

    public final long sequence;
    public final String title;
    public final long remoteId;
    public final String text;
    public final String subtitle;
    public final String notes;
    public final int colorIndex;
    public final int iconIndex;
    public final boolean pinned;
    public final long intervalMillis;
    public final boolean archived;
    public final double baseMeasure;
    public final UserProfileUpdate location;
    public final LocalDateTime scheduledAt;
    public final int sortOrder;
    public final int weight;
    public final Origin origin; // system/user/broadcast
    public final String label;
    public final String hint;
    public final String footer;

    public final String summary;
    public final String caption;
    public final String detail;
    public final String reference;
    public final boolean done;
    public final boolean hidden;
    public final String extra;
    public final double measure;
    public final String description;
    public final long updatedMillis;
    public final List blocks; // list of Groups
    public final List steps; // list of TimeSpans
    public final Workout owner;
    public final WorkoutSummary parent;
    public final RepGoal schedule;
    public final long dueMillis;
    public final int priority;
    public final int level;
    public final int depth;
    public final WorkoutShare profile;
    /**
     * Can be null when read from a Parcel or never set on the builder; withTagIds alone turns null
     * into an empty array.
     */
    public final long[] tagIds;

    /**
     * Copies every builder value by plain assignment, so the blocks and steps lists, the tagIds
     * array and the nested objects are the builder's own instances, not copies.
     */
    public Plan(Builder b) {
        super(b);
        sequence = b.sequence;
        title = b.title;
        remoteId = b.remoteId;
        this.text = b.text;
        this.subtitle = b.subtitle;
        this.notes = b.notes;
        this.colorIndex = b.colorIndex;
        this.iconIndex = b.iconIndex;
        this.pinned = b.pinned;
        this.dueMillis = b.dueMillis;
        this.priority = b.priority;
        this.intervalMillis = b.intervalMillis;
        this.archived = b.archived;
        this.baseMeasure = b.baseMeasure;
        this.location = b.location;
        this.scheduledAt = b.scheduledAt;
        this.sortOrder = b.sortOrder;
        this.weight = b.weight;
        this.origin = b.origin;
        this.label = b.label;
        this.hint = b.hint;
        this.footer = b.footer;
        this.summary = b.summary;
        this.caption = b.caption;
        this.detail = b.detail;
        this.reference = b.reference;
        this.done = b.done;
        this.hidden = b.hidden;
        this.extra = b.extra;
        this.measure = b.measure;
        this.description = b.description;
        this.updatedMillis = b.updatedMillis;
        this.level = b.level;
        this.depth = b.depth;
        this.blocks = b.blocks;
        this.steps = b.steps;
        this.owner = b.owner;
        this.parent = b.parent;
        this.schedule = b.schedule;
        this.profile = b.profile;
        this.tagIds = b.tagIds;
    }

    /**
     * For id 7 this gives "BROADCAST-7".
     */
    public static String broadcastKeyOf(int id) {
        return toBroadcastKey(String.valueOf(id));
    }

    public static String toBroadcastKey(String key) {
        return "BROADCAST-" + key;
    }

    /**
     * Returns null or empty keys, and keys without the prefix, unchanged. replace removes every
     * occurrence of the prefix, not only the leading one, so "BROADCAST-BROADCAST-1" becomes "1".
     */
    public static String stripBroadcastKey(String key) {
        if (isBroadcastKey(key)) {
            return key.replace("BROADCAST-", "");
        } else {
            return key;
        }
    }

    private static boolean isBroadcastKey(String key) {
        return !TextUtils.isEmpty(key) && key.startsWith("BROADCAST-");
    }

    /**
     * Returns false as soon as any EXERCISE group has members, and true otherwise, including for
     * an empty block list; other group types are ignored. blocks must be non-null here.
     */
    public boolean isCompleted() {
        Iterator it = blocks.iterator();
        while (it.hasNext()) {
            Group repGoal = (Group) it.next();
            if (repGoal.location.type == Workout2.MediaType2.EXERCISE) {
                if (repGoal.hasMembers()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true as soon as an EXERCISE group has no members. It is not the negation of
     * isCompleted: with a single empty exercise group, both this method and isCompleted return
     * true.
     */
    public boolean hasPendingExercise() {
        Iterator it = blocks.iterator();
        while (it.hasNext()) {
            Group group = (Group) it.next();
            if (group.location.type == Workout2.MediaType2.EXERCISE) {
                if (!group.hasMembers()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null for a null or empty list, which lets getLabel skip the lookup instead of failing.
     */
    private Group firstBlock() {
        if (blocks == null || blocks.size() <= 0) {
            return null;
        } else {
            return ((Group) blocks.get(0));
        }
    }

    /**
     * USER plans that are hidden do not count.
     */
    public boolean isUserOwned() {
        return origin == Origin.USER && !hidden;
    }

    /**
     * SYSTEM plans test colorIndex against the user's access level. Other origins, a null origin
     * included, test maxMaxLevel instead, except that a USER plan is never visible to a user with
     * paid access. user must be non-null.
     */
    public boolean isVisible(UserProfile user, int maxMaxLevel) {
        if (origin == Origin.SYSTEM) {
            return user.isBelowAccessLevel(this.colorIndex);
        } else {
            if (user.hasPaidAccess() && origin == Origin.USER) {
                return false;
            } else {
                return user.isBelowAccessLevel(maxMaxLevel);
            }
        }
    }

    /**
     * Only EXERCISE groups that have members are checked: each must hold exactly three sets, and
     * every set must have rep 10, weight 0 or less and time 0 or less. Three sets of 10 reps give
     * true; a group of two sets, or one set of 12 reps, gives false. Empty exercise groups and
     * other group types pass.
     */
    public boolean hasOnlyValidExercises() {

        // check that there are three per default exercise

        Iterator it = blocks.iterator();
        while (it.hasNext()) {
            Group repGoal = (Group) it.next();
            if (repGoal.location.type == Workout2.MediaType2.EXERCISE) {
                if (repGoal.hasMembers()) {
                    if (repGoal.members.size() != 3) {
                        return false;
                    }
                    Iterator it2 = repGoal.members.iterator();
                    while (it2.hasNext()) {
                        ExerciseSet set = (ExerciseSet) it2.next();
                        if (set.rep != 10 || set.weight > 0 || set.time > 0) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns a new Plan and leaves this one unchanged. One template set carries minCount as
     * time for TIME goals and as reps otherwise. Example: restCount 3, minCount 12, a rep goal ->
     * three sets of 12 reps. A restCount of 0 or less replaces the sets with an empty list. With
     * scheduleEmptyOnly, exercise blocks that already have members keep them.
     */
    public Plan withSchedule(RepGoal schedule, boolean scheduleEmptyOnly) {
        // Collects one rebuilt Group per block, in the same order, so the new plan has as many
        // blocks as this one.
        List updated = new ArrayList();

        // One template builder supplies every new set, and build is called once per set in the
        // loop below.
        ExerciseSet.Builder b = new ExerciseSet.Builder();
        if (schedule.goalType == RepGoal.GoalType.TIME) {
            b.setTime(schedule.minCount);
        } else {
            b.setRep(schedule.minCount);
        }

        for (int i = 0; i < this.blocks.size(); i++) {
            Group mem = (Group) this.blocks.get(i);
            List updatedSets = new ArrayList();
            if (mem.location.type == Workout2.MediaType2.EXERCISE) {
                // With scheduleEmptyOnly false every exercise block is refilled; with it true only
                // blocks without members are. For example, blocks holding 0 and 4 sets with
                // restCount 3 end up with 3 and 4 sets.
                if (scheduleEmptyOnly == false || !mem.hasMembers()) {
                    for (int k = 0; k < schedule.restCount; k++) {
                        updatedSets.add(b.build());
                    }
                } else {
                    // Kept sets are the same list object as in the original group, not a copy.
                    updatedSets = ((Group) this.blocks.get(i)).members;
                }
            } else {
                // Non-exercise blocks always keep their members.
                updatedSets = ((Group) this.blocks.get(i)).members;
            }
            // The group builder starts from the original block, so only its members change.
            Group.GroupBuilder grb = new Group.GroupBuilder(((Group) this.blocks.get(i)));

            Group updatedRep = grb.setMembers(updatedSets).build();
            updated.add(updatedRep);
        }

        // Builder(this) carries over every field, including startAt and endAt from the superclass,
        // and only blocks is replaced.
        return new Builder(this).withBlocks(updated).build();
    }

    /**
     * A measure above 0 wins, while 0 or a negative value falls back, so measure 0 with
     * baseMeasure 2.5 returns 2.5.
     */
    public double getMeasure() {
        if (measure > 0) {
            return measure;
        } else {
            return baseMeasure;
        }
    }

    /**
     * Uses the first block's location image for that block's gender. Returns null when there is no
     * first block or it has no location. The parameter is passed on to getImage unchanged.
     */
    public String getLabel(UserProfile app) {
        String lbl = null;

        Group mem = firstBlock();
        if (mem != null) {
            if (mem.location != null) {
                UserProfile.Gender gender = mem.getGender();
                lbl = mem.location.getImage(app, gender);
            }
        }
        return lbl;
    }

    /**
     * Returns fresh TimeSpan copies in which the start time carries remoteId and the total time
     * carries the step's index, so three steps get 0, 1 and 2. Returns null, not an empty list,
     * when steps is null, which is the builder default.
     */
    public List getItems() {
        if (this.steps != null) {
            List copied = new ArrayList();
            for (int i = 0; i < this.steps.size(); i++) {
                TimeSpan item = ((TimeSpan) this.steps.get(i));
                TimeSpan item2 = new TimeSpan.TimeSpanBuilder(item).setStartTime(this.remoteId).setTotalTime(i).build();
                copied.add(item2);
            }
            return copied;
        } else {
            return null;
        }
    }

    /**
     * Returns an empty list when blocks is null. Each copy takes the plan title as first name,
     * numbered members, no leader, its 1-based position as age (the second block gets 2), and this
     * plan's start and end times.
     */
    public List getBlockCopies() {
        List copied = new ArrayList();
        if (blocks == null) return copied;
        for (int i = 0; i < blocks.size(); i++) {
            Group item = (Group) blocks.get(i);
            Group item2 = (Group) new Group.GroupBuilder(item).setFirstName(this.title).setMembers(item.getNumberedMembers()).setLeader(null).setAge(i + 1).withStartAt(this.startAt).withEndAt(this.endAt).build();
            copied.add(item2);
        }
        return copied;
    }

    /**
     * USER plans show text alone. SYSTEM plans prefix the program subtitle and, for multi-round
     * programs, the owner subtitle: program "Core", owner "Week 2" and text "Day 1" give "Core:
     * Week 2: Day 1". Any other origin, null included, prefixes the parent title when a parent is
     * set. SYSTEM plans need owner and owner.program to be non-null.
     */
    public String getDisplayName() {
        if (origin == Origin.USER) {
            return text;
        } else if (origin == Origin.SYSTEM) {
            Program prog = owner.program;
            String title = prog.subtitle;
            if (prog.hasMultipleRounds()) {
                title += ": " + owner.subtitle + ": " + this.text;
            } else {
                title += ": " + this.text;
            }
            return title;
        } else {
            if (parent != null) {
                return parent.title + ": " + text;
            } else {
                return text;
            }
        }
    }

    /**
     * Builds one ItemRef per tag id, with the id in the time field and the plan title as the key;
     * tagIds {5, 9} give two refs, (title, 5) and (title, 9). A null array gives an empty list.
     */
    public List getTags() {
        if (tagIds == null) return new ArrayList();
        List tags = new ArrayList();
        for (int i = 0; i < tagIds.length; i++) {
            ItemRef tag = new ItemRef.Builder()
                    .withTimeMillis(tagIds[i])
                    .withRefKey(this.title)
                    .build();
            tags.add(tag);
        }
        return tags;
    }

    /**
     * The write order must match Plan(Parcel) field for field, with super first. Adding,
     * removing or reordering a field here without the same change there shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(sequence);
        dest.writeString(title);
        dest.writeLong(remoteId);
        dest.writeString(text);
        dest.writeString(subtitle);
        dest.writeString(notes);
        dest.writeInt(colorIndex);
        dest.writeInt(iconIndex);
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeLong(dueMillis);
        dest.writeInt(priority);
        dest.writeLong(intervalMillis);
        dest.writeByte((byte) (archived ? 1 : 0));
        dest.writeDouble(baseMeasure);
        // Nested parcelables are written with flags 0 and read back in Plan(Parcel) with their own
        // class loaders.
        dest.writeParcelable(location, 0);
        // The date-time goes through Java serialization, and a null value reads back as null.
        dest.writeSerializable(scheduledAt);
        dest.writeInt(sortOrder);
        dest.writeInt(weight);
        // A null origin is written as SYSTEM's id, so it reads back as SYSTEM rather than null.
        dest.writeInt(origin == null ? Plan.Origin.SYSTEM.id : origin.id);
        dest.writeString(label);
        dest.writeString(hint);
        dest.writeString(footer);
        dest.writeString(summary);
        dest.writeString(caption);
        dest.writeString(detail);
        dest.writeString(reference);
        dest.writeByte((byte) (done ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeString(extra);
        dest.writeDouble(measure);
        dest.writeString(description);
        dest.writeLong(updatedMillis);
        dest.writeInt(level);
        dest.writeInt(depth);
        // A null list is written as a marker and read back as null by createTypedArrayList, so
        // blocks can be null after a round trip even though the builder default is an empty list.
        dest.writeTypedList(blocks);
        dest.writeTypedList(steps);
        dest.writeParcelable(owner, 0);
        dest.writeParcelable(parent, 0);
        dest.writeParcelable(schedule, 0);
        dest.writeParcelable(profile, 0);
        dest.writeLongArray(tagIds);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; booleans are true for any
     * byte above 0.
     */
    public Plan(Parcel in) {
        super(in);
        sequence = in.readLong();
        title = in.readString();
        remoteId = in.readLong();
        text = in.readString();
        subtitle = in.readString();
        notes = in.readString();
        colorIndex = in.readInt();
        iconIndex = in.readInt();
        pinned = in.readByte() > 0;
        dueMillis = in.readLong();
        priority = in.readInt();
        intervalMillis = in.readLong();
        archived = in.readByte() > 0;
        baseMeasure = in.readDouble();
        location = (UserProfileUpdate) in.readParcelable(UserProfileUpdate.class.getClassLoader());
        scheduledAt = (LocalDateTime) in.readSerializable();
        sortOrder = in.readInt();
        weight = in.readInt();
        // An id that matches no Origin gives a null origin.
        origin = Plan.Origin.buildById((in.readInt()));
        label = in.readString();
        hint = in.readString();
        footer = in.readString();
        summary = in.readString();
        caption = in.readString();
        detail = in.readString();
        reference = in.readString();
        done = in.readByte() > 0;
        hidden = in.readByte() > 0;
        extra = in.readString();
        measure = in.readDouble();
        description = in.readString();
        updatedMillis = in.readLong();
        level = in.readInt();
        depth = in.readInt();
        blocks = in.createTypedArrayList(Group.CREATOR);
        steps = in.createTypedArrayList(TimeSpan.CREATOR);
        owner = in.readParcelable(Workout.class.getClassLoader());
        parent = in.readParcelable(WorkoutSummary.class.getClassLoader());
        schedule = in.readParcelable(RepGoal.class.getClassLoader());
        profile = in.readParcelable(WorkoutShare.class.getClassLoader());
        // Gives null when a null array was written, unlike withTagIds, which never stores null.
        tagIds = in.createLongArray();
    }

    /**
     * Mutable counterpart of Plan, with one setter per field, each returning this for chaining.
     * Unset fields keep Java defaults except blocks, which starts as an empty list; steps and
     * tagIds start as null.
     */
    public static class Builder extends TimedItem.Builder {

        private long sequence;
        private String title;
        private long remoteId;
        private String text;
        private String subtitle;
        private String notes;
        private int colorIndex;
        private int iconIndex;
        private boolean pinned;
        private long dueMillis;
        private int priority;
        private long intervalMillis;
        private boolean archived;
        private double baseMeasure;
        private UserProfileUpdate location;
        private LocalDateTime scheduledAt;
        private int sortOrder;
        private int weight;
        private Origin origin;
        private String label;
        private String hint;
        private String footer;
        private String summary;
        private String caption;
        private String detail;
        private String reference;
        private boolean done;
        private boolean hidden;
        private String extra;
        private double measure;
        private String description;
        private long updatedMillis;
        private int level;
        private int depth;
        private List blocks = new ArrayList();
        private List steps = null;
        private Workout owner;
        private WorkoutSummary parent;
        private RepGoal schedule;
        private WorkoutShare profile;
        private long[] tagIds;

        /**
         * Passing null to the superclass builder leaves startAt and endAt null until they are set.
         */
        public Builder() {
            super(null);
        }

        public Plan.Builder withSequence(long value) {
            sequence = value;
            return this;
        }

        public Plan.Builder withTitle(String value) {
            title = value;
            return this;
        }

        public Plan.Builder withRemoteId(long value) {
            remoteId = value;
            return this;
        }

        public Plan.Builder withText(String value) {
            text = value;
            return this;
        }

        public Plan.Builder withSubtitle(String value) {
            subtitle = value;
            return this;
        }

        /**
         * Sets the notes field; tag ids are set through withTagIds.
         */
        public Plan.Builder withTag(String value) {
            notes = value;
            return this;
        }

        public Plan.Builder withColorIndex(int value) {
            colorIndex = value;
            return this;
        }

        public Plan.Builder withIconIndex(int value) {
            iconIndex = value;
            return this;
        }

        public Plan.Builder withPinned(boolean value) {
            pinned = value;
            return this;
        }

        public Plan.Builder withDueMillis(long value) {
            dueMillis = value;
            return this;
        }

        public Plan.Builder withPriority(int value) {
            priority = value;
            return this;
        }

        public Plan.Builder withIntervalMillis(long value) {
            intervalMillis = value;
            return this;
        }

        public Plan.Builder withArchived(boolean value) {
            archived = value;
            return this;
        }

        public Plan.Builder withBaseMeasure(double value) {
            baseMeasure = value;
            return this;
        }

        public Plan.Builder withLocation(UserProfileUpdate value) {
            location = value;
            return this;
        }

        public Plan.Builder withScheduledAt(LocalDateTime value) {
            scheduledAt = value;
            return this;
        }

        public Plan.Builder withSortOrder(int value) {
            sortOrder = value;
            return this;
        }

        public Plan.Builder withWeight(int value) {
            weight = value;
            return this;
        }

        public Plan.Builder withOrigin(Origin value) {
            origin = value;
            return this;
        }

        public Plan.Builder withLabel(String value) {
            label = value;
            return this;
        }

        public Plan.Builder withHint(String value) {
            hint = value;
            return this;
        }

        public Plan.Builder withFooter(String value) {
            footer = value;
            return this;
        }

        public Plan.Builder withSummary(String value) {
            summary = value;
            return this;
        }

        public Plan.Builder withCaption(String value) {
            caption = value;
            return this;
        }

        public Plan.Builder withDetail(String value) {
            detail = value;
            return this;
        }

        public Plan.Builder withReference(String value) {
            reference = value;
            return this;
        }

        public Plan.Builder withDone(boolean value) {
            done = value;
            return this;
        }

        public Plan.Builder withHidden(boolean value) {
            hidden = value;
            return this;
        }

        public Plan.Builder withExtra(String value) {
            extra = value;
            return this;
        }

        public Plan.Builder withMeasure(double value) {
            measure = value;
            return this;
        }

        public Plan.Builder withDescription(String value) {
            description = value;
            return this;
        }

        public Plan.Builder withUpdatedMillis(long value) {
            updatedMillis = value;
            return this;
        }

        public Plan.Builder withLevel(int value) {
            level = value;
            return this;
        }

        public Plan.Builder withDepth(int value) {
            depth = value;
            return this;
        }

        /**
         * The list is stored as given, null included, so later changes to it show in the built
         * plan.
         */
        public Plan.Builder withBlocks(List value) {
            blocks = value;
            return this;
        }

        public Plan.Builder withSteps(List value) {
            steps = value;
            return this;
        }

        public Plan.Builder withOwner(Workout value) {
            owner = value;
            return this;
        }

        public Plan.Builder withParent(WorkoutSummary value) {
            parent = value;
            return this;
        }

        public Plan.Builder withSchedule(RepGoal value) {
            schedule = value;
            return this;
        }

        public Plan.Builder withProfile(WorkoutShare value) {
            profile = value;
            return this;
        }

        /**
         * Null becomes a zero-length array, so getTags and writeLongArray get an array.
         */
        public Plan.Builder withTagIds(long[] value) {
            if (value != null) {
                tagIds = value;
            } else {
                tagIds = new long[0];
            }
            return this;
        }

        /**
         * A null copy leaves every field at its default. Otherwise fields are copied by
         * assignment, so the new builder shares lists, arrays and nested objects with copy.
         * Replacing blocks through withBlocks, as withSchedule does, leaves the original plan's
         * list untouched.
         */
        public Builder(Plan copy) {
            super(copy);
            if (copy == null) return;
            this.sequence = copy.sequence;
            this.title = copy.title;
            this.remoteId = copy.remoteId;
            this.text = copy.text;
            this.subtitle = copy.subtitle;
            this.notes = copy.notes;
            this.colorIndex = copy.colorIndex;
            this.iconIndex = copy.iconIndex;
            this.pinned = copy.pinned;
            this.dueMillis = copy.dueMillis;
            this.priority = copy.priority;
            this.intervalMillis = copy.intervalMillis;
            this.archived = copy.archived;
            this.baseMeasure = copy.baseMeasure;
            this.location = copy.location;
            this.scheduledAt = copy.scheduledAt;
            this.sortOrder = copy.sortOrder;
            this.weight = copy.weight;
            this.origin = copy.origin;
            this.label = copy.label;
            this.hint = copy.hint;
            this.footer = copy.footer;
            this.summary = copy.summary;
            this.caption = copy.caption;
            this.detail = copy.detail;
            this.reference = copy.reference;
            this.done = copy.done;
            this.hidden = copy.hidden;
            this.extra = copy.extra;
            this.measure = copy.measure;
            this.description = copy.description;
            this.updatedMillis = copy.updatedMillis;
            this.level = copy.level;
            this.depth = copy.depth;
            this.blocks = copy.blocks;
            this.steps = copy.steps;
            this.owner = copy.owner;
            this.parent = copy.parent;
            this.schedule = copy.schedule;
            this.profile = copy.profile;
            this.tagIds = copy.tagIds;
        }

        /**
         * Each call makes a new Plan from the current builder values, so building twice gives two
         * plans that share the same lists.
         */
        @Override
        public Plan build() {
            return new Plan(this);
        }

    }

    /**
     * Lets Android rebuild a Plan through the Parcel constructor.
     */
    public static final Parcelable.Creator<Plan> CREATOR = new Parcelable.Creator<Plan>() {
        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
