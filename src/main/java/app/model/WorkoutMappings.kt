package app.model

fun Workout.ExerciseType.toWorkoutType(): NetworkUtils.WorkoutCategory {
	// There is no else branch, so any new ExerciseType must be mapped here before this compiles.
	return when (this) {
		Workout.ExerciseType.SYSTEM -> NetworkUtils.WorkoutCategory.WORKOUT
		Workout.ExerciseType.USER -> NetworkUtils.WorkoutCategory.MY_WORKOUT
		Workout.ExerciseType.BROADCAST -> NetworkUtils.WorkoutCategory.BROADCAST_WORKOUT
	}
}
