/*
 * Shows an exercise header: a still image with title and body-part text, which can switch to
 * playing the exercise video in the view's own player, show it in an embedded YouTube child
 * fragment, or hand a custom link to another app. onActivityCreated loads the image, picks the
 * video URL and its source type, may preload the video, starts the body-part loader and installs
 * the player listeners. playContent and resetToImage switch the views between the two states,
 * while image mode is requested elsewhere through ExerciseScreenActivity.setContentMode. Player
 * errors may retry once with another URL before falling back to the image. Root layout changes
 * drive updateMargins, which shifts the text right as the header collapses.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import ui.DialogFactory;
import ui.ScreenFragment;
import ui.YoutubeFragment;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.CachedVideoView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import org.greenrobot.eventbus.Subscribe;

import app.db.tables.Tables;

import app.model.Group;
import app.model.Note;
import app.model.Plan;
import app.model.Workout2;
import app.model.UserProfile;

import app.helpers.DeviceInfo;
import app.helpers.NetworkUtils;
import app.helpers.VideoSourceResolver;

public class ExerciseHeaderImageFragment extends ScreenFragment implements LoaderManager.LoaderCallbacks<Cursor>,
    View.OnLayoutChangeListener
{
    public static final String className = ExerciseHeaderImageFragment.class.getCanonicalName();

    @Bind(R.id.imageView)
    FrescoImageView imageView;

    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Bind(R.id.tvBodyPart)
    TextView tvBodyPart;

    @Bind(R.id.videoView)
    CachedVideoView videoView;

    @Bind(R.id.youtubeContainer)
    FrameLayout youtubeContainer;

    @Bind(R.id.clickPlaceholder)
    View clickPlaceholder;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Bind(R.id.rootLayout)
    View rootLayout;

    @Bind(R.id.clearFocus)
    View clearFocus;

    /**
     * Whether the video starts as soon as it is prepared; read once from the arguments.
     */
    private boolean showVideo;

    /**
     * A non-null caption overrides the gender-specific URL, and the error handler may replace this
     * with the other gender's URL.
     */
    private String videoUrl;

    /**
     * Null until onActivityCreated sees a non-empty videoUrl; playContent reads it only after its
     * empty-URL check.
     */
    private VideoSourceResolver.VideoSourceType sourceType;

    /**
     * Set by the single retry in the error listener, so a second code-1 error falls through to
     * image mode instead of retrying again.
     */
    private boolean qualityFallbackUsed;

    /**
     * Title left margin as first read; 0 means not yet captured.
     */
    private int baseMargin;

    /**
     * Last fraction applied by updateMargins; starting at -1 lets the first call with any other
     * value run.
     */
    private float expandFraction = -1;

    private void initVideoListeners() {
        // When prepared, audio is muted if DeviceInfo.isNotEnglish() is true, and playback starts
        // only if auto-play was requested.
        videoView.setOnPreparedListener(mp -> {
            if (DeviceInfo.isNotEnglish()) {
                mp.setVolume(0f, 0f);
            }
            if (showVideo) {
                mp.start();
            }

            // On the first rendered frame the progress bar and image are hidden and playback
            // starts, so the still image stays until frames actually show; onPause reads these two
            // visibilities.
            mp.setOnInfoListener((mediaPlayer, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    progressBar.setVisibility(View.INVISIBLE);
                    mediaPlayer.start();
                    imageView.setVisibility(View.INVISIBLE);
                    return true;
                }
                return false;
            });
        });

        videoView.setOnCompletionListener(mediaPlayer -> showImageMode());
        // Every path returns true, marking the error handled so VideoView's default error handling
        // does not run; apart from the null-view and retry paths, each one ends by switching the
        // activity to image mode.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            // unbind nulls videoView, so an error arriving after teardown is swallowed.
            if (videoView == null) {
                return true; // handle gracefully
            }

            switch (what) {
                case 0:
                    // Code 0 shows the error dialog when online and the other dialog when offline.
                    if (NetworkUtils.isConnected(getActivity())) {

                        showErrorDialog();
                    }
                    else {
                        DialogFactory.create(0).show(getFragmentManager());
                    }

                    break;
                case 1:
                    // retry once with the video recorded for the other gender
                    if (!qualityFallbackUsed) {
                        qualityFallbackUsed = true;
                        // A MALE profile retries with the FEMALE URL; any other gender value gets
                        // the MALE URL.
                        UserProfile.Gender fallbackGender = (getGender() == UserProfile.Gender.MALE) ? UserProfile.Gender.FEMALE : UserProfile.Gender.MALE;
                        videoUrl = workoutScreen.location.getVideoUrl(fallbackGender);
                        videoView.loadVideo(videoUrl);
                        return true;
                    }
                    break;
                // Code 3 shows the dialog, then leaves the switch into image mode like any
                // unlisted code.
                case 3:
                    DialogFactory.create(0).show(getFragmentManager());
            }

            ((ExerciseScreenActivity) getActivity()).setContentMode(ExerciseScreenActivity.ContentMode.IMAGE);
            return true;
        });
    }

    /**
     * Only show_video is read back in this class, in onActivityCreated, which also removes it.
     */
    public static ExerciseHeaderImageFragment newInstance(Plan workout, Group screen, boolean showVideo) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        args.putParcelable("workout_screen", screen);
        args.putBoolean("show_video", showVideo);
        ExerciseHeaderImageFragment fragment = new ExerciseHeaderImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return className;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.header_image_fragment;
    }

    /**
     * Shifts both text lines right to clear the image once the header is mostly collapsed.
     * Example: fraction 0.8, image height 300, base margin 16 gives width 300*4/3 = 400 and margin
     * 416; at exactly 1 the image's minimum height replaces its current height; below 0.6 the base
     * margin is restored.
     */
    public void updateMargins(float expandFraction) {
        if (this.expandFraction == expandFraction) {
            return;
        }
        else {
            this.expandFraction = expandFraction;
        }

        RelativeLayout.LayoutParams tvTitleParams = (RelativeLayout.LayoutParams)tvTitle.getLayoutParams();
        RelativeLayout.LayoutParams tvSubtitleParams = (RelativeLayout.LayoutParams)tvBodyPart.getLayoutParams();

        // Captured from the first params read, before any shifted margin has been written.
        if (baseMargin == 0) {
            baseMargin = tvTitleParams.leftMargin;
        }

        int margin;
        if (expandFraction >= 0.6) {
            int height = expandFraction == 1 ? imageView.getMinimumHeight() : imageView.getHeight();
            int width = (int) (height * 4f / 3f);
            margin = baseMargin + width;
        }
        else {
            margin = baseMargin;
        }
        tvTitleParams.setMargins(margin, 0, 0, 0);
        tvSubtitleParams.setMargins(margin, 0, 0, 0);
        tvTitle.requestLayout();
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // Only the first row is used; an empty cursor leaves the body-part text unchanged.
        if (data.moveToFirst()) {
            Note exercise = (Note) Tables.BODY_PARTS_TABLE.readOne(data);
            tvBodyPart.setText(exercise.category);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onPause() {
        super.onPause();

        if (imageView.getVisibility() == View.INVISIBLE && progressBar.getVisibility() == View.INVISIBLE) {
            // video is playing
            showImageMode();
        }
    }

    /**
     * Own-source videos play in videoView, both YouTube kinds go to the embedded player, invalid
     * links show the error dialog and return to image mode, and custom links open through an
     * ACTION_VIEW intent.
     */
    public void playContent() {
        if (TextUtils.isEmpty(videoUrl)) {
            // no video url, so show image
            showImageMode();
            return;
        }

        switch (sourceType) {
            case MIROTEC:
                startVideoPlayback();
                break;

            case YOUTUBE_SHORT:
            case YOUTUBE_LONG:
                showYoutubePlayer();
                break;

            case INVALID:
                showErrorDialog();
                showImageMode();
                break;
            case CUSTOM:
                openCustomUrl();
                break;
        }

    }

    private void openCustomUrl() {
        showImageMode();

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(videoUrl));

        startActivity(intent);
    }

    private void startVideoPlayback() {
        videoView.setVisibility(View.VISIBLE);
        clickPlaceholder.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // From TIRAMISU on, or with storage permission granted, the URL goes through
        // CachedVideoView.playVideo; otherwise it is handed straight to setVideoURI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            videoView.playVideo(videoUrl);
        }
        else if (((ExerciseScreenActivity)requireActivity()).storagePermissionGranted) {
            videoView.playVideo(videoUrl);
        }
        else {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    private void showYoutubePlayer() {
        youtubeContainer.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        clickPlaceholder.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvBodyPart.setVisibility(View.GONE);

        // videoId holds the extracted id; videoUrl keeps the URL.
        String videoId = VideoSourceResolver.extractVideoId(sourceType, videoUrl);
        // replace() swaps out any fragment already in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.youtubeContainer, YoutubeFragment.newInstance(videoId)).commit();
    }


    /**
     * With no YouTube child, this stops videoView and restores the image, text and tap
     * placeholder; otherwise it removes the YouTube fragment and restores the image and text.
     */
    public void resetToImage() {
        YoutubeFragment youtubeF = (YoutubeFragment) getChildFragmentManager().findFragmentById(R.id.youtubeContainer);

        if (youtubeF == null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvBodyPart.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            videoView.stopPlayback();
            // Hiding is posted after stopPlayback; the null check covers unbind clearing the field
            // before the runnable runs.
            videoView.post(() -> {
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }
            });
            clickPlaceholder.setVisibility(View.VISIBLE);
        }
        else {
            getChildFragmentManager().beginTransaction().remove(youtubeF).commit();
            youtubeContainer.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvBodyPart.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.clickPlaceholder)
    public void onClickPlaceholderClick() {
        toggleMode();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return Tables.BODY_PARTS_TABLE.queryByDeviceId(workoutScreen.location.startTime).createLoader(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoView.setFocusable(false);
        videoView.setFocusableInTouchMode(false);

        // Removed after reading, so a recreated fragment, which gets the same arguments back, does
        // not auto-play again.
        showVideo = getArguments().getBoolean("show_video");
        getArguments().remove("show_video");

        imageView.loadImage(workoutScreen.location.getImage(getLastLoggedUser(), getGender()));
        videoUrl = (workoutScreen.location.caption == null) ? workoutScreen.location.getVideoUrl(getGender()) : workoutScreen.location.caption;

        if (!TextUtils.isEmpty(videoUrl)) {
            sourceType = VideoSourceResolver.detectSource(videoUrl);

            // A video is preloaded only for MIROTEC sources, and only when online with storage
            // permission.
            if (NetworkUtils.isConnected(getActivity()) && ((ExerciseScreenActivity) getActivity()).storagePermissionGranted
                && sourceType == VideoSourceResolver.VideoSourceType.MIROTEC) {
                videoView.loadVideo(videoUrl);
            }
        }

        // Only EXERCISE items set the title and start the body-part loader; for other types
        // tvBodyPart is never filled here.
        if (workoutScreen.location.type == Workout2.MediaType2.EXERCISE) {
            tvTitle.setText(workoutScreen.location.description);
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }

        // Installed before playContent, so an auto-played video already has its prepared,
        // completion and error handling.
        initVideoListeners();

        if (showVideo) {
            playContent();
        }
    }

    private void showImageMode() {
        ((ExerciseScreenActivity) getActivity()).setContentMode(ExerciseScreenActivity.ContentMode.IMAGE);
    }

    private void showErrorDialog() {
        DialogFactory.create(2).show(getFragmentManager());
    }

    /**
     * Any mode other than VIDEO switches to VIDEO; VIDEO switches back to IMAGE.
     */
    private void toggleMode() {
        ExerciseScreenActivity activity = (ExerciseScreenActivity) getActivity();

        if (activity.getContentMode() != ExerciseScreenActivity.ContentMode.VIDEO) {
            activity.setContentMode(ExerciseScreenActivity.ContentMode.VIDEO);
        }
        else {
            activity.setContentMode(ExerciseScreenActivity.ContentMode.IMAGE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            clearFocus.requestFocus();
        }
    }

    @Subscribe
    public void onEvent(ExerciseScreenActivity.PermissionGrantedEvent event)
    {
        // Late storage permission triggers the preload onActivityCreated may have skipped; the
        // null check covers events arriving after unbind.
        if (videoUrl != null && videoView != null && sourceType == VideoSourceResolver.VideoSourceType.MIROTEC) {
            videoView.loadVideo(videoUrl);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        rootLayout.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Fraction 0 means the root is at full 4:3 height and 1 means it is collapsed to the
        // image's minimum height. Example: width 1080 gives maxH 810; with minH 270 and height 540
        // the fraction is 270/540 = 0.5, keeping the base margin.
        float maxH = rootLayout.getWidth() * 3f / 4f;
        int currH = rootLayout.getHeight();
        float minH = imageView.getMinimumHeight();
        updateMargins((maxH - currH) / (maxH - minH));
    }
}
