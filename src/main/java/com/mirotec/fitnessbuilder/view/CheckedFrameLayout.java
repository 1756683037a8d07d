/*
 * Keeps a checked flag and adds Android's state_checked to the drawable state while it is set.
 * setChecked refreshes the drawable state only when the flag actually changes, and toggle goes
 * through setChecked. Each real change therefore rebuilds the state through onCreateDrawableState.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A FrameLayout with a checked state, merged into its drawable state so that a background
 * selector can show it.
 */
public class CheckedFrameLayout extends FrameLayout implements Checkable
{
	private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
	private boolean checked;
	
	public CheckedFrameLayout(Context context)
	{
		super(context);
	}
	
	public CheckedFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CheckedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public boolean isChecked()
	{
		return checked;
	}
	
	@Override
	public void setChecked(boolean checked)
	{
		if (this.checked != checked)
		{
			this.checked = checked;
			refreshDrawableState();
		}
	}
	
	@Override
	public void toggle()
	{
		setChecked(!checked);
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// One extra slot is reserved for state_checked, since without it mergeDrawableStates would
		// have no room in the array to add it.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked)
		{
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
