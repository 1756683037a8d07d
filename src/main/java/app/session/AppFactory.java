/*
 * Hands out the App held by AppModule: get() and the static proxyGetApp both call getApp and pass
 * the result through Preconditions.checkNotNull. A module built around a null App therefore fails
 * here with a NullPointerException instead of passing null on.
 */
package app.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.mirotec.fitnessbuilder.App;

public final class AppFactory implements Factory {
    private final AppModule module;

    public AppFactory(AppModule container) {
        module = container;
    }

    public static AppFactory create(AppModule container) {
        return new AppFactory(container);
    }

    public static App proxyGetApp(AppModule container) {
        return (App) Preconditions.checkNotNull(container.getApp());
    }

    @Override
    public App get() {
        return proxyGetApp(module);
    }
}
