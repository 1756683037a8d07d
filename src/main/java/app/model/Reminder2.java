/*
 * Immutable reminder item, built through ReminderBuilder and parcelled between Android components.
 * Besides its display fields, it decides where its image comes from: the local flag chooses
 * between a static image address built from the path alone and a sized one combining url and path.
 * formatWithTime renders an optional prefix followed by the inherited startAt time. writeToParcel
 * and the Parcel constructor share one field order after the TimedItem part, with booleans carried
 * as single bytes.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.helpers.ImageUrls;

import org.joda.time.format.DateTimeFormatter;

public class Reminder2 extends TimedItem {

    public final String  title;
    public final long    timestamp;
    public final String  category;
    public final String  subtitle;
    public final boolean starred;
    public final String  url;
    /**
     * Selects the branch in buildUrl; when true, url is not consulted.
     */
    public final boolean local;
    public final String  path;
    public final String  prefix;
    public final String  tag;
    public final String  note;
    public final boolean urgent;
    public final boolean pinned;

    public static final Parcelable.Creator<Reminder2> CREATOR = new Parcelable.Creator<Reminder2>() {
        @Override
        public Reminder2 createFromParcel(Parcel source) {
            return new Reminder2(source);
        }

        @Override
        public Reminder2[] newArray(int size) {
            return new Reminder2[size];
        }
    };

    public Reminder2(ReminderBuilder builder) {
        super(builder);
        title = builder.title;
        timestamp = builder.timestamp;
        category = builder.category;
        subtitle = builder.subtitle;
        starred = builder.starred;
        url = builder.url;
        local = builder.local;
        path = builder.path;
        prefix = builder.prefix;
        tag = builder.tag;
        note = builder.note;
        urgent = builder.urgent;
        pinned = builder.pinned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Local items only need the path; remote ones are resolved against their url
    public String buildUrl() {
        if (local) {
            return ImageUrls.staticImageUrl(path);
        }
        return ImageUrls.imageUrl640(url, path);
    }

    /**
     * Both parts fall back to empty strings, and the separating space is always emitted: prefix
     * Due with startAt printed as 10:30 gives "Due: 10:30", a null startAt gives "Due: " with a
     * trailing space, and an empty prefix puts a leading space before the time.
     */
    public String formatWithTime(DateTimeFormatter formatter) {
        // startAt is not declared in this class; when it is null, the formatter is never called.
        String time = startAt != null ? formatter.print(startAt) : "";
        // TextUtils.isEmpty treats null and empty alike, so both yield neither a prefix nor a
        // colon.
        String prefixValue = !TextUtils.isEmpty(prefix) ? String.format("%s:", prefix) : "";
        return String.format("%s %s", prefixValue, time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first, matching super(in) in the Parcel constructor; the field order
        // after it must stay identical on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeLong(this.timestamp);
        dest.writeString(this.category);
        dest.writeString(this.subtitle);
        // Each boolean travels as one byte, 1 or 0, and is read back as true for any positive
        // byte.
        dest.writeByte((byte) (this.starred ? 1 : 0));
        dest.writeString(this.url);
        dest.writeByte((byte) (this.local ? 1 : 0));
        dest.writeString(this.path);
        dest.writeString(this.prefix);
        dest.writeString(this.tag);
        dest.writeString(this.note);
        dest.writeByte((byte) (this.urgent ? 1 : 0));
        dest.writeByte((byte) (this.pinned ? 1 : 0));
    }

    public Reminder2(Parcel in) {
        super(in);
        this.title = in.readString();
        this.timestamp = in.readLong();
        this.category = in.readString();
        this.subtitle = in.readString();
        this.starred = in.readByte() > 0;
        this.url = in.readString();
        this.local = in.readByte() > 0;
        this.path = in.readString();
        this.prefix = in.readString();
        this.tag = in.readString();
        this.note = in.readString();
        this.urgent = in.readByte() > 0;
        this.pinned = in.readByte() > 0;
    }

    /**
     * Fields left unset stay null, 0 or false, and no setter checks its input; each build call
     * creates a new Reminder2 from the current values.
     */
    public static class ReminderBuilder extends Builder {

        private String title;
        private long timestamp;
        private String category;
        private String subtitle;
        private boolean starred;
        private String url;
        private boolean local;
        private String path;
        private String prefix;
        private String tag;
        private String note;
        private boolean urgent;
        private boolean pinned;

        /**
         * Hands null to the base Builder; ReminderBuilder has no constructor that takes an
         * existing reminder, so every builder starts empty.
         */
        public ReminderBuilder() {
            super(null);
        }

        public ReminderBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ReminderBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public ReminderBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public Reminder2 build() {
            return new Reminder2(this);
        }

        public ReminderBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public ReminderBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ReminderBuilder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public ReminderBuilder setUrgent(boolean urgent) {
            this.urgent = urgent;
            return this;
        }

        public ReminderBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public ReminderBuilder setPinned(boolean pinned) {
            this.pinned = pinned;
            return this;
        }

        public ReminderBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ReminderBuilder setLocal(boolean local) {
            this.local = local;
            return this;
        }

        public ReminderBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public ReminderBuilder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

    }
}
