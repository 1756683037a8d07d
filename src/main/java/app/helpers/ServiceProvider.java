package app.helpers;

import com.mirotec.fitnessbuilder.App;

import app.inject.DaggerPreconditions;
import app.inject.Factory;
import app.provider.AppProvider;

/**
 * Resolves the App from appProvider on every get(), so nothing is created until requested.
 */
public final class ServiceProvider implements Factory {
    private final ServiceModule module;
    private final AppProvider appProvider;

    public ServiceProvider(ServiceModule module, AppProvider appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public AppInstallChecker get() {
        // There is no caching: every get() builds a new checker through the module.
        return provideService(this.module, (App) this.appProvider.get());
    }

    public static ServiceProvider create(ServiceModule module, AppProvider appProvider) {
        return new ServiceProvider(module, appProvider);
    }

    public static AppInstallChecker provideService(ServiceModule instance, App appProvider) {
        return (AppInstallChecker) DaggerPreconditions.checkNotNull(instance.createService(appProvider));
    }
}
