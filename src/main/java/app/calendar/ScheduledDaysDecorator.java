/*
 * Turns a list of occurrence date-times into a set of days. When the calendar decorates a cell,
 * the cell's dot is shown if its day is in the set and belongs to the month on view.
 */
package app.calendar;

import android.view.View;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the dot of DotsView cells on the days that the schedule will fill.
 */
public class ScheduledDaysDecorator implements CalendarCellDecorator
{
	private final Set<LocalDate> days = new HashSet<>();
	
	public ScheduledDaysDecorator(List occurrenceDates)
	{
		if (occurrenceDates != null)
		{
			for (Object occurrence : occurrenceDates)
			{
				// Each element must be a LocalDateTime. The time of day is dropped, so several
				// occurrences on one day count once.
				days.add(((LocalDateTime) occurrence).toLocalDate());
			}
		}
	}
	
	@Override
	public void decorate(CalendarCellView cellView, Date date)
	{
		View dot = cellView.findViewWithTag(DotsView.DOT_TAG);
		if (dot != null)
		{
			// Days shown from neighbouring months keep their dot hidden even when scheduled.
			dot.setVisibility(cellView.isCurrentMonth() && days.contains(LocalDate.fromDateFields(date)) ? View.VISIBLE : View.GONE);
		}
	}
}
