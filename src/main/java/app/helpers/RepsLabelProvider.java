/*
 * Fills a RepGoal builder with the REPS goal type plus default counts, texts, times and unit read
 * from string resources, and returns the same builder for chaining.
 */
package app.helpers;

import android.content.Context;

import app.model.RepGoal;
import com.mirotec.fitnessbuilder.R;

public abstract class RepsLabelProvider
{
    public static RepGoal.RepGoalBuilder applyRepsLabels(Context context, RepGoal.RepGoalBuilder builder)
    {
        // Counts and seconds are stored as string resources and parsed with Integer.valueOf, so a
        // non-numeric resource throws NumberFormatException.
        builder.setGoalType(RepGoal.GoalType.REPS).setMinCount(Integer.valueOf(context.getString(R.string.reps_default_min_count))).setMinText(context.getString(R.string.reps_default_min_text))
                .setMaxText(context.getString(R.string.reps_default_max_text)).setRestCount(Integer.valueOf(context.getString(R.string.reps_default_rest_count))).setRestMin(context.getString(R.string.reps_default_rest_min))
                .setRestMax(context.getString(R.string.reps_default_rest_max)).setSeconds(Integer.valueOf(context.getString(R.string.reps_default_seconds))).setMinTime(context.getString(R.string.reps_default_min_time))
                .setMaxTime(context.getString(R.string.reps_default_max_time))
                .setUnit(context.getString(R.string.reps_default_unit));
        return builder;
    }
}
