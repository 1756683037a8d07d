/*
 * Android Application subclass that prepares app-wide services at process start and reacts to app
 * activity changes. The component is built when the instance is created, and the injected fields
 * stay null until onCreate calls injectApp. onCreate then runs a fixed order: logging, analytics
 * and crash reporting, fonts, image pipeline, other libraries, injection, activity tracking, boot
 * receiver, event bus, session refresh. ActivityTracker calls back into startBackgroundSync, which
 * reads injected fields, so injection must come before the listener is added. onTerminate removes
 * the listener, unregisters from the bus and releases the session.
 */
package com.mirotec.fitnessbuilder;

import app.account.AccountController;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import access.AccessChecker;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.SyncService;

import app.session.AppModule;
import app.session.AppPreferences;
import app.session.AuthEventHandler;
import app.session.MeasurementPresenter;
import app.session.ViewInjector;

import org.greenrobot.eventbus.EventBus;

import app.helpers.ActivityTracker;
import app.helpers.CrashlyticsTree;
import app.helpers.NetworkUtils;
import app.helpers.ThemeColors;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import app.logging.Logger;

import receivers.BootReceiver;

import startup.LibraryInitializer;

import app.data.PreferenceStore;

public class App extends Application implements ActivityTracker.Listener {

    /**
     * Built at field initialisation with this instance as the module's context, so getAppComponent
     * works before onCreate has run.
     */
    private final ViewInjector appComponent = DaggerViewInjector.builder().appModule(new AppModule(this)).build();

    /**
     * Package-private so AppFieldSetters can assign them; each is null until
     * appComponent.injectApp(this) runs in onCreate.
     */
    PreferenceStore taskRunner;
    AppPreferences settings;
    ThemeColors store;
    EventBus eventBus;
    AccessChecker session;
    MeasurementPresenter userStore;

    private final AuthEventHandler lifecycleCallbacks = new AuthEventHandler(this);

    /**
     * Works only when the application context is this App class; any failure, such as a failed
     * cast, is printed and rethrown wrapped in a RuntimeException.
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

    /**
     * Installs a ViewPump interceptor so inflated text views use the default font unless the
     * fontPath attribute names another font.
     */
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
     * The cache limit 314572800 is 300 × 1024 × 1024 bytes.
     */
    private void initImageCache() {
        // 300 MB disk cache for images
        ImagePipelineConfig options = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this).setMaxCacheSize(314572800L).build())
                // Pooled byte buffers in Java memory: fetched images reach the disk cache without native code.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(this, options);
    }

    @Override
    public void onAppStopped() { }

    @Override
    public void startBackgroundSync() {
        // Sync and image download need both an available login and a loaded profile; otherwise
        // nothing starts.
        if (session.isLoginAvailable() && userStore.getProfile() != null) {
            if (NetworkUtils.isConnected(this)) {
                SyncService.startSync(this);
            }
            // Image download depends only on the user setting, not on the connectivity check
            // above.
            if (settings.isImagesAutoDownloading()) {
                DownloadImagesService.start(this);
            }
        }
    }

    void startSessionRefresh() {
        if (!session.isLoginAvailable()) {
            return;
        }
        // The cast requires session to be an AccountController at runtime; checkDeprecation is
        // handed to taskRunner rather than called directly.
        taskRunner.execute(() -> ((AccountController) session).checkDeprecation());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Planted first so that logging from the steps below already reaches the Crashlytics tree.
        Logger.plant(new CrashlyticsTree());
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        initFonts();
        initImageCache();
        LibraryInitializer.init(this);
        appComponent.injectApp(this);
        appComponent.injectActivityPresenter(lifecycleCallbacks);
        ActivityTracker.init(this).addListener(this);
        // Registered at runtime and not exported, so only broadcasts the system may deliver to
        // non-exported receivers reach it.
        ContextCompat.registerReceiver(
                this,
                new BootReceiver(),
                new IntentFilter(Intent.ACTION_BOOT_COMPLETED),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
        eventBus.register(lifecycleCallbacks);
        startSessionRefresh();
    }

    @Override
    public void onTerminate() {
        // Undoes the registrations in onCreate in reverse order before the session is released.
        ActivityTracker.getInstance(this).removeListener(this);
        eventBus.unregister(lifecycleCallbacks);
        session.onReleased();
        super.onTerminate();
    }
}
