package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

/**
 * A TextView that shrinks its text to fit its bounds.
 */
public class AutoResizeTextView extends AutofitTextView
{
	public AutoResizeTextView(Context context)
	{
		super(context);
	}
	
	public AutoResizeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Sets the text to fit, starting again from the full text size.
	 */
	public void setInitText(String text)
	{
		setText(text);
	}
}
