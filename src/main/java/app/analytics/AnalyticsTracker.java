package app.analytics;

import android.os.Bundle;

import app.annotation.AnalyticsEvents;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker
{
	private final FirebaseAnalytics appMeasurement;
	
	public AnalyticsTracker(FirebaseAnalytics appMeasurement)
	{
		this.appMeasurement = appMeasurement;
	}
	
	/**
	 * Forwards name and params unchanged; the origin goes with the params.
	 */
	public void logEvent(String origin, String name, Bundle params)
	{
		Bundle bundle = params != null ? new Bundle(params) : new Bundle();
		bundle.putString("origin", origin);
		appMeasurement.logEvent(name, bundle);
	}
	
	/**
	 * The category is the event name and the action its one parameter.
	 */
	public void track(AnalyticsEvents event)
	{
		Bundle params = new Bundle();
		params.putString("action", event.action);
		logEvent("app", event.category, params);
	}
	
	public void trackScreen(String screenName)
	{
		Bundle params = new Bundle();
		params.putString("screen_name", screenName);
		logEvent("app", "screen_view", params);
	}
	
	public void setUserProperty(String name, String value)
	{
		appMeasurement.setUserProperty(name, value);
	}
}
