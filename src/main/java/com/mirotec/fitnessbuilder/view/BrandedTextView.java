/*
 * Sets the text colour to the theme's primary colour once, after injection in the two-argument
 * constructor, which the one-argument one delegates to. Because this runs after super, it
 * overrides any text colour given in XML.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

import com.mirotec.fitnessbuilder.App;

import javax.inject.Inject;

import app.helpers.ThemeColors;

/**
 * A text view in the brand colour.
 */
public class BrandedTextView extends AppCompatTextView
{
	@Inject
	ThemeColors themeColors;
	
	public BrandedTextView(Context context)
	{
		this(context, null);
	}
	
	public BrandedTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		App.getAppComponent(context).inject(this);
		setTextColor(themeColors.getPrimaryColor());
	}
}
