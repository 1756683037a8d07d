/*
 * A Dagger factory for ExternalAppLauncher. On each get it takes the App from the injected
 * provider and hands it to the module, which builds a new launcher on every call.
 */
package app.helpers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.mirotec.fitnessbuilder.App;

public final class ServiceProvider implements Factory {
    private final ServiceModule module;
    private final Provider appProvider;

    public ServiceProvider(ServiceModule module, Provider appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public ExternalAppLauncher get() {
        return provideService(this.module, (App) this.appProvider.get());
    }

    public static ServiceProvider create(ServiceModule module, Provider appProvider) {
        return new ServiceProvider(module, appProvider);
    }

    public static ExternalAppLauncher provideService(ServiceModule instance, App appProvider) {
        // A null result from the module throws NullPointerException instead of being injected.
        return (ExternalAppLauncher) Preconditions.checkNotNull(instance.createService(appProvider));
    }
}
