package app.annotation;

/**
 * One analytics event: what part of the app (category) and what the user did there (action).
 */
public final class AnalyticsEvents
{
	public final String category;
	public final String action;
	
	private AnalyticsEvents(String category, String action)
	{
		this.category = category;
		this.action = action;
	}
	
	public static AnalyticsEvents event(String category, String action)
	{
		return new AnalyticsEvents(category, action);
	}
}
