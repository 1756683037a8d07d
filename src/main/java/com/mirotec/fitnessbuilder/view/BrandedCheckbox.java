/*
 * Tints the check box button once, at construction, after injection in the two-argument
 * constructor that the one-argument one delegates to.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.mirotec.fitnessbuilder.App;

import javax.inject.Inject;

import app.helpers.ThemeColors;

/**
 * A check box in the brand colour.
 */
public class BrandedCheckbox extends AppCompatCheckBox
{
	@Inject
	ThemeColors themeColors;
	
	public BrandedCheckbox(Context context)
	{
		this(context, null);
	}
	
	public BrandedCheckbox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		App.getAppComponent(context).injectBrandedCheckbox(this);
		// States are matched in order, so the empty set last is the fallback: checked boxes get
		// the primary colour, all others the text colour the view had at this point, and later
		// text colour changes do not reach the tint.
		CompoundButtonCompat.setButtonTintList(this, new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}},
				new int[] {themeColors.getPrimaryColor(), getCurrentTextColor()}));
	}
}
