package app.session;

import app.factory.FactoryChecks;
import app.factory.InstanceFactory;
import app.inject.AppProvider;

public final class UserSelectionProvider implements InstanceFactory {
  private final AppModule module;

  private final AppProvider preferencesProvider;

  public UserSelectionProvider(AppModule module,
      AppProvider preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MeasurementPresenter get() {
    // The preferences provider must yield an AppPreferences. It is read on every get(), so each
    // call asks the module for a presenter again.
    return provide(module, (AppPreferences) preferencesProvider.get());
  }

  public static UserSelectionProvider create(AppModule module,
      AppProvider preferencesProvider) {
    return new UserSelectionProvider(module, preferencesProvider);
  }

  public static MeasurementPresenter provide(AppModule instance, AppPreferences preferences) {
    return (MeasurementPresenter) FactoryChecks.checkNotNull(instance.provideMeasurementPresenter(preferences));
  }
}
