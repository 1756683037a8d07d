package app.session;

import app.config.AccessChecker;
import app.factory.FactoryChecks;
import app.factory.InstanceFactory;
import app.helpers.ProfileImageUrls;
import app.inject.AppProvider;

/**
 * Factory for the ProfileImageUrls that the module builds from settings and a user presenter.
 */
public final class PairArgProvider implements InstanceFactory {
  private final AppModule module;

  private final AppProvider settingsProvider;

  private final AppProvider templateProvider;

  public PairArgProvider(AppModule module, AppProvider settingsProvider,
      AppProvider templateProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.templateProvider = templateProvider;
  }

  @Override
  public ProfileImageUrls get() {
    // Both providers are read on every get() and cast: the settings provider must yield an
    // AccessChecker and the template provider a MeasurementPresenter.
    return provide(module, (AccessChecker) settingsProvider.get(), (MeasurementPresenter) templateProvider.get());
  }

  public static PairArgProvider create(AppModule module,
      AppProvider settingsProvider,
      AppProvider templateProvider) {
    return new PairArgProvider(module, settingsProvider, templateProvider);
  }

  /**
   * The argument order matches provideWorkoutSession, with settings first and the user second.
   */
  public static ProfileImageUrls provide(AppModule instance, AccessChecker appSettings,
      MeasurementPresenter user) {
    return (ProfileImageUrls) FactoryChecks.checkNotNull(instance.provideWorkoutSession(appSettings, user));
  }
}
