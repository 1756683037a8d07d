/*
 * Holds a subscription's dates, trial flag, source code, status and an untyped period object as an
 * immutable value, built through SubscriptionBuilder or rebuilt from a Parcel by CREATOR. The
 * three Joda LocalDateTime dates go into the Parcel as Java-serialized objects and the status as a
 * nested AccessInfo Parcelable, in the same order the Parcel constructor reads them.
 * subscriptionPeriodObject is never written, so every instance made from a Parcel has it null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDateTime;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable subscription record, with fields named by their SerializedName wire names.
 */
public class Subscription implements Parcelable {

	@SerializedName("subscriptionPeriodObject") final public Object subscriptionPeriodObject;
	@SerializedName("startDate") final public LocalDateTime startDate;
	@SerializedName("renewalDate") final public LocalDateTime renewalDate;
	@SerializedName("expirationDate") final public LocalDateTime expirationDate;
	@SerializedName("isTrial") final public boolean isTrial;
	@SerializedName("subscriptionSource") final public int subscriptionSource;
	@SerializedName("subscriptionStatus") final public AccessInfo subscriptionStatus;

	public Subscription(SubscriptionBuilder builder) {
		this.subscriptionPeriodObject = builder.subscriptionPeriodObject;
		this.startDate = builder.startDate;
		this.renewalDate = builder.renewalDate;
		this.expirationDate = builder.expirationDate;
		this.isTrial = builder.isTrial;
		this.subscriptionSource = builder.subscriptionSource;
		this.subscriptionStatus = builder.subscriptionStatus;
	}

	@Override
	public int describeContents() {
			return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			// The dates use Java serialization because Joda's LocalDateTime is Serializable but
			// not Parcelable, and the reader casts each result back to LocalDateTime in the same
			// order.
			dest.writeSerializable(this.startDate);
			dest.writeSerializable(this.renewalDate);
			dest.writeSerializable(this.expirationDate);
			// The trial flag takes one byte, and readByte treats any non-zero value as true.
			dest.writeByte(this.isTrial ? (byte) 1 : (byte) 0);
			dest.writeInt(this.subscriptionSource);
			dest.writeParcelable(this.subscriptionStatus, flags);
	}

	public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
			@Override
			public Subscription createFromParcel(Parcel source) {
					return new Subscription(source);
			}

			@Override
			public Subscription[] newArray(int size) {
					return new Subscription[size];
			}
	};

	/**
	 * Reads the three dates, the flag byte, the source int and then the status, in writeToParcel's
	 * order, so changing one side alone misaligns every later read.
	 */
	protected Subscription(Parcel in) {
			// Nothing was written for the period object, so it is set to null without reading.
			this.subscriptionPeriodObject = null;
			this.startDate = (LocalDateTime) in.readSerializable();
			this.renewalDate = (LocalDateTime) in.readSerializable();
			this.expirationDate = (LocalDateTime) in.readSerializable();
			this.isTrial = in.readByte() != 0;
			this.subscriptionSource = in.readInt();
			this.subscriptionStatus = in.readParcelable(AccessInfo.class.getClassLoader());
	}

	/**
	 * Mutable counterpart of Subscription with chainable setters. Unset dates, period object and
	 * status stay null, the source stays 0 and the trial flag false, and each build call makes a
	 * new instance.
	 */
	static public class SubscriptionBuilder implements Buildable {
		private Object subscriptionPeriodObject;
		private LocalDateTime startDate;
		private LocalDateTime renewalDate;
		private LocalDateTime expirationDate;
		private boolean isTrial;
		private int subscriptionSource;
		private AccessInfo subscriptionStatus;

		public SubscriptionBuilder() {
		}

		@Override
		public Subscription build() {
			return new Subscription(this);
		}

		public SubscriptionBuilder setExpirationDate(LocalDateTime expirationDate) {
			this.expirationDate = expirationDate;

			return this;
		}

		public SubscriptionBuilder setRenewalDate(LocalDateTime renewalDate) {
			this.renewalDate = renewalDate;

			return this;
		}

		public SubscriptionBuilder setStartDate(LocalDateTime startDate) {
			this.startDate = startDate;

			return this;
		}

		public SubscriptionBuilder setSubscriptionPeriodObject(Object subscriptionPeriodObject) {
			this.subscriptionPeriodObject = subscriptionPeriodObject;

			return this;
		}

		public SubscriptionBuilder setSubscriptionSource(int subscriptionSource) {
			this.subscriptionSource = subscriptionSource;

			return this;
		}

		public SubscriptionBuilder setSubscriptionStatus(AccessInfo subscriptionStatus) {
			this.subscriptionStatus = subscriptionStatus;

			return this;
		}

		public SubscriptionBuilder setIsTrial(boolean isTrial) {
			this.isTrial = isTrial;

			return this;
		}
	}
}
