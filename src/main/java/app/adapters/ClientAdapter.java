/*
 * Converts client JSON to a UserProfileUpdate and back. fromJson fills the builder from keys whose
 * names often differ from the fields they fill (device_id fills lastSyncTime, af_id fills
 * createdAt, mark_deleted fills isDirty, notes fills emailAddress, phone_number fills imagePath).
 * applyTimestamps then sets startAt and endAt from date_created and date_modified. serialize casts
 * the source and hands it to buildJson, which writes back every key that fromJson reads, each
 * under the same name.
 */
package app.adapters;

import app.model.IdUtils;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import java.lang.reflect.Type;

/**
 * Converts from and to UserProfileUpdate.
 */
public class ClientAdapter extends BaseEntityAdapter {

  @Override
  public JsonElement serialize(
      Object source,
      Type typeOfSource,
      JsonSerializationContext context) {

    // The cast throws ClassCastException if this adapter is ever called with an object that is not
    // a UserProfileUpdate.
    return buildJson((UserProfileUpdate) source, typeOfSource, context);
  }

  @Override
  public UserProfileUpdate fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    // gender is read with getIntOrDefault, so an absent key passes Integer.MIN_VALUE to
    // Gender.buildById. activity_level and fitness_level are looked up by their string value, and
    // access_level by an int id.
    final UserProfileUpdate.Builder builder = new UserProfileUpdate.Builder()
        .setUserId(getString2(json, "server_id"))
        .setLastSyncTime(getLong(json, "device_id"))
        .setCreatedAt(getLong(json, "af_id"))
        .setIsDirty(getBoolean(json, "mark_deleted"))
        .setFirstName(getString2(json, "first_name"))
        .setLastName(getString2(json, "last_name"))
        .setUsername(getString2(json, "email_address"))
        .setEmailAddress(getString2(json, "notes"))
        .setHeight(getFloat(json, "height"))
        .setWeight(getFloat(json, "weight"))
        .setBirthday(getLocalDay(json, "birth_date"))
        .setGender(UserProfile.Gender.buildById(getIntOrDefault(json, "gender", Integer.MIN_VALUE)))
        .setActivityLevel(UserProfile.ActivityLevel.buildByValue(getString2(json, "activity_level")))
        .setFitnessLevel(UserProfile.FitnessLevel.buildByValue(getString2(json, "fitness_level")))
        .setAccessLevel(UserProfile.AccessLevel.buildById(getInt(json, "access_level")))
        .setImagePath(getString2(json, "phone_number"))
        .setLocalImageUri(getString2(json, "photo"));

    // This runs after the chain so that startAt and endAt come from date_created and
    // date_modified.
    applyTimestamps(builder, json);

    return builder.build();
  }

  public JsonElement buildJson(UserProfileUpdate source, Type typeOfSrc, JsonSerializationContext context) {

    final JsonObject json = new JsonObject();
    // server_id is left out whenever IdUtils.isGeneratedKey reports userId as generated.
    if (!IdUtils.isGeneratedKey(source.userId)) {
      json.addProperty("server_id", source.userId);
    }
    // Deleted clients only carry their id and the deletion flag.
    if (!source.isDirty) {
      json.addProperty("device_id", source.lastSyncTime);
      json.addProperty("af_id", source.createdAt);
      json.addProperty("date_created", toEpochSeconds(source.startAt));
      json.addProperty("date_modified", toEpochSeconds(source.endAt));
      json.addProperty("first_name", source.firstName);
      json.addProperty("last_name", source.lastName);
      json.addProperty("email_address", source.username);
      json.addProperty("notes", source.emailAddress);
      json.addProperty("height", source.height);
      json.addProperty("weight", source.weight);
      // birth_date goes through toEpochDaySeconds, while date_created and date_modified use
      // toEpochSeconds.
      json.addProperty("birth_date", toEpochDaySeconds(source.birthday));
      json.addProperty("gender", source.gender != null ? source.gender.id : null);
      // The activity level's string value is parsed into a number, so a value of "2" is sent as 2.
      // A non-numeric value throws NumberFormatException. fitness_level keeps its string value as
      // it is.
      json.addProperty("activity_level", source.activityLevel != null ? Integer.parseInt(source.activityLevel.value) : null);
      json.addProperty("fitness_level", source.fitnessLevel != null ? source.fitnessLevel.value : null);
      json.addProperty("access_level", source.accessLevel != null ? source.accessLevel.id : null);
      json.addProperty("phone_number", source.imagePath);
      json.addProperty("photo", source.localImageUri);
    }
    // mark_deleted is written whether or not the other fields were, so a deleted client still
    // reports the flag.
    json.addProperty("mark_deleted", source.isDirty);
    return json;
  }
}
