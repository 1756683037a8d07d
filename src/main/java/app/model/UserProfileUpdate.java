/*
 * Holds one client record in final fields on top of the TimedItem part, made from a Builder that
 * extends TimedItem.Builder or from a Parcel through CREATOR. Both constructors hand the TimedItem
 * part to super first, and writeToParcel writes super's data before its own, so the Parcel
 * constructor must read in that same order. The level fields reuse UserProfile's enums and travel
 * in parcels by constant name. getDisplayName and hasLocalImage derive values from the fields for
 * display.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.joda.time.LocalDateTime;

/**
 * Immutable client record of a trainer, built through Builder or read back from a Parcel. The
 * start and end times live in TimedItem and are parceled before every field here. updatedAt holds
 * the local row id, username the client's email, emailAddress the trainer's notes and imagePath the
 * client's phone number.
 */
public class UserProfileUpdate extends TimedItem {

    /**
     * Primitive fields stay 0 or false when the builder never set them; reference fields may be
     * null.
     */
    public final long updatedAt;
    public final String userId;
    public final long lastSyncTime;
    public final long createdAt;
    public final boolean isDirty;
    public final boolean needSync;
    public final String firstName;
    public final String lastName;
    public final String username;
    public final String emailAddress;
    public final float height;
    public final float weight;
    public final LocalDateTime birthday;
    public final UserProfile.Gender gender;
    public final UserProfile.ActivityLevel activityLevel;
    public final UserProfile.FitnessLevel fitnessLevel;
    public final UserProfile.AccessLevel accessLevel;
    public final String imagePath;
    public final String localImageUri;
    public final LocalDateTime modifiedAt;

    /**
     * super(b) runs first, so the TimedItem part comes from the same builder as the fields set
     * here.
     */
    public UserProfileUpdate(Builder b) {
        super(b);
        this.updatedAt = b.updatedAt;
        this.userId = b.userId;
        this.lastSyncTime = b.lastSyncTime;
        this.createdAt = b.createdAt;
        this.isDirty = b.isDirty;
        this.needSync = b.needSync;
        this.firstName = b.firstName;
        this.lastName = b.lastName;
        this.username = b.username;
        this.emailAddress = b.emailAddress;
        this.height = b.height;
        this.weight = b.weight;
        this.birthday = b.birthday;
        this.gender = b.gender;
        this.activityLevel = b.activityLevel;
        this.fitnessLevel = b.fitnessLevel;
        this.accessLevel = b.accessLevel;
        this.imagePath = b.imagePath;
        this.localImageUri = b.localImageUri;
        this.modifiedAt = b.modifiedAt;
    }

    public boolean hasLocalImage() {
        // False for both a null and an empty local image URI.
        return !TextUtils.isEmpty(localImageUri);
    }

