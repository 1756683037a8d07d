package app.session;

import com.mirotec.fitnessbuilder.App;

/**
 * get() always returns the single App instance held by the module.
 */
public final class AppFactory implements C2.c_2 {
    private final AppModule module;

    public AppFactory(AppModule container) {
        module = container;
    }

    public static AppFactory create(AppModule container) {
        return new AppFactory(container);
    }

    public static App proxyGetApp(AppModule container) {
        return (App) C2.b_2.c(container.getApp());
    }

    @Override
    public App get() {
        return proxyGetApp(module);
    }
}
