package com.mirotec.fitnessbuilder.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;

import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CompanionApp;

/** A workout above the member's level asks for Plus; its one button opens the companion app. */
@RunWith(RobolectricTestRunner.class)
public class GetPlusAccessTest {
    private static final String PRO_WORKOUT = "Plan day 2 (Pro)";

    @BeforeClass
    public static void startBackend() throws Exception {
        Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        Host.stopBackend();
    }

    @Test
    public void plusMemberIsAskedToGetPlusAndTheButtonOpensTheCompanionApp() {
        Host host = new Host();
        host.signIn("5001", UserProfile.AccessLevel.PLUS);
        ListView plans = host.next(SelectPlanActivity.class).findViewById(R.id.plan_list);
        host.until(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0);
        shadowOf(plans).performItemClick(0);
        ProductActivity product = host.next(ProductActivity.class);

        tapRow(host, product.findViewById(R.id.programsRecyclerView), PRO_WORKOUT);
        DialogFragment ask = (DialogFragment) product.getSupportFragmentManager().findFragmentByTag(GetPlusAccessDialog.class.getName());
        Dialog dialog = ask.getDialog();
        assertEquals(product.getString(R.string.get_plus_and_gain), ((TextView) dialog.findViewById(R.id.tvGetPlusAndGain)).getText().toString());
        assertEquals(product.getString(R.string.get_plus_now), ((TextView) dialog.findViewById(R.id.tvGetPlusNow)).getText().toString());

        dialog.findViewById(R.id.btNotNow).performClick();
        host.settle();
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CompanionApp.PACKAGE, started.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    /** Taps the list row that shows the given text, once the list shows it. */
    static void tapRow(Host host, RecyclerView list, String text) {
        View[] row = new View[1];
        host.until(() -> (row[0] = rowWith(list, text)) != null);
        row[0].performClick();
        host.settle();
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.nameTextView);
            if (name != null && text.contentEquals(name.getText())) {
                return row;
            }
        }
        return null;
    }
}
