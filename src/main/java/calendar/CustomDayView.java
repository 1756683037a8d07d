/*
 * Supplies the timessquare calendar with day cells. makeCellView puts one centred day-number text
 * view into each cell and registers it as the cell's day-of-month view. Its background draws a
 * filled circle in the theme's primary colour, and only while the cell is selected.
 */
package calendar;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.mirotec.fitnessbuilder.view.CalendarDayTextView;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.DayViewAdapter;

import app.helpers.ThemeColors;

/**
 * Calendar day cells in brand colours: the day number, on a brand-coloured circle when selected.
 */
public class CustomDayView implements DayViewAdapter
{
	private final ThemeColors themeColors;
	
	public CustomDayView(ThemeColors themeColors)
	{
		this.themeColors = themeColors;
	}
	
	@Override
	public void makeCellView(CalendarCellView parent)
	{
		CalendarDayTextView dayView = new CalendarDayTextView(parent.getContext());
		dayView.setGravity(Gravity.CENTER);
		// The cell's states (selected, today, ...) reach the text and its background.
		dayView.setDuplicateParentStateEnabled(true);
		// The primary colour is read once, as the cell is made, so a later theme change reaches
		// only cells made afterwards.
		dayView.setBackground(selectedCircle(themeColors.getPrimaryColor()));
		parent.addView(dayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		parent.setDayOfMonthTextView(dayView);
	}
	
	/**
	 * The StateListDrawable holds only a state_selected entry, so in any other state nothing
	 * matches and no background is drawn.
	 */
	static StateListDrawable selectedCircle(int color)
	{
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] {android.R.attr.state_selected}, circle);
		return background;
	}
}
