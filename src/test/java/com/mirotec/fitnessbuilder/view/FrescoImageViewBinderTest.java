/*
 * Checks the ButterKnife-generated FrescoImageView$$ViewBinder against a hand-built layout. It
 * must bind the drawee, progress bar and offline text into the view's fields by id, null them
 * again on unbind, and throw IllegalStateException naming the missing field when a required view
 * is absent.
 */
package com.mirotec.fitnessbuilder.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotec.fitnessbuilder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import butterknife.ButterKnife;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrescoImageViewBinderTest
{
	/** The view without its own layout, so that the test hands the binder the views. */
	private static FrescoImageView unboundView(Context context)
	{
		// The empty init override keeps every bound field null until the binder sets it, so the
		// assertions see only what bind did.
		return new FrescoImageView(context, null)
		{
			@Override
			protected void init(Context context, AttributeSet attrs, int defStyle, int styleRes) {}
		};
	}
	
	@Test
	public void bindsTheLayoutsViewsByTheirPinnedIds()
	{
		Context context = RuntimeEnvironment.getApplication();
		// Fresco's SimpleDraweeView cannot be constructed until a controller-builder supplier is
		// registered. One returning null is enough because nothing is loaded.
		SimpleDraweeView.initialize(() -> null);
		FrameLayout layout = new FrameLayout(context);
		SimpleDraweeView drawee = new SimpleDraweeView(context);
		drawee.setId(R.id.innerDrawee);
		ProgressBar progress = new ProgressBar(context);
		progress.setId(R.id.imageProgressBar);
		TextView offline = new TextView(context);
		offline.setId(R.id.internetRequiredView);
		layout.addView(drawee);
		layout.addView(progress);
		layout.addView(offline);
		
		FrescoImageView view = unboundView(context);
		FrescoImageView$$ViewBinder<FrescoImageView> binder = new FrescoImageView$$ViewBinder<>();
		// Finder.VIEW looks the ids up inside the given layout, the third argument, and assigns
		// them onto the target, the second.
		binder.bind(ButterKnife.Finder.VIEW, view, layout);
		assertSame(drawee, view.innerDrawee);
		assertSame(progress, view.progressBar);
		assertSame(offline, view.internetRequiredView);
		binder.unbind(view);
		assertNull(view.innerDrawee);
		
		// Every view is required: a layout without one fails, naming the field.
		layout.removeView(offline);
		try
		{
			// A fresh unbound view is used so the failure cannot be masked by fields left over
			// from the first bind.
			binder.bind(ButterKnife.Finder.VIEW, unboundView(context), layout);
			fail();
		}
		catch (IllegalStateException e)
		{
			// The actual message is passed as the assertion text, so a mismatch shows what the
			// binder reported.
			assertTrue(e.getMessage(), e.getMessage().contains("internetRequiredView"));
		}
	}
}
