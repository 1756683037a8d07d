package app.analytics;

import android.content.Context;

/**
 * Names a screen for analytics after its class.
 */
public final class ScreenNameResolver
{
	private ScreenNameResolver() {}
	
	public static String resolve(Context context, Class<?> screen)
	{
		return screen.getSimpleName();
	}
}
