/*
 * Dagger factory yielding the RestTimerScheduler from AppModule.provideCalendarStore on every
 * get(); it keeps no instance itself, and checkNotNull throws if the module returns null.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.helpers.RestTimerScheduler;

public final class RestTimerSchedulerProvider implements Factory {
  private final AppModule module;

  public RestTimerSchedulerProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public RestTimerScheduler get() {
    return provide(module);
  }

  public static RestTimerSchedulerProvider create(AppModule module) {
    return new RestTimerSchedulerProvider(module);
  }

  public static RestTimerScheduler provide(AppModule instance) {
    return (RestTimerScheduler) Preconditions.checkNotNull(instance.provideCalendarStore());
  }
}
