/*
 * Shows two panels, one for content sync and one for automatic image downloading, each with status
 * views and a toggle button. Status comes from event-bus events, from an ImageCacheLoader whose
 * integer result becomes a download percentage, and from connectivity broadcasts; when no fresh
 * value is given, the last status stored in AppPreferences is drawn. updateSyncUi and
 * updateDownloadImagesUi do all the rendering, and they read the button states that the click
 * handlers later test. Dependencies are injected in onCreate, views are bound in onCreateView and
 * unbound in onDestroyView, and onStart redraws both panels and restarts the loader.
 */
package com.mirotec.fitnessbuilder.controller.sync;

import app.helpers.DateFormats;
import app.helpers.NetworkUtils;
import app.network.WorkoutActionHandler;
import app.session.AppPreferences;
import app.ui.ProgressDialogFragment;

import app.data.PreferenceStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.sync.SyncState;

import org.greenrobot.eventbus.Subscribe;

import javax.inject.Inject;

import app.images.ImageCacheLoader;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * The loader callbacks receive an Integer that onLoadFinished treats as a percentage of downloaded
 * images.
 */
public class SyncFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Integer> {

    /**
     * The fully qualified class name, returned by getScreenName.
     */
    public static final String SCREEN_NAME = SyncFragment.class.getName();

    /**
     * The date part of the last-sync label; it does not depend on a context, unlike timeFormatter.
     */
    private final static DateTimeFormatter DATE_FORMATTER = DateFormats
            .numericDateFormatter();

    @Bind(R.id.sync_progress_text_view)
    TextView syncProgressTextView;

    @Bind(R.id.sync_done_icon)
    View syncDoneIcon;

    @Bind(R.id.sync_failed_icon)
    View syncFailedIcon;

    @Bind(R.id.sync_no_connection_icon)
    View syncNoConnectionIcon;

    @Bind(R.id.sync_date_text_view)
    TextView syncDateTextView;

    @Bind(R.id.sync_status_text_view)
    TextView syncStatusTextView;

    @Bind(R.id.sync_button)
    CheckedTextView syncButton;

    @Bind(R.id.download_images_progress_text_view)
    TextView downloadImagesProgressTextView;

    @Bind(R.id.download_images_done_icon)
    View downloadImagesDoneIcon;

    @Bind(R.id.download_images_no_connection_container)
    View downloadImagesNoConnectionContainer;

    @Bind(R.id.download_images_button)
    CheckedTextView downloadImagesButton;

    @Inject
    WorkoutActionHandler workoutActionHandler;
    @Inject
    AppPreferences appPreferences;
    @Inject
    PreferenceStore preferenceStore;

    /**
     * Built in onCreate from the context and printed after DATE_FORMATTER in the last-sync label.
     */
    private DateTimeFormatter timeFormatter;
    /**
     * Null until onActivityCreated; onDestroyView checks for null before unregistering it.
     */
    private ConnectivityReceiver connectivityReceiver;

