/*
 * Holds one immutable logged exercise record and passes it between Android components as a
 * Parcelable. HistoryRepBuilder collects values through chained setters, and build() hands the
 * builder to the HistoryRep constructor, which copies each field. HistoryRepBuilder(HistoryRep)
 * goes the other way: a record is loaded into a builder, a few values are changed, and a new
 * record is built. writeToParcel and the Parcel constructor must stay in lockstep, with the
 * TimedItem base data first through super and then the subclass fields in one fixed order.
 * ExerciseKind maps its constants to the ints stored in the parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDateTime;

@SuppressWarnings("SimplifiableIfStatement")
public class HistoryRep extends TimedItem {



    /**
     * The Android framework calls this to rebuild instances from a Parcel. createFromParcel
     * delegates to the Parcel constructor, so that constructor's read order decides how the bytes
     * are interpreted.
     */
    public static final Parcelable.Creator<HistoryRep> CREATOR = new Parcelable.Creator<HistoryRep>() {

        public HistoryRep createFromParcel(Parcel in) {
            return new HistoryRep(in);
        }

        public HistoryRep[] newArray(int size) {
            return new HistoryRep[size];
        }
    };
    public final long timestamp;
    public final int position;
    public final boolean completed;
    public final String clientId;
    public final String serverId;
    public final Plan.Origin type;
    public final ExerciseKind category;
    public final String comment;
    public final float weight;
    public final int time;
    public final long pauseMillis;
    public final int setIndex;
    public final String tempo;
    public final long createdAt;
    public final boolean verified;
    public final LocalDateTime date;
    public final int rep;
    public final Appointment media;
    public final String videoUrl;
    public final boolean flagged;
    public final Reminder equipment;
    public final float startWeight;
    public final float endWeight;
    public final float speed;
    public final float distance;
    public final int sideIndex;
    public final int laps;
    public final int heartRate;
    public final int calories;



    /**
     * Primitives are copied by value. Objects such as date, media and equipment are copied by
     * reference, so the built record shares them with the builder.
     */
    public HistoryRep(HistoryRepBuilder builder) {
        super(builder);
        this.timestamp = builder.timestamp;
        this.createdAt = builder.createdAt;
        this.verified = builder.verified;
        this.date = builder.date;
        this.rep = builder.rep;
        this.tempo = builder.tempo;
        this.position = builder.position;
        this.completed = builder.completed;
        this.clientId = builder.clientId;
        this.serverId = builder.serverId;
        this.type = builder.type;
        this.category = builder.category;
        this.comment = builder.comment;
        this.weight = builder.weight;
        this.time = builder.time;
        this.pauseMillis = builder.pauseMillis;
        this.setIndex = builder.setIndex;
        this.media = builder.media;
        this.videoUrl = builder.videoUrl;
        this.flagged = builder.flagged;
        this.equipment = builder.equipment;
        this.startWeight = builder.startWeight;
        this.endWeight = builder.endWeight;
        this.speed = builder.speed;
        this.distance = builder.distance;
        this.sideIndex = builder.sideIndex;
        this.laps = builder.laps;
        this.heartRate = builder.heartRate;
        this.calories = builder.calories;


    }

    /**
     * Returns 0, meaning no special contents such as file descriptors are flagged for this parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Only a handful of identifying and measurement fields are printed, so two records that differ
     * in other fields can produce the same string.
     */
    public String toString() {
        return "HistoryRep{" +
                "serverId=" + this.serverId +
                ", position=" + this.position +
                ", comment=" + this.comment +
                ", time=" + this.time +
                ", weight=" + this.weight +
                ", rep=" + this.rep +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its data first. The Parcel constructor calls super(in) first, so
        // the base class reads those same bytes back before any subclass field is read.
        super.writeToParcel(dest, flags);
        dest.writeLong(timestamp);
        dest.writeInt(position);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeString(clientId);
        dest.writeString(serverId);
        // A null type is written as -1. The reader passes whatever int it finds to
        // Plan.Origin.buildById.
        dest.writeInt(type != null ? type.id : -1);
        // A null category is written as -1. On reading, ExerciseKind.buildByValue(-1) matches
        // neither 0 nor 1 and returns STRENGTH, so a null category comes back as STRENGTH.
        dest.writeInt(category != null ? category.value : -1);
        dest.writeString(comment);
        dest.writeFloat(weight);
        dest.writeInt(time);
        dest.writeLong(pauseMillis);
        dest.writeInt(setIndex);
        dest.writeString(tempo);
        dest.writeLong(createdAt);
        dest.writeInt((byte) (verified ? 1 : 0));
        // LocalDateTime goes through Java serialization instead of being split into primitive
        // fields. The reader casts the result back, and a null date stays null.
        dest.writeSerializable(date);
        dest.writeInt(rep);
        // writeParcelable records the nested object's class name. The reads below resolve it with
        // Appointment's and Reminder's class loaders.
        dest.writeParcelable(media, 0);
        dest.writeString(videoUrl);
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeParcelable(equipment, 0);
        dest.writeFloat(startWeight);
        dest.writeFloat(endWeight);
        dest.writeFloat(speed);
        dest.writeFloat(distance);
        dest.writeInt(sideIndex);
        dest.writeInt(laps);
        dest.writeInt(heartRate);
        dest.writeInt(calories);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * read on one side without the other shifts every later value onto the wrong bytes.
     */
    public HistoryRep(Parcel in) {
        super(in);
        this.timestamp = in.readLong();
        this.position = in.readInt();
        // Any positive byte reads as true, matching the 1 or 0 that writeToParcel writes for
        // completed.
        this.completed = in.readByte() > 0;
        this.clientId = in.readString();
        this.serverId = in.readString();
        // Plan.Origin is looked up by id and ExerciseKind by value, so both must stay in step
        // with the ints written for them.
        this.type = Plan.Origin.buildById(in.readInt());
        this.category = ExerciseKind.buildByValue(in.readInt());
        this.comment = in.readString();
        this.weight = in.readFloat();
        this.time = in.readInt();
        this.pauseMillis = in.readLong();
        this.setIndex = in.readInt();
        this.tempo = in.readString();
        this.createdAt = in.readLong();
        this.verified = in.readByte() > 0;
        this.date = (LocalDateTime) in.readSerializable();
        this.rep = in.readInt();
        this.media = (Appointment) in.readParcelable(Appointment.class.getClassLoader());
        this.videoUrl = in.readString();
        this.flagged = in.readByte() > 0;
        this.equipment = (Reminder) in.readParcelable(Reminder.class.getClassLoader());
        this.startWeight = in.readFloat();
        this.endWeight = in.readFloat();
        this.speed = in.readFloat();
        this.distance = in.readFloat();
        this.sideIndex = in.readInt();
        this.laps = in.readInt();
        this.heartRate = in.readInt();
        this.calories = in.readInt();


    }



    /**
     * Mutable counterpart of HistoryRep. Any field never set keeps its Java default (0, false or
     * null) and carries that default into the built record.
     */
    public static class HistoryRepBuilder extends Builder {
        private long timestamp;
        private int position;
        private boolean completed;
        private String clientId;
        private String serverId;
        private Plan.Origin type;
        private ExerciseKind category;
        private String comment;
        private float weight;
        private int time;
        private long pauseMillis;
        private int setIndex;
        private String tempo;
        private long createdAt;
        private boolean verified;
        private LocalDateTime date;
        private int rep;
        private Appointment media;
        private String videoUrl;
        private boolean flagged;
        private Reminder equipment;
        private float startWeight;
        private float endWeight;
        private float speed;
        private float distance;
        private int sideIndex;
        private int laps;
        private int heartRate;
        private int calories;

        /**
         * Like every setter here, it returns this so that calls can be chained before build().
         */
        public HistoryRepBuilder setDate(LocalDateTime date) {
            this.date = date;
            return this;
        }

        /**
         * Creates a new record on each call. One builder can therefore produce several records,
         * each reflecting the values set at the moment of the call.
         */
        @Override
        public HistoryRep build() {
            return new HistoryRep(this);
        }

        public HistoryRepBuilder setSideIndex(int sideIndex) {
            this.sideIndex = sideIndex;
            return this;
        }

        public HistoryRepBuilder setComment(String comment) {
            this.comment = comment;
            return this;
        }


        public HistoryRepBuilder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public HistoryRepBuilder setDistance(float distance) {
            this.distance = distance;
            return this;
        }

        public HistoryRepBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public HistoryRepBuilder setEndWeight(float endWeight) {
            this.endWeight = endWeight;
            return this;
        }


        public HistoryRepBuilder setVerified(boolean verified) {
            this.verified = verified;
            return this;
        }

        public HistoryRepBuilder setStartWeight(float startWeight) {
            this.startWeight = startWeight;
            return this;
        }

        public HistoryRepBuilder setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }

        public HistoryRepBuilder setHeartRate(int heartRate) {
            this.heartRate = heartRate;
            return this;
        }

        public HistoryRepBuilder setLaps(int laps) {
            this.laps = laps;
            return this;
        }

        public HistoryRepBuilder setFlagged(boolean flagged) {
            this.flagged = flagged;
            return this;
        }

        public HistoryRepBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public HistoryRepBuilder setRep(int rep) {
            this.rep = rep;
            return this;
        }

        public HistoryRepBuilder setEquipment(Reminder equipment) {
            this.equipment = equipment;
            return this;
        }

        public HistoryRepBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public HistoryRepBuilder setCalories(int calories) {
            this.calories = calories;
            return this;
        }

        public HistoryRepBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public HistoryRepBuilder setSetIndex(int setIndex) {
            this.setIndex = setIndex;
            return this;
        }


        public HistoryRepBuilder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public HistoryRepBuilder setTime(int time) {
            this.time = time;
            return this;
        }

        public HistoryRepBuilder setCategory(ExerciseKind category) {
            this.category = category;
            return this;
        }

        public HistoryRepBuilder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public HistoryRepBuilder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public HistoryRepBuilder setMedia(Appointment media) {
            this.media = media;
            return this;
        }

        public HistoryRepBuilder setPauseMillis(long pauseMillis) {
            this.pauseMillis = pauseMillis;
            return this;
        }

        public HistoryRepBuilder setTempo(String tempo) {
            this.tempo = tempo;
            return this;
        }

        public HistoryRepBuilder setType(Plan.Origin type) {
            this.type = type;
            return this;
        }


        /**
         * Starts with every field at its default. The base Builder receives null as its source.
         */
        public HistoryRepBuilder() {
            super(null);
        }

        /**
         * Seeds each field from an existing record so a caller can change a few values and build a
         * modified copy. The record is also passed to super(history) for the base part.
         */
        public HistoryRepBuilder(HistoryRep history) {
            super(history);

            this.timestamp = history.timestamp;
            this.position = history.position;
            this.completed = history.completed;
            this.clientId = history.clientId;
            this.serverId = history.serverId;
            this.type = history.type;
            this.category = history.category;
            this.comment = history.comment;
            this.weight = history.weight;
            this.time = history.time;
            this.pauseMillis = history.pauseMillis;
            this.setIndex = history.setIndex;
            this.tempo = history.tempo;
            this.createdAt = history.createdAt;
            this.verified = history.verified;
            this.date = history.date;
            this.rep = history.rep;
            this.media = history.media;
            this.videoUrl = history.videoUrl;
            this.flagged = history.flagged;
            this.equipment = history.equipment;
            this.startWeight = history.startWeight;
            this.endWeight = history.endWeight;
            this.speed = history.speed;
            this.distance = history.distance;
            this.sideIndex = history.sideIndex;
            this.laps = history.laps;
            this.heartRate = history.heartRate;
            this.calories = history.calories;

        }
    }

    /**
     * Kind of exercise, stored in the parcel by its int value.
     */
    public enum ExerciseKind {
        STRENGTH(0), CARDIO(1);

        public final int value;

        ExerciseKind(int value) {
            this.value = value;
        }

        /**
         * Searches the two constants in turn. Any int with no match, including the -1 written for
         * a null category, yields STRENGTH, so this method never returns null.
         */
        public static ExerciseKind buildByValue(int value){
            for (ExerciseKind exerciseKind : values()) {
                if (exerciseKind.value == value){
                    return exerciseKind;
                }
            }

            return STRENGTH;
        }
    }
}
