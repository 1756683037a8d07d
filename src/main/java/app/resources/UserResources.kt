/*
 * Chooses string and plural resources for profile text. The three user-level functions split on a
 * single test, whether the access level is PT. The enum mappings have no else branch, so a new
 * constant must be mapped before the code compiles.
 */
package app.resources

import com.mirotec.fitnessbuilder.R

import app.model.UserProfile as User

fun User.unitsPluralRes(): Int {
	// Every access level other than PT, including any added later, gets the goals wording.
	return if (accessLevel == User.AccessLevel.PT) {
		// This is a plurals resource, so it needs a quantity when resolved, unlike the plain
		// strings below.
		R.plurals.clients
	} else {
		R.plurals.goals
	}
}

fun User.goalStringRes(): Int {
	return if (accessLevel == User.AccessLevel.PT) {
		R.string.habits_clients_coaching
	} else {
		R.string.fitness_goal
	}
}

fun User.clientsStringRes(): Int {
	return if (accessLevel == User.AccessLevel.PT) {
		R.string.club_clients
	} else {
		R.string.club_goals
	}
}

fun User.ActivityLevel.activityLevelStringRes(): Int {
	return when (this) {
		User.ActivityLevel.SEDENTARY -> R.string.sedentary
		User.ActivityLevel.LIGHTLY_ACTIVE -> R.string.lightly_active
		User.ActivityLevel.MODERATELY_ACTIVE -> R.string.moderately_active
		User.ActivityLevel.VERY_ACTIVE -> R.string.very_active
		User.ActivityLevel.EXTRA_ACTIVE -> R.string.extra_active
	}
}

fun User.FitnessLevel.experienceLevelStringRes(): Int {
	return when (this) {
		User.FitnessLevel.BEGINNER -> R.string.quiz_level_beginner
		User.FitnessLevel.INTERMEDIATE -> R.string.quiz_level_intermediate
		User.FitnessLevel.ADVANCED -> R.string.quiz_level_advanced
	}
}

fun User.UnitSystem.unitSystemStringRes(): Int {
	return when(this) {
		User.UnitSystem.IMPERIAL -> R.string.units_imperial
		User.UnitSystem.METRIC -> R.string.units_metric
	}
}
