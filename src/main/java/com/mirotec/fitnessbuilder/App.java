package com.mirotec.fitnessbuilder;

import app.account.AccountController;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import auth.AccessChecker;

import cache.DiskCacheSettings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.SyncService;

import app.session.AppModule;
import app.session.AppPreferences;
import app.session.AuthEventHandler;
import app.session.MeasurementPresenter;
import app.session.ViewInjector;

import events.EventPoster;

import helpers.AppLifecycleTracker;
import app.helpers.CrashlyticsTree;
import helpers.NetworkUtils;
import app.helpers.ThemeColors;

import images.ImageLoaderConfig;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import logging.Logger;

import receivers.BootReceiver;

import startup.LibraryInitializer;

import storage.StorageProvider;

import tasks.PreferenceStore;

public class App extends Application implements AppLifecycleTracker.Listener {

    /**
     * Built during field initialisation with this, so the component exists before onCreate, but
     * nothing is injected until injectApp runs.
     */
    private final ViewInjector appComponent = DaggerViewInjector.builder().appModule(new AppModule(this)).build();

    PreferenceStore taskRunner;
    AppPreferences settings;
    ThemeColors store;
    EventPoster eventBus;
    AccessChecker session;
    MeasurementPresenter userStore;

    private final AuthEventHandler lifecycleCallbacks = new AuthEventHandler(this);

    /**
     * Throws RuntimeException when the application context is not an App, including the
     * ClassCastException as the cause.
     */
    public static ViewInjector getAppComponent(Context context) {
        try {
            return ((App)context.getApplicationContext()).appComponent;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(
                    "Please disable instant run for the Android Studio! It provides bootstrapped application context for context providers.",
                    e
            );
        }
    }

    private void initFonts() {
        ViewPump.init(
                ViewPump.builder()
                        .addInterceptor(
                                new CalligraphyInterceptor(
                                        new CalligraphyConfig.Builder()
                                                .setDefaultFontPath("fonts/RobotoCondensed-Regular.ttf")
                                                .setFontAttrId(R.attr.fontPath)
                                                .build()
                                )
                        )
                        .build()
        );
    }

    /**
     * 314572800 bytes is 300 × 1024 × 1024.
     */
    private void initImageCache() {
        // 300 MB disk cache for images
        ImageLoaderConfig options = ImageLoaderConfig.newBuilder(this)
                .setDiskCacheSettings(DiskCacheSettings.newBuilder(this).setMaxSize(314572800L).build())
                .build();
        StorageProvider.initialize(this, options);
    }

    /**
     * Intentionally empty; going to the background stops nothing here.
     */
    @Override
    public void onAppStopped() { }

    @Override
    public void startBackgroundSync() {
        // Runs only with a login and a loaded profile. Connectivity gates the sync alone, so the
        // image download starts even when offline.
        if (session.isLoggedIn() && userStore.getProfile() != null) {
            if (NetworkUtils.isConnected(this)) {
                SyncService.startSync(this);
            }
            if (settings.isImagesAutoDownloading()) {
                DownloadImagesService.start(this);
            }
        }
    }

    void startSessionRefresh() {
        if (!session.isLoggedIn()) {
            return;
        }
        // Assumes session is an AccountController at runtime, otherwise ClassCastException. The
        // check runs through taskRunner rather than inline.
        taskRunner.execute(() -> ((AccountController) session).checkDeprecation());
    }

    /**
     * Order matters: injectApp fills session, eventBus and the other fields, so it must precede
     * eventBus.register and startSessionRefresh, which would hit null otherwise.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.plant(new CrashlyticsTree());
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        initFonts();
        initImageCache();
        LibraryInitializer.init(this);
        appComponent.injectApp(this);
        appComponent.injectActivityPresenter(lifecycleCallbacks);
        AppLifecycleTracker.init(this).addListener(this);
        ContextCompat.registerReceiver(
                this,
                new BootReceiver(),
                new IntentFilter(Intent.ACTION_BOOT_COMPLETED),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
        eventBus.register(lifecycleCallbacks);
        startSessionRefresh();
    }

    /**
     * Undoes onCreate's registrations in reverse order. Android calls this only in emulated
     * processes, never on production devices.
     */
    @Override
    public void onTerminate() {
        AppLifecycleTracker.get(this).removeListener(this);
        eventBus.unregister(lifecycleCallbacks);
        session.shutdown();
        super.onTerminate();
    }
}
