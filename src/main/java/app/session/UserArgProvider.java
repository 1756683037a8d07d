/*
 * Dagger factory that takes a ThemeColors from its provider on each get() and passes it to
 * AppModule.provideWorkoutStore, returning the NotificationHelper it produces; checkNotNull throws
 * if the module returns null.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.helpers.NotificationHelper;
import app.helpers.ThemeColors;

public final class UserArgProvider implements Factory {
  private final AppModule module;

  private final Provider userProvider;

  public UserArgProvider(AppModule module, Provider userProvider) {
    this.module = module;
    this.userProvider = userProvider;
  }

  @Override
  public NotificationHelper get() {
    // The provider is raw, so a value that is not a ThemeColors throws ClassCastException here.
    return provide(module, (ThemeColors) userProvider.get());
  }

  public static UserArgProvider create(AppModule module, Provider userProvider) {
    return new UserArgProvider(module, userProvider);
  }

  public static NotificationHelper provide(AppModule instance, ThemeColors user) {
    return (NotificationHelper) Preconditions.checkNotNull(instance.provideWorkoutStore(user));
  }
}
