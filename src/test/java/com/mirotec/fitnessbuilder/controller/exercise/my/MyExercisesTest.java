/*
 * Drives the My exercises screen as a signed-in PRO member under Robolectric and checks what the
 * shared backend then holds for that member. Both tests start from myExercises, which grants
 * permissions, signs in, opens home and picks the drawer entry whose fragment is a
 * MyExercisesListFragment. The first test shows that a blank name is refused before anything is
 * stored. It then feeds a generated picture through the gallery result and the real crop screen,
 * and saves. The second seeds one entity under the key "ms1", renames it and deletes it, polling
 * the backend map and the list after each step.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import static com.mirotec.fitnessbuilder.controller.Member.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ImageCropActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** My exercises, opened from the drawer as a member does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // icons measure their glyphs; the picture is cropped for real
public class MyExercisesTest extends BackendTest {
    /**
     * A new Host comes with each test instance, but Host.backend is static and keyed by user id,
     * so each test signs in a different user (7001, 7002) to keep its entities apart.
     */
    private final Host host = new Host();

    /** Signs the member in and opens My exercises from the drawer. */
    private MainActivity myExercises(String userId) {
        // The grants are made on the application before sign-in, so every screen opened afterwards
        // already holds them, including the storage read used when the gallery picture is loaded.
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.signIn(userId, UserProfile.AccessLevel.PRO);
        MainActivity main = Member.home(host);
        // The entry is chosen by the type of fragment it shows, not by its title.
        Member.drawer(host, main, item -> item.fragment instanceof MyExercisesListFragment);
        return main;
    }

    @Test
    public void aNewExerciseReachesTheBackend() throws Exception {
        MainActivity main = myExercises("7001");
        host.tap(main.findViewById(R.id.btn_add_exercise));
        MyExerciseActivity exercise = host.next(MyExerciseActivity.class);

        // a blank name is refused: the dialog shows its title, message and only its OK button
        shadowOf(exercise).clickMenuItem(R.id.save);
        // The refusal is a MessageDialogFragment found by its TAG; getView gives its content, so
        // its texts and buttons can be checked directly.
        View dialog = ((MessageDialogFragment) exercise.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG)).getView();
        text(dialog, "Cannot save the exercise");
        text(dialog, "Enter a name.");
        assertEquals(View.GONE, dialog.findViewById(R.id.btnNeutral).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnNegative).getVisibility());
        host.tap(text(dialog, "OK"));
        assertNull("closed", exercise.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG));
        // The member's my_screens map is still empty, so the refusal came before any push.
        assertTrue("nothing saved", Host.backend.entities("7001", "my_screens").isEmpty());
        ((TextView) exercise.findViewById(R.id.nameEdit)).setText("Wall sit");

        // the gallery answers with a picture on the device, which the crop screen crops
        host.tap(exercise.findViewById(R.id.imageContainer));
        // A 40x30 PNG is written into the app's files dir and returned as a file Uri, as a gallery
        // would answer; NATIVE graphics mode makes the encoding and the crop real.
        File picture = new File(host.app.getFilesDir(), "wall_sit.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The tap started an activity for result; its intent is kept so the answer can be
        // delivered against the same request.
        ShadowActivity.IntentForResult pick = shadowOf(exercise).getNextStartedActivityForResult();
        shadowOf(exercise).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropRequest = shadowOf(exercise).getNextStartedActivityForResult();
        // Robolectric does not launch started activities, so the crop screen is built from the
        // exercise screen's own crop request and set up here.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropRequest.intent).setup().get();
        host.settle();
        shadowOf(crop).clickMenuItem(R.id.iaCrop);
        // Cropping finishes the crop screen; once it is finishing, its result code and intent are
        // handed back to the exercise screen, as the system would do.
        host.until(crop::isFinishing);
        shadowOf(exercise).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        shadowOf(exercise).clickMenuItem(R.id.save);
        Map<String, JsonObject> pushed = Host.backend.entities("7001", "my_screens");
        // pushed is the backend's live map, so the poll sees the entry as soon as the save's sync
        // adds it; the title is read from its first value.
        host.until(() -> !pushed.isEmpty());
        assertEquals("Wall sit", pushed.values().iterator().next().get("title").getAsString());
    }

    @Test
    public void anExerciseIsEditedThenDeleted() {
        // The seeded exercise is shaped like a backend my_screens entity; both dates are an hour
        // ago in epoch seconds (millis / 1000 - 3600). It is put into the live map before sign-in,
        // so the first sync brings it.
        JsonObject seeded = new JsonObject();
        seeded.addProperty("server_id", "ms1");
        seeded.addProperty("screen_type", 1);
        seeded.addProperty("title", "Wall sit");
        seeded.addProperty("is_custom", true);
        seeded.addProperty("image_name", "wall_sit.png");
        seeded.addProperty("body_part_device_id", 2);
        seeded.addProperty("date_created", System.currentTimeMillis() / 1000 - 3600);
        seeded.addProperty("date_modified", System.currentTimeMillis() / 1000 - 3600);
        Map<String, JsonObject> onBackend = Host.backend.entities("7002", "my_screens");
        onBackend.put("ms1", seeded);
        MainActivity main = myExercises("7002");
        RecyclerView list = main.findViewById(R.id.exercises_recycler);
        host.until(() -> Member.find(list, "Wall sit") != null);

        // The first row is the seeded exercise once the poll above has found it.
        host.tap(list.getChildAt(0));
        MyExerciseActivity exercise = host.next(MyExerciseActivity.class);
        ((TextView) exercise.findViewById(R.id.nameEdit)).setText("Wall squat");
        shadowOf(exercise).clickMenuItem(R.id.save);
        // The rename updates the entity under the same key "ms1" rather than adding another.
        host.until(() -> "Wall squat".equals(onBackend.get("ms1").get("title").getAsString()));
        host.until(() -> Member.find(list, "Wall squat") != null);

        // A long press asks for confirmation; settling lets the dialog show before its text is
        // read.
        host.press(list.getChildAt(0));
        host.settle();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete this exercise? It is also removed from your workouts and logs.");
        host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Deletion is soft: the entity stays under "ms1" and gains mark_deleted true. The has()
        // check keeps the poll from reading a flag that has not arrived yet.
        host.until(() -> onBackend.get("ms1").has("mark_deleted") && onBackend.get("ms1").get("mark_deleted").getAsBoolean());
        // The name is looked for in the whole content frame, so no view anywhere on the screen may
        // still show it.
        host.until(() -> Member.find(main.findViewById(R.id.contentMainFrame), "Wall squat") == null);
        assertTrue("the empty list offers to add one", main.findViewById(R.id.btn_add_exercise).isShown());
    }
}
