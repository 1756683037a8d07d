/*
 * Drives the plan flow to a Pro workout for two members through Robolectric and the shared Host
 * helper. A Plus member gets the access dialog, whose button starts the companion app, while a Pro
 * member goes straight on to the workout screen. Both tests go through openProWorkout, which waits
 * for the plan list, opens its first plan and taps the row showing PRO_WORKOUT, found by rowWith
 * and its recursive helper shows.
 */
package com.mirotec.fitnessbuilder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;

import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CompanionApp;

/** A workout above the member's level asks for Plus (its one button opens the companion app); a Pro member passes. */
@RunWith(RobolectricTestRunner.class)
public class GetPlusAccessTest extends BackendTest {
    /**
     * Matched exactly against row texts; the workout screen's title is this text after the plan
     * prefix, as the Pro test checks.
     */
    private static final String PRO_WORKOUT = "Plan day 2 (Pro)";

    @Test
    public void plusMemberIsAskedToGetPlusAndTheButtonOpensTheCompanionApp() {
        Host host = new Host();
        host.signIn("5001", UserProfile.AccessLevel.PLUS);
        ProductActivity product = openProWorkout(host, host.next(SelectPlanActivity.class));

        // The dialog is looked up by a tag equal to its class name; if none was added, ask is null
        // and getDialog throws.
        DialogFragment ask = (DialogFragment) product.getSupportFragmentManager().findFragmentByTag(GetPlusAccessDialog.class.getName());
        Dialog dialog = ask.getDialog();
        assertEquals(product.getString(R.string.get_plus_and_gain), ((TextView) dialog.findViewById(R.id.tvGetPlusAndGain)).getText().toString());
        assertEquals(product.getString(R.string.get_plus_now), ((TextView) dialog.findViewById(R.id.tvGetPlusNow)).getText().toString());

        host.tap(dialog.findViewById(R.id.btNotNow));
        host.settle();
        Intent started = shadowOf(host.app).getNextStartedActivity();
        // The tap must lead to a launch of the companion app's main entry, checked by package and
        // action only.
        assertEquals(CompanionApp.PACKAGE, started.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    @Test
    public void proMemberOpensTheWorkoutUnasked() {
        Host host = new Host();
        host.signIn("5002", UserProfile.AccessLevel.PRO);
        MainActivity main = Member.home(host);
        Member.drawer(host, main, item -> main.getString(R.string.nav_draw_plans).equals(item.title));
        ListView finder = main.findViewById(R.id.plan_choice_list);
        host.tapItem(finder, 0); // beginner
        host.tapItem(finder, 1); // strength

        ProductActivity product = openProWorkout(host, host.next(SelectPlanActivity.class));
        // No fragment under that tag means the Pro member's tap went through, so the workout
        // screen is the next one started.
        assertNull(product.getSupportFragmentManager().findFragmentByTag(GetPlusAccessDialog.class.getName()));
        assertEquals("Six-week plan: " + PRO_WORKOUT, host.next(WorkoutActivity.class).getTitle().toString());
    }

    /** From the plan list, opens the plan and taps its Pro workout; returns the plan's screen. */
    private static ProductActivity openProWorkout(Host host, SelectPlanActivity plans) {
        ListView list = plans.findViewById(R.id.plan_list);
        // Taps before the adapter has rows would hit nothing, so this polls until at least one
        // plan is listed.
        host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        host.tapItem(list, 0);
        ProductActivity product = host.next(ProductActivity.class);
        RecyclerView workouts = product.findViewById(R.id.programsRecyclerView);
        View[] row = new View[1];
        // Rows bind asynchronously, so this polls; the one-element array carries the found row out
        // of the lambda, which cannot assign a local.
        host.until(() -> (row[0] = rowWith(workouts, PRO_WORKOUT)) != null);
        host.tap(row[0]);
        host.settle();
        return product;
    }

    /**
     * Searches only the list's current children, so a row not yet laid out yields null and the
     * caller keeps polling.
     */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth first through the subtree: a TextView answers by exact character match (contentEquals
     * also compares styled text), a group by any of its children, and any other view is false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
