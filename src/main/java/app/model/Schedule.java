/*
 * Immutable container holding grid dimensions and two dozen optional lists of model objects,
 * assembled with ScheduleBuilder. The public list fields keep exactly what was set. getBroadcasts,
 * getUserEntries, getSystemEntries and getExercises instead return rebuilt lists whose entries are
 * tagged with an origin or type and, for plans, given interval values. hasAnyDetail and
 * hasAnyExtra split the lists into two groups and report whether any list in a group was set at
 * all. Each getter returns null when its list was never set, so callers must tell null apart from
 * an empty result.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Schedule {

	public final float width, height;
	public final int rows, columns, spacing;
	public final List<RepExercise> tags;
	public final List<Note> notes;
	public final List<TimedExercise> badges;
	public final List<ExerciseLog> goals;
	public final List<Alarm> sources;
	public final List<TextNote> links;
	public final List<Workout2> labels;
	public final List<Workout2> exercises;
	public final List<Plan> systemEntries;
	public final List<Plan> userEntries;
	public final List<Plan> broadcastEntries;
	public final List<Workout> warnings;
	public final List<Program> cues;
	public final List<Routine> images;
	public final List<Reminder2> hints;
	public final List<HistoryRep> ratings;
	public final List<Appointment> prompts;
	public final List<WorkoutShare> reviews;
	public final List<UserProfileUpdate> sets;
	public final List<CalendarEvent> flags;
	public final List<Measurement> options;
	public final List<WorkoutSummary> history;
	public final List<Workout2> tips;
	public final List<SimpleNote> locations;

	/**
	 * Copies every builder value by reference, so the builder's lists become this object's lists.
	 */
	public Schedule(ScheduleBuilder builder) {
		this.width = builder.width;
		this.height = builder.height;
		this.rows = builder.rows;
		this.columns = builder.columns;
		this.spacing = builder.spacing;
		this.tags = builder.tags;
		this.notes = builder.notes;
		this.badges = builder.badges;
		this.goals = builder.goals;
		this.tips = builder.tips;
		this.sources = builder.sources;
		this.links = builder.links;
		this.labels = builder.labels;
		this.exercises = builder.exercises;
		this.systemEntries = builder.systemEntries;
		this.warnings = builder.warnings;
		this.cues = builder.cues;
		this.images = builder.images;
		this.userEntries = builder.userEntries;
		this.hints = builder.hints;
		this.ratings = builder.ratings;
		this.prompts = builder.prompts;
		this.reviews = builder.reviews;
		this.sets = builder.sets;
		this.flags = builder.flags;
		this.options = builder.options;
		this.broadcastEntries = builder.broadcastEntries;
        this.history = builder.history;
		this.locations = builder.locations;
	}

	/**
	 * Returns a new list on each call, built with a Plan.Builder started from each stored plan and
	 * tagged with the BROADCAST origin.
	 */
	public List<Plan> getBroadcasts(){
		if (broadcastEntries == null) {
			return null;
		}
		List<Plan> broadcasts = new ArrayList<>();
		// Each scheduled entry gets its own negative timestamp, counting down from the current time
		long timestamp = -System.currentTimeMillis();
		for (Plan plan:broadcastEntries){
			Plan.Builder builder = new Plan.Builder(plan)
					.withOrigin(Plan.Origin.BROADCAST);
			// Only plans that already have a schedule get a replacement schedule and interval;
			// plans without one keep no schedule and use up no timestamp. With the clock at 5000,
			// scheduled plan A, unscheduled plan B and scheduled plan C give A the value -5000 and
			// C the value -5001.
			if (plan.schedule != null){
				// The new schedule is started from the plan's own schedule with only its timestamp
				// set, and the same negative value becomes the interval.
				builder.withSchedule(new RepGoal.RepGoalBuilder(plan.schedule).setTimestamp(timestamp).build());
				builder.withIntervalMillis(timestamp);
				timestamp--;
			}
			// Every stored plan yields one entry, so the result has the same size and order as
			// broadcastEntries.
			broadcasts.add(builder.build());
		}
		return broadcasts;
	}

	public List<Workout2> getExercises(){
		if (exercises == null){
			return null;
		}
		List<Workout2> rawWorkouts = new ArrayList<>();
		// Each exercise is rebuilt with type EXERCISE and marked active, whatever type and active
		// state it had before.
		for (Workout2 exercise:exercises){
			Workout2 workout2 = new Workout2.WorkoutBuilder(exercise)
					.setType(Workout2.MediaType2.EXERCISE)
					.setActive(true)
					.build();
			rawWorkouts.add(workout2);
		}
		return rawWorkouts;
	}

	public List<Plan> getUserEntries(){
		if (userEntries == null) {
			return null;
		}
		List<Plan> rawItems = new ArrayList<>();
		// Uses the same countdown as getBroadcasts, restarted from the clock on every call, so two
		// calls give different values; the entries are tagged USER.
		long timestamp = -System.currentTimeMillis();
		for (Plan plan: userEntries){
			Plan.Builder builder = new Plan.Builder(plan)
					.withOrigin(Plan.Origin.USER);
			if (plan.schedule != null){
				builder.withSchedule(new RepGoal.RepGoalBuilder(plan.schedule).setTimestamp(timestamp).build());
				builder.withIntervalMillis(timestamp);
				timestamp--;
			}
			rawItems.add(builder.build());
		}
		return rawItems;
	}

	public List<Plan> getSystemEntries(){
		if (systemEntries == null){
			return null;
		}
		List<Plan> rawItems = new ArrayList<>();
		for (Plan plan:systemEntries){
			Plan.Builder builder = new Plan.Builder(plan)
					.withOrigin(Plan.Origin.SYSTEM);
			// System entries keep their own schedule untouched. Only a non-zero schedule timestamp
			// is copied into the interval, so a timestamp of 0 leaves the interval at whatever
			// Plan.Builder started with.
			if (plan.schedule != null) {
				long timestamp = plan.schedule.timestamp;
				if (timestamp != 0) {
					builder.withIntervalMillis(timestamp);
				}
			}
			rawItems.add(builder.build());
		}
		return rawItems;
	}

	/**
	 * A list counts as present once it is set, even when it is empty. The width, height, rows,
	 * columns and spacing values are not considered by either check.
	 */
	public boolean hasAnyDetail(){
		return tags != null || notes != null || badges != null
				|| goals != null || tips != null
				|| sources != null || links != null || labels != null
				|| systemEntries != null || warnings != null || cues != null
				|| images != null || locations != null;
	}

	public boolean hasAnyExtra(){
		// Covers the other eleven lists, so every list field belongs to exactly one of the two
		// checks.
		return exercises != null || userEntries != null || hints != null
				|| ratings != null || prompts != null || reviews != null
				|| sets != null || flags != null || options != null || broadcastEntries != null|| history != null;
	}

	/**
	 * No validation is done: numbers default to 0, and each list stays null until its setter is
	 * called.
	 */
	public static class ScheduleBuilder implements Buildable {

		private float width, height;
		private int spacing, rows, columns;
		private List<RepExercise> tags;
		private List<Note> notes;
		private List<TimedExercise> badges;
		private List<ExerciseLog> goals;
		private List<Alarm> sources;
		private List<TextNote> links;
		private List<Workout2> labels;
		private List<Workout2> exercises;
		private List<Plan> systemEntries;
		private List<Plan> userEntries;
		private List<Plan> broadcastEntries;
		private List<Workout> warnings;
		private List<Program> cues;
		private List<Routine> images;
		private List<Reminder2> hints;
		private List<HistoryRep> ratings;
		private List<Appointment> prompts;
		private List<WorkoutShare> reviews;
		private List<UserProfileUpdate> sets;
		private List<CalendarEvent> flags;
		private List<Measurement> options;
		private List<WorkoutSummary> history;
		private List<Workout2> tips;
		private List<SimpleNote> locations;

		public ScheduleBuilder setNotes(List<Note> textNotes) {
			this.notes = textNotes;
			return this;
		}

		public ScheduleBuilder setOptions(List<Measurement> options) {
			this.options = options;
			return this;
		}

        public ScheduleBuilder setHistory(List<WorkoutSummary> history) {
            this.history = history;
            return this;
        }

        public ScheduleBuilder setBroadcastEntries(List<Plan> items) {
			this.broadcastEntries = items;
			return this;
		}

		@Override
		public Schedule build() {
			// Each call makes a new Schedule that shares the builder's current lists.
			return new Schedule(this);
		}

		public ScheduleBuilder setGoals(List<ExerciseLog> sortedItems) {
			this.goals = sortedItems;
			return this;
		}

		public ScheduleBuilder setSets(List<UserProfileUpdate> items) {
			this.sets = items;
			return this;
		}

		public ScheduleBuilder setHeight(float height) {
			this.height = height;
			return this;
		}

		public ScheduleBuilder setWidth(float width) {
			this.width = width;
			return this;
		}

		public ScheduleBuilder setSources(List<Alarm> sortedItems) {
			this.sources = sortedItems;
			return this;
		}

		public ScheduleBuilder setReviews(List<WorkoutShare> reviews) {
			this.reviews = reviews;
			return this;
		}

		public ScheduleBuilder setBadges(List<TimedExercise> sortedItems) {
			this.badges = sortedItems;
			return this;
		}

		public ScheduleBuilder setTags(List<RepExercise> items) {
			this.tags = items;
			return this;
		}

		public ScheduleBuilder setRatings(List<HistoryRep> ratings) {
			this.ratings = ratings;
			return this;
		}

		public ScheduleBuilder setLinks(List<TextNote> sortedItems) {
			this.links = sortedItems;
			return this;
		}

		public ScheduleBuilder setTips(List<Workout2> tips) {
			this.tips = tips;
			return this;
		}

		public ScheduleBuilder setExercises(List<Workout2> exercises) {
			this.exercises = exercises;
			return this;
		}

		public ScheduleBuilder setUserEntries(List<Plan> userEntries) {
			this.userEntries = userEntries;
			return this;
		}

		public ScheduleBuilder setColumns(int columns) {
			this.columns = columns;
			return this;
		}

		public ScheduleBuilder setRows(int rows) {
			this.rows = rows;
			return this;
		}

		public ScheduleBuilder setCues(List<Program> sortedItems) {
			this.cues = sortedItems;
			return this;
		}

		public ScheduleBuilder setWarnings(List<Workout> sortedItems) {
			this.warnings = sortedItems;
			return this;
		}

		public ScheduleBuilder setFlags(List<CalendarEvent> flags) {
			this.flags = flags;
			return this;
		}

		public ScheduleBuilder setLabels(List<Workout2> labels) {
			this.labels = labels;
			return this;
		}

		public ScheduleBuilder setImages(List<Routine> sortedItems) {
			this.images = sortedItems;
			return this;
		}

		public ScheduleBuilder setHints(List<Reminder2> hints) {
			this.hints = hints;
			return this;
		}

		public ScheduleBuilder setSpacing(int spacing) {
			this.spacing = spacing;
			return this;
		}

		public ScheduleBuilder setPrompts(List<Appointment> prompts) {
			this.prompts = prompts;
			return this;
		}

		public ScheduleBuilder setLocations(List<SimpleNote> locations) {
			this.locations = locations;
			return this;
		}

		public ScheduleBuilder setSystemEntries(List<Plan> systemEntries) {
			this.systemEntries = systemEntries;
			return this;
		}

	}
}
