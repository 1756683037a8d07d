/*
 * Measures a RatioFrameLayout under an exact 1600×2000 spec with different attributes and checks
 * the height it picks. The cases are the default ratio, a 16:9 ratio with a vertical offset, and
 * aspect keeping turned off.
 */
package com.mirotec.fitnessbuilder.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;

import com.mirotec.fitnessbuilder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatioFrameLayoutTest
{
	private static int measuredHeight(AttributeSet attrs, int widthSpec, int heightSpec)
	{
		RatioFrameLayout layout = new RatioFrameLayout(RuntimeEnvironment.getApplication(), attrs);
		layout.measure(widthSpec, heightSpec);
		return layout.getMeasuredHeight();
	}
	
	@Test
	public void sizesItselfToTheRatioOfItsAttributes()
	{
		int width = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
		
		// Without attributes: 4:3.
		assertEquals(1200, measuredHeight(Robolectric.buildAttributeSet().build(), width, height));
		
		AttributeSet wide = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.frameAspectRatioWidth, "16")
				.addAttribute(R.attr.frameAspectRatioHeight, "9")
				.addAttribute(R.attr.frameAspectRatioVerticalOffset, "100px")
				.build();
		// 1600 × 9 / 16 = 900, and the 100px vertical offset brings it to 800.
		assertEquals(800, measuredHeight(wide, width, height));
		
		// Unlocked, an exact height is kept.
		AttributeSet unlocked = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.frameAspectKeep, "false")
				.build();
		assertEquals(2000, measuredHeight(unlocked, width, height));
	}
}
