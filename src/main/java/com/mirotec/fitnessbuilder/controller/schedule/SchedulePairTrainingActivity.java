/*
 * Schedules a pair-training session for one client on top of the shared schedule-for-user screen.
 * Callers start it through createIntent, which packs the selected date, an optional existing
 * calendar event and the client into intent extras. The overrides fix the layout, the CLIENT event
 * type and the CLIENT_PAIR_TRAINING schedule mode, and show the client's picture and display name
 * in the header during init. When scheduling finishes, returnToMain hands the chosen date back to
 * the caller as the activity result. Option population and default options are left empty.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import me.grantland.widget.AutofitTextView;

import app.model.CalendarEvent;
import app.model.UserProfileUpdate;

import org.joda.time.LocalDateTime;

public class SchedulePairTrainingActivity extends BaseScheduleForUserActivity {
  @Bind(R.id.tvScheduleTitle) AutofitTextView tvScheduleTitle;
  @Bind(R.id.clientImage) FrescoImageView clientImage;

  public static Intent createIntent(Context context, UserProfileUpdate client, LocalDateTime selectedDate ,CalendarEvent scheduleEvent) {
    Intent intent = new Intent(context, SchedulePairTrainingActivity.class);
    intent.putExtra("selected_date", selectedDate);
    intent.putExtra("schedule_event", scheduleEvent);
    intent.putExtra("client", client);
    return intent;
  }

  /**
   * Same extras as createIntent, but with a null schedule_event, for opening the screen without an
   * existing calendar event.
   */
  public static Intent createIntentWithoutEvent(Context context, UserProfileUpdate client, LocalDateTime selectedDate) {
return createIntent(context,client,selectedDate,null);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_schedule_pair_training;
  }

  @Override protected CalendarEvent.EventType getEventType() {
    return CalendarEvent.EventType.CLIENT;
  }

  @Override
  protected ScheduleFragment.ScheduleMode getScheduleMode() {
    return ScheduleFragment.ScheduleMode.CLIENT_PAIR_TRAINING;
  }

  @Override public String getEventTitle() {
    return client.getDisplayName();
  }

  /**
   * Calls the base init before reading client and the picture loader, which this class does not declare
   * itself.
   */
  @Override public void init() {
    super.init();
    clientImage.loadImage(tracker.getClientPicUrl(client));
    // The header shows the same client display name that getEventTitle returns.
    tvScheduleTitle.setText(client.getDisplayName());
    refreshViews2();
  }

  /**
   * Sends the date back under the same "selected_date" key used for the incoming extra, with
   * RESULT_OK; overrideBackTransition runs after finish so the closing plays the back animation.
   */
  @Override protected void returnToMain(LocalDateTime selectedDate) {
    Intent intent = new Intent();
    intent.putExtra("selected_date", selectedDate);
    setResult(RESULT_OK, intent);
    finish();
    overrideBackTransition();
  }

  @Override public void populateOptions() {

  }

  @Override public void applyDefaultOptions() {
// do nothing
  }


  /**
   * Reads scheduleEvent.location (the title), so this must only run when the activity was started with an event.
   */
  @Override protected void setTitleText(String pairName) {
    super.setTitleText(pairName);
    tvScheduleTitle.setText(scheduleEvent.location);
  }
}
