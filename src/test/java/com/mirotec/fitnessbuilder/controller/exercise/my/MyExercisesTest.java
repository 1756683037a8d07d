package com.mirotec.fitnessbuilder.controller.exercise.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.model.UserProfile;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.adapter.NavigationListAdapter;
import com.mirotec.fitnessbuilder.controller.ImageCropActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** My exercises, opened from the drawer as a member does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // icons measure their glyphs; the picture is cropped for real
public class MyExercisesTest extends BackendTest {
    private final Host host = new Host();

    @Test
    public void aNewExerciseReachesTheBackend() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.signIn("7001", UserProfile.AccessLevel.PRO);
        MainActivity main = host.next(MainActivity.class);
        Member.drawer(host, main, item -> item.fragment instanceof MyExercisesListFragment);
        host.tap(main.findViewById(R.id.btn_add_exercise));
        MyExerciseActivity exercise = host.next(MyExerciseActivity.class);
        ((TextView) exercise.findViewById(R.id.nameEdit)).setText("Wall sit");

        // the gallery answers with a picture on the device, which the crop screen crops
        host.tap(exercise.findViewById(R.id.imageContainer));
        File picture = new File(host.app.getFilesDir(), "wall_sit.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(exercise).getNextStartedActivityForResult();
        shadowOf(exercise).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropRequest = shadowOf(exercise).getNextStartedActivityForResult();
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropRequest.intent).setup().get();
        host.settle();
        shadowOf(crop).clickMenuItem(R.id.iaCrop);
        host.until(crop::isFinishing);
        shadowOf(exercise).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        shadowOf(exercise).clickMenuItem(R.id.save);
        Map<String, JsonObject> pushed = Host.backend.entities("7001", "my_screens");
        host.until(() -> !pushed.isEmpty());
        assertEquals("Wall sit", pushed.values().iterator().next().get("title").getAsString());
    }
}
