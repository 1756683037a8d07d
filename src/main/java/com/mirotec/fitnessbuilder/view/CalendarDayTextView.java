package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirotec.fitnessbuilder.App;

import javax.inject.Inject;

import app.helpers.ThemeColors;

/**
 * The day number of a calendar cell in brand colours.
 */
public class CalendarDayTextView extends AppCompatTextView
{
	@Inject
	ThemeColors themeColors;
	
	public CalendarDayTextView(Context context)
	{
		this(context, null);
	}
	
	public CalendarDayTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		App.getAppComponent(context).inject(this);
		// Selected days are white on the selection; today is in the brand colour.
		setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {com.squareup.timessquare.R.attr.tsquare_state_today}, {}},
				new int[] {0xffffffff, themeColors.getPrimaryColor(), getCurrentTextColor()}));
	}
}
