/*
 * Builds each calendar cell as a FrameLayout holding two views. The first is a day-number text
 * view that fills the cell and gets a primary-colour circle only while selected. The second is a
 * small dot of the same colour, pinned bottom-centre and hidden. The dot carries DOT_TAG so that
 * ScheduledDaysDecorator can find it and make it visible.
 */
package app.calendar;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mirotec.fitnessbuilder.view.CalendarDayTextView;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.DayViewAdapter;

import app.helpers.ThemeColors;

/**
 * Calendar day cells with the day number (on a brand-coloured circle when selected) and a dot
 * under it, hidden until a decorator shows it (ScheduledDaysDecorator).
 */
public class DotsView implements DayViewAdapter
{
	/**
	 * Package-visible, so the decorator looks up the dot by the same tag.
	 */
	static final String DOT_TAG = "calendar_dot";
	private final ThemeColors themeColors;
	
	public DotsView(ThemeColors themeColors)
	{
		this.themeColors = themeColors;
	}
	
	@Override
	public void makeCellView(CalendarCellView parent)
	{
		int color = themeColors.getPrimaryColor();
		CalendarDayTextView dayView = new CalendarDayTextView(parent.getContext());
		dayView.setGravity(Gravity.CENTER);
		// This passes the cell's selected state down to the text view, which is what switches on
		// its circle.
		dayView.setDuplicateParentStateEnabled(true);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		StateListDrawable background = new StateListDrawable();
		// Only the selected state has a drawable, so other days show no background.
		background.addState(new int[] {android.R.attr.state_selected}, circle);
		dayView.setBackground(background);
		parent.addView(dayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// This registers the text view as the view the calendar writes the day number into.
		parent.setDayOfMonthTextView(dayView);
		
		// 5dp in pixels; e.g. density 2.0 gives 10px, used for the dot's width, height and bottom
		// margin.
		int size = Math.round(5 * parent.getResources().getDisplayMetrics().density);
		GradientDrawable dotShape = new GradientDrawable();
		dotShape.setShape(GradientDrawable.OVAL);
		dotShape.setColor(color);
		View dot = new View(parent.getContext());
		dot.setBackground(dotShape);
		dot.setTag(DOT_TAG);
		dot.setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = size;
		parent.addView(dot, params);
	}
}
