/*
 * Checks NumericKeyboard: clicking its keys dispatches key events to the hosting activity, and the
 * keyboardShowDone attribute controls whether the done and previous keys are shown. KeyActivity
 * records the code of every key-down event, so the test compares the order of clicks with the
 * order of recorded codes.
 */
package com.mirotec.fitnessbuilder.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.mirotec.fitnessbuilder.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumericKeyboardTest
{
	public static class KeyActivity extends Activity
	{
		/**
		 * Only key-down codes are kept, so each click contributes exactly one entry even if an up
		 * event is dispatched as well.
		 */
		final List<Integer> pressed = new ArrayList<>();
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				pressed.add(event.getKeyCode());
			// Returning true consumes every event, so nothing else in the activity reacts to the
			// keys.
			return true;
		}
	}
	
	@Test
	public void keysOfItsLayoutTypeIntoTheActivity()
	{
		KeyActivity activity = Robolectric.buildActivity(KeyActivity.class).setup().get();
		// keyboardShowDone set to "true" is what makes both the done and previous keys visible, as
		// the two asserts below check.
		NumericKeyboard keyboard = new NumericKeyboard(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.keyboardShowDone, "true").build());
		activity.setContentView(keyboard);
		assertEquals(View.VISIBLE, keyboard.findViewById(R.id.key_done).getVisibility());
		assertEquals(View.VISIBLE, keyboard.findViewById(R.id.key_prev).getVisibility());
		
		// The click order here must match the expected list below, position by position.
		for (int key : new int[] {R.id.key_1, R.id.key_divider, R.id.key_delete, R.id.key_done, R.id.key_prev})
		{
			keyboard.findViewById(key).performClick();
			// ButterKnife's click debounce re-enables clicks on the next main-looper pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// These codes show the mapping: the divider types a period, done sends numpad enter, and
		// previous sends left shift.
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_DEL,
				KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_SHIFT_LEFT), activity.pressed);
		
		// Without the attribute the done and previous keys stay hidden.
		NumericKeyboard plain = new NumericKeyboard(activity, Robolectric.buildAttributeSet().build());
		assertEquals(View.GONE, plain.findViewById(R.id.key_done).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.key_prev).getVisibility());
	}
}
