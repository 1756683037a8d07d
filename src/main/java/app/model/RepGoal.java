/*
 * Holds a goal made of three optional ranges (repetitions, time and rest), each a count plus min
 * and max text, along with a goal type, a unit and two flags. The range checks treat a range as
 * empty when its count is zero or both of its bounds are blank, and isEmpty combines all three
 * checks. RepGoalBuilder assembles the values, and its copy constructor accepts null. Parcelling
 * writes the TimedItem base first and then each field in a fixed order that the Parcel constructor
 * mirrors, with GoalType stored by its string value.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

@SuppressWarnings("SimplifiableIfStatement")
public class RepGoal extends TimedItem{

    public static final Parcelable.Creator<RepGoal> CREATOR = new Parcelable.Creator<RepGoal>() {
        public RepGoal createFromParcel(Parcel in) {
            return new RepGoal(in);
        }

        public RepGoal[] newArray(int size) {
            return new RepGoal[size];
        }
    };

    public final long timestamp;

    public final GoalType goalType;

    public final boolean enabled;

    public final boolean repeat;

    public final String unit;

    public final int minCount;

    public final String minText;

    public final String maxText;

    public final int seconds;

    public final String minTime;

    public final String maxTime;

    public final int restCount;

    public final String restMin;

    public final String restMax;



    public RepGoal(RepGoalBuilder builder) {
        super(builder);

        this.timestamp = builder.timestamp;
        this.goalType = builder.goalType;
        this.enabled = builder.enabled;
        this.repeat = builder.repeat;
        this.unit = builder.unit;
        this.minCount = builder.minCount;
        this.minText = builder.minText;
        this.maxText = builder.maxText;
        this.seconds = builder.seconds;
        this.minTime = builder.minTime;
        this.maxTime = builder.maxTime;
        this.restCount = builder.restCount;
        this.restMin = builder.restMin;
        this.restMax = builder.restMax;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Falls back to 60 whenever seconds is zero or negative. For example, seconds 45 gives 45,
     * while seconds 0 or -5 gives 60.
     */
    public int getDurationOrDefault() {
        return seconds > 0 ? seconds : 60;
    }

    /**
     * The range is empty when minCount is 0, even if the texts are filled. It is also empty when
     * both texts are null or zero-length, even if minCount is set. For example, minCount 3 with a
     * zero-length minText and a null maxText counts as empty.
     */
    public boolean isRepRangeEmpty() {
        return minCount == 0 || (TextUtils.isEmpty(minText) && TextUtils.isEmpty(maxText));
    }

    /**
     * Applies the same rule to the time range, keyed on seconds. A goal with seconds 0 is
     * time-empty here, yet getDurationOrDefault still reports 60 for it.
     */
    public boolean isTimeRangeEmpty() {
        return seconds == 0 || (TextUtils.isEmpty(minTime) && TextUtils.isEmpty(maxTime));
    }

    /**
     * Applies the same rule keyed on restCount and the two rest bounds.
     */
    public boolean isRestRangeEmpty() {
        return restCount == 0 || (TextUtils.isEmpty(restMin) && TextUtils.isEmpty(restMax));
    }

    /**
     * Returns true only when all three ranges are empty. A single filled range makes the goal
     * non-empty.
     */
    public boolean isEmpty() {
        return isRepRangeEmpty() && isTimeRangeEmpty() && isRestRangeEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(timestamp);
        // A null goalType is written as a null string. GoalType.buildByValue then matches nothing
        // and returns REPS, so a null goal type comes back as REPS.
        dest.writeString(goalType == null ? null : goalType.value);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (repeat ? 1 : 0));
        dest.writeString(unit);
        dest.writeInt(minCount);
        dest.writeString(minText);
        dest.writeString(maxText);
        dest.writeInt(seconds);
        dest.writeString(minTime);
        dest.writeString(maxTime);
        dest.writeInt(restCount);
        dest.writeString(restMin);
        dest.writeString(restMax);
    }

    /**
     * Reads in the same order writeToParcel writes. Keep the two in step whenever a field is added
     * or moved.
     */
    public RepGoal(Parcel in) {
        super(in);

        this.timestamp = in.readLong();
        this.goalType = GoalType.buildByValue(in.readString());
        this.enabled = in.readByte() > 0;
        this.repeat = in.readByte() > 0;
        this.unit = in.readString();
        this.minCount = in.readInt();
        this.minText = in.readString();
        this.maxText = in.readString();
        this.seconds = in.readInt();
        this.minTime = in.readString();
        this.maxTime = in.readString();
        this.restCount = in.readInt();
        this.restMin = in.readString();
        this.restMax = in.readString();
    }

    public enum GoalType {
        REPS("reps"), TIME("time");
        public final String value;
        GoalType(String value) {
            this.value = value;
        }
        /**
         * The comparison calls type.value.equals(value), so a null argument does not throw. Like
         * any unknown string, it falls through to the REPS default.
         */
        public static GoalType buildByValue(String value){
            for (GoalType type : values()) {
                if (type.value.equals(value)){
                    return type;
                }
            }

            return REPS;
        }
    }




    /**
     * Fields left unset build as 0, false or null.
     */
    public static class RepGoalBuilder extends Builder {

        private long timestamp;
        private GoalType goalType;
        private boolean enabled;
        private boolean repeat;
        private String unit;
        private int minCount;
        private String minText;
        private String maxText;
        private int seconds;
        private String minTime;
        private String maxTime;
        private int restCount;
        private String restMin;
        private String restMax;



        public RepGoalBuilder setMaxTime(String maxTime) {
            this.maxTime = maxTime;
            return this;
        }

        public RepGoalBuilder setRestCount(int restCount) {
            this.restCount = restCount;
            return this;
        }

        public RepGoalBuilder setRestMin(String restMin) {
            this.restMin = restMin;
            return this;
        }

        public RepGoalBuilder setRestMax(String restMax) {
            this.restMax = restMax;
            return this;
        }

        public RepGoalBuilder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public RepGoalBuilder setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        @Override
        public RepGoal build() {
            return new RepGoal(this);
        }

        public RepGoalBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public RepGoalBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public RepGoalBuilder setGoalType(GoalType goalType) {
            this.goalType = goalType;
            return this;
        }

        public RepGoalBuilder setMinCount(int minCount) {
            this.minCount = minCount;
            return this;
        }

        public RepGoalBuilder setMinText(String minText) {
            this.minText = minText;
            return this;
        }

        public RepGoalBuilder setMaxText(String maxText) {
            this.maxText = maxText;
            return this;
        }

        public RepGoalBuilder setSeconds(int seconds) {
            this.seconds = seconds;
            return this;
        }

        public RepGoalBuilder setMinTime(String minTime) {
            this.minTime = minTime;
            return this;
        }


        public RepGoalBuilder() {
            super(null);
        }

        /**
         * With null, super receives null exactly as in the no-arg constructor, and the early
         * return leaves every field at its default. Both constructors therefore yield the same
         * empty builder.
         */
        public RepGoalBuilder(RepGoal repGoal) {
            super(repGoal);
            if (repGoal == null){
                return;
            }
            this.timestamp = repGoal.timestamp;
            this.goalType = repGoal.goalType;
            this.enabled = repGoal.enabled;
            this.repeat = repGoal.repeat;
            this.unit = repGoal.unit;
            this.minCount = repGoal.minCount;
            this.minText = repGoal.minText;
            this.maxText = repGoal.maxText;
            this.seconds = repGoal.seconds;
            this.minTime = repGoal.minTime;
            this.maxTime = repGoal.maxTime;
            this.restCount = repGoal.restCount;
            this.restMin = repGoal.restMin;
            this.restMax = repGoal.restMax;
        }
    }
}
