package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.helpers.RepsLabelProvider;
import app.model.RepGoal;

/**
 * The code writes resource ids as numbers; res/values/public.xml pins a resource of the right
 * type at each of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void numbersInTheCodeResolveToResourcesOfTheirType() {
        Resources resources = context.getResources();

        // RepsLabelProvider reads its default goal from strings by number and parses the counts.
        RepGoal goal = RepsLabelProvider.applyRepsLabels(context, new RepGoal.RepGoalBuilder()).build();
        assertEquals(RepGoal.GoalType.REPS, goal.goalType);
        assertFalse(goal.isRepRangeEmpty());
        assertFalse(goal.isRestRangeEmpty());
        assertEquals("string", resources.getResourceTypeName(2131886968));

        // the set icon tint of the exercise player
        assertEquals("color", resources.getResourceTypeName(2131100497));
        assertEquals(0xFF616161, ContextCompat.getColor(context, 2131100497));

        // the notification icon
        assertEquals("drawable", resources.getResourceTypeName(2131230999));
        assertNotNull(ContextCompat.getDrawable(context, 2131230999));
    }
}
