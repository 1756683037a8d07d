/*
 * Immutable set of five long time values (start, end, pause, rest and total), built with
 * TimeSpanBuilder and sent as a Parcelable. The builder's copy constructor lets a caller change
 * one value of an existing TimeSpan and build a new one. Values are stored as given, and none is
 * derived from the others.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeSpan extends IdUtils implements Parcelable {

	public final long startTime, endTime, pauseTime, restTime, totalTime;

	public TimeSpan(TimeSpanBuilder builder) {
		this.startTime = builder.startTime;
		this.endTime = builder.endTime;
		this.pauseTime = builder.pauseTime;
		this.restTime = builder.restTime;
		this.totalTime = builder.totalTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match TimeSpan(Parcel): start, end, pause, rest, total.
		dest.writeLong(this.startTime);
		dest.writeLong(this.endTime);
		dest.writeLong(this.pauseTime);
		dest.writeLong(this.restTime);
		dest.writeLong(this.totalTime);
	}

	public TimeSpan(Parcel in) {
		this.startTime = in.readLong();
		this.endTime = in.readLong();
		this.pauseTime = in.readLong();
		this.restTime = in.readLong();
		this.totalTime = in.readLong();
	}

	public static class TimeSpanBuilder implements Buildable {
		
		private long startTime;
		private long endTime;
		private long pauseTime;
		private long restTime;
		private long totalTime;
		
		/**
		 * Leaves all five values at 0.
		 */
		public TimeSpanBuilder() {
			
		}
		
		/**
		 * Starts from every value of timeSpan, so only the setters called afterwards differ in the
		 * result, and the source object keeps its own values.
		 */
		public TimeSpanBuilder(TimeSpan timeSpan) {
			this.startTime = timeSpan.startTime;
			this.endTime = timeSpan.endTime;
			this.pauseTime = timeSpan.pauseTime;
			this.restTime = timeSpan.restTime;
			this.totalTime = timeSpan.totalTime;
		}
		
		@Override
		public TimeSpan build() {
			return new TimeSpan(this);
		}

		public TimeSpanBuilder setEndTime(long endTime) {
			this.endTime = endTime;
			return this;
		}

		public TimeSpanBuilder setTotalTime(long totalTime) {
			this.totalTime = totalTime;
			return this;
		}

		public TimeSpanBuilder setRestTime(long restTime) {
			this.restTime = restTime;
			return this;
		}

		public TimeSpanBuilder setPauseTime(long pauseTime) {
			this.pauseTime = pauseTime;
			return this;
		}

		public TimeSpanBuilder setStartTime(long startTime) {
			this.startTime = startTime;
			return this;
		}

	}

	public static final Creator<TimeSpan> CREATOR = new Creator<TimeSpan>() {
		@Override
		public TimeSpan createFromParcel(Parcel in) {
			return new TimeSpan(in);
		}

		@Override
		public TimeSpan[] newArray(int size) {
			return new TimeSpan[size];
		}
	};
}
