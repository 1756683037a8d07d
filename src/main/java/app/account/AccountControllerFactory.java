package app.account;

import app.factory.Provider;

import app.inject.AppProvider;

import app.session.AppPreferences;

import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.api.AnonymousApi;

import app.bus.EventPoster;

/**
 * get() is not memoized, so each call builds a new AccountController.
 */
public final class AccountControllerFactory implements Provider {
    private final AppProvider appProvider;
    private final AppProvider gsonProvider;
    private final AppProvider storeProvider;
    private final AppProvider apiProvider;
    private final AppProvider profileProvider;

    public AccountControllerFactory(AppProvider appProvider, AppProvider gsonProvider, AppProvider storeProvider, AppProvider apiProvider, AppProvider profileProvider) {
        this.appProvider = appProvider;
        this.gsonProvider = gsonProvider;
        this.storeProvider = storeProvider;
        this.apiProvider = apiProvider;
        this.profileProvider = profileProvider;
    }

    public static AccountControllerFactory create(AppProvider appProvider, AppProvider gsonProvider, AppProvider storeProvider, AppProvider apiProvider, AppProvider profileProvider) {
        return new AccountControllerFactory(appProvider, gsonProvider, storeProvider, apiProvider, profileProvider);
    }

    /**
     * The constructor registers an account listener, so every controller built here needs
     * onReleased.
     */
    public static AccountController newController(App appContext, Gson gson, EventPoster store, AnonymousApi api, AppPreferences profileStore) {
        return new AccountController(appContext, gson, store, api, profileStore);
    }

    @Override
    public AccountController get() {
        // The casts are unchecked. Each provider must return the matching type or a
        // ClassCastException is thrown. Providers are resolved in argument order on every call.
        return newController((App)appProvider.get(), (Gson)gsonProvider.get(), (EventPoster)storeProvider.get(), (AnonymousApi)apiProvider.get(), (AppPreferences)profileProvider.get());
    }
}
