package app.session;

/**
 * Every get() builds a new AppPreferences through the module.
 */
public final class SettingsFactory implements C2.c_2 {
    private final AppModule module;

    public SettingsFactory(AppModule container) {
        module = container;
    }

    public static SettingsFactory create(AppModule container) {
        return new SettingsFactory(container);
    }

    public static AppPreferences proxyProvideSettings(AppModule container) {
        return (AppPreferences) C2.b_2.c(container.provideSettings());
    }

    @Override
    public AppPreferences get() {
        return proxyProvideSettings(module);
    }
}
