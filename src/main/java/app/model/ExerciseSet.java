/*
 * Immutable record of one exercise set: speed, incline, heart-rate bounds, calories, durations,
 * position, weight, level, set number, reps, distance, a comment and two identifiers. The
 * SerializedName annotations map the fields to JSON keys, while code creates instances through
 * Builder, either from scratch or by copying an existing set and overriding some values. For
 * Android IPC, writeToParcel and the Parcel constructor move the seventeen fields in one fixed
 * order, and CREATOR rebuilds instances from that stream.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseSet implements Parcelable {

    @SerializedName("speed")
    public final float speed;
    @SerializedName("incline")
    public final float incline;
    @SerializedName("max_hr")
    public final int maxHr;
    @SerializedName("calories")
    public final int calories;
    @SerializedName("min_hr")
    public final int minHr;
    @SerializedName("seconds")
    public final int seconds;
    @SerializedName("position")
    public final int position;
    @SerializedName("server_id")
    public final String serverId;
    @SerializedName("weight")
    public final float weight;
    @SerializedName("time")
    public final int time;
    @SerializedName("type")
    public final int type;
    @SerializedName("level")
    public final float level;
    @SerializedName("set_num")
    public final int setNum;
    @SerializedName("device_id")
    public final long deviceId;
    @SerializedName("rep")
    public final int rep;
    @SerializedName("distance")
    public final float distance;
    @SerializedName("comment")
    public final String comment;

    /**
     * Copies every builder field as-is with no checks; a value whose setter was never called stays
     * at the Java default of 0, 0f, 0L or null.
     */
    public ExerciseSet(Builder builder) {
        this.speed = builder.speed;
        this.incline = builder.incline;
        this.maxHr = builder.maxHr;
        this.calories = builder.calories;
        this.minHr = builder.minHr;
        this.seconds = builder.seconds;
        this.position = builder.position;
        this.serverId = builder.serverId;
        this.weight = builder.weight;
        this.time = builder.time;
        this.type = builder.type;
        this.level = builder.level;
        this.setNum = builder.setNum;
        this.deviceId = builder.deviceId;
        this.rep = builder.rep;
        this.distance = builder.distance;
        this.comment = builder.comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly: a Parcel holds no field names, so
     * adding, removing or reordering a field on only one side shifts every later read onto the
     * wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.speed);
        dest.writeFloat(this.incline);
        dest.writeInt(this.maxHr);
        dest.writeInt(this.calories);
        dest.writeInt(this.minHr);
        dest.writeInt(this.seconds);
        dest.writeInt(this.position);
        dest.writeString(this.serverId);
        dest.writeFloat(this.weight);
        dest.writeInt(this.time);
        dest.writeInt(this.type);
        dest.writeFloat(this.level);
        dest.writeInt(this.setNum);
        dest.writeLong(this.deviceId);
        dest.writeInt(this.rep);
        dest.writeFloat(this.distance);
        dest.writeString(this.comment);
    }

    public static final Creator<ExerciseSet> CREATOR = new Creator<ExerciseSet>() {
        @Override
        public ExerciseSet createFromParcel(Parcel source) {
            return new ExerciseSet(source);
        }

        @Override
        public ExerciseSet[] newArray(int size) {
            return new ExerciseSet[size];
        }
    };

    /**
     * Reads the fields back in the order writeToParcel wrote them; for example the long deviceId
     * is read fourteenth, right after setNum, with readLong to match writeLong.
     */
    public ExerciseSet(Parcel in) {
        this.speed = in.readFloat();
        this.incline = in.readFloat();
        this.maxHr = in.readInt();
        this.calories = in.readInt();
        this.minHr = in.readInt();
        this.seconds = in.readInt();
        this.position = in.readInt();
        this.serverId = in.readString();
        this.weight = in.readFloat();
        this.time = in.readInt();
        this.type = in.readInt();
        this.level = in.readFloat();
        this.setNum = in.readInt();
        this.deviceId = in.readLong();
        this.rep = in.readInt();
        this.distance = in.readFloat();
        this.comment = in.readString();
    }

    /**
     * Mutable accumulator whose setters each return this for chaining; build takes a snapshot of
     * the current values, so later setter calls do not alter sets already built.
     */
    public static class Builder implements Buildable {
        private float speed;
        private float incline;
        private int maxHr;
        private int calories;
        private int minHr;
        private int seconds;
        private int position;
        private String serverId;
        private float weight;
        private int time;
        private int type;
        private float level;
        private int setNum;
        private long deviceId;
        private int rep;
        private float distance;
        private String comment;

        public Builder() {
        }

        /**
         * Starts from a copy of an existing set so callers change only a few values; for example
         * new Builder(set).setRep(12).build() gives a set equal to the original except that rep is
         * 12.
         */
        public Builder(ExerciseSet basic) {
            // A null source leaves every field at its default, the same as the no-argument
            // constructor.
            if (basic == null) {
                return;
            }
            this.speed = basic.speed;
            this.incline = basic.incline;
            this.maxHr = basic.maxHr;
            this.calories = basic.calories;
            this.minHr = basic.minHr;
            this.seconds = basic.seconds;
            this.position = basic.position;
            // String references are shared rather than copied; Strings are immutable, so the
            // source and the new set cannot affect each other through them.
            this.serverId = basic.serverId;
            this.weight = basic.weight;
            this.time = basic.time;
            this.type = basic.type;
            this.level = basic.level;
            this.setNum = basic.setNum;
            this.deviceId = basic.deviceId;
            this.rep = basic.rep;
            this.distance = basic.distance;
            this.comment = basic.comment;
        }

        public Builder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public Builder setLevel(float level) {
            this.level = level;
            return this;
        }

        public Builder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public Builder setIncline(float incline) {
            this.incline = incline;
            return this;
        }

        public Builder setMaxHr(int maxHr) {
            this.maxHr = maxHr;
            return this;
        }

        public Builder setCalories(int calories) {
            this.calories = calories;
            return this;
        }

        public Builder setRep(int rep) {
            this.rep = rep;
            return this;
        }

        public Builder setMinHr(int minHr) {
            this.minHr = minHr;
            return this;
        }

        public Builder setSeconds(int seconds) {
            this.seconds = seconds;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setDeviceId(long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setTime(int time) {
            this.time = time;
            return this;
        }

        public Builder setSetNum(int setNum) {
            this.setNum = setNum;
            return this;
        }

        /**
         * No validation is done, so any combination of values, including negatives or minHr above
         * maxHr, produces a set.
         */
        @Override
        public ExerciseSet build() {
            return new ExerciseSet(this);
        }

        /**
         * The comment may be null; it travels through the parcel as a nullable string.
         */
        public Builder setComment(String comment) {
            this.comment = comment;
            return this;
        }
    }
}
