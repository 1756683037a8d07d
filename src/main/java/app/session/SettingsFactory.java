/*
 * Supplies AppPreferences by calling AppModule.provideSettings, which constructs a new one around
 * the App on every get(). MeasurementPresenter is built from an AppPreferences through the
 * module's provideMeasurementPresenter.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Factory {
    private final AppModule module;

    public SettingsFactory(AppModule container) {
        module = container;
    }

    public static SettingsFactory create(AppModule container) {
        return new SettingsFactory(container);
    }

    public static AppPreferences proxyProvideSettings(AppModule container) {
        return (AppPreferences) Preconditions.checkNotNull(container.provideSettings());
    }

    @Override
    public AppPreferences get() {
        return proxyProvideSettings(module);
    }
}
