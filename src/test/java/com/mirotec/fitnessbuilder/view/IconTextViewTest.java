package com.mirotec.fitnessbuilder.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.mirotec.fitnessbuilder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A custom view inflated from the app's XML reads its own attributes at the styleable indexes it uses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // glyph bounds are measured for real, as on a device
public class IconTextViewTest {

    @Test
    public void iconFromXmlAttributeIsDrawnOnTheLeftOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View timer = LayoutInflater.from(activity).inflate(R.layout.view_timer, null);

        IconTextView icon = timer.findViewById(R.id.iconTextView);
        Drawable[] drawables = icon.getCompoundDrawables();

        assertNotNull("app:textIconLeft gives a left icon", drawables[0]);
        assertNull(drawables[1]);
        assertNull(drawables[2]);
        assertNull(drawables[3]);
    }
}
