package calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import app.helpers.ThemeColors;

/**
 * Marks calendar days with a dot under the day number for each kind of entry on that day:
 * scheduled workouts, device calendar events and workout logs. Each set holds the days
 * (org.joda.time.LocalDate) of one kind; a set not loaded yet is null.
 */
public class EventDecorator implements CalendarCellDecorator
{
	private final Set workoutDates;
	private final Set eventDates;
	private final Set logDates;
	private final int workoutColor;
	private final int eventColor;
	private final int logColor;
	private final float dotRadius;
	
	public EventDecorator(Context context, ThemeColors themeColors, Set workoutDates, Set eventDates, Set logDates)
	{
		this.workoutDates = workoutDates;
		this.eventDates = eventDates;
		this.logDates = logDates;
		workoutColor = themeColors.getPrimaryColor();
		eventColor = themeColors.getSecondaryColor();
		logColor = 0xff9e9e9e;
		dotRadius = 2.5f * context.getResources().getDisplayMetrics().density;
	}
	
	private static boolean has(Set dates, LocalDate day)
	{
		return dates != null && dates.contains(day);
	}
	
	@Override
	public void decorate(CalendarCellView cellView, Date date)
	{
		LocalDate day = LocalDate.fromDateFields(date);
		List<Integer> colors = new ArrayList<>();
		if (has(workoutDates, day))
		{
			colors.add(workoutColor);
		}
		if (has(eventDates, day))
		{
			colors.add(eventColor);
		}
		if (has(logDates, day))
		{
			colors.add(logColor);
		}
		TextView dayView = cellView.getDayOfMonthTextView();
		// Cells are reused from month to month, so an unmarked day clears its dots.
		dayView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, colors.isEmpty() ? null : new DotsDrawable(colors, dotRadius));
	}
	
	/**
	 * A row of dots, one per colour.
	 */
	static class DotsDrawable extends Drawable
	{
		private final List<Integer> colors;
		private final float radius;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		DotsDrawable(List<Integer> colors, float radius)
		{
			this.colors = colors;
			this.radius = radius;
		}
		
		@Override
		public int getIntrinsicWidth()
		{
			return (int) Math.ceil(radius * (3 * colors.size() - 1));
		}
		
		@Override
		public int getIntrinsicHeight()
		{
			return (int) Math.ceil(2 * radius);
		}
		
		@Override
		public void draw(Canvas canvas)
		{
			float x = getBounds().left + radius;
			float y = getBounds().exactCenterY();
			for (int color : colors)
			{
				paint.setColor(color);
				canvas.drawCircle(x, y, radius, paint);
				x += 3 * radius;
			}
		}
		
		@Override
		public void setAlpha(int alpha)
		{
			paint.setAlpha(alpha);
		}
		
		@Override
		public void setColorFilter(ColorFilter colorFilter)
		{
			paint.setColorFilter(colorFilter);
		}
		
		@Override
		public int getOpacity()
		{
			return PixelFormat.TRANSLUCENT;
		}
	}
}