    /**
     * First and last name joined by a space, leaving out an empty one; the email when both are
     * empty.
     */
    public String getDisplayName() {
        // Example: first "" and last null with username "sam" give "sam"; if username is also null
        // the result is null.
        if (TextUtils.isEmpty(firstName)) {
            return TextUtils.isEmpty(lastName) ? username : lastName;
        }
        return TextUtils.isEmpty(lastName) ? firstName : firstName + " " + lastName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Super first; enums travel as their names (null as a null string). The order must match
     * UserProfileUpdate(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The TimedItem data is written before this class's fields, and UserProfileUpdate(Parcel)
        // reads it back first through super(in); the two orders must stay identical.
        super.writeToParcel(dest, flags);
        dest.writeLong(updatedAt);
        dest.writeString(userId);
        dest.writeLong(lastSyncTime);
        dest.writeLong(createdAt);
        // Booleans are one byte each, 1 or 0, read back as true for any non-zero byte.
        dest.writeByte((byte) (isDirty ? 1 : 0));
        dest.writeByte((byte) (needSync ? 1 : 0));
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(username);
        dest.writeString(emailAddress);
        dest.writeFloat(height);
        dest.writeFloat(weight);
        // LocalDateTime goes through Java serialization; a null birthday round-trips as null.
        dest.writeSerializable(birthday);
        // An enum goes by name() with null for a missing value, and is turned back with valueOf on
        // read.
        dest.writeString(gender != null ? gender.name() : null);
        dest.writeString(activityLevel != null ? activityLevel.name() : null);
        dest.writeString(fitnessLevel != null ? fitnessLevel.name() : null);
        dest.writeString(accessLevel != null ? accessLevel.name() : null);
        dest.writeString(imagePath);
        dest.writeString(localImageUri);
        dest.writeSerializable(modifiedAt);
    }

    public UserProfileUpdate(Parcel in) {
        // Reads the TimedItem part first, matching writeToParcel; every later read depends on this
        // position in the parcel.
        super(in);
        this.updatedAt = in.readLong();
        this.userId = in.readString();
        this.lastSyncTime = in.readLong();
        this.createdAt = in.readLong();
        this.isDirty = in.readByte() != 0;
        this.needSync = in.readByte() != 0;
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.username = in.readString();
        this.emailAddress = in.readString();
        this.height = in.readFloat();
        this.weight = in.readFloat();
        this.birthday = (LocalDateTime) in.readSerializable();
        String name = in.readString();
        // A null string gives a null field; a name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        this.gender = name != null ? UserProfile.Gender.valueOf(name) : null;
        name = in.readString();
        this.activityLevel = name != null ? UserProfile.ActivityLevel.valueOf(name) : null;
        name = in.readString();
        this.fitnessLevel = name != null ? UserProfile.FitnessLevel.valueOf(name) : null;
        name = in.readString();
        this.accessLevel = name != null ? UserProfile.AccessLevel.valueOf(name) : null;
        this.imagePath = in.readString();
        this.localImageUri = in.readString();
        this.modifiedAt = (LocalDateTime) in.readSerializable();
    }

    /**
     * Parcelable requires this public static field named CREATOR for this class to be rebuilt from
     * a parcel.
     */
    public static final Parcelable.Creator<UserProfileUpdate> CREATOR = new Parcelable.Creator<UserProfileUpdate>() {
        public UserProfileUpdate createFromParcel(Parcel in) {
            return new UserProfileUpdate(in);
        }

        public UserProfileUpdate[] newArray(int size) {
            return new UserProfileUpdate[size];
        }
    };

    /**
     * Fields left unset keep Java defaults. The copy constructor carries over every field,
     * startAt and endAt included.
     */
    public static class Builder extends TimedItem.Builder {
        /**
         * One builder field for each record field, with the same name and type, copied one-to-one
         * by the record's constructor.
         */
        private long updatedAt;
        private String userId;
        private long lastSyncTime;
        private long createdAt;
        private boolean isDirty;
        private boolean needSync;
        private String firstName;
        private String lastName;
        private String username;
        private String emailAddress;
        private float height;
        private float weight;
        private LocalDateTime birthday;
        private UserProfile.Gender gender;
        private UserProfile.ActivityLevel activityLevel;
        private UserProfile.FitnessLevel fitnessLevel;
        private UserProfile.AccessLevel accessLevel;
        private String imagePath;
        private String localImageUri;
        private LocalDateTime modifiedAt;

        public Builder() {
            super(null);
        }

        public Builder(UserProfileUpdate copy) {
            // super(copy) lets TimedItem.Builder take its own fields from the record, and the
            // lines below copy the rest, so build() alone gives an equal record.
            super(copy);
            this.updatedAt = copy.updatedAt;
            this.userId = copy.userId;
            this.lastSyncTime = copy.lastSyncTime;
            this.createdAt = copy.createdAt;
            this.isDirty = copy.isDirty;
            this.needSync = copy.needSync;
            this.firstName = copy.firstName;
            this.lastName = copy.lastName;
            this.username = copy.username;
            this.emailAddress = copy.emailAddress;
            this.height = copy.height;
            this.weight = copy.weight;
            this.birthday = copy.birthday;
            this.gender = copy.gender;
            this.activityLevel = copy.activityLevel;
            this.fitnessLevel = copy.fitnessLevel;
            this.accessLevel = copy.accessLevel;
            this.imagePath = copy.imagePath;
            this.localImageUri = copy.localImageUri;
            this.modifiedAt = copy.modifiedAt;
        }

        public Builder setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setLastSyncTime(long lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
            return this;
        }

        public Builder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder setIsDirty(boolean isDirty) {
            this.isDirty = isDirty;
            return this;
        }

        public Builder setNeedSync(boolean needSync) {
            this.needSync = needSync;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        public Builder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public Builder setBirthday(LocalDateTime birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setGender(UserProfile.Gender gender) {
            this.gender = gender;
            return this;
        }

        public Builder setActivityLevel(UserProfile.ActivityLevel activityLevel) {
            this.activityLevel = activityLevel;
            return this;
        }

        public Builder setFitnessLevel(UserProfile.FitnessLevel fitnessLevel) {
            this.fitnessLevel = fitnessLevel;
            return this;
        }

        public Builder setAccessLevel(UserProfile.AccessLevel accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setLocalImageUri(String localImageUri) {
            this.localImageUri = localImageUri;
            return this;
        }

        /**
         * Sets modifiedAt; the setter name differs from the field name.
         */
        public Builder setLastModified(LocalDateTime modifiedAt) {
            this.modifiedAt = modifiedAt;
            return this;
        }

        @Override
        public UserProfileUpdate build() {
            // Each call makes a new record from the builder's current values, so the builder can
            // be changed and built again.
            return new UserProfileUpdate(this);
        }
    }
}
