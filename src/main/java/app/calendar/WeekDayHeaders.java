package app.calendar;

import java.util.Locale;

/**
 * The order of the weekday headers above a calendar month.
 */
public final class WeekDayHeaders
{
	private WeekDayHeaders() {}
	
	/**
	 * Whether the locale writes right to left (its weekday headers then run backwards).
	 */
	public static boolean isRtl(Locale locale)
	{
		String name = locale.getDisplayName(locale);
		if (name.isEmpty())
		{
			return false;
		}
		byte direction = Character.getDirectionality(name.charAt(0));
		return direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}
	
	/**
	 * The Calendar.DAY_OF_WEEK of weekday column index, counting from firstDayOfWeek.
	 */
	public static int getDayOfWeek(int firstDayOfWeek, int index, boolean rtl)
	{
		int day = rtl ? firstDayOfWeek + 6 - index : firstDayOfWeek + index;
		return (day - 1) % 7 + 1;
	}
}
