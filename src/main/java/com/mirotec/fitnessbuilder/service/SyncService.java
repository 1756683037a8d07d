/*
 * A foreground Android service runs one sync pass on its own worker thread. The pass validates the
 * user profile, fetches payment status, pulls content through SyncEngine and pushes local changes
 * through UserContentPusher, then pulls again if anything was pushed. Each phase checks
 * stopRequested and throws AlreadyStoppedException. onDestroy sets that flag, stops both engines
 * and interrupts the worker. Network failures park the worker in awaitNetwork until a connectivity
 * broadcast wakes it. Progress is saved to preferences, shown in the foreground notification and
 * posted on the event bus, and every ending except an already-stopped one goes through finishSync.
 */
package com.mirotec.fitnessbuilder.service;

import app.db.tables.ScheduleEventTable;
import app.db.tables.Tables;
import app.helpers.AlarmScheduler;
import app.helpers.CalendarSync;
import app.helpers.DeviceInfo;
import app.helpers.FacebookHelper;
import app.helpers.ForegroundServiceController;
import app.helpers.NetworkUtils;
import app.helpers.NotificationHelper;
import app.helpers.PhotoUploader;
import app.helpers.PictureLoader;
import app.helpers.ThemeColors;
import app.model.CalendarEvent;
import app.model.FileInfo;
import app.model.PaymentStatus;
import app.model.UserProfile;
import app.network.WorkoutActionHandler;
import app.session.AppPreferences;
import app.session.MeasurementPresenter;

import app.auth.LogoutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.sync.AlreadyStoppedException;
import com.mirotec.fitnessbuilder.sync.BatchException;
import com.mirotec.fitnessbuilder.sync.MaxAttemptsException;
import com.mirotec.fitnessbuilder.sync.SyncEngine;
import com.mirotec.fitnessbuilder.sync.SyncEntity;
import com.mirotec.fitnessbuilder.sync.SyncListener;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.sync.SyncState;
import com.mirotec.fitnessbuilder.sync.UnauthorizedException;
import com.mirotec.fitnessbuilder.sync.UserContentPusher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

import access.AccessChecker;

import retrofit2.Response;

import static app.helpers.NotificationHelper.NotificationType.SYNC_SERVICE;

public class SyncService extends Service implements SyncListener {

    /**
     * Despite its name, LOG is not a logger: it starts and stops this service and is told when the
     * service is destroyed.
     */
    private static final ForegroundServiceController LOG = new ForegroundServiceController(SyncService.class);
    /**
     * The action of the private stop broadcast. Both receivers are registered as not exported, so
     * only broadcasts from inside the app reach them.
     */
    private static final String STOP_ACTION = SyncService.class.getName() + ".STOP";
    /**
     * Posting this on the bus makes runNextTask nudge whichever phase is running, either a push
     * retry or a pull progress refresh.
     */
    public static class SyncRequestEvent { }
    /**
     * Posted after every successful validateUser, after the profile has been saved.
     */
    public static class UserValidatedEvent { }
    /**
     * Posted only when the server reports a different current plan and there were no unsynced
     * local profile edits.
     */
    public static class UserChangedEvent { }

