/*
 * Base for items with a start and an end time. Subclasses pass their builder or Parcel to these
 * constructors first, and Plan's writeToParcel calls this one first, so in Plan's parcel the two
 * times come before Plan's own fields.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDateTime;

public abstract class TimedItem extends IdUtils implements Parcelable {

    public final LocalDateTime startAt;
    public final LocalDateTime endAt;

    public TimedItem(Builder b) {
        this.startAt = b.startAt;
        this.endAt = b.endAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.startAt);
        dest.writeSerializable(this.endAt);
    }


    public TimedItem(Parcel in) {
        startAt = (LocalDateTime) in.readSerializable();
        endAt = (LocalDateTime) in.readSerializable();

    }

    public abstract static class Builder implements Buildable {

        protected LocalDateTime startAt;
        protected LocalDateTime endAt;

        /**
         * A null copy leaves both times null, which Plan.Builder() relies on by passing null.
         */
        public Builder(TimedItem copy) {
            if (copy == null) return;

            startAt = copy.startAt;
            endAt = copy.endAt;
        }

        public Builder withStartAt(LocalDateTime startAt) {
            this.startAt = startAt;
            return this;
        }

        public Builder withEndAt(LocalDateTime endAt) {
            this.endAt = endAt;
            return this;
        }
    }
}
