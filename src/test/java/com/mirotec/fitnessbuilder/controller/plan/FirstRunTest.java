package com.mirotec.fitnessbuilder.controller.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import app.model.UserProfile;

import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member's first sign-in: plan selection, then the chosen plan over home. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest extends BackendTest {
    @Test
    public void firstSignInListsThePlansAndOpensTheChosenOneOverHome() {
        Host host = new Host();
        host.signIn("4001", UserProfile.AccessLevel.PLUS);
        SelectPlanActivity plans = host.next(SelectPlanActivity.class);
        ListView list = plans.findViewById(R.id.plan_list);
        host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Six-week plan", list.getAdapter().getItem(0));

        host.tapItem(list, 0);
        // the plan's screen on top, home under it
        ProductActivity product = host.next(ProductActivity.class);
        assertEquals("Six-week plan", product.getSupportActionBar().getTitle());
        assertTrue(host.next(MainActivity.class).getCurrentFragment() instanceof HomeFragment);
    }
}
