/*
 * Colours the bar at construction: the two-argument constructor, reached from both constructors,
 * injects the theme colours and then has ThemeColors.tintProgress apply the primary colour.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mirotec.fitnessbuilder.App;

import javax.inject.Inject;

import app.helpers.ThemeColors;

/**
 * A progress bar in the brand colour.
 */
public class BrandedProgressBar extends ProgressBar
{
	@Inject
	ThemeColors themeColors;
	
	public BrandedProgressBar(Context context)
	{
		this(context, null);
	}
	
	public BrandedProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		App.getAppComponent(context).injectBrandedProgressBar(this);
		themeColors.tintProgress(this, themeColors.getPrimaryColor());
	}
}
