/*
 * Carries two user preference flags, one for notifications and one for a private profile, as an
 * immutable value. Changes go through SettingsBuilder: its copying constructor starts from an
 * existing Settings, each setter changes one flag, and build returns a new object while the old
 * one stays as it was. In a Parcel each flag takes one byte, with notifications first.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Settings implements Parcelable {

    public final boolean notificationsEnabled;
    public final boolean privateProfile;

    public Settings(SettingsBuilder builder) {
        notificationsEnabled = builder.notificationsEnabled;
        privateProfile = builder.privateProfile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.notificationsEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.privateProfile ? (byte) 1 : (byte) 0);
    }

    public Settings(Parcel in) {
        // Any nonzero byte reads as true. The writer only emits 0 or 1, and the two reads must
        // keep the write order.
        this.notificationsEnabled = in.readByte() != 0;
        this.privateProfile = in.readByte() != 0;
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    public static class SettingsBuilder implements Buildable {
        private boolean notificationsEnabled;
        private boolean privateProfile;

        /**
         * A builder made with no arguments starts with both flags false.
         */
        public SettingsBuilder(){

        }

        /**
         * Both fields are read from the argument, so passing null throws NullPointerException.
         */
        public SettingsBuilder(Settings settings){
            notificationsEnabled = settings.notificationsEnabled;
            privateProfile = settings.privateProfile;
        }

        public Settings build() {
            return new Settings(this);
        }

        public SettingsBuilder setNotificationsEnabled(boolean notificationsEnabled) {
            this.notificationsEnabled = notificationsEnabled;
            return this;
        }

        public SettingsBuilder setPrivateProfile(boolean privateProfile) {
            this.privateProfile = privateProfile;
            return this;
        }
    }
}
