/*
 * Robolectric tests that drive the login activity through the Host harness and its shared fake
 * backend, with CompanionApp setting the companion app's installed and signed-in state. Each case
 * sets that state, launches a fresh login screen, waits for the title the state should produce and
 * taps the action button. It then checks the Intent that was started (companion app action or
 * store page) or the failure toast. Host.backend is static and shared across tests, so the @After
 * method puts the retirement document back to "not retired" after every test.
 */
package com.mirotec.fitnessbuilder.product.af.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.model.UserProfile;

import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import standin.CompanionApp;

/** The login screen's states (the companion app's and the member's), and where each sends the member. */
@RunWith(RobolectricTestRunner.class)
public class SignInStatesTest extends BackendTest {
    @After
    public void noRetirement() {
        // Without this reset, the global retirement set by retirementNoticeOpensTheCompanionApp
        // would stay on the shared backend and put every later login screen into the retirement
        // notice.
        Host.backend.setDeprecation(JsonParser.parseString("{\"global\":false,\"countries\":[]}").getAsJsonObject());
    }

    @Test
    public void eachCompanionStateShowsItsTextAndOpensTheCompanionWhereItIsMended() {
        Host host = new Host();
        CompanionApp.installSignedOut(host.app);
        // Signed out of the companion: the normal title shows and the button opens the companion's
        // own sign-in action.
        opensCompanion(tapAction(host, R.string.login_normal_title), "com.anytimefitness.app.intent.action.LOGIN");
        // Each install replaces the companion's state, and tapAction launches a new login screen,
        // so every step reads the state just set here.
        CompanionApp.install(host.app, Host.backend, "3001", "blocked@example.com", "Bo", "Blocked", "Disabled");
        // A "Disabled" account gets the no-access title, and its button only opens the companion
        // at its main entry.
        opensCompanion(tapAction(host, R.string.login_no_access_title), Intent.ACTION_MAIN);
        CompanionApp.install(host.app, Host.backend, "3001", "blocked@example.com", "Bo", "Blocked", "MembershipInactive");
        opensCompanion(tapAction(host, R.string.login_member_inactive_title), "com.anytimefitness.app.intent.action.FIND_GYM");
    }

    /** A free member is told the sign-in failed; an identity the backend does not know goes to the companion's sign-in; no companion app, to its store page. */
    @Test
    public void freeMemberRefusedUnknownIdentityToTheCompanionMissingCompanionToItsStorePage() {
        Host host = new Host();
        // The returned token is the one stored for this identity; it is swapped out below to make
        // the identity unknown.
        String token = CompanionApp.install(host.app, Host.backend, "3003", "free@example.com", "Fay", "Free");
        Host.backend.setAccessLevel("3003", UserProfile.AccessLevel.FREE.id);
        // A free member gets a toast and no started activity, so tapAction returns null here.
        assertNull(tapAction(host, R.string.login_normal_title));
        assertEquals(host.app.getString(R.string.message_login_failed), ShadowToast.getTextOfLatestToast());

        AccountManager accounts = AccountManager.get(host.app);
        Account account = accounts.getAccountsByType(host.app.getString(R.string.session_account_type_store))[0];
        // Only the token's substring is replaced in the stored "MiroTec" value, leaving the rest
        // intact, so the backend receives a well-formed sign-in with an identity it does not know.
        accounts.setAuthToken(account, "MiroTec", accounts.peekAuthToken(account, "MiroTec").replace(token, "unknown"));
        opensCompanion(tapAction(host, R.string.login_normal_title), "com.anytimefitness.app.intent.action.LOGIN");

        shadowOf(host.app.getPackageManager()).removePackage(CompanionApp.PACKAGE);
        Intent store = tapAction(host, R.string.login_normal_title);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + CompanionApp.PACKAGE, store.getDataString());
    }

    /** The app starts once the retirement document is out; the notice's button opens the companion app. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void retirementNoticeOpensTheCompanionApp() {
        // This is set before the Host is built, so the lazily loaded app sees global retirement
        // from its first request.
        Host.backend.setDeprecation(JsonParser.parseString("{\"global\":true}").getAsJsonObject());
        Host host = new Host();
        CompanionApp.install(host.app, Host.backend, "3002", "retired@example.com", "Rey", "Retired");
        Activity login = host.launch();
        host.until(() -> login.findViewById(R.id.deprecationSection).getVisibility() == View.VISIBLE);

        host.tap(login.findViewById(R.id.gotoAfApp));
        // settle lets the tap's work run out before the started activity is read, because the
        // click alone may not start it synchronously.
        host.settle();
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CompanionApp.PACKAGE, started.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    /** Taps the button of a new login screen showing the given title; returns what it started, if anything, once the sign-in is done. */
    private static Intent tapAction(Host host, int title) {
        // Clearing first keeps an Intent left over from an earlier tap from being taken as this
        // tap's result.
        shadowOf(host.app).clearNextStartedActivities();
        // The toast count is a baseline; only a toast shown after it ends the wait below.
        int toasts = ShadowToast.shownToastCount();
        Activity login = host.launch();
        TextView titleView = login.findViewById(R.id.itemTitle);
        // The wait is needed because the title comes from the asynchronous sign-in state check.
        // contentEquals compares against the CharSequence the TextView holds.
        host.until(() -> login.getString(title).contentEquals(titleView.getText()));

        host.tap(login.findViewById(R.id.buttonAction));
        // Either outcome ends the wait: a started activity or a new toast. The toast case is the
        // one that makes the method return null.
        host.until(() -> shadowOf(host.app).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return shadowOf(host.app).getNextStartedActivity();
    }

    /**
     * A null Intent, or one without a component, fails here with a NullPointerException rather
     * than an assertion message.
     */
    private static void opensCompanion(Intent started, String action) {
        assertEquals(CompanionApp.PACKAGE, started.getComponent().getPackageName());
        assertEquals(action, started.getAction());
    }
}
