/*
 * Maps a JSON object onto a RepExercise: four keyed values fill the builder, then the base
 * adapter's shared timestamps are applied before the object is built.
 */
package app.adapters

import app.model.RepExercise
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject

class DeviceMemberDeserializer : BaseEntityAdapter() {

    override fun fromJson(json: JsonObject?, context: JsonDeserializationContext): RepExercise {
        val repWorkout = RepExercise.RepExerciseBuilder()
            .setName(getString2(json, "server_id"))
            .setTimestamp(getLong(json, "device_id"))
            .setDescription(getString2(json, "name"))
            .setCount(getInt(json, "device_access_level"))

        applyTimestamps(repWorkout, json)

        return repWorkout.build()
    }
}
