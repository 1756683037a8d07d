/*
 * Tints the switch's thumb and track once, at construction. Checked switches take colours derived
 * from the theme's primary colour, and every other state takes fixed colours.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.SwitchCompat;

import com.mirotec.fitnessbuilder.App;

import javax.inject.Inject;

import app.helpers.ThemeColors;

/**
 * A switch in the brand colour while on.
 */
public class BrandedSwitch extends SwitchCompat
{
	@Inject
	ThemeColors themeColors;
	
	public BrandedSwitch(Context context)
	{
		this(context, null);
	}
	
	public BrandedSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		App.getAppComponent(context).injectBrandedSwitch(this);
		int primary = themeColors.getPrimaryColor();
		setThumbTintList(new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}}, new int[] {primary, 0xffececec}));
		// The mask keeps the colour channels and only the top bit of alpha. For example, an opaque
		// 0xff123456 becomes 0x80123456, about half transparent, and any alpha below 0x80 becomes
		// 0.
		setTrackTintList(new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}}, new int[] {primary & 0x80ffffff, 0x42000000}));
	}
}
