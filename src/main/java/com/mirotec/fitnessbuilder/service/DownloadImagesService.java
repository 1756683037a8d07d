/*
 * Runs a single worker thread that walks every image row, skips ones already in Fresco's disk
 * cache or already marked missing, and fetches the rest one at a time, waiting for each result.
 * onCreate registers a connectivity receiver and the event bus, then starts the worker; the worker
 * ends on the running flag, low storage, lost connection or completion. On a lost connection or
 * low storage the worker clears workerThread, so a later connectivity broadcast can start a fresh
 * one. running, progress, total and lastResult are volatile because they cross the main, worker
 * and Fresco callback threads, and lock hands each fetch result to the waiting worker.
 */
package com.mirotec.fitnessbuilder.service;

import com.google.gson.annotations.SerializedName;

import app.session.AppPreferences;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mirotec.fitnessbuilder.App;

import java.util.ArrayList;
import java.util.List;

import app.db.tables.Tables;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


import app.logging.Logger;

import app.model.TextNote;
import app.model.Workout2;
import app.model.UserProfile;


import org.greenrobot.eventbus.ThreadMode;

import app.helpers.NetworkUtils;
import app.helpers.SyncUtils;
import app.helpers.DiskSpace;

/**
 * Prefetches images for custom workouts and text notes into the local file store one at a time.
 * Progress is saved to preferences and posted on the event bus as DownloadImagesProgress.
 */
public class DownloadImagesService extends Service {

    EventBus eventBus;
    AppPreferences sessionManager;
    ContentResolver resolver;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * Null means no worker; startWorker only starts a thread when this is null, and the
     * no-connection and low-storage paths reset it to null.
     */
    private volatile Thread workerThread;

    /**
     * Set false by onDestroy; the worker checks it before each item and after each recount.
     */
    private volatile boolean running;

    /**
     * progress over total feeds calculatePercent for every status report.
     */
    private volatile int progress;
    private volatile int total;

    /**
     * Reset to null before each fetch and filled in by loadListener under lock.
     */
    private volatile DataSource lastResult;

