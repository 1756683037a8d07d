/*
 * Drives a member's first sign-in through the app under Robolectric and checks the results on
 * screen and on the backend that BackendTest provides. Each test builds its own Host, signs a
 * member in at PLUS level, then takes the activities the app starts, in order, with host.next, and
 * works their views as a member would. One test checks the plan list and which screens stand after
 * a choice. The other first clears the member's club so onboarding appears, then reads the saved
 * profile back from Host.backend.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.widget.ListView;

import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.controller.onboarding.OnboardingActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;

import java.time.Instant;
import java.time.ZoneOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CompanionApp;

/** A member's first sign-in: the profile setup where it is needed, plan selection, then the chosen plan over home. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest extends BackendTest {
    @Test
    public void firstSignInListsThePlansAndOpensTheChosenOneOverHome() {
        Host host = new Host();
        host.signIn("4001", UserProfile.AccessLevel.PLUS);
        SelectPlanActivity plans = host.next(SelectPlanActivity.class);
        ListView list = plans.findViewById(R.id.plan_list);
        // Both checks are needed: the adapter can be absent at first, and the count is asserted
        // only once it holds at least one row.
        host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        // The list offers exactly one plan, and its item is the plan's title string itself.
        assertEquals("Six-week plan", list.getAdapter().getItem(0));

        host.tapItem(list, 0);
        // the plan's screen on top, home under it
        ProductActivity product = host.next(ProductActivity.class);
        assertEquals("Six-week plan", product.getSupportActionBar().getTitle());
        // host.next is called again after ProductActivity was taken, so the plan's screen stands
        // over a MainActivity that must already show the home fragment.
        assertTrue(host.next(MainActivity.class).getCurrentFragment() instanceof HomeFragment);
    }

    /** A member of no club whose profile is incomplete enters it first: gender, birthday and units reach the backend. */
    @Test
    public void firstSignInOfAMemberOfNoClubAsksForTheProfileAndSendsIt() {
        Host host = new Host();
        CompanionApp.install(host.app, Host.backend, "4002", "4002@example.com", "Sam", "Member4002");
        AccountManager accounts = AccountManager.get(host.app);
        // Clearing club_id on the first session account makes this a member of no club, the case
        // in which onboarding appears; the [0] index needs at least one account of that type to
        // exist after the install above.
        accounts.setUserData(accounts.getAccountsByType(host.app.getString(R.string.session_account_type_store))[0], "club_id", null);
        host.signIn("4002", UserProfile.AccessLevel.PLUS);
        OnboardingActivity onboarding = host.next(OnboardingActivity.class);
        host.tap(onboarding.findViewById(R.id.femaleView));
        Member.typeYear(host, onboarding.findViewById(R.id.onboarding_birthday), 1985);
        host.tap(onboarding.findViewById(R.id.metricUnitsRadioButton));
        host.tap(onboarding.findViewById(R.id.onboarding_save));
        host.next(SelectPlanActivity.class);
        JsonObject user = Host.backend.user("4002");
        // The saved birthday may not be on the backend yet when the plan list opens, so the test
        // waits until it is present and not JSON null before reading any field.
        host.until(() -> user.has("birthday") && !user.get("birthday").isJsonNull());
        assertEquals("female", user.get("gender").getAsString());
        // The birthday is stored in epoch seconds; read in UTC, its year must be the 1985 typed
        // above.
        assertEquals(1985, Instant.ofEpochSecond(user.get("birthday").getAsLong()).atZone(ZoneOffset.UTC).getYear());
        assertEquals("metric", user.get("units").getAsString());
        // Height and weight are never entered in these steps, so 163 and 68 are what onboarding
        // sends when they are left untouched.
        assertEquals(163, user.get("height").getAsInt());
        assertEquals(68, user.get("weight").getAsInt());
    }
}
