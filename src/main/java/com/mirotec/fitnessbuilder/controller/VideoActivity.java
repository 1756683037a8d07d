/*
 * Plays a video whose URL and title arrive as intent extras. The video streams through an
 * HttpProxyCacheServer proxy URL into a VideoView with standard media controls. Setup runs in the
 * initMainHandler hook, which BaseActivity.onCreate calls, so views are bound and the proxy is
 * injected before use. Position and paused state are captured in onPause, saved across recreation
 * and reapplied in onResume. Playback errors show a message dialog, and its OK or cancel closes
 * the screen.
 */
package com.mirotec.fitnessbuilder.controller;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.danikula.videocache.HttpProxyCacheServer;
import com.mirotec.fitnessbuilder.R;

import app.helpers.DeviceInfo;
import app.helpers.NetworkUtils;
import app.ui.ToolbarActivity;

public class VideoActivity extends ToolbarActivity implements MessageDialogFragment.Listener {

    @Bind(R.id.video_view) VideoView videoView;
    @Bind(R.id.video_placeholder) View videoPlaceholder;
    @Bind(R.id.progress_bar) ProgressBar progressBar;
    /**
     * Playback position in milliseconds from VideoView.getCurrentPosition.
     */
    private int stopPosition;
    private boolean videoPaused;
    /**
     * Error dialogs shown since the last successful prepare.
     */
    private int errorRetryCount = 0;

    HttpProxyCacheServer presenter;

    @Override public int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override protected void initMainHandler(Bundle savedInstanceState) {
        // super runs first so mainHandler exists before touch events arrive.
        super.initMainHandler(savedInstanceState);
        ButterKnife.bind(this);
        getAppComponent().injectVideoActivity(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getIntent().getStringExtra("extra_title"));

        String url = getIntent().getStringExtra("extra_video_url");

        if (savedInstanceState != null) {
            stopPosition = savedInstanceState.getInt(StateKeys.EXTRA_STOP_POSITION);
            videoPaused = savedInstanceState.getBoolean(StateKeys.EXTRA_VIDEO_PAUSED);
        }

        // The proxy returns a local URL that it serves while caching the stream.
        String videoPath = presenter.getProxyUrl(url);

        videoView.setOnPreparedListener(mp -> {
            // A successful prepare resets the counter, so a later error can show its dialog again.
            errorRetryCount = 0;
            // Audio is muted when DeviceInfo reports a non-English device language.
            if (DeviceInfo.isNotEnglish()) {
                mp.setVolume(0f, 0f);
            }
            setLoading(false);
        });

        videoView.setOnErrorListener((mp, what, extra) -> {
            showPlaybackError();
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor calls a completion listener.
            return true;
        });

        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoPath);
        videoView.requestFocus(0);

        // On recreation the loading state is not turned on again.
        if (savedInstanceState == null) {
            setLoading(true);
        }
    }

    private void showPlaybackError() {
        // The first two errors show a dialog as the count goes 0 to 1 and 1 to 2; once the count
        // is 2, further errors return here until the next prepare.
        if (errorRetryCount > 1) {
            return;
        }
        errorRetryCount++;
        setLoading(false);
        // Connectivity picks which title and message pair is shown.
        boolean isConnected = NetworkUtils.isConnected(this);
        MessageDialogFragment
                .newInstance(0,
                        getString(isConnected ? R.string.video_error_title : R.string.video_no_connection_title),
                        getString(isConnected ? R.string.video_error_message : R.string.video_no_connection_message),
                        R.string.ok)
                .show(getSupportFragmentManager());
    }

    private void setLoading(boolean loading) {
        videoPlaceholder.setVisibility(loading ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override protected boolean usesEventBus() {
        return false;
    }

    /**
     * OK, like cancelling the dialog, leaves the screen.
     */
    @Override
    public void onPositiveClicked(int id) {
        onBackPressed();
    }

    @Override public void onNegativeClicked(int id) {
    }

    @Override public void onNeutralClicked(int id) {
        // Nothing
    }

    @Override
    public void onCancelled(int id) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after super so it affects the finish just started.
        overrideBackTransition();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button goes back; this path skips the menu analytics event in BaseActivity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        stopPosition = videoView.getCurrentPosition();
        // Counts as paused whenever the video is not playing, including before it is prepared.
        videoPaused = !videoView.isPlaying();
    }

    @Override public void onResume() {
        super.onResume();
        // On first launch the position is 0 and videoPaused is false, so playback starts from the
        // beginning.
        videoView.seekTo(stopPosition);
        if (!videoPaused) {
            videoView.start();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // Saved values are read back in initMainHandler when the activity is recreated.
        outState.putInt(StateKeys.EXTRA_STOP_POSITION, stopPosition);
        outState.putBoolean(StateKeys.EXTRA_VIDEO_PAUSED, videoPaused);
        super.onSaveInstanceState(outState);
    }

    private interface StateKeys {
        String EXTRA_STOP_POSITION = "extra_stop_position";
        String EXTRA_VIDEO_PAUSED = "extra_video_paused";
    }
}
