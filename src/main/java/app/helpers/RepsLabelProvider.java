package app.helpers;

import android.content.Context;

import app.model.RepGoal;

public abstract class RepsLabelProvider
{
    public static RepGoal.RepGoalBuilder applyRepsLabels(Context context, RepGoal.RepGoalBuilder builder)
    {
        // Fills a REPS goal from string resources. The count fields are parsed with
        // Integer.valueOf, so non-numeric text in those resources throws NumberFormatException.
        builder.setGoalType(RepGoal.GoalType.REPS).setMinCount(Integer.valueOf(context.getString(2131886975))).setMinText(context.getString(2131886972))
                .setMaxText(context.getString(2131886973)).setRestCount(Integer.valueOf(context.getString(2131886982))).setRestMin(context.getString(2131886980))
                .setRestMax(context.getString(2131886981)).setSeconds(Integer.valueOf(context.getString(2131886979))).setMinTime(context.getString(2131886976))
                .setMaxTime(context.getString(2131886977))
                .setUnit(context.getString(2131886968));
        return builder;
    }
}
