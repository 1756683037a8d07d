/*
 * Lists the kinds of records handled by sync, each with an id, an object-type string, a system
 * flag and a big-entity flag. systemEntities picks out the system kinds.
 */
package com.mirotec.fitnessbuilder.sync

/**
 * isBigEntity defaults to false; only WORKOUT, MY_WORKOUT and IMMUTABLE_SHARED_WORKOUT set it to
 * true.
 */
enum class SyncEntity(val id: String, val objectType: String, val isSystem: Boolean, val isBigEntity: Boolean = false) {

    /**
     * The thirteen entries from GOAL through SECTION are system entities.
     */
    GOAL("Goal", "goals", true),
    BODY_PART("BodyPart", "body_parts", true),
    FILTER_BODY_PART("FilterBodyPart", "filter_body_parts", true),
    CATEGORY("Category", "categories", true),
    LOCATION("Location", "locations", true),
    EQUIPMENT("Equipment", "equipment", true),
    IMAGE("Image", "images", true),
    IMAGE_SCREEN("ImageScreen", "image_screens", true),
    EXERCISE_SCREEN("ExerciseScreen", "exercise_screens", true),
    WORKOUT("Workout", "workouts", true, true),
    PROGRAM("Program", "programs", true),
    PRODUCT("Product", "products",true),
    SECTION("Section", "sections", true),
    /**
     * The eleven entries from CLIENT through SCHEDULE_EVENT are not system entities, so
     * systemEntities leaves them out.
     */
    CLIENT("Client", "clients", false),
    PERSONAL_LOG("PersonalLog", "personal_logs", false),
    MY_SCREEN("MyScreen", "my_screens", false),
    SHARED_WORKOUT("SharedWorkout", "shared_workouts", false),
    MY_WORKOUT("MyWorkout", "my_workouts", false, true),
    IMMUTABLE_SHARED_WORKOUT("ImmutableSharedWorkout", "immutable_shared_workouts", false, true),
    IMMUTABLE_SHARED_WORKOUT_COLLECTION("ImmutableSharedWorkoutCollection", "immutable_shared_workout_collections", false),
    WORKOUT_LOG("WorkoutLog", "workout_logs", false),
    HISTORY_REP("HistoryRep", "history_reps", false),
    FAVORITE("Favorite", "favorites", false),
    SCHEDULE_EVENT("ScheduleEvent", "schedule_events", false)
    ;

    companion object {
        /**
         * filter keeps declaration order, so the result holds the thirteen system entries from
         * GOAL to SECTION in that order, in a new array on each call.
         */
        fun systemEntities(): Array<SyncEntity> = values().filter { it.isSystem }.toTypedArray()
    }
}
