/*
 * Exercises the main screen the way a member reaches it: sign-in through Host, the home list, the
 * drawer and its header, the retirement notice, the agreement, account removal and the
 * notification permission. Tests sign in either with the local signIn, which seeds nothing and
 * leaves the agreement unanswered, or with Member.signIn or Member.home, which accept it. Checks
 * read views and Robolectric shadows directly, with host.settle or host.until letting queued work
 * run before results of asynchronous steps are checked.
 */
package com.mirotec.fitnessbuilder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountController;
import app.model.UserProfile;
import app.session.AppPreferences;

import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.NavigationListAdapter;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.product.af.controller.AnytimeFitnessLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.CompanionApp;

/** The main screen and the app shell, reached from the launcher as a member does. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends BackendTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Host, while
     * Host.backend is static and shared.
     */
    private final Host host = new Host();

    /**
     * Unlike Member.signIn, seeds no profile fields and does not tap accept, so the returned
     * screen still shows the agreement.
     */
    private MainActivity signIn(String userId, UserProfile.AccessLevel level) {
        host.signIn(userId, level);
        return host.next(MainActivity.class);
    }

    /**
     * Collects the text of every TextView in the subtree, depth first and hidden ones included;
     * other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void homeOpensForAMemberWithoutAPlan() {
        MainActivity main = signIn("3001", UserProfile.AccessLevel.PRO);
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertTrue(texts(list).contains(main.getString(R.string.home_item_type_build_new_workout)));
    }

    @Test
    public void homeOpensForAMemberWithACurrentPlan() {
        MainActivity main = Member.signIn(host, "3002", UserProfile.AccessLevel.PLUS);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // the plan's section shows once the first sync has brought the catalogue
        host.until(() -> texts(list).contains(main.getString(R.string.home_item_type_start_plan, "Getting started")));
    }

    /** Back from another screen: home shows the title it showed when it first opened, not that screen's. */
    @Test
    public void homeShowsItsFirstTitleAgainAfterBack() {
        MainActivity main = Member.signIn(host, "3004", UserProfile.AccessLevel.PLUS);
        // Read before any drawer move; the drawer entry must change the title for the back check
        // to mean anything.
        String first = main.getSupportActionBar().getTitle().toString();
        Member.drawer(host, main, item -> main.getString(R.string.nav_draw_workout_log).equals(item.title));
        assertFalse(first.equals(main.getSupportActionBar().getTitle().toString()));
        // Back must return to home; settle lets the fragment change and title update run before
        // the checks.
        main.onBackPressed();
        host.settle();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        assertEquals(first, main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void retirementNoticeShowsWhenTheBackendSaysSo() {
        MainActivity main = signIn("3003", UserProfile.AccessLevel.PRO);
        assertNull(main.findViewById(R.id.deprecatedView));

        // The setting lives on the static backend, so the finally restores it for later tests even
        // if a check throws.
        Host.backend.setDeprecation(JsonParser.parseString("{\"global\":true,\"countries\":[]}").getAsJsonObject());
        try {
            ((AccountController) main.navigator).checkDeprecation();
            host.settle();
            // a later check while the notice shows reuses it: one notice, and the refresh does not fail
            ((AccountController) main.navigator).checkDeprecation();
            host.settle();
        } finally {
            Host.backend.setDeprecation(JsonParser.parseString("{\"global\":false,\"countries\":[]}").getAsJsonObject());
        }
        TextView notice = main.findViewById(R.id.deprecatedTextView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.deprecatedView).getVisibility());
        assertEquals(main.getString(R.string.deprecated_version_final), notice.getText().toString());
        // Counting children with the notice's id under its parent catches a second inflated
        // notice, which findViewById would hide by returning the first.
        android.view.ViewGroup parent = (android.view.ViewGroup) main.findViewById(R.id.deprecatedView).getParent();
        int notices = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            notices += parent.getChildAt(i).getId() == R.id.deprecatedView ? 1 : 0;
        }
        assertEquals(1, notices);
        // log.type >= Log.ERROR covers both error and assert levels logged under the EventBus tag.
        assertTrue("the refresh did not fail", ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type >= android.util.Log.ERROR));
    }

    /** Taps each drawer entry: a screen entry shows its screen over home, the others start their page. */
    private void openEachDrawerEntry(MainActivity main, Class<?> proOnly, boolean listed) {
        ListView drawer = main.findViewById(R.id.navigation_list);
        // The drawer list wraps its entries with a header, so entries come from the wrapped
        // adapter; Member.drawer matches by identity, which finds the same entry in the outer list
        // whatever the header offset.
        NavigationListAdapter entries = (NavigationListAdapter) ((android.widget.HeaderViewListAdapter) drawer.getAdapter()).getWrappedAdapter();
        boolean proOnlySeen = false;
        for (int i = 0; i < entries.getCount(); i++) {
            NavigationListAdapter.NavigationItem item = (NavigationListAdapter.NavigationItem) entries.getItem(i);
            Member.drawer(host, main, entry -> entry == item);
            // The latest dialog may be one shown for an earlier entry, so only a dialog still
            // showing is answered.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                AlertDialog incomplete = (AlertDialog) dialog;
                // body stats ask for a complete profile first; cancel shows the screen anyway
                host.tap(incomplete.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
                host.settle();
            }
            if (item.fragment != null) {
                BaseFragment shown = main.getCurrentFragment();
                // Entries with a fragment must show that exact class with a visible view; the
                // title labels any failure.
                assertEquals(item.title, item.fragment.getClass(), shown.getClass());
                assertTrue(item.title, shown.getView().isShown());
                proOnlySeen |= proOnly.isInstance(shown);
            } else {
                // Reading the started activity removes it from the shadow's queue, so each entry's
                // check sees only what is still queued.
                assertNotNull(item.title, shadowOf(host.app).getNextStartedActivity());
            }
        }
        // ClientsFragment must appear exactly when listed is true: shown for Pro, absent for Plus.
        assertEquals(listed, proOnlySeen);
    }

    /** Also the drawer's header: its profile entry opens the member's profile, its access entry the companion app. */
    @Test
    public void drawerOpensEachEntryAndTheHeadersEntriesOfAPlusMember() {
        MainActivity main = Member.signIn(host, "3005", UserProfile.AccessLevel.PLUS);
        openEachDrawerEntry(main, com.mirotec.fitnessbuilder.controller.client.ClientsFragment.class, false);
        // The header's profile view must start UserActivity, and its access view the companion
        // app's main entry.
        Member.header(host, main, R.id.user_profile_view_container);
        assertEquals(UserActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        Member.header(host, main, R.id.container_access);
        Intent plus = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CompanionApp.PACKAGE, plus.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, plus.getAction());
    }

    @Test
    public void drawerOpensEachEntryOfAProMember() {
        host.signIn("3004", UserProfile.AccessLevel.PRO);
        // Member.home only accepts the agreement, without the profile fields Member.signIn sets.
        openEachDrawerEntry(Member.home(host), com.mirotec.fitnessbuilder.controller.client.ClientsFragment.class, true);
    }

    @Test
    public void agreementAcceptedStaysAcceptedAndDeclinedLogsOut() {
        MainActivity main = signIn("3006", UserProfile.AccessLevel.PRO);
        AppPreferences preferences = main.accountStore;
        host.tap(main.findViewById(R.id.acceptButton));
        host.settle();
        // Acceptance is stored per user id, and the agreement fragment is gone once accepted.
        assertTrue(preferences.isGdprAccepted("3006"));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.agreementFrame));
        // the next start of the main screen does not ask again
        main.startActivity(MainActivity.createIntent(main));
        MainActivity again = host.next(MainActivity.class);
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.agreementFrame));

        // Clearing the stored answer with null makes the next start ask again; declining must then
        // record no acceptance, open the login screen and drop the profile.
        preferences.edit().setGdpr("3006", null).apply();
        again.startActivity(MainActivity.createIntent(main));
        MainActivity asked = host.next(MainActivity.class);
        host.tap(asked.findViewById(R.id.declineButton));
        host.settle();
        assertFalse(preferences.isGdprAccepted("3006"));
        host.next(AnytimeFitnessLoginActivity.class);
        assertNull(main.userManager.getProfile());
    }

    @Test
    public void removingTheCompanionAccountLogsOut() {
        MainActivity main = signIn("3007", UserProfile.AccessLevel.PRO);
        AccountManager accounts = AccountManager.get(host.app);
        // Takes the first account of the app's store type, so sign-in must have left at least one;
        // an empty array would throw here.
        accounts.removeAccountExplicitly(accounts.getAccountsByType(main.getString(R.string.session_account_type_store))[0]);
        // Leaving and returning must make the screen finish and hand over to the login screen with
        // the profile cleared.
        host.leaveAndReturn(main);
        assertTrue(main.isFinishing());
        host.next(AnytimeFitnessLoginActivity.class);
        assertNull(main.userManager.getProfile());
    }

    /** Asked at each start until granted: a refusal is explained, a grant says nothing and is not asked again. */
    @Test
    public void notificationPermissionIsAskedARefusalExplainedAndAGrantKept() {
        MainActivity main = signIn("3008", UserProfile.AccessLevel.PRO);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked[0]);
        // The result is delivered by hand with request code 1 and a denial, which must be
        // explained by a toast.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast());

        main.startActivity(MainActivity.createIntent(main));
        MainActivity again = host.next(MainActivity.class);
        assertNotNull(shadowOf(again).getLastRequestedPermission());
        int toasts = ShadowToast.shownToastCount();
        // Granted in the shadow before the result, so the next start finds it held; the unchanged
        // toast count shows a grant says nothing.
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        again.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(toasts, ShadowToast.shownToastCount());
        again.startActivity(MainActivity.createIntent(again));
        // A fresh screen started after the grant must not request the permission.
        assertNull(shadowOf(host.next(MainActivity.class)).getLastRequestedPermission());
    }
}