    /**
     * Gets connectivity change broadcasts. onConnectionChanged wakes the worker only when a
     * connection is actually present.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectionChanged();
        }
    }

    /**
     * A stop broadcast from stopSync ends the service as unsuccessful, so the final report in
     * onDestroy is FAILED.
     */
    private class StopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finishSync("Force stop", false);
        }
    }

    /**
     * The dependency fields below are set by SyncServiceInjector and stay package-visible for that
     * reason. onCreate reads several of them right after injection.
     */
    Api api;

    AnonymousApi anonymousApi;

    WorkoutActionHandler subscriptionManager;

    AppPreferences contentDates;

    ThemeColors dataStore;

    PictureLoader imageHolder;

    CalendarSync dataSaver;

    EventBus eventBus;

    AlarmScheduler cacheManager;

    ContentResolver contentResolver;

    NotificationHelper notificationFactory;

    AccessChecker networkState;

    MeasurementPresenter userRepository;

    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    private final StopReceiver stopReceiver = new StopReceiver();
    /**
     * One worker thread for each service instance. It runs runSync and also serves as the monitor
     * for the wait and notify pair in awaitNetwork and notifyWorker.
     */
    private final Thread workerThread = new Thread(this::runSync);
    private NotificationManagerCompat notificationManager;

    private SyncEngine pullTask;
    private UserContentPusher pushTask;
    /**
     * Written by the worker and read by runNextTask on the main thread through SyncRequestEvent,
     * so it is volatile.
     */
    private volatile boolean pushPhase;
    /**
     * Set in onDestroy on the main thread and polled by the worker between steps.
     */
    private volatile boolean stopRequested;
    /**
     * Decides whether onDestroy reports STOPPED or FAILED. Only finishSync writes it.
     */
    private boolean completedSuccessfully;

    public static void startSync(Context context) {
        Logger.info("Start sync service from " + context.getClass().getName());
        LOG.startService(context, null);
    }

    /**
     * Besides stopping through the controller, it broadcasts STOP_ACTION so a running instance's
     * StopReceiver calls finishSync with failure.
     */
    public static void stopSync(Context context) {
        Logger.info("Stop sync service from " + context.getClass().getName());
        LOG.stopService(context);
        Intent intent = new Intent(STOP_ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * Phases run strictly in order: validate, subscription, pull, push, then a second pull only if
     * the push changed anything. AlreadyStoppedException only logs, because onDestroy is already
     * under way. Every other outcome calls finishSync, and only a full run passes true.
     */
    private void runSync() {
        Logger.info("Start sync data with content date %1$s and user content date %2$s",
                contentDates.getContentLastSyncDate(),
                contentDates.getUserContentLastSyncDate());
        try {
            Logger.info("Validate user");
            validateUser();
            Logger.info("Get subscription");
            fetchSubscription();
            Logger.info("Start pull");
            markSyncTime();
            Logger.info("Start push");
            // From here on, SyncRequestEvent and the retry loops call pushTask.retryPush instead
            // of refreshing pull progress.
            pushPhase = true;
            if(pushLocalChanges()) {
                Logger.info("Start pull pushed data");
                pushPhase = false;
                markSyncTime();
            }
            finishSync("Sync complete successful", true);
        } catch (AlreadyStoppedException e) {
            Logger.info("Service has been stopped");
        } catch(MaxAttemptsException e) {
            finishSync("Finished because there was a lot of attempts", false);
        } catch(BatchException e) {
            Logger.error(e, "Batch error");
            finishSync("Finished because there batch error", false);
        } catch (UnauthorizedException e) {
            finishSync("Finished because user unauthorized", false);
        } catch (Exception e) {
            Logger.error(e, "Sync error");
            finishSync("Sync complete with error: " + e.getMessage(), false);
        }
    }

    /**
     * Retries indefinitely on IOException, waiting for connectivity each time. If awaitNetwork
     * returns false, the method returns normally and fetchSubscription's first stop check then
     * throws AlreadyStoppedException. Any other failure, including a null body or profile, posts
     * LogoutEvent and throws UnauthorizedException.
     */
    private void validateUser() throws AlreadyStoppedException, UnauthorizedException {
        while (true) {
            try {
                if(stopRequested) throw new AlreadyStoppedException();
                runNextTask();
                Response<UserProfile> response = api.validateUser().execute();
                UserProfile updatedProfile = response.body();
                UserProfile oldProfile = userRepository.getProfile();
                // Example: if oldProfile.needSync is false, the old plan is A and the server says
                // B, this is true and UserChangedEvent is posted. If needSync is true, it is false
                // whatever the plan.
                boolean planHasChanged = !oldProfile.needSync && !oldProfile.isCurrentPlan(updatedProfile.currentPlanId);
                // The server profile is the base, but the SSO token and the needSync flag always
                // come from the stored profile.
                UserProfile.Builder builder = new UserProfile.Builder(updatedProfile)
                        .setSsoToken(oldProfile.ssoToken)
                        .setNeedSync(oldProfile.needSync);
                // The Facebook page info is fetched only when networkState does not report
                // offline.
                if(!networkState.isOffline()) {
                    FacebookHelper.fetchPageInfo(builder,
                            oldProfile,
                            updatedProfile,
                            anonymousApi,
                            networkState.getFacebookPage());
                }
                // Unsynced local edits win: these local fields overwrite the server values before
                // saving, and uploadProfile later sends them up.
                if(oldProfile.needSync) {
                    builder.setFitnessLevel(oldProfile.fitnessLevel)
                            .setActivityLevel(oldProfile.activityLevel)
                            .setCurrentPlanId(oldProfile.currentPlanId)
                            .setCurrentPlanStartDate(oldProfile.currentPlanStartDate)
                            .setLocalImageUri(oldProfile.localImageUri)
                            .setLocalBannerImageUri(oldProfile.localBannerImageUri)
                            .setLastName(oldProfile.lastName)
                            .setFirstName(oldProfile.firstName)
                            .setGender(oldProfile.gender)
                            .setBirthday(oldProfile.birthday)
                            .setUnits(oldProfile.units)
                            .setWeight(oldProfile.weight)
                            .setHeight(oldProfile.height)
                            .setCompanyFullName(oldProfile.companyFullName)
                            .setCompanyDisplayName(oldProfile.companyDisplayName)
                            .setLocalCompanyLogo(oldProfile.localCompanyLogo)
                            .setHasCompanyLogo(oldProfile.hasCompanyLogo);
                }
                // The stop check comes before the profile is written, so a stopped sync leaves the
                // stored profile untouched.
                if(stopRequested) throw new AlreadyStoppedException();
                userRepository.setProfile2(builder.build());
                dataStore.initColors();
                if(oldProfile.needSync) {
                    uploadProfile(userRepository.getProfile());
                }
                if(planHasChanged) {
                    eventBus.post(new UserChangedEvent());
                }
                eventBus.post(new UserValidatedEvent());
                return;
            } catch (AlreadyStoppedException e) {
                throw e;
            } catch (IOException e) {
                // awaitNetwork returns false only once the service is destroyed, so this keeps
                // retrying until then.
                if(!awaitNetwork()) return;
            } catch (Exception e) {
                // Non-network errors are treated as an invalid session, which ends the sync
                // through LogoutEvent and onEvent(LogoutEvent).
                Logger.error(e, "Validate user error");
                eventBus.post(new LogoutEvent());
                throw new UnauthorizedException();
            }
        }
    }

    /**
     * Uploads each local image whose URI is set, then sends the re-read profile and stores the
     * server's reply with needSync cleared. An IOException is only logged, so needSync stays true
     * and a later sync tries again. Exceptions other than AlreadyStoppedException and IOException
     * reach validateUser's catch-all and cause a logout.
     */
    private void uploadProfile(UserProfile profile) throws AlreadyStoppedException {
        try {
            UserProfile uploadedProfile;
            FileInfo uploadedImage;
            if(!TextUtils.isEmpty(profile.localImageUri)) {
                uploadedImage = PhotoUploader.uploadPhoto(api, profile, profile.localImageUri, "profile");
                if(uploadedImage != null) {
                    String oldLocalUri = userRepository.getProfile().localImageUri;
                    // The local URI is cleared only if the stored profile still holds the URI that
                    // was uploaded, so a newer image chosen during the upload is kept.
                    if (profile.localImageUri.equals(oldLocalUri)) {
                        userRepository.updateProfile(profileBuilder -> profileBuilder.setLocalImageUri(null));
                    }
                    // The old cached picture is evicted and the new URL is prefetched, so the next
                    // display loads the uploaded image.
                    imageHolder.evictUserPic();
                    preloadImage(imageHolder.getUserPicUrl());
                }
            }
            if(!TextUtils.isEmpty(profile.localBannerImageUri)) {
                uploadedImage = PhotoUploader.uploadPhoto(api, profile, profile.localBannerImageUri, "banner");
                if(uploadedImage != null) {
                    String oldLocalUri = userRepository.getProfile().localBannerImageUri;
                    if (profile.localBannerImageUri.equals(oldLocalUri)) {
                        userRepository.updateProfile(profileBuilder -> profileBuilder.setLocalBannerImageUri(null));
                    }
                    imageHolder.evictBanner();
                    preloadImage(imageHolder.getBannerUrl());
                }
            }
            if(!TextUtils.isEmpty(profile.localCompanyLogo)) {
                uploadedImage = PhotoUploader.uploadPhoto(api, profile, profile.localCompanyLogo, "logo");
                if(uploadedImage != null) {
                    String oldLocalUri = userRepository.getProfile().localCompanyLogo;
                    if (profile.localCompanyLogo.equals(oldLocalUri)) {
                        userRepository.updateProfile(profileBuilder -> profileBuilder.setLocalCompanyLogo(null));
                    }
                    imageHolder.evictCompanyLogo();
                    preloadImage(imageHolder.getCompanyLogoUrl());
                }
            }
            // The profile is re-read so the cleared local URIs and any concurrent changes are what
            // gets sent.
            profile = userRepository.getProfile();
            if(profile == null) return;
            Response<UserProfile> response = api.updateProfile(profile).execute();
            if(response == null) return;
            uploadedProfile = response.body();
            if(uploadedProfile == null) return;
            // If a stop was requested, the server reply is dropped and the stored profile keeps
            // needSync set.
            if(stopRequested) throw new AlreadyStoppedException();
            userRepository.setProfile2(new UserProfile.Builder(uploadedProfile).setNeedSync(false).build());
        } catch (AlreadyStoppedException e) {
            throw e;
        } catch (IOException e) {
            Logger.error(e, "Update profile error");
        }
    }

    /**
     * Same retry pattern as validateUser: IOException waits for the network and loops, and any
     * other error logs out.
     */
    private void fetchSubscription() throws AlreadyStoppedException, UnauthorizedException {
        while (true) {
            try {
                if(stopRequested) throw new AlreadyStoppedException();
                runNextTask();
                Response<PaymentStatus> response = api.getSubscription().execute();
                userRepository.setUnitSystem(response.body());
                // Subscription prices are fetched only when no measurement mode is stored after
                // setUnitSystem.
                if(userRepository.getMeasurementMode() == null) {
                    subscriptionManager.fetchSubscriptionPrices();
                }
                return;
            } catch (AlreadyStoppedException e) {
                throw e;
            } catch (IOException e) {
                if(!awaitNetwork()) return;
            } catch (Exception e) {
                Logger.error(e, "Subscription error");
                eventBus.post(new LogoutEvent());
                throw new UnauthorizedException();
            }
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(SyncService.this);
    }

    // Wakes the worker thread blocked in awaitNetwork()
    private void notifyWorker() {
        synchronized (workerThread) {
            Logger.info("Notify worker thread");
            workerThread.notifyAll();
        }
    }

    // Blocks the worker thread until a connection is received
    @Override
    public boolean awaitNetwork() {
        try {
            synchronized (workerThread) {
                // No timeout. onDestroy interrupts the wait, and the method then returns false, so
                // callers stop rather than retry.
                workerThread.wait();
            }
        } catch (Exception e) {
            Logger.error(e, "Connection lost");
        }
        return !stopRequested;
    }

    @Override
    public void reportProgress(SyncState state, SyncEntity entity, double progress, int totalSize) {
        // Clamps progress to totalSize. Example: 12.5 of 10 becomes 10, and onDestroy's 0 of 0
        // stays 0. The later int cast truncates, so 3.7 is shown as 3.
        if(!(progress < totalSize)) {
            progress = totalSize;
        }
        SyncProgress progressData = new SyncProgress(state, progress, totalSize);
        Logger.info("Sync status: %1$s [ %2$s | %3$,.2f/%4$d ]", state, entity, progress, totalSize);
        // The latest status is saved in preferences as well as posted, so screens opened later can
        // read it.
        contentDates.edit()
                .setLastSyncStatusEvent(progressData)
                .apply();
        // STOPPED gives no notification update, because the service is leaving the foreground and
        // a new notify would outlive it.
        if(state != SyncState.STOPPED) {
            notificationManager.notify(SYNC_SERVICE.value, buildNotification(state, (int) progress, totalSize));
        }
        eventBus.post(progressData);
    }

    /**
     * Start-only service: binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.info("onCreate");
        // Injection must come first: the engines built below receive api, contentResolver and
        // userRepository.
        App.getAppComponent(this).injectSyncService(this);
        notificationManager = NotificationManagerCompat.from(this);
        pullTask = new SyncEngine(api,
                this,
                this::applyDbBatch,
                items -> processPendingItems((List<CalendarEvent>) items),
                DeviceInfo.getLanguage2(),
                DeviceInfo.getCountry2());
        // The pusher gets the profile and preferences as they are at creation time, before
        // validateUser may replace the profile.
        pushTask = new UserContentPusher(api,
                contentResolver,
                this,
                userRepository.getProfile(),
                userRepository.getPreferences());
        // Enters the foreground before any work starts on the worker thread.
        promoteToForeground();
        ContextCompat.registerReceiver(this,
                connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this,
                stopReceiver,
                new IntentFilter(STOP_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        eventBus.register(this);
        // Started last so every field, receiver and bus subscription is ready. A Thread starts
        // only once, so each instance runs a single pass.
        workerThread.start();
    }

    @Override
    public void onDestroy() {
        Logger.info("onDestroy");
        // Receivers and the bus are detached first, so no further wake-ups or events arrive during
        // teardown.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(stopReceiver);
        eventBus.unregister(this);
        pullTask.stop();
        pushTask.stop();
        // The flag is set before the interrupt, so awaitNetwork sees it when its wait ends and
        // returns false.
        stopRequested = true;
        workerThread.interrupt();
        // The final status is posted here, after the flag is set, with 0 of 0 progress.
        reportProgress(completedSuccessfully ? SyncState.STOPPED : SyncState.FAILED, null, 0, 0);
        LOG.onServiceDestroyed(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, it nudges the running phase.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncRequestEvent event) {
        runNextTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("onStartCommand");
        // Each start request calls startForeground again with a fresh PREPARING notification.
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        promoteToForeground();
        return START_NOT_STICKY;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        // The service stops itself only when the timed-out foreground type includes data sync.
        if ((fgsType & ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC) != 0) {
            stopSelf(startId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // LogoutEvent posted by validateUser or fetchSubscription also lands here, so an auth
        // failure stops the service as unsuccessful.
        finishSync("Sync has been aborted by logout", false);
    }

    /**
     * The batch applier handed to SyncEngine. Any failure is wrapped so runSync handles it as a
     * batch error.
     */
    private void applyDbBatch(ArrayList<ContentProviderOperation> batch) throws BatchException {
        try {
            contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", batch);
        } catch (Exception e) {
            throw new BatchException(e);
        }
    }

    private void onConnectionChanged() {
        if(NetworkUtils.isConnected(this)) {
            Logger.info("Connection received");
            notifyWorker();
        }
    }

    /**
     * For each deleted item, deletes the stored event if it is marked attended.
     * cacheManager.scheduleAll() runs once after the loop, even for an empty list.
     */
    private void processPendingItems(List<CalendarEvent> list) {
        for(CalendarEvent event : list) {
            if(event.deleted) {
                ScheduleEventTable table = Tables.SCHEDULE_EVENT_TABLE;
                // try-with-resources closes the cursor even if readFirst throws. Items that are
                // not deleted are ignored here.
                try (Cursor cursor = table.getById(event.updatedAt).query(contentResolver)) {
                    CalendarEvent dbEvent = (CalendarEvent) table.readFirst(cursor);
                    if (dbEvent != null && dbEvent.attended) {
                        dataSaver.deleteEvent(dbEvent);
                    }
                }
            }
        }
        cacheManager.scheduleAll();
    }

    /**
     * The channel is created before each build, so the first notification works on a fresh
     * install. The bar is indeterminate only while PREPARING.
     */
    private Notification buildNotification(SyncState state, int progress, int totalSize) {
        notificationFactory.createChannel(SYNC_SERVICE);
        Notification notification = notificationFactory.buildNotification(SYNC_SERVICE, b -> {})
                .setContentText(notificationText(state, progress, totalSize))
                .setContentIntent(PendingIntent.getActivity(this, 0, MainActivity.createSyncIntent(this), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setProgress(totalSize, progress, state == SyncState.PREPARING)
                .build();
        // Sound is off when the SYNC_SERVICE type is muted. Otherwise the default sound is used.
        notification.defaults = SYNC_SERVICE.mute ? 0 : Notification.DEFAULT_SOUND;
        return notification;
    }

    private String notificationText(SyncState state, int progress, int totalSize) {
        switch (state) {
            case PREPARING: return getString(R.string.app_sync_service_progress_preparing);
            case RETRIEVING_SYSTEM_CONTENT:
            case RETRIEVING_USER_CONTENT:
            // The progress and total fill the two placeholders of the progress string.
            case PUSHING_USER_CONTENT: return getString(R.string.app_sync_service_progress, progress, totalSize);
            case FAILED: return getString(R.string.app_sync_service_progress_error);
            case WAITING_NETWORK: return getString(R.string.app_sync_service_progress_await);
            // STOPPED and any other state fall back to the completion text.
            default: return getString(R.string.app_sync_service_progress_complete);
        }
    }

    /**
     * stopSelf leads to onDestroy, which reads completedSuccessfully to choose STOPPED or FAILED.
     */
    private void finishSync(String message, boolean successful) {
        Logger.info(message);
        completedSuccessfully = successful;
        stopSelf();
    }

    /**
     * The image is prefetched into the disk cache at low priority and is not decoded into memory.
     */
    private void preloadImage(String imageUrl) {
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setRequestPriority(Priority.LOW)
                .build();
        Fresco.getImagePipeline().prefetchToDiskCache(request, this);
    }

    /**
     * The timestamp is taken before the pull and saved as both dates only if runSync returns
     * without throwing. After a failed pull the old dates stay, and the next sync pulls from them
     * again.
     */
    private void markSyncTime() throws AlreadyStoppedException, MaxAttemptsException, BatchException {
        LocalDateTime now = new LocalDateTime();
        pullTask.runSync(contentDates.getContentLastSyncDate(),
                contentDates.getUserContentLastSyncDate(),
                now);
        contentDates.edit()
                .setContentLastSyncDate(now)
                .setUserContentLastSyncDate(now)
                .apply();
    }

    /**
     * Keeps asking the pusher for changes until it returns an empty list, applying each non-empty
     * batch to the local provider. Returns true if at least one batch was applied. Errors from
     * applyBatch propagate to runSync's generic catch.
     */
    private boolean pushLocalChanges() throws OperationApplicationException,
            RemoteException,
            AlreadyStoppedException,
            MaxAttemptsException {
        boolean hasChanges = false;
        ArrayList<ContentProviderOperation> operations;
        do {
            operations = pushTask.pushChanges();
            if(!operations.isEmpty()) {
                hasChanges = true;
                contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", operations);
            }
        } while (!operations.isEmpty());
        return hasChanges;
    }

    /**
     * Called at the top of each retry iteration and for each SyncRequestEvent, so it routes to the
     * engine of the current phase.
     */
    private void runNextTask() {
        if(pushPhase) {
            pushTask.retryPush();
        } else {
            pullTask.refreshProgress();
        }
    }

    private void promoteToForeground() {
        // From Android Q on, the data sync type is passed. Earlier versions get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForegroundWithType(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForegroundWithType(0);
        }
    }

    /**
     * The foreground notification starts as PREPARING with 0 of 0 progress and an indeterminate
     * bar.
     */
    private void startForegroundWithType(int type) {
        ServiceCompat.startForeground(
                this,
                SYNC_SERVICE.value,
                buildNotification(SyncState.PREPARING, 0, 0),
                type
        );
    }
}
