/*
 * Builds a TimedExercise from a JSON object: three string keys and one long key fill its builder,
 * the base adapter applies shared timestamps, and build() produces the result.
 */
package app.adapters

import app.model.TimedExercise
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject

class UserDeserializer : BaseEntityAdapter() {

    override fun fromJson(json: JsonObject?, context: JsonDeserializationContext?): TimedExercise {
        val workout = TimedExercise.TimedExerciseBuilder()
            .setName(getString2(json, "server_id"))
            .setTimestamp(getLong(json, "device_id"))
            .setDescription(getString2(json, "name"))
            .setCode(getString2(json, "access_level"))

        applyTimestamps(workout, json)

        return workout.build()
    }
}