    @Override
    public String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.sync);
        connectivityReceiver = new ConnectivityReceiver();
        // Not exported, so other apps cannot send to it; each connectivity change redraws both
        // panels through refreshAll. It is unregistered in onDestroyView.
        ContextCompat.registerReceiver(requireActivity(), connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any handler reads workoutActionHandler, appPreferences or
        // preferenceStore.
        getAppComponent().inject(this);
        timeFormatter = DateFormats.timeFormatter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sync, container, false);
        // Fills the @Bind fields and wires the @OnClick methods through the generated binder.
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields stay null from here until the next onCreateView.
        ButterKnife.unbind(this);
        // The receiver exists only once onActivityCreated has run, and unregistering needs the
        // activity.
        if (connectivityReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @OnClick(R.id.download_images_button)
    public void onDownloadImagesButtonClick() {
        // Selected means downloads reached 100% and checked means auto-download is running, as set
        // in updateDownloadImagesUi. A tap on a selected button turns auto-download off, stops the
        // service and clears the cache; a tap on a checked button only turns it off and stops the
        // service; any other tap turns it on and starts the service.
        if (downloadImagesButton.isChecked() || downloadImagesButton.isSelected()) {
            appPreferences.edit().setImagesAutoDownloading(false).apply();
            DownloadImagesService.stop(getActivity());
            if (downloadImagesButton.isSelected()) {
                clearImageCacheAndRefresh();
            }
        } else {
            appPreferences.edit().setImagesAutoDownloading(true).apply();
            DownloadImagesService.start(getActivity());
        }
    }

    private void clearImageCacheAndRefresh() {
        // The task name must match the one passed to isTaskRunning, so the dialog and the button
        // label can see that clearing is in progress.
        preferenceStore.run(() -> workoutActionHandler.clearImageCache(), "clear_image_cache");
        // Redraws from stored status right away, so the label can switch to the clearing text
        // while the task runs.
        updateDownloadImagesUi(null);
    }

    @OnClick(R.id.sync_button)
    public void onSyncButtonClick() {
        // Reachable only when idle and online, because updateSyncUi makes the button unclickable
        // otherwise.
        SyncService.startSync(getActivity());
    }

    /**
     * Passing null makes both panels fall back to the last stored status.
     */
    private void refreshAll() {
        updateSyncUi(null);
        updateDownloadImagesUi(null);
    }

    private void hideClearCacheDialog() {
        // Shows the progress dialog while the clear-cache task is running and dismisses it
        // otherwise; it is called from onStart and on each TaskRunnerEvent.
        ProgressDialogFragment.showOrDismiss(getFragmentManager(),
                preferenceStore.isTaskRunning("clear_image_cache"));
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Created for loader id 0, the id used by restartLoader and destroyLoader.
        return new ImageCacheLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Integer data) {
        // The loader count becomes a not-running progress and is stored, so later redraws with a
        // null argument show it.
        DownloadImagesService.DownloadImagesProgress progress
                = new DownloadImagesService.DownloadImagesProgress(false, data.intValue());
        appPreferences.edit().setLastDownloadImagesStatusEvent(progress).apply();
        updateDownloadImagesUi(progress);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(DownloadImagesService.DownloadImagesProgress progress) {
        // A live progress event replaces the loader's value, so loader 0 is destroyed and cannot
        // deliver a late result over it.
        LoaderManager.getInstance(this).destroyLoader(0);
        updateDownloadImagesUi(progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(WorkoutActionHandler.ImageCacheClearedEvent event) {
        // After the cache is cleared the panel shows 0% and not running.
        updateDownloadImagesUi(new DownloadImagesService.DownloadImagesProgress(false, 0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(SyncProgress progress) {
        updateSyncUi(progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(PreferenceStore.TaskRunnerEvent event) {
        hideClearCacheDialog();
    }

    @Override
    public void onStart() {
        hideClearCacheDialog();
        super.onStart();
        updateSyncUi(null);
        updateDownloadImagesUi(null);
        // Discards any earlier loader 0 and counts the cache again; the result arrives in
        // onLoadFinished.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        // Both request events are posted only after the two panels have been drawn from stored
        // status.
        eventBus.post(new SyncService.SyncRequestEvent());
        eventBus.post(new DownloadImagesService.ReloadEvent());
    }

    private void updateDownloadImagesUi(DownloadImagesService.DownloadImagesProgress progress) {
        // Falls back first to the stored last event and then to 0% and not running, so progress is
        // never null below.
        if (progress == null) {
            progress = appPreferences.getLastDownloadImagesStatusEvent();
            if (progress == null) {
                progress = new DownloadImagesService.DownloadImagesProgress(false, 0);
            }
        }

        boolean isConnected = NetworkUtils.isConnected(getContext(), true);

        int buttonStringId;

        // Label priority is offline, then complete, then running, then idle. For example, progress
        // 100 with running true gets the delete or clearing label, because the 100 check comes
        // first.
        if (!isConnected) {
            buttonStringId = R.string.no_internet_connection;
        } else if (progress.progress == 100) {
            buttonStringId = preferenceStore.isTaskRunning("clear_image_cache")
                    ? R.string.clearing_image_cache
                    : R.string.delete_image_cache;
        } else if (progress.running) {
            buttonStringId = R.string.stop_auto_download_images;
        } else {
            buttonStringId = R.string.start_auto_download_images;
        }

        // The percentage text appears only when online and below 100; at exactly 100 the done icon
        // replaces it.
        downloadImagesProgressTextView.setText(getString(R.string.progress_percent, progress.progress));
        downloadImagesProgressTextView.setVisibility(isConnected && progress.progress != 100 ? View.VISIBLE : View.GONE);
        downloadImagesDoneIcon.setVisibility(isConnected && progress.progress == 100 ? View.VISIBLE : View.GONE);
        downloadImagesNoConnectionContainer.setVisibility(!isConnected ? View.VISIBLE : View.GONE);
        // These two states are what onDownloadImagesButtonClick tests, and the button accepts taps
        // only when online.
        downloadImagesButton.setSelected(isConnected && progress.progress == 100);
        downloadImagesButton.setChecked(isConnected && progress.running);
        downloadImagesButton.setClickable(isConnected);
        downloadImagesButton.setText(buttonStringId);

        // A statusCode of 1 shows the storage-full alert on every redraw that carries it,
        // including redraws from the stored status.
        if (progress.statusCode == 1) {
            settingsStore.colorDialogButtons(new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.download_images_storage_full_title)
                    .setMessage(R.string.download_images_storage_full_message)
                    .setPositiveButton(R.string.ok, null).show());
        }
    }

    private void updateSyncUi(SyncProgress progress) {
        // The same fallback as the download panel, ending at STOPPED with no counts.
        if (progress == null) {
            progress = appPreferences.getLastSyncStatusEvent();
            if (progress == null) {
                progress = new SyncProgress(SyncState.STOPPED, 0.0, 0);
            }
        }

        String syncButtonText;
        String syncStatusText;
        // Uses the one-argument connectivity check, while the download panel passes a second
        // argument.
        boolean isNetworkAvailable = NetworkUtils.isConnected(getContext());

        syncProgressTextView.setVisibility(progress.status.isRunning && isNetworkAvailable ? View.VISIBLE : View.GONE);
        if (progress.status.isRunning && isNetworkAvailable) {
            // The scale stops at 99, so a running sync never shows 100; for example, 50 of 200
            // gives 99 * 50 / 200 = 24.75, which is shown as 24. A totalCount of 0 shows 0 and
            // avoids dividing by zero.
            int progressPercentage = progress.totalCount > 0
                    ? (int) (99 * progress.loadedCount / progress.totalCount)
                    : 0;
            syncProgressTextView.setText(getString(R.string.progress_percent, progressPercentage));
        }
        syncDoneIcon.setVisibility(progress.status == SyncState.STOPPED && isNetworkAvailable ? View.VISIBLE : View.GONE);
        syncFailedIcon.setVisibility(progress.status == SyncState.FAILED && isNetworkAvailable ? View.VISIBLE : View.GONE);
        // The no-connection icon shows when offline or when the state is WAITING_NETWORK, even
        // while the network is up.
        syncNoConnectionIcon.setVisibility(progress.status == SyncState.WAITING_NETWORK || !isNetworkAvailable ? View.VISIBLE : View.GONE);

        // The default branch covers STOPPED, WAITING_NETWORK and any other state without its own
        // case.
        switch (progress.status) {
            case PREPARING:
                syncStatusText = getString(R.string.sync_state_preparing);
                syncButtonText = getString(R.string.preparing_sync);
                break;
            case RETRIEVING_USER_CONTENT:
                // loadedCount is cast to int before formatting the counts.
                syncStatusText = getString(R.string.sync_state_progress,
                        (int) progress.loadedCount, progress.totalCount);
                syncButtonText = getString(R.string.sync_user_content);
                break;
            case RETRIEVING_SYSTEM_CONTENT:
                syncStatusText = getString(R.string.sync_state_progress,
                        (int) progress.loadedCount, progress.totalCount);
                syncButtonText = getString(R.string.sync_system_content);
                break;
            case PUSHING_USER_CONTENT:
                syncStatusText = getString(R.string.sync_state_progress,
                        (int) progress.loadedCount, progress.totalCount);
                syncButtonText = getString(R.string.push_user_content);
                break;
            case FAILED:
                syncStatusText = getString(R.string.sync_failed);
                syncButtonText = getString(R.string.sync_failed_retry);
                break;
            default:
                syncStatusText = getString(R.string.sync_state_stopped);
                syncButtonText = getString(R.string.sync_now);
                break;
        }

        syncStatusTextView.setText(syncStatusText);
        // Being offline or waiting for the network overrides the state's button text.
        syncButton.setText(!isNetworkAvailable || progress.status == SyncState.WAITING_NETWORK
                ? getString(R.string.no_internet_connection) : syncButtonText);
        syncButton.setChecked(progress.status.isRunning && isNetworkAvailable);
        // The button is checked while a sync runs online and clickable only when idle and online,
        // so it cannot start a second sync while one is running.
        syncButton.setClickable(!progress.status.isRunning && isNetworkAvailable);

        LocalDateTime dateTime = appPreferences.getUserContentLastSyncDate();
        // The label prints the date and then the time, or the never-synced text when no date is
        // stored.
        syncDateTextView.setText(dateTime != null
                ? String.format("%1$s %2$s", DATE_FORMATTER.print(dateTime), timeFormatter.print(dateTime))
                : getString(R.string.never_synced));
    }

    /**
     * An inner class, so a broadcast can call refreshAll on this fragment.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAll();
        }
    }
}
