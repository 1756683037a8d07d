/*
 * Builds a ThemeColors through AppModule.provideController after pulling a MeasurementPresenter
 * from the injected provider. The provider is read on every get(), so each ThemeColors receives
 * whatever presenter the provider returns at that moment.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.helpers.ThemeColors;

public final class ControllerFactory implements Factory {
    private final AppModule module;
    private final Provider presenterProvider;

    public ControllerFactory(AppModule container, Provider provider) {
        module = container;
        presenterProvider = provider;
    }

    public static ControllerFactory create(AppModule container, Provider provider) {
        return new ControllerFactory(container, provider);
    }

    public static ThemeColors proxyProvideController(AppModule container, MeasurementPresenter presenter) {
        return (ThemeColors) Preconditions.checkNotNull(container.provideController(presenter));
    }

    @Override
    public ThemeColors get() {
        // A provider that yields anything other than a MeasurementPresenter fails here with
        // ClassCastException before the module is called.
        return proxyProvideController(module, (MeasurementPresenter) presenterProvider.get());
    }
}
