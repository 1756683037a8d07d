/*
 * Immutable Parcelable note with a name, timestamp and text on top of the TimedItem base, created
 * through SimpleNoteBuilder. The parcel layout is the base data followed by name, timestamp and
 * text.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleNote extends TimedItem {

    public static final Parcelable.Creator<SimpleNote> CREATOR = new Parcelable.Creator<SimpleNote>() {

        public SimpleNote createFromParcel(Parcel in) {
            return new SimpleNote(in);
        }

        public SimpleNote[] newArray(int size) {
            return new SimpleNote[size];
        }
    };

    public final String name;

    public final long timestamp;

    public final String text;


    public SimpleNote(SimpleNoteBuilder builder) {
        super(builder);
        this.name = builder.name;
        this.timestamp = builder.timestamp;
        this.text = builder.text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeLong(timestamp);
        dest.writeString(text);
    }

    /**
     * The read order must match writeToParcel. A mismatch would misread the long or swap the name
     * and text strings.
     */
    public SimpleNote(Parcel in) {
        super(in);
        this.name = in.readString();
        this.timestamp = in.readLong();
        this.text = in.readString();
    }




    /**
     * Has only an empty constructor. Fields left unset build as null or 0.
     */
    public static class SimpleNoteBuilder extends Builder {
        private String name;
        private long timestamp;
        private String text;

        public SimpleNoteBuilder() {
            super(null);
        }

        @Override
        public SimpleNote build() {
            return new SimpleNote(this);
        }

        public SimpleNoteBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public SimpleNoteBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public SimpleNoteBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
