/*
 * Dagger factory that builds a ProfileImageUrls by taking an AccessChecker and a
 * MeasurementPresenter from its providers and passing them to AppModule.provideWorkoutSession.
 * get() calls the module anew each time, so any reuse comes from the component, and checkNotNull
 * turns a null result into an exception.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import access.AccessChecker;
import app.helpers.ProfileImageUrls;

public final class PairArgProvider implements Factory {
  private final AppModule module;

  private final Provider settingsProvider;

  private final Provider templateProvider;

  public PairArgProvider(AppModule module, Provider settingsProvider,
      Provider templateProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.templateProvider = templateProvider;
  }

  @Override
  public ProfileImageUrls get() {
    // The providers are raw, so objects of other types fail here with ClassCastException.
    return provide(module, (AccessChecker) settingsProvider.get(), (MeasurementPresenter) templateProvider.get());
  }

  public static PairArgProvider create(AppModule module,
      Provider settingsProvider,
      Provider templateProvider) {
    return new PairArgProvider(module, settingsProvider, templateProvider);
  }

  public static ProfileImageUrls provide(AppModule instance, AccessChecker appSettings,
      MeasurementPresenter user) {
    return (ProfileImageUrls) Preconditions.checkNotNull(instance.provideWorkoutSession(appSettings, user));
  }
}
