package app.session;

/**
 * Every get() builds a fresh config object through the module.
 */
public final class ConfigFactory implements C2.c_2 {
    private final AppModule module;

    public ConfigFactory(AppModule container) {
        module = container;
    }

    public static ConfigFactory create(AppModule container) {
        return new ConfigFactory(container);
    }

    public static h3.c_2 proxyProvideConfig(AppModule container) {
        return (h3.c_2) C2.b_2.c(container.provideConfig());
    }

    @Override
    public h3.c_2 get() {
        return proxyProvideConfig(module);
    }
}
