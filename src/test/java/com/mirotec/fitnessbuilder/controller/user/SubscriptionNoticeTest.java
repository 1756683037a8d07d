/*
 * Checks that the subscription notice on a member's profile appears once the backend reports the
 * app as retired, and that tapping it starts the companion app. A PLUS member signs in, the
 * profile header opens UserActivity, and the notice starts hidden. The backend's deprecation
 * document is switched to global, and the profile fragment's repository is asked to check it
 * directly. The document is then reset in a finally block, because Host.backend is static and
 * shared by every test. After the view settles, the notice must be shown, and the tap must record
 * an ACTION_MAIN intent for the companion package.
 */
package com.mirotec.fitnessbuilder.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.account.AccountController;
import app.model.UserProfile;

import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CompanionApp;

/** The subscription notice on the member's profile, once the backend's retirement document is out, opens the companion app. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionNoticeTest extends BackendTest {
    @Test
    public void theNoticeOpensTheCompanionApp() {
        Host host = new Host();
        Member.header(host, Member.signIn(host, "5101", UserProfile.AccessLevel.PLUS), R.id.user_profile_view_container);
        UserActivity profile = host.next(UserActivity.class);
        // The same view object is read before and after the check, so the second isShown reflects
        // the check's effect on this screen.
        View notice = profile.findViewById(R.id.deprecationLabel);
        assertFalse(notice.isShown());
        // the document is out when the app checks it, as it does at each start
        Host.backend.setDeprecation(JsonParser.parseString("{\"global\":true}").getAsJsonObject());
        try {
            ((AccountController) ((UserFragment) profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).userRepository).checkDeprecation();
        } finally {
            // The finally block resets the shared backend to not-retired even if the check throws,
            // so later tests start with the notice off.
            Host.backend.setDeprecation(JsonParser.parseString("{\"global\":false,\"countries\":[]}").getAsJsonObject());
        }
        // Settling lets the check's result reach the label before isShown is read.
        host.settle();
        assertTrue(notice.isShown());
        host.tap(notice);
        Intent companion = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CompanionApp.PACKAGE, companion.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, companion.getAction());
        // A second settle lets any work started by the tap finish inside this test.
        host.settle();
    }
}
