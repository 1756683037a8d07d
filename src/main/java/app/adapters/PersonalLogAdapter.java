/*
 * Converts personal-log JSON to a Measurement and back. fromJson maps each key to a builder setter
 * whose name often differs from the key (weight fills chest, waist fills thigh, client_id fills
 * notes). buildJson writes each field back under the key it was read from, so the two lists must
 * change together. applyTimestamps sets startAt and endAt, and buildJson sends them as epoch
 * seconds.
 */
package app.adapters;

import app.model.IdUtils;
import app.model.Measurement;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import java.lang.reflect.Type;

/**
 * Converts Gson json for a personal log to and from a Measurement.
 */
public class PersonalLogAdapter extends BaseEntityAdapter {

  @Override
  public JsonElement serialize(
      Object source,
      Type typeOfSource,
      JsonSerializationContext context) {

    // The cast throws ClassCastException for any source that is not a Measurement.
    return buildJson((Measurement) source, typeOfSource, context);
  }

  @Override
  public Measurement fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    // body_fat_calc_type goes through BodyFatMethod.buildByValue, log_date is read as a date-time
    // into measuredOn, and photo and client_id are strings. Every other measurement key is read as
    // a float.
    final Measurement.MeasurementBuilder builder = new Measurement.MeasurementBuilder()
        .setName(getString2(json, "server_id"))
        .setCreatedAt(getLong(json, "device_id"))
        .setUseFolds(getBoolean(json, "mark_deleted"))
        .setChest(getFloat(json, "weight"))
        .setAbdomen(getFloat(json, "abdomen"))
        .setThigh(getFloat(json, "waist"))
        .setBicep(getFloat(json, "neck"))
        .setHip(getFloat(json, "hip"))
        .setSubscapular(getFloat(json, "chest"))
        .setTricep(getFloat(json, "bpunder"))
        .setSuprailiac(getFloat(json, "bpover"))
        .setMidaxillary(getFloat(json, "resting_hr"))
        .setCalf(getFloat(json, "manual_bmi"))
        .setForearm(getFloat(json, "manual_bmr"))
    .setMethod(Measurement.BodyFatMethod.buildByValue(getInt(json, "body_fat_calc_type")))
        .setNeck(getFloat(json, "manual_bfp"))
        .setWrist(getFloat(json, "upper_arms"))
        .setShoulder(getFloat(json, "right_upper_arm"))
        .setWaist(getFloat(json, "calf"))
        .setHeight(getFloat(json, "right_calf"))
        .setAnkle(getFloat(json, "thigh"))
        .setKnee(getFloat(json, "right_thigh"))
        .setWeight(getFloat(json, "left_forearm"))
        .setBodyFat( getFloat(json, "right_forearm"))
        .setMeasuredOn(getLocalDateTime(json, "log_date"))
        .setPhotoPath(getString2(json, "photo"))
        .setNotes(getString2(json, "client_id"))
        .setPectoral(getFloat(json, "sk_thigh"))
        .setAxillary(getFloat(json, "sk_biceps"))
        .setForearmGirth(getFloat(json, "sk_abdominal"))
        .setNeckGirth(getFloat(json, "sk_axila"))
        .setWristGirth(getFloat(json, "sk_chest"))
        .setShoulderGirth(getFloat(json, "sk_iliac_crest"))
        .setWaistGirth(getFloat(json, "sk_calf"))
        .setCalfGirth(getFloat(json, "sk_triceps"))
        .setKneeGirth(getFloat(json, "sk_subscapular"));

    // This runs after the chain, so startAt and endAt come from date_created and date_modified.
    applyTimestamps(builder, json);

    return builder.build();
  }

  public JsonElement buildJson(Measurement source, Type typeOfSrc, JsonSerializationContext context) {

    final JsonObject json = new JsonObject();

    // server_id is omitted when IdUtils.isGeneratedKey reports name as generated.
    if (!IdUtils.isGeneratedKey(source.name)) {
      json.addProperty("server_id", source.name);
    }
    // mark_deleted is sent only when useFolds is true. A false value leaves the key out rather
    // than sending false.
    if (source.useFolds) {
      json.addProperty("mark_deleted", source.useFolds);
    }
    json.addProperty("device_id", source.createdAt);
    json.addProperty("weight", source.chest);
    json.addProperty("abdomen", source.abdomen);
    json.addProperty("waist", source.thigh);
    json.addProperty("neck", source.bicep);
    json.addProperty("hip", source.hip);
    json.addProperty("chest", source.subscapular);
    json.addProperty("bpunder", source.tricep);
    json.addProperty("bpover", source.suprailiac);
    json.addProperty("resting_hr", source.midaxillary);
    json.addProperty("manual_bmi", source.calf);
    json.addProperty("manual_bmr", source.forearm);
    // A null or NOT_DEFINED method leaves body_fat_calc_type out entirely, so no value is sent for
    // NOT_DEFINED.
    if (source.method != null && source.method != Measurement.BodyFatMethod.NOT_DEFINED) {
      json.addProperty("body_fat_calc_type", source.method.value);
    }
    json.addProperty("manual_bfp", source.neck);
    json.addProperty("upper_arms", source.wrist);
    json.addProperty("right_upper_arm", source.shoulder);
    json.addProperty("calf", source.waist);
    json.addProperty("right_calf", source.height);
    json.addProperty("thigh", source.ankle);
    json.addProperty("right_thigh", source.knee);
    json.addProperty("left_forearm", source.weight);
    json.addProperty("right_forearm", source.bodyFat);
    json.addProperty("photo", source.photoPath);
    json.addProperty("client_id", source.notes);
    json.addProperty("sk_thigh", source.pectoral);
    json.addProperty("sk_biceps", source.axillary);
    json.addProperty("sk_abdominal", source.forearmGirth);
    json.addProperty("sk_axila", source.neckGirth);
    json.addProperty("sk_chest", source.wristGirth);
    json.addProperty("sk_iliac_crest", source.shoulderGirth);
    json.addProperty("sk_calf", source.waistGirth);
    json.addProperty("sk_triceps", source.calfGirth);
    json.addProperty("sk_subscapular", source.kneeGirth);
    // log_date and date_created are always written through toEpochSeconds, even when measuredOn or
    // startAt is null.
    json.addProperty("log_date", toEpochSeconds(source.measuredOn));
    json.addProperty("date_created", toEpochSeconds(source.startAt));
    // date_modified is the only timestamp that is skipped, and only when endAt is null.
    if (source.endAt != null) {
      json.addProperty("date_modified", toEpochSeconds(source.endAt));
    }

    return json;
  }
}
