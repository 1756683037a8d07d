/*
 * Reads a rep scheme into a RepGoal. id fills timestamp and rep_type picks the GoalType by string
 * value. Each count key (reps_count, rest, sets_count) is followed by a label and sublabel, which
 * fill the matching min and max setters. text is read through getSanitizedString, and
 * applyTimestamps then sets start and end.
 */
package app.adapters;

import app.model.RepGoal;
import app.model.RepGoal.RepGoalBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Converts Gson json to a RepGoal.
 * @see app.model.RepGoal
 */
public class RepSchemeAdapter extends BaseEntityAdapter {

  @Override
  public RepGoal fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    final RepGoalBuilder builder = new RepGoalBuilder()
        .setTimestamp(getLong(json, "id"))
        .setGoalType(RepGoal.GoalType.buildByValue(getString2(json, "rep_type")))
        .setEnabled(getBoolean(json, "only_display_text"))
        .setRepeat(getBoolean(json, "autoflow"))
        .setUnit(getSanitizedString(json, "text"))
        .setMinCount(getInt(json, "reps_count"))
        .setMinText(getString2(json, "reps_label"))
        .setMaxText(getString2(json, "reps_sublabel"))
        .setSeconds(getInt(json, "rest"))
        .setMinTime(getString2(json, "rest_label"))
        .setMaxTime(getString2(json, "rest_sublabel"))
        .setRestCount(getInt(json, "sets_count"))
        .setRestMin(getString2(json, "sets_label"))
        .setRestMax(getString2(json, "sets_sublabel"));

    applyTimestamps(builder, json);

    return builder.build();
  }
}