    /**
     * Holds the raw mix of Workout2 and TextNote rows; index i in runDownload indexes this list,
     * and failed items are replaced in place.
     */
    private final List images = new ArrayList();
    private final Object lock = new Object();
    /**
     * The listener runs on CallerThreadExecutor, on whatever thread delivers the result. It stores the
     * result and wakes the worker waiting on lock.
     */
    private final BaseDataSubscriber loadListener = new BaseDataSubscriber() {
        @Override
        protected void onFailureImpl(DataSource result) {
            // Setting the result and calling notifyAll under the lock means the worker's
            // check-then-wait cannot miss a signal sent between the check and the wait.
            synchronized (lock) {
                DownloadImagesService.this.lastResult = result;
                lock.notifyAll();
            }
        }

        @Override
        protected void onNewResultImpl(DataSource result) {
            // Any result counts as done here; the worker decides success with hasFailed().
            synchronized (lock) {
                DownloadImagesService.this.lastResult = result;
                lock.notifyAll();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log("onCreate");
        App.getAppComponent(this).injectDownloadImagesService(this);
        // Connectivity changes call handleConnectionReceived, which restarts the worker only if it
        // has stopped.
        ContextCompat.registerReceiver(this, connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        eventBus.register(this);
        // The worker is started here and not in onStartCommand, so repeated start() calls on a
        // live service do not start a second thread.
        startWorker();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.log("onDestroy");
        // The worker notices this at its next check; a fetch already in flight is not cancelled.
        // The following report carries running as false.
        running = false;
        reportIdle();
        unregisterReceiver(connectivityReceiver);
        eventBus.unregister(this);
        super.onDestroy();
    }

    private void startWorker() {
        // Guards against a second worker when a connectivity broadcast arrives while one is
        // already running.
        if (workerThread == null) {
            Logger.log("Start worker thread");
            running = true;
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runDownload();
                }
            });
            workerThread.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadEvent event) {
        reportIdle();
    }

    private void runDownload() {
        // Background priority keeps the download loop from competing with UI threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        ImagePipeline fileStore = Fresco.getImagePipeline();

        // The saved progress is a value calculatePercent produced; pairing it with a total of 100
        // keeps the restored figure on that scale until the real count is known.
        DownloadImagesProgress lastStatus = sessionManager.getLastDownloadImagesStatusEvent();

        if (lastStatus != null) {
            progress = lastStatus.progress;
        }
        total = 100;

        reportIdle();

        List images1;
        try (Cursor cursor = Tables.IMAGE_TABLE.getQuery().query(resolver)) {
            images1 = Tables.IMAGE_TABLE.readAll(cursor);
        }
        List images2;
        try (Cursor cursor = Tables.SCREEN_TABLE.getNotDeletedCustomQuery().query(resolver)) {
            images2 = Tables.SCREEN_TABLE.readAll(cursor);
        }
        // Screen rows come first, then image-table rows; that order fixes each item's index and
        // log number.
        images.clear();
        images.addAll(images2);
        images.addAll(images1);
        if (images.isEmpty()) {
            // stopSelf ends the service, so workerThread need not be cleared here.
            stopWithMessage("Finished because there are no images");
            return;
        }

        // progress still holds the restored figure until the recount at i = 0 replaces it.
        total = images.size();

        UserProfile loggedUser = sessionManager.getLoggedInUser();
        if (loggedUser == null) {
            stopWithMessage("Finished because loggedUser is null");
            return;
        }

        for (int i = 0; i < images.size(); i++) {
            if (!running) {
                Logger.log("Service has been stopped");
                return;
            }

            if (DiskSpace.isLowStorage()) {
                stopLowMemory();
                return;
            }

            if (!NetworkUtils.isConnected(this, true)) {
                stopNoConnection();
                return;
            }

            // Recounts at i = 0, 1000, 2000 and so on; with 2,500 items that is three recounts,
            // each replacing the per-item increments with a count over the whole list.
            if (i % 1000 == 0) {
                updateLoadedCount(loggedUser);
                if (!running) {
                    Logger.log("Service has been stopped");
                    return;
                }
            }

            reportIdle();

            Object item = images.get(i);
            String url = "";
            // A TextNote's pinned flag and a Workout2's ready flag are what this loop sets after a
            // failed fetch, so true here means an earlier attempt already failed.
            boolean regularNotFound = false;
            boolean regularWorkout = item instanceof TextNote;
            if (regularWorkout) {
                TextNote workout = (TextNote) item;
                regularNotFound = workout.pinned;
                url = workout.getDisplayText();
            }
            boolean customNotFound = false;
            boolean customWorkout = item instanceof Workout2;
            if (customWorkout) {
                Workout2 scheduledItem = (Workout2) item;
                customNotFound = scheduledItem.ready;
                url = scheduledItem.getImage(loggedUser, null);
            }
            // A null url becomes "", so Uri.parse never receives null.
            url = TextUtils.isEmpty(url) ? "" : url;
            Uri imageUri = Uri.parse(url);
            // Skipped items do not increment progress; only the next recount includes them.
            if (regularNotFound || customNotFound) {
                logFormat("Image %d already not found", i + 1);
                continue;
            }
            if (fileStore.isInDiskCacheSync(imageUri)) {
                logFormat("Image %d already downloaded", i + 1);
                continue;
            }
            logFormat("Load image %d with url: %s", i + 1, url);
            // Cleared first because CallerThreadExecutor can run the listener on this thread
            // during subscribe, before the wait below.
            lastResult = null;
            fileStore.prefetchToDiskCache(
                    ImageRequestBuilder
                            .newBuilderWithSource(imageUri)
                            .setRequestPriority(Priority.LOW)
                            .build(),
                    this
            ).subscribe(loadListener, CallerThreadExecutor.getInstance());
            // If the result already arrived, the worker skips the wait.
            synchronized (lock) {
                if (lastResult == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Low storage or no connection can also cause a failure, so those are checked before
            // the item is marked missing for good.
            if (lastResult.hasFailed()) {
                if (DiskSpace.isLowStorage()) {
                    stopLowMemory();
                    return;
                }

                if (!NetworkUtils.isConnected(this, true)) {
                    stopNoConnection();
                    return;
                }

                logFormat("Image %d not found url", i + 1);
                if (regularWorkout) {
                    // The marked copy replaces the list entry and is written to the table, so this
                    // and later runs skip it at the not-found check.
                    TextNote TextNote = new TextNote.TextNoteBuilder((TextNote) item).setPinned(true).build();
                    item = TextNote;
                    images.set(i, item);
                    Tables.IMAGE_TABLE.buildMarkNotFound(TextNote).execute(resolver);
                }
                if (customWorkout) {
                    Workout2 Workout2 = new Workout2.WorkoutBuilder((Workout2) item).setReady(true).build();
                    images.set(i, Workout2);
                    Tables.SCREEN_TABLE.getScreenImageNotFoundUpdate(Workout2).execute(resolver);
                }
            }
            // Counts both successful fetches and items just marked missing.
            progress++;
        }
        stopWithMessage("Download images complete successful");
    }

    private void updateLoadedCount(UserProfile loggedUser) {
        // Replaces the running count with SyncUtils.countUploadable over the whole list for the
        // current user.
        progress = SyncUtils.countUploadable(images, loggedUser);
        logFormat("Already loaded images: %d", progress);
    }

    private void handleConnectionReceived() {
        // startWorker does nothing if a worker is still set, so repeated broadcasts are harmless.
        if (NetworkUtils.isConnected(this)) {
            Logger.log("Connection received");
            startWorker();
        }
    }

    private void stopWithMessage(String message) {
        Logger.log(message);
        // stopSelf leads to onDestroy, which clears running and posts a final status.
        stopSelf();
    }

    private void stopNoConnection() {
        Logger.log("Stop worker thread, because no connection");
        reportIdle();
        // The service stays alive, and clearing this lets the next connectivity broadcast start a
        // new worker.
        workerThread = null;
    }

    private void stopLowMemory() {
        Logger.log("Stop worker thread, because no free memory");
        // Status code 1 flags low storage; reportIdle reports 0.
        reportStatus(1);
        workerThread = null;
    }

    /**
     * Synchronized on the service so reports from the main and worker threads do not interleave
     * their save and post.
     */
    private synchronized void reportIdle() {
        reportStatus(0);
    }

    private synchronized void reportStatus(int lowMemory) {
        DownloadImagesProgress status = new DownloadImagesProgress(running, calculatePercent(), lowMemory);
        // Saved so the next worker run can resume its percentage from it.
        sessionManager.edit().setLastDownloadImagesStatusEvent(status).apply();
        eventBus.post(status);
    }

    private int calculatePercent() {
        return SyncUtils.progressPercent(progress, total);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleConnectionReceived();
        }
    }

    public static void start(Context context) {
        context.startService(new Intent(context, DownloadImagesService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, DownloadImagesService.class));
    }

    /**
     * SerializedName fixes the Gson names, so renaming these Java fields does not change the
     * serialized form.
     */
    public static class DownloadImagesProgress {
        @SerializedName("isRunning")
        public final boolean running;
        @SerializedName("progress")
        public final int progress;
        @SerializedName("statusCode")
        public final int statusCode;

        public DownloadImagesProgress(boolean running, int progress) {
            this(running, progress, 0);
        }

        public DownloadImagesProgress(boolean running, int progress, int statusCode) {
            this.running = running;
            this.progress = progress;
            this.statusCode = statusCode;
        }
    }

    /**
     * Empty marker posted on the event bus to ask the service to re-post its status.
     */
    public static class ReloadEvent {

    }

    private void logFormat(String format, Object... args) {
        // Detailed progress logging is disabled.
    }
}
