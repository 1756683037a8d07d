package app.session;

import app.factory.FactoryChecks;
import app.factory.InstanceFactory;
import app.helpers.NotificationHelper;
import app.helpers.ThemeColors;
import app.inject.AppProvider;

/**
 * Factory for the NotificationHelper that the module builds from a ThemeColors.
 */
public final class UserArgProvider implements InstanceFactory {
  private final AppModule module;

  private final AppProvider userProvider;

  public UserArgProvider(AppModule module, AppProvider userProvider) {
    this.module = module;
    this.userProvider = userProvider;
  }

  @Override
  public NotificationHelper get() {
    // The provider is read on every get(); the cast throws ClassCastException if it yields
    // anything but ThemeColors.
    return provide(module, (ThemeColors) userProvider.get());
  }

  public static UserArgProvider create(AppModule module, AppProvider userProvider) {
    return new UserArgProvider(module, userProvider);
  }

  public static NotificationHelper provide(AppModule instance, ThemeColors user) {
    return (NotificationHelper) FactoryChecks.checkNotNull(instance.provideWorkoutStore(user));
  }
}
