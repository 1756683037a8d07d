/*
 * Holds four access states, a trial status code, an opaque credit card object and a registration
 * flag as an immutable value, built through PaymentStatusBuilder or rebuilt from a Parcel by
 * CREATOR. In the Parcel the four AccessInfo fields come first as nested Parcelables, followed by
 * the int and then the boolean. creditCardObject is used when building but is never parceled, so
 * any copy that crosses a Parcel has it null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable snapshot of payment state, with fields named by their SerializedName wire names.
 */
public class PaymentStatus implements Parcelable {

	@SerializedName("currentStatus") final public AccessInfo currentStatus;
	@SerializedName("previousStatus") final public AccessInfo previousStatus;
	@SerializedName("fcCurrentStatus") final public AccessInfo fcCurrentStatus;
	@SerializedName("fcPreviousStatus") final public AccessInfo fcPreviousStatus;
	@SerializedName("trialStatus") final public int trialStatus;
	@SerializedName("creditCardObject") final public Object creditCardObject;
	@SerializedName("registeredWithBraintree") final public boolean registeredWithBraintree;

	public PaymentStatus(PaymentStatusBuilder builder) {
		this.currentStatus = builder.currentStatus;
		this.previousStatus = builder.previousStatus;
		this.fcCurrentStatus = builder.fcCurrentStatus;
		this.fcPreviousStatus = builder.fcPreviousStatus;
		this.trialStatus = builder.trialStatus;
		this.creditCardObject = builder.creditCardObject;
		this.registeredWithBraintree = builder.registeredWithBraintree;
	}

	@Override
	public int describeContents() {
			return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			// Each nested AccessInfo is written with the same flags, and a null one is written as
			// a null marker that reads back as null.
			dest.writeParcelable(this.currentStatus, flags);
			dest.writeParcelable(this.previousStatus, flags);
			dest.writeParcelable(this.fcCurrentStatus, flags);
			dest.writeParcelable(this.fcPreviousStatus, flags);
			dest.writeInt(this.trialStatus);
			// Stored as a single byte, 1 or 0, and the reader takes any non-zero byte as true.
			dest.writeByte(this.registeredWithBraintree ? (byte) 1 : (byte) 0);
	}

	public static final Parcelable.Creator<PaymentStatus> CREATOR = new Parcelable.Creator<PaymentStatus>() {
			@Override
			public PaymentStatus createFromParcel(Parcel source) {
					return new PaymentStatus(source);
			}

			@Override
			public PaymentStatus[] newArray(int size) {
					return new PaymentStatus[size];
			}
	};

	/**
	 * Reads the fields in writeToParcel's order and passes AccessInfo's class loader so the nested
	 * Parcelables can be resolved while unmarshalling.
	 */
	protected PaymentStatus(Parcel in) {
			this.currentStatus = in.readParcelable(AccessInfo.class.getClassLoader());
			this.previousStatus = in.readParcelable(AccessInfo.class.getClassLoader());
			this.fcCurrentStatus = in.readParcelable(AccessInfo.class.getClassLoader());
			this.fcPreviousStatus = in.readParcelable(AccessInfo.class.getClassLoader());
			this.trialStatus = in.readInt();
			// The Parcel holds no value for creditCardObject, so this field is set to null instead
			// of being read.
			this.creditCardObject = null;
			this.registeredWithBraintree = in.readByte() != 0;
	}

	/**
	 * Mutable counterpart of PaymentStatus with chainable setters. Unset fields stay null, 0 or
	 * false, and each build call makes a new instance from the current values.
	 */
	static public class PaymentStatusBuilder implements Buildable {
		private AccessInfo currentStatus;
		private AccessInfo previousStatus;
		private AccessInfo fcCurrentStatus;
		private AccessInfo fcPreviousStatus;
		private int trialStatus;
		private Object creditCardObject;
		private boolean registeredWithBraintree;

		public PaymentStatusBuilder() {
		}

		@Override
		public PaymentStatus build() {
			return new PaymentStatus(this);
		}

		public PaymentStatusBuilder setCreditCardObject(Object creditCardObject) {
			this.creditCardObject = creditCardObject;

			return this;
		}

		public PaymentStatusBuilder setCurrentStatus(AccessInfo currentStatus) {
			this.currentStatus = currentStatus;

			return this;
		}

		public PaymentStatusBuilder setFcCurrentStatus(AccessInfo fcCurrentStatus) {
			this.fcCurrentStatus = fcCurrentStatus;

			return this;
		}

		public PaymentStatusBuilder setFcPreviousStatus(AccessInfo fcPreviousStatus) {
			this.fcPreviousStatus = fcPreviousStatus;

			return this;
		}

		public PaymentStatusBuilder setPreviousStatus(AccessInfo previousStatus) {
			this.previousStatus = previousStatus;

			return this;
		}

		public PaymentStatusBuilder setRegisteredWithBraintree(boolean registeredWithBraintree) {
			this.registeredWithBraintree = registeredWithBraintree;

			return this;
		}

		public PaymentStatusBuilder setTrialStatus(int trialStatus) {
			this.trialStatus = trialStatus;

			return this;
		}
	}
}
