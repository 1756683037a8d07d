package com.mirotec.fitnessbuilder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.NavigationListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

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
        MainActivity main = host.next(MainActivity.class);
        tap(host, main.findViewById(R.id.acceptButton));
        return main;
    }

    /** Taps the drawer's entry with the given code (its icon code) and lets the screen open. */
    public static void drawer(Host host, Activity main, String code) {
        ListView list = main.findViewById(R.id.navigation_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NavigationListAdapter.NavigationItem && code.equals(((NavigationListAdapter.NavigationItem) item).iconCode)) {
                list.performItemClick(null, i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + code);
    }

    /**
     * Taps a view and lets the app settle. Settling also runs the re-enabling that the click binder
     * posts after each tap: until it runs, every bound tap in the process is ignored.
     */
    public static void tap(Host host, View view) {
        assertTrue("tapped", view.performClick());
        host.settle();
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
