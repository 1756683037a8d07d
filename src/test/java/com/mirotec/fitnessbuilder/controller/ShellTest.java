package com.mirotec.fitnessbuilder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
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
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.NavigationListAdapter;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.product.af.controller.AnytimeFitnessLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen and the app shell, reached from the launcher as a member does. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private final Host host = new Host();

    @BeforeClass
    public static void startBackend() throws Exception {
        Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        Host.stopBackend();
    }

    private MainActivity signIn(String userId, UserProfile.AccessLevel level) {
        host.signIn(userId, level);
        return host.next(MainActivity.class);
    }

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
        Host.backend.user("3002").addProperty("current_plan_id", "pr1");
        for (String[] field : new String[][]{{"gender", "male"}, {"units", "metric"}, {"birthday", "631152000"},
                {"weight", "80"}, {"height", "180"}}) {
            Host.backend.user("3002").addProperty(field[0], field[1]);
        }
        MainActivity main = signIn("3002", UserProfile.AccessLevel.PLUS);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertTrue(texts(list).toString(), texts(list).contains(main.getString(R.string.home_item_type_start_plan, "Getting started")));
    }

    @Test
    public void retirementNoticeShowsWhenTheBackendSaysSo() {
        MainActivity main = signIn("3003", UserProfile.AccessLevel.PRO);
        assertNull(main.findViewById(R.id.deprecatedView));

        Host.backend.setDeprecation(JsonParser.parseString("{\"global\":true,\"countries\":[]}").getAsJsonObject());
        try {
            ((AccountController) main.navigator).checkDeprecation();
            host.settle();
        } finally {
            Host.backend.setDeprecation(JsonParser.parseString("{\"global\":false,\"countries\":[]}").getAsJsonObject());
        }
        TextView notice = main.findViewById(R.id.deprecatedTextView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.deprecatedView).getVisibility());
        assertEquals(main.getString(R.string.deprecated_version_final), notice.getText().toString());
    }
}
