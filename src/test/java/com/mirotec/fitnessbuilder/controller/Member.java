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
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.NavigationListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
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
        return signIn(host, userId, level, user -> { });
    }

    /** As signIn, the profile as the backend holds it then changed by the edit (another gender, other units). */
    public static MainActivity signIn(Host host, String userId, UserProfile.AccessLevel level, java.util.function.Consumer<JsonObject> edit) {
        JsonObject user = Host.backend.user(userId);
        user.addProperty("gender", "male");
        user.addProperty("height", 180);
        user.addProperty("weight", 80);
        user.addProperty("units", "metric");
        user.addProperty("birthday", 631152000);
        user.addProperty("activity_level", "1");
        user.addProperty("current_plan_id", "pr1");
        edit.accept(user);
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
        ListView list = openDrawer(host, main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NavigationListAdapter.NavigationItem && entry.test((NavigationListAdapter.NavigationItem) item)) {
                host.tapItem(list, i);
                atRest(host, main);
                return;
            }
        }
        throw new AssertionError("no such drawer entry");
    }

    /** Opens the drawer and taps the view of its header with the given id (the profile or the access entry). */
    public static void header(Host host, Activity main, int id) {
        openDrawer(host, main).setSelection(0);
        host.settle();
        host.tap(main.findViewById(id));
        atRest(host, main);
    }

    /** Opens the drawer with the toolbar's menu button, unless it is open; returns its list. */
    private static ListView openDrawer(Host host, Activity main) {
        atRest(host, main);
        DrawerLayout layout = main.findViewById(R.id.drawerLayout);
        Toolbar toolbar = main.findViewById(R.id.toolb);
        for (int i = 0; i < toolbar.getChildCount() && !layout.isDrawerOpen(GravityCompat.START); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && TextUtils.equals(child.getContentDescription(), toolbar.getNavigationContentDescription())) {
                host.tap(child);
                slide(host, main, () -> layout.isDrawerOpen(GravityCompat.START));
            }
        }
        return main.findViewById(R.id.navigation_list);
    }

    /**
     * Lets the drawer come to rest (open, or closed by what was tapped): a drawer still sliding takes
     * the next touch. Its state comes from a listener added on first use.
     */
    private static void atRest(Host host, Activity main) {
        DrawerLayout layout = main.findViewById(R.id.drawerLayout);
        if (layout.getTag(R.id.drawerLayout) == null) {
            int[] state = {DrawerLayout.STATE_IDLE};
            layout.setTag(R.id.drawerLayout, state);
            layout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerStateChanged(int newState) {
                    state[0] = newState;
                }
            });
        }
        slide(host, main, () -> ((int[]) layout.getTag(R.id.drawerLayout))[0] == DrawerLayout.STATE_IDLE);
    }

    /**
     * The drawer slides as its frames are drawn, which Robolectric does not do: draws them until done,
     * and then the frame its last move asked for (that one clears the scrim, which takes taps while shown).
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
        host.until(finished::isFinishing);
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

    /**
     * Changes the year of a spinner date picker as a member does: taps its year field, types the
     * year and ends with the keyboard's Done.
     */
    public static void typeYear(Host host, DatePicker picker, int year) {
        View field = picker.findViewById(host.app.getResources().getIdentifier("year", "id", "android"));
        host.tap(field);
        EditText input = field.findViewById(host.app.getResources().getIdentifier("numberpicker_input", "id", "android"));
        assertTrue(input.isFocused());
        input.setText(String.valueOf(year));
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.settle();
    }

    /** The list's row at the position, scrolled to once the list has it. */
    public static View row(Host host, Activity activity, int list, int position) {
        host.until(() -> activity.findViewById(list) != null && ((RecyclerView) activity.findViewById(list)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount() > position);
        RecyclerView rows = activity.findViewById(list);
        rows.scrollToPosition(position);
        host.until(() -> rows.getLayoutManager().findViewByPosition(position) != null);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    /** The shown text view that reads the given text. */
    public static TextView text(View root, String text) {
        TextView found = find(root, text);
        assertNotNull("shown: " + text, found);
        return found;
    }

    /** Taps the toolbar's action that reads the word, as a member does; the toolbar shows it once. */
    public static void action(Host host, Activity activity, String word) {
        ArrayList<View> actions = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(actions, word, View.FIND_VIEWS_WITH_TEXT);
        actions.removeIf(view -> !(view instanceof ActionMenuItemView) || !view.isShown());
        assertEquals("the toolbar shows " + word + " once", 1, actions.size());
        host.tap(actions.get(0));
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
