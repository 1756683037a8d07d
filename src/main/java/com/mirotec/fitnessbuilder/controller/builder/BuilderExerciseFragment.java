/*
 * Shows one workout screen's exercise: its still image, title, tip, equipment name from the
 * database, and its video. onActivityCreated reads the arguments written by newInstance, picks the
 * video URL, starts the equipment loader and installs the player listeners. When autoplay is set
 * it also plays by the detected source type. playByType sends the URL to a browser, an error
 * dialog, the in-app cached player or an embedded YouTube child fragment. Player errors and
 * playback completion hand control back to the activity through switchToVideo, except for one
 * retry with the other gender's video.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import ui.DialogFactory;
import ui.YoutubeFragment;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.db.tables.Tables;
import app.model.Alarm;
import app.model.Workout2;
import app.model.UserProfile;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.CachedVideoView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import app.helpers.DeviceInfo;
import app.helpers.NetworkUtils;
import app.helpers.VideoSourceResolver;

public class BuilderExerciseFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
  public static final String TAG = BuilderExerciseFragment.class.getName();
  @Bind(R.id.videoView) CachedVideoView videoView;
  @Bind(R.id.imageView) FrescoImageView imageView;
  @Bind(R.id.video_placeholder) FrameLayout videoPlaceholder;
  @Bind(R.id.progressBar) ProgressBar progressBar;
  @Bind(R.id.exercise_title) TextView exerciseTitle;
  @Bind(R.id.equipment) TextView equipmentTextView;
  @Bind(R.id.tip) TextView tip;
  @Bind(R.id.youtube_container) FrameLayout youtubeContainer;
  private UserProfile.Gender gender;
  private Workout2 screen;
  private BuilderExerciseActivity activity;
  /**
   * Left unset when videoUrl is empty; playByType switches on it.
   */
  private VideoSourceResolver.VideoSourceType videoType;
  /**
   * Overwritten later, by the other gender's URL on retry and by the bare video id in showYoutube.
   */
  private String videoUrl;
  /**
   * Allows the other-gender retry only once; it is saved and restored across recreation so a
   * rebuilt fragment does not retry again.
   */
  private boolean twoVideosLoaded;
  // Set once playback of the video has been requested
  private boolean videoRequested;

  /**
   * Uses videoView, activity, screen and gender, so onActivityCreated calls it only after those
   * are set.
   */
  private void setupVideoListeners() {
    videoView.setOnPreparedListener(mp -> {
          if (DeviceInfo.isNotEnglish()) {
            // mute video
            mp.setVolume(0, 0);
          }
          mp.start();
          // Size and info listeners are registered only after prepare, so visibility updates once
          // frames actually exist.
          mp.setOnVideoSizeChangedListener((mp1, width, height) -> updateVideoVisibility(mp1));
          mp.setOnInfoListener((mp12, what, extra) -> {
            // Only the first-frame event is consumed; other info codes return false and are passed
            // on.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
              updateVideoVisibility(mp12);
              return true;
            }

            return false;
          });
        }
    );

    videoView.setOnCompletionListener(mp -> activity.switchToVideo());

    // Returning true marks the error as handled, so MediaPlayer does not also call the completion
    // listener.
    videoView.setOnErrorListener((mp, what, extra) -> {
      if (videoView == null) {
        return true;
      }
      switch (what) {
        case 0:
          if (NetworkUtils.isConnected(getActivity())) {
            showErrorDialog();
          } else {
            DialogFactory.create(0).show(getFragmentManager());
          }
          break;
        case 1:
          // retry once with the video of the other gender
          if (!twoVideosLoaded) {
            twoVideosLoaded = true;
            // Any gender other than MALE, null included, maps to MALE.
            UserProfile.Gender otherGender = (gender == UserProfile.Gender.MALE) ? UserProfile.Gender.FEMALE : UserProfile.Gender.MALE;
            videoUrl = screen.getVideoUrl(otherGender);
            videoType = VideoSourceResolver.detectSource(videoUrl);
            playByType();
            return true;
          }
          break;
        case 3:
          DialogFactory.create(0).show(getFragmentManager());
          break;
      }

      activity.switchToVideo();

      return true;
    });
  }

  @Override
  public String getScreenName() {
    return TAG;
  }

  @Override
  protected boolean usesEventBus() {
    return false;
  }

  /**
   * Runs on size change and on the first rendered frame. Without a prior playVideo call, playback
   * is stopped and the image and placeholder stay; otherwise the video is started and the image
   * and placeholder are hidden.
   */
  private void updateVideoVisibility(MediaPlayer mp) {
    if (!videoRequested) {
      videoPlaceholder.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.INVISIBLE);

      videoView.stopPlayback();
      imageView.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.INVISIBLE);
      mp.start();
      videoPlaceholder.setVisibility(View.GONE);
      imageView.setVisibility(View.INVISIBLE);
    }
  }

  public void showPlaceholder() {
    videoView.setVisibility(View.INVISIBLE);
    videoPlaceholder.setVisibility(View.VISIBLE);
  }

  public static BuilderExerciseFragment newInstance(Workout2 screen, UserProfile.Gender gender, boolean isAutoplay) {
    Bundle args = new Bundle();
    args.putParcelable("screen", screen);
    args.putSerializable("gender", gender);
    args.putBoolean("play_video", isAutoplay);
    BuilderExerciseFragment f = new BuilderExerciseFragment();
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_builder_exercise, container, false);
    // Binding right after inflation fills the view fields before onActivityCreated uses them.
    ButterKnife.bind(this, view);
    return view;
  }

  private void openInBrowser() {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(videoUrl));
    startActivity(i);
  }

  private void showYoutube() {
    youtubeContainer.setVisibility(View.VISIBLE);
    videoPlaceholder.setVisibility(View.GONE);
    imageView.setVisibility(View.GONE);
    videoView.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    exerciseTitle.setVisibility(View.GONE);
    equipmentTextView.setVisibility(View.GONE);
    final String delimiter;
    // Keeps the text after the last delimiter: a long-form URL ending in 'v=abc' gives 'abc', and
    // a short one ending in '/abc' gives 'abc'. With no delimiter, lastIndexOf is -1, so the whole
    // string is kept.
    if (videoType == VideoSourceResolver.VideoSourceType.YOUTUBE_LONG) {
      delimiter = "=";
      videoUrl = videoUrl.substring(videoUrl.lastIndexOf(delimiter) + 1);
    } else {
      delimiter = "/";
      videoUrl = videoUrl.substring(videoUrl.lastIndexOf(delimiter) + 1);
    }

    getChildFragmentManager().beginTransaction().replace(R.id.youtube_container, YoutubeFragment.newInstance(videoUrl)).commit();
  }

  private void showErrorDialog() {
    DialogFactory.create(2).show(getFragmentManager());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    screen = getArguments().getParcelable("screen");
    gender = (UserProfile.Gender) getArguments().getSerializable("gender");
    boolean autoplay = getArguments().getBoolean("play_video");
    // A non-null caption overrides the gender-specific video URL.
    videoUrl = screen.caption == null ? screen.getVideoUrl(gender) : screen.caption;
    // False on a fresh start; otherwise restored from the key written in onSaveInstanceState.
    twoVideosLoaded = savedInstanceState != null && savedInstanceState.getBoolean("extra_two_videos_loaded");
    imageView.loadImage(screen.getImage(getLastLoggedUser(), gender));

    if (screen.type == Workout2.MediaType2.EXERCISE) {
      exerciseTitle.setText(screen.description);
    }

    tip.setText(screen.subtitle);
    // Loader 0 fetches the equipment name; see onCreateLoader and onLoadFinished.
    LoaderManager.getInstance(this).initLoader(0, null, this);
    // The hosting activity must be a BuilderExerciseActivity or this cast throws.
    activity = (BuilderExerciseActivity) getActivity();

    setupVideoListeners();

    if (!TextUtils.isEmpty(videoUrl)) {
      videoType = VideoSourceResolver.detectSource(videoUrl);
    }
    if (autoplay) {
      if (!TextUtils.isEmpty(videoUrl)) {
        playByType();
      } else {
        activity.switchToVideo();
      }
    }
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    switch (id) {
      case 0:
        return Tables.EQUIPMENT_TABLE.queryByServerId(screen.maleVideoUrl).createLoader(getActivity());
    }
    return null;
  }

  @Override
  public void onLoadFinished(Loader loader, Cursor data) {
    if (loader.getId() != 0) {
      return;
    }
    // Only the first row is read, as an Alarm whose ringtone field becomes the equipment text; an
    // empty cursor leaves the text as it was.
    if (data.moveToFirst()) {
      Alarm alarm = (Alarm) Tables.EQUIPMENT_TABLE.readOne(data);
      equipmentTextView.setText(alarm.ringtone);
    }
    // The loader is destroyed after its first result, so later table changes do not update the
    // text.
    LoaderManager.getInstance(this).destroyLoader(0);
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }

  public void playVideo() {
    // Set first so updateVideoVisibility shows the video rather than stopping it.
    videoRequested = true;
    videoView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);

    // Below Android 13 the cached path needs the activity's storage permission; without it the URL
    // is streamed through setVideoURI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // From Android 13 on the video is always played through the cache
      videoView.playVideo(videoUrl);
    } else if (activity.storagePermissionGranted) {
      videoView.playVideo(videoUrl);
    } else {
      videoView.setVideoURI(Uri.parse(videoUrl));
    }
  }

  /**
   * Custom links go to a browser, invalid ones show an error and then move on, MIROTEC links use
   * the in-app player, and both YouTube forms use the embedded player.
   */
  public void playByType() {
    switch (videoType) {
      case CUSTOM:
        openInBrowser();
        break;
      case INVALID:
        showErrorDialog();
        activity.switchToVideo();
        break;
      case MIROTEC:
        playVideo();
        break;
      case YOUTUBE_LONG:
      case YOUTUBE_SHORT:
        showYoutube();
        break;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("extra_two_videos_loaded", twoVideosLoaded);
    super.onSaveInstanceState(outState);
  }
}
