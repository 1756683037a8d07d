/*
 * Dagger-style factory for AccountController that holds untyped providers for the application,
 * Gson, the event bus, the API and the preferences. get() reads each provider and casts its value
 * to the constructor's parameter type, so a provider holding another type fails there with
 * ClassCastException. Each get() builds a new controller, and each one registers its own account
 * listener in its constructor.
 */
package app.account;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.session.AppPreferences;

import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.api.AnonymousApi;

import org.greenrobot.eventbus.EventBus;

public final class AccountControllerFactory implements Factory {
    private final Provider appProvider;
    private final Provider gsonProvider;
    private final Provider storeProvider;
    private final Provider apiProvider;
    private final Provider profileProvider;

    public AccountControllerFactory(Provider appProvider, Provider gsonProvider, Provider storeProvider, Provider apiProvider, Provider profileProvider) {
        this.appProvider = appProvider;
        this.gsonProvider = gsonProvider;
        this.storeProvider = storeProvider;
        this.apiProvider = apiProvider;
        this.profileProvider = profileProvider;
    }

    public static AccountControllerFactory create(Provider appProvider, Provider gsonProvider, Provider storeProvider, Provider apiProvider, Provider profileProvider) {
        return new AccountControllerFactory(appProvider, gsonProvider, storeProvider, apiProvider, profileProvider);
    }

    /**
     * Builds a controller directly from already resolved values, without going through providers.
     */
    public static AccountController newController(App appContext, Gson gson, EventBus store, AnonymousApi api, AppPreferences profileStore) {
        return new AccountController(appContext, gson, store, api, profileStore);
    }

    @Override
    public AccountController get() {
        return newController((App)appProvider.get(), (Gson)gsonProvider.get(), (EventBus)storeProvider.get(), (AnonymousApi)apiProvider.get(), (AppPreferences)profileProvider.get());
    }
}
