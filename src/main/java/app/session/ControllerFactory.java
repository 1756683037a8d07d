package app.session;

import app.helpers.ThemeColors;

/**
 * get() fetches the presenter from presenterProvider, then builds a new ThemeColors. A provider of
 * the wrong type fails only at get().
 */
public final class ControllerFactory implements C2.c_2 {
    private final AppModule module;
    private final F2.a_2 presenterProvider;

    public ControllerFactory(AppModule container, F2.a_2 provider) {
        module = container;
        presenterProvider = provider;
    }

    public static ControllerFactory create(AppModule container, F2.a_2 provider) {
        return new ControllerFactory(container, provider);
    }

    public static ThemeColors proxyProvideController(AppModule container, MeasurementPresenter presenter) {
        return (ThemeColors) C2.b_2.c(container.provideController(presenter));
    }

    @Override
    public ThemeColors get() {
        return proxyProvideController(module, (MeasurementPresenter) presenterProvider.get());
    }
}
