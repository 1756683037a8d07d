/*
 * Connects the dashboard fragment to its inflated layout for ButterKnife. bind looks up each view
 * by resource id in source, casts it to the type of the fragment's field and stores it there. For
 * the clickable views it also attaches a listener that calls the fragment's handler method. unbind
 * clears the same view fields, so the fragment holds no views after its view is torn down. The
 * fragment calls bind from onCreateView and unbind from onDestroyView, so the two run in pairs
 * over each view lifetime.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;

/**
 * The type parameter lets one binder serve ClientDashboardFragment and its subclasses, since it
 * only touches fields and handlers declared there. Those fields must not be private, because the
 * code below assigns them directly.
 */
public class ClientDashboardFragment$$ViewBinder<T extends ClientDashboardFragment> implements ButterKnife.ViewBinder<T>
{

  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes bind fail
   * with an exception instead of leaving a field null. The quoted description names the field or
   * method in that error. source is the root view the fragment passes in.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {

    // One local is reused for every lookup. Each block overwrites it, so each listener below is
    // set on the view found just before it.
    View view;
    // castView checks the found view against the field type, here FrescoImageView. A layout that
    // declares a different view class under this id fails here rather than at first use.
    view = (View) finder.findRequiredView(source, R.id.image_client, "field 'ivClient'");
    target.ivClient = (FrescoImageView) finder.castView(view, R.id.image_client, "field 'ivClient'");
    view = (View) finder.findRequiredView(source, R.id.textview_client_first_name, "field 'textViewFirstName'");
    target.textViewFirstName = (TextView) finder.castView(view, R.id.textview_client_first_name, "field 'textViewFirstName'");
    view = (View) finder.findRequiredView(source, R.id.textview_client_last_name, "field 'textViewLastName'");
    target.textViewLastName = (TextView) finder.castView(view, R.id.textview_client_last_name, "field 'textViewLastName'");
    view = (View) finder.findRequiredView(source, R.id.textview_last_workout, "field 'textViewLastWorkout'");
    target.textViewLastWorkout = (TextView) finder.castView(view, R.id.textview_last_workout, "field 'textViewLastWorkout'");
    view = (View) finder.findRequiredView(source, R.id.textview_last_workout_name, "field 'textViewLastWorkoutName'");
    target.textViewLastWorkoutName = (TextView) finder.castView(view, R.id.textview_last_workout_name, "field 'textViewLastWorkoutName'");
    view = (View) finder.findRequiredView(source, R.id.textview_last_workout_date, "field 'textViewLastWorkoutDate'");
    target.textViewLastWorkoutDate = (TextView) finder.castView(view, R.id.textview_last_workout_date, "field 'textViewLastWorkoutDate'");
    // This id backs both a field and a click handler, so the description names both. The same view
    // receives the field assignment and the listener below.
    view = (View) finder.findRequiredView(source, R.id.button_workouts, "field 'frameWorkouts' and method 'onWorkoutClick'");
    target.frameWorkouts = (LinearLayout) finder.castView(view, R.id.button_workouts, "field 'frameWorkouts'");
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap calls the handler once and does not push the workout list twice.
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          // target is the final parameter captured by the anonymous class, so each click reaches
          // the fragment instance that was bound.
          target.onWorkoutClick();
        }

      });
    // The count labels are IconTextView, so this cast must match that custom type used by the
    // fragment's fields.
    view = (View) finder.findRequiredView(source, R.id.tv_workout_count, "field 'tvWorkoutCount'");
    target.tvWorkoutCount = (IconTextView) finder.castView(view, R.id.tv_workout_count, "field 'tvWorkoutCount'");
    view = (View) finder.findRequiredView(source, R.id.button_logs, "field 'frameLogs' and method 'onLogsClick'");
    target.frameLogs = (LinearLayout) finder.castView(view, R.id.button_logs, "field 'frameLogs'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onLogsClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.tv_logs_count, "field 'tvLogsCount'");
    target.tvLogsCount = (IconTextView) finder.castView(view, R.id.tv_logs_count, "field 'tvLogsCount'");
    view = (View) finder.findRequiredView(source, R.id.btn_client_profile, "field 'btnClientProfile' and method 'onClientProfileButtonClick'");
    target.btnClientProfile = (FrameLayout) finder.castView(view, R.id.btn_client_profile, "field 'btnClientProfile'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onClientProfileButtonClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.btn_client_notes, "field 'btnClientNotes' and method 'onClientNotesButtonClick'");
    target.btnClientNotes = (FrameLayout) finder.castView(view, R.id.btn_client_notes, "field 'btnClientNotes'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onClientNotesButtonClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.btn_email_client, "field 'btnEmailClient' and method 'onEmailClientButtonClick'");
    target.btnEmailClient = (FrameLayout) finder.castView(view, R.id.btn_email_client, "field 'btnEmailClient'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onEmailClientButtonClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.btn_chat, "field 'btnChat' and method 'onChatClick'");
    target.btnChat = (FrameLayout) finder.castView(view, R.id.btn_chat, "field 'btnChat'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onChatClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.btn_call_client, "field 'btnCallClient' and method 'onCallClientClick'");
    target.btnCallClient = (FrameLayout) finder.castView(view, R.id.btn_call_client, "field 'btnCallClient'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onCallClientClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.btn_pair_training, "field 'btnPairTraining' and method 'onPairTrainingButtonClick'");
    target.btnPairTraining = (FrameLayout) finder.castView(view, R.id.btn_pair_training, "field 'btnPairTraining'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onPairTrainingButtonClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.tv_favorites_count, "field 'tvFavoritesCount'");
    target.tvFavoritesCount = (IconTextView) finder.castView(view, R.id.tv_favorites_count, "field 'tvFavoritesCount'");
    // The bottom bar container and the image views below are bound only as fields and get no
    // listeners. The fragment sets the container's background color and tints the images after
    // binding.
    view = (View) finder.findRequiredView(source, R.id.container_bottom_buttons, "field 'containerBottomButtons'");
    target.containerBottomButtons = (LinearLayout) finder.castView(view, R.id.container_bottom_buttons, "field 'containerBottomButtons'");
    view = (View) finder.findRequiredView(source, R.id.img_bottom_profile, "field 'imgBottomProfile'");
    target.imgBottomProfile = (ImageView) finder.castView(view, R.id.img_bottom_profile, "field 'imgBottomProfile'");
    view = (View) finder.findRequiredView(source, R.id.img_bottom_note, "field 'imgBottomNote'");
    target.imgBottomNote = (ImageView) finder.castView(view, R.id.img_bottom_note, "field 'imgBottomNote'");
    view = (View) finder.findRequiredView(source, R.id.img_pair_training, "field 'imgPairTraining'");
    target.imgPairTraining = (ImageView) finder.castView(view, R.id.img_pair_training, "field 'imgPairTraining'");
    view = (View) finder.findRequiredView(source, R.id.img_bottom_chat, "field 'imgBottomChat'");
    target.imgBottomChat = (ImageView) finder.castView(view, R.id.img_bottom_chat, "field 'imgBottomChat'");
    view = (View) finder.findRequiredView(source, R.id.img_bottom_email, "field 'imgBottomEmailClient'");
    target.imgBottomEmailClient = (ImageView) finder.castView(view, R.id.img_bottom_email, "field 'imgBottomEmailClient'");
    view = (View) finder.findRequiredView(source, R.id.img_bottom_call, "field 'imgBottomCallClient'");
    target.imgBottomCallClient = (ImageView) finder.castView(view, R.id.img_bottom_call, "field 'imgBottomCallClient'");
    view = (View) finder.findRequiredView(source, R.id.img_favorite, "field 'imgFavorite'");
    target.imgFavorite = (ImageView) finder.castView(view, R.id.img_favorite, "field 'imgFavorite'");
    view = (View) finder.findRequiredView(source, R.id.frame_body_stats, "field 'frameStats' and method 'onStatsClick'");
    target.frameStats = (LinearLayout) finder.castView(view, R.id.frame_body_stats, "field 'frameStats'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onStatsClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.tv_stats_count, "field 'tvStatsCount'");
    target.tvStatsCount = (IconTextView) finder.castView(view, R.id.tv_stats_count, "field 'tvStatsCount'");
    view = (View) finder.findRequiredView(source, R.id.divider_client_email, "field 'emailDivider'");
    // Dividers are stored as plain View, so no castView step is needed.
    target.emailDivider = view;
    view = (View) finder.findRequiredView(source, R.id.divider_client_chat, "field 'chatDivider'");
    target.chatDivider = view;
    view = (View) finder.findRequiredView(source, R.id.divider_client_call, "field 'callDivider'");
    target.callDivider = view;
    view = (View) finder.findRequiredView(source, R.id.divider_pair_training, "field 'pairTrainingDivider'");
    target.pairTrainingDivider = view;
    // frame_user, frame_remote_training and button_favorite are bound for clicks only. The
    // fragment has no field for them, so unbind has nothing to clear for these three.
    view = (View) finder.findRequiredView(source, R.id.frame_user, "method 'onUserClick'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          // This view and the profile button lead to the same screen, because
          // onClientProfileButtonClick calls onUserClick.
          target.onUserClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.frame_remote_training, "method 'onRemoteTrainingClick'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onRemoteTrainingClick();
        }

      });
    view = (View) finder.findRequiredView(source, R.id.button_favorite, "method 'onFavoritesClick'");
    view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.onFavoritesClick();
        }

      });
  }

  /**
   * Sets each view field assigned in bind back to null, in the same order, so the fragment keeps
   * no references to views of a destroyed hierarchy. The click listeners set in bind are not
   * removed here.
   */
  @Override
  public void unbind(T target)
  {
    target.ivClient = null;
    target.textViewFirstName = null;
    target.textViewLastName = null;
    target.textViewLastWorkout = null;
    target.textViewLastWorkoutName = null;
    target.textViewLastWorkoutDate = null;
    target.frameWorkouts = null;
    target.tvWorkoutCount = null;
    target.frameLogs = null;
    target.tvLogsCount = null;
    target.btnClientProfile = null;
    target.btnClientNotes = null;
    target.btnEmailClient = null;
    target.btnChat = null;
    target.btnCallClient = null;
    target.btnPairTraining = null;
    target.tvFavoritesCount = null;
    target.containerBottomButtons = null;
    target.imgBottomProfile = null;
    target.imgBottomNote = null;
    target.imgPairTraining = null;
    target.imgBottomChat = null;
    target.imgBottomEmailClient = null;
    target.imgBottomCallClient = null;
    target.imgFavorite = null;
    target.frameStats = null;
    target.tvStatsCount = null;
    target.emailDivider = null;
    target.chatDivider = null;
    target.callDivider = null;
    // A field added to bind needs a matching line here, or it keeps pointing at the old view after
    // onDestroyView.
    target.pairTrainingDivider = null;
  }
}
