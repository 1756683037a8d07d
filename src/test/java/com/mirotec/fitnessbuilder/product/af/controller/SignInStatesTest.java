package com.mirotec.fitnessbuilder.product.af.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import standin.CompanionApp;

/** The login screen's states with the companion app installed, and where each sends the member. */
@RunWith(RobolectricTestRunner.class)
public class SignInStatesTest extends BackendTest {
    @After
    public void noRetirement() {
        Host.backend.setDeprecation(JsonParser.parseString("{\"global\":false,\"countries\":[]}").getAsJsonObject());
    }

    @Test
    public void eachCompanionStateShowsItsTextAndOpensTheCompanionWhereItIsMended() {
        Host host = new Host();
        CompanionApp.installSignedOut(host.app);
        tapAction(host, R.string.login_normal_title, "com.anytimefitness.app.intent.action.LOGIN");
        CompanionApp.install(host.app, Host.backend, "3001", "blocked@example.com", "Bo", "Blocked", "Disabled");
        tapAction(host, R.string.login_no_access_title, Intent.ACTION_MAIN);
        CompanionApp.install(host.app, Host.backend, "3001", "blocked@example.com", "Bo", "Blocked", "MembershipInactive");
        tapAction(host, R.string.login_member_inactive_title, "com.anytimefitness.app.intent.action.FIND_GYM");
    }

    /** The app starts once the retirement document is out; the notice's button opens the companion app. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void retirementNoticeOpensTheCompanionApp() {
        Host.backend.setDeprecation(JsonParser.parseString("{\"global\":true}").getAsJsonObject());
        Host host = new Host();
        CompanionApp.install(host.app, Host.backend, "3002", "retired@example.com", "Rey", "Retired");
        Activity login = host.launch();
        host.until(() -> login.findViewById(R.id.deprecationSection).getVisibility() == View.VISIBLE);

        host.tap(login.findViewById(R.id.gotoAfApp));
        host.settle();
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CompanionApp.PACKAGE, started.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    private static void tapAction(Host host, int title, String action) {
        Activity login = host.launch();
        TextView titleView = login.findViewById(R.id.itemTitle);
        host.until(() -> login.getString(title).contentEquals(titleView.getText()));

        host.tap(login.findViewById(R.id.buttonAction));
        host.settle();
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CompanionApp.PACKAGE, started.getComponent().getPackageName());
        assertEquals(action, started.getAction());
    }
}
