package app.analytics;

import callback.EventCallback;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.s_2;

public class AnalyticsTracker
{
	private final s_2 appMeasurement;
	
	public AnalyticsTracker(s_2 appMeasurement)
	{
		this.appMeasurement = appMeasurement;
	}
	
	/**
	 * Forwards origin, name and params unchanged.
	 */
	public void logEvent(String origin, String name, Bundle params)
	{
		appMeasurement.u(origin, name, params);
	}
	
	public void registerListener(EventListener listener)
	{
		appMeasurement.f(listener);
	}
	
	/**
	 * Adds nothing to EventCallback; listeners registered here implement it.
	 */
	public static abstract interface EventListener
		extends EventCallback {}
}
