/*
 * Static setters that fill each package-private collaborator field of an AuthEventHandler, one
 * field per method, after the handler has been built with only the App. Each call overwrites the
 * field it targets. AuthEventHandler's event methods read all nine fields, so every field an event
 * path uses must be set before that event is delivered.
 */
package app.session;

import app.analytics.AnalyticsTracker;
import access.AccessChecker;
import org.greenrobot.eventbus.EventBus;
import app.helpers.CalendarSync;
import app.helpers.ThemeColors;

import android.content.ContentResolver;

public abstract class AppComponentInjector {
  public static void injectAnalytics(AuthEventHandler instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectPreferences(AuthEventHandler instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * Assigns the themeColors field despite the method name, so the ThemeColors instance the handler
   * re-initializes on login and logout must arrive through this call.
   */
  public static void injectSessionManager(AuthEventHandler instance, ThemeColors themeColors) {
    instance.themeColors = themeColors;
  }

  public static void injectImageUrlCache(AuthEventHandler instance, ImageUrlCache imageUrlCache) {
    instance.imageUrlCache = imageUrlCache;
  }

  public static void injectSyncScheduler(AuthEventHandler instance, CalendarSync syncScheduler) {
    instance.syncScheduler = syncScheduler;
  }

  public static void injectContentResolver(AuthEventHandler instance,
      ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }

  public static void injectEventBus(AuthEventHandler instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectClubSettings(AuthEventHandler instance, AccessChecker clubSettings) {
    instance.clubSettings = clubSettings;
  }

  public static void injectUserRepository(AuthEventHandler instance,
      MeasurementPresenter userRepository) {
    instance.userRepository = userRepository;
  }
}
