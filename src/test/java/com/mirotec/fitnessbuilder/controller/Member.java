package com.mirotec.fitnessbuilder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.NavigationListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** A member with a complete profile at home, the drawer's entries and the views a member reads. */
public final class Member {
    private Member() {
    }

    /**
     * Signs in a member whose profile (gender, height, weight, units, birth date, activity level,
     * current plan) the backend holds, accepts the agreement and returns home.
     */
    public static MainActivity signIn(Host host, String userId, UserProfile.AccessLevel level) {
        JsonObject user = Host.backend.user(userId);
        user.addProperty("gender", "male");
        user.addProperty("height", 180);
        user.addProperty("weight", 80);
        user.addProperty("units", "metric");
        user.addProperty("birthday", 631152000);
        user.addProperty("activity_level", "1");
        user.addProperty("current_plan_id", "pr1");
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.signIn(userId, level);
        return home(host);
    }

    /** The main screen the sign-in opened, its agreement accepted as a new member does. */
    public static MainActivity home(Host host) {
        MainActivity main = host.next(MainActivity.class);
        host.tap(main.findViewById(R.id.acceptButton));
        return main;
    }

    /** Taps the drawer's entry with the given code (its icon code) and lets the screen open. */
    public static void drawer(Host host, Activity main, String code) {
        drawer(host, main, item -> code.equals(item.iconCode));
    }

    /** Opens the drawer with the toolbar's menu button and taps the first entry that matches. */
    public static void drawer(Host host, Activity main, Predicate<NavigationListAdapter.NavigationItem> entry) {
        Toolbar toolbar = main.findViewById(R.id.toolb);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && TextUtils.equals(child.getContentDescription(), toolbar.getNavigationContentDescription())) {
                host.tap(child);
            }
        }
        DrawerLayout layout = main.findViewById(R.id.drawerLayout);
        slide(host, main, () -> layout.isDrawerOpen(GravityCompat.START));
        ListView list = main.findViewById(R.id.navigation_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NavigationListAdapter.NavigationItem && entry.test((NavigationListAdapter.NavigationItem) item)) {
                host.tapItem(list, i);
                slide(host, main, () -> !layout.isDrawerVisible(GravityCompat.START));
                return;
            }
        }
        throw new AssertionError("no such drawer entry");
    }

    /**
     * The drawer slides as its frames are drawn, which Robolectric does not do: draws them until done, then the
     * frame after, which clears the drawer's scrim (a scrim left over takes the next tap on the screen).
     */
    private static void slide(Host host, Activity main, BooleanSupplier done) {
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        host.until(() -> {
            main.getWindow().getDecorView().draw(frame);
            return done.getAsBoolean();
        });
        host.settle();
        main.getWindow().getDecorView().draw(frame);
    }

    /** The view of the screen shown on top in the main screen's content frame. */
    public static View shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentMainFrame).getView();
    }

    /** Hands the result the finished screen set back to the screen that started it for a result. */
    public static void returnResult(Host host, Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        host.settle();
    }

    /**
     * Answers the image chooser the picker started with a JPEG from the device, then crops it as a
     * member would on the crop screen; the cropped image goes back to the picker.
     */
    public static void pickAndCrop(Host host, Activity picker) throws Exception {
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File photo = new File(host.app.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageCropActivity crop = host.next(ImageCropActivity.class);
        shadowOf(crop).clickMenuItem(R.id.iaCrop);
        host.until(crop::isFinishing);
        returnResult(host, crop, picker);
    }

    /** The shown text view that reads the given text. */
    public static TextView text(View root, String text) {
        TextView found = find(root, text);
        assertNotNull("shown: " + text, found);
        return found;
    }

    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
