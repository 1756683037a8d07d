/*
 * Dagger factory that takes AppPreferences from its provider and passes it to
 * AppModule.provideMeasurementPresenter on each get(), yielding a MeasurementPresenter, the type
 * AuthEventHandler holds as userRepository. checkNotNull throws if the module returns null, and a
 * provider value of another type fails the cast.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserSelectionProvider implements Factory {
  private final AppModule module;

  private final Provider preferencesProvider;

  public UserSelectionProvider(AppModule module,
      Provider preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MeasurementPresenter get() {
    return provide(module, (AppPreferences) preferencesProvider.get());
  }

  public static UserSelectionProvider create(AppModule module,
      Provider preferencesProvider) {
    return new UserSelectionProvider(module, preferencesProvider);
  }

  public static MeasurementPresenter provide(AppModule instance, AppPreferences preferences) {
    return (MeasurementPresenter) Preconditions.checkNotNull(instance.provideMeasurementPresenter(preferences));
  }
}
