package app.model

fun Plan.Origin.toWorkoutType(): WorkoutShare.ShareScope {
	// There is no else branch, so any new Origin must be mapped here before this compiles.
	return when (this) {
		Plan.Origin.SYSTEM -> WorkoutShare.ShareScope.WORKOUT
		Plan.Origin.USER -> WorkoutShare.ShareScope.MY_WORKOUT
		Plan.Origin.BROADCAST -> WorkoutShare.ShareScope.BROADCAST_WORKOUT
	}
}
