/*
 * Dagger factory yielding the RepTimerScheduler from AppModule.provideReminderStore on every
 * get(); it keeps no instance itself, and checkNotNull throws if the module returns null.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.helpers.RepTimerScheduler;

public final class RepTimerSchedulerProvider implements Factory {
  private final AppModule module;

  public RepTimerSchedulerProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public RepTimerScheduler get() {
    return provide(module);
  }

  public static RepTimerSchedulerProvider create(AppModule module) {
    return new RepTimerSchedulerProvider(module);
  }

  public static RepTimerScheduler provide(AppModule instance) {
    return (RepTimerScheduler) Preconditions.checkNotNull(instance.provideReminderStore());
  }
}
