/*
 * Immutable holder for nine related model objects, filled through the nested ActivityBuilder.
 * Callers chain setters for the parts they have and then call build(), which hands the builder to
 * the constructor so each field is copied once. Nothing is required or validated, so any part
 * whose setter is never called stays null in the built object.
 */
package app.model;

import java.util.List;

public class Activity2 {

	public final Workout2 source;
	public final Plan target;
	public final Reminder2 schedule;
	public final Appointment reminder;
	public final List<Workout2> items;
	public final CalendarEvent range;
	public final UserProfileUpdate info;
	public final Measurement config;
	public final WorkoutShare location;

	/**
	 * Copies each builder field by reference, so items is the caller's own list and later changes
	 * to that list show through the built object.
	 */
	public Activity2(ActivityBuilder builder) {
		this.info = builder.info;
		this.location = builder.location;
		this.target = builder.target;
		this.schedule = builder.schedule;
		this.reminder = builder.reminder;
		this.items = builder.items;
		this.range = builder.range;
		this.source = builder.source;
		this.config = builder.config;
	}

	public static class ActivityBuilder implements Buildable {
		private Workout2 source;
		private Plan target;
		private Reminder2 schedule;
		private Appointment reminder;
		private List<Workout2> items;
		private CalendarEvent range;
		private UserProfileUpdate info;
		private Measurement config;
		private WorkoutShare location;

		public ActivityBuilder() {

		}

		public ActivityBuilder setConfig(Measurement measurement) {
			this.config = measurement;
			return this;
		}

		@Override
		public Activity2 build() {
			// Can be called more than once; each call makes a new Activity2 from the builder's
			// current values.
			return new Activity2(this);
		}

		public ActivityBuilder setInfo(UserProfileUpdate info) {
			this.info = info;
			return this;
		}

		public ActivityBuilder setLocation(WorkoutShare location) {
			this.location = location;
			return this;
		}

		public ActivityBuilder setItems(List<Workout2> items) {
			this.items = items;
			return this;
		}

		public ActivityBuilder setSource(Workout2 source) {
			this.source = source;
			return this;
		}

		public ActivityBuilder setTarget(Plan target) {
			this.target = target;
			return this;
		}

		public ActivityBuilder setRange(CalendarEvent range) {
			this.range = range;
			return this;
		}

		public ActivityBuilder setSchedule(Reminder2 schedule) {
			this.schedule = schedule;
			return this;
		}

		public ActivityBuilder setReminder(Appointment plan) {
			this.reminder = plan;
			return this;
		}
	}
}
