/*
 * Tints the background, which draws the edit text's underline, with the theme's primary colour in
 * every state. The colour is read once, after injection in the two-argument constructor, which the
 * one-argument constructor delegates to.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.mirotec.fitnessbuilder.App;

import javax.inject.Inject;

import app.helpers.ThemeColors;

/**
 * An edit text whose underline is in the brand colour.
 */
public class BrandedEditText extends AppCompatEditText
{
	@Inject
	ThemeColors themeColors;
	
	public BrandedEditText(Context context)
	{
		this(context, null);
	}
	
	public BrandedEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		App.getAppComponent(context).injectBrandedEditText(this);
		ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(themeColors.getPrimaryColor()));
	}
}
