/*
 * Reacts to authentication events on the EventBus. On a successful login it wipes the previous
 * account's local data when the email differs, loads the new profile, starts sync and image
 * downloads, and opens the first screen. On logout it stops background services and returns to
 * login; on a data reset it rebuilds the database. Its collaborators are package-private fields
 * filled by AppComponentInjector, so they must be set before any event arrives.
 */
package app.session;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import app.analytics.AnalyticsTracker;
import app.auth.AuthSuccessEvent;
import app.auth.LogoutEvent;
import app.auth.LogoutRequestEvent;
import access.AccessChecker;
import app.db.tables.Tables;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.helpers.ActivityTracker;
import app.helpers.CalendarSync;
import app.helpers.IntentLogger;
import app.helpers.ThemeColors;
import app.logging.Logger;
import app.model.UserProfile;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.onboarding.OnboardingActivity;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.SyncService;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class AuthEventHandler {
  /**
   * Empty marker event; posting it makes onEvent(DataResetEvent) reset the database and return to
   * the login screen.
   */
  public static class DataResetEvent {
  }

  private final App app;

  AnalyticsTracker analytics;

  AppPreferences preferences;

  AccessChecker clubSettings;

  CalendarSync syncScheduler;

  ContentResolver contentResolver;

  EventBus eventBus;

  MeasurementPresenter userRepository;

  ImageUrlCache imageUrlCache;

  ThemeColors themeColors;

  public AuthEventHandler(App app) {
    this.app = app;
  }

  /**
   * Chooses the stack to start after login, checking in order: explicit postIntents, incomplete
   * profile, no plan, then the plain main screen. With two postIntents the result has three
   * entries, MainActivity followed by both.
   */
  private Intent[] buildLaunchIntents(Context context, UserProfile user, Intent[] postIntents) {
    Intent[] goTo;
    if (postIntents != null && postIntents.length > 0) {
      // MainActivity goes first, the requested intents are stacked on top of it
      goTo = new Intent[postIntents.length + 1];
      goTo[0] = MainActivity.createIntent(context);
      System.arraycopy(postIntents, 0, goTo, 1, postIntents.length);
      Logger.info("Build MainActivity intent with postIntents");
    } else if (needsProfileSetup(user)) {
      goTo = new Intent[] { OnboardingActivity.createIntent(context) };
    } else if (needsPlanSelection(user)) {
      goTo = new Intent[] { SelectPlanActivity.createIntent(context, null, true) };
    } else {
      Logger.info("Build common MainActivity intent");
      goTo = new Intent[] { MainActivity.createIntent(context) };
    }
    return goTo;
  }

  /**
   * Deletes the signed-in user's data in one batch. Workouts and screens lose only non-system or
   * custom rows, while the other tables are emptied. Any failure is printed and swallowed, so
   * login continues regardless.
   */
  private void resetLocalTables() {
    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    ops.add(Tables.WORKOUT_LOG_TABLE.getDeleteQuery().build());
    ops.add(Tables.SCHEDULE_EVENT_TABLE.getDeleteQuery().build());
    ops.add(Tables.WORKOUT_TABLE2.deleteNonSystem().build());
    ops.add(Tables.BROADCAST_PROGRAMS_TABLE.getDeleteQuery().build());
    ops.add(Tables.SCREEN_TABLE.getCustomScreensDeletion().build());
    ops.add(Tables.BODY_STATS_TABLE.getDeleteQuery().build());
    ops.add(Tables.CLIENT_TABLE.getDeleteQuery().build());
    ops.add(Tables.HISTORY_REP_TABLE.getDeleteQuery().build());
    ops.add(Tables.FAVORITE_TABLE.getDeleteQuery().build());
    try {
      this.contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", ops);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs database queries on the background thread of onEvent(AuthSuccessEvent). Returns true as
   * soon as user workouts exist, without querying programs; each cursor is closed in finally even
   * on early return.
   */
  private boolean hasLocalData() {
    Cursor workouts = Tables.WORKOUT_TABLE2.getUserWorkouts().execute(this.contentResolver);
    try {
      if (workouts.getCount() > 0)
        return true;
    } finally {
      workouts.close();
    }
    Cursor programs = Tables.BROADCAST_PROGRAMS_TABLE.getQuery().execute(this.contentResolver);
    try {
      return programs.getCount() > 0;
    } finally {
      programs.close();
    }
  }

  /**
   * Onboarding is shown only to users without pro features, with club mode off, when gender,
   * birthday or units is missing or weight or height is exactly zero.
   */
  private boolean needsProfileSetup(UserProfile user) {
    return (!user.hasProFeatures() && !this.clubSettings.isClubEnabled() && (user.gender == null || user.birthday == null || user.units == null || user.weight == 0.0F || user.height == 0.0F));
  }

  /**
   * The database check runs last, so it is skipped whenever pro features or a current plan already
   * settle the answer.
   */
  private boolean needsPlanSelection(UserProfile user) {
    return (!user.hasProFeatures() && !user.hasCurrentPlan() && !hasLocalData());
  }

  private void reportUserToCrashlytics(UserProfile user) {
    FirebaseCrashlytics.getInstance().setUserId(user.userId);
    FirebaseCrashlytics.getInstance().setCustomKey("user_email", user.email);
    FirebaseCrashlytics.getInstance().setCustomKey("user_name", user.getFullName());
  }

  /**
   * Runs on an EventBus background thread, keeping the wipe, queries and sync start off the main
   * thread. The email check comes before setProfile2 so the old account's data is cleared before
   * the new profile is stored.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent(AuthSuccessEvent event) {
    if (event.user == null)
      throw new IllegalStateException("The user for authenticate success must not be null."); 
    UserProfile user = event.user;
    String lastLoggedInEmail = this.preferences.getLastLoggedInEmail();
    // An empty saved email, as on a first login, also counts as a different account.
    if (TextUtils.isEmpty(lastLoggedInEmail) || !lastLoggedInEmail.equals(user.email)) {
      // another account: drop the previous user's local data
      this.syncScheduler.deleteAllEvents();
      resetLocalTables();
      this.imageUrlCache.clearAll();
      this.preferences.edit().setUserContentLastSyncDate(null).setImagesAutoDownloading(true).apply();
    } 
    this.userRepository.setProfile2(user);
    this.themeColors.initColors();
    reportUserToCrashlytics(user);
    SyncService.startSync(this.app);
    if (this.preferences.isImagesAutoDownloading())
      DownloadImagesService.start(this.app); 
    // Falls back to the tracked current activity, then to the application context, so launching
    // still works when the event carries no activity.
    Activity activity = event.activity;
    if (activity == null)
      activity = ActivityTracker.getInstance(this.app).getCurrentActivity(); 
    Intent[] intents = buildLaunchIntents(activity != null ? activity : this.app, user, event.intents);
    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
    intents[0].setFlags(268468224);
    IntentLogger.logIntents("Authenticated. goTo = ", intents);
    if (activity != null)
      activity.startActivities(intents);
    else
      this.app.startActivities(intents);
    if (activity instanceof BaseActivity)
      ((BaseActivity)activity).overrideForwardTransition(); 
    if (this.clubSettings.isClubEnabled())
      this.analytics.setUserProperty("clubId", this.clubSettings.getClubId()); 
    // Finished only after the new stack has started, so the calling screen is removed without
    // leaving the app with no task.
    if (activity != null)
      activity.finish();
  }

  /**
   * Turns a request into a LogoutEvent broadcast so every LogoutEvent subscriber, this class
   * included, performs the logout.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LogoutRequestEvent event) {
    this.eventBus.post(new LogoutEvent());
  }

  /**
   * Stops sync and image downloads first. In the background it only finishes the current activity
   * stack and launches no login screen; in the foreground it starts the login intent as a fresh
   * task. The repository reset and colour re-initialization run in both cases.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LogoutEvent event) {
    SyncService.stopSync(this.app);
    DownloadImagesService.stop(this.app);
    ActivityTracker tracker = ActivityTracker.getInstance(this.app);
    if (tracker.isInBackground()) {
      Logger.debug("Logout in background.");
      Activity activity = tracker.getCurrentActivity();
      if (activity != null) {
        activity.finishAffinity();
        Logger.debug("Finish the current stack.");
      } 
    } else {
      Logger.debug("Logout in foreground.");
      App app = this.app;
      // FLAG_ACTIVITY_CLEAR_TASK, FLAG_ACTIVITY_NEW_TASK
      app.startActivity(this.clubSettings.getLoginIntent(app)
          .addFlags(32768)
          .addFlags(268435456));
    } 
    // Clears the clubId analytics property that a club login sets.
    if (this.clubSettings.isClubEnabled())
      this.analytics.setUserProperty("clubId", null); 
    this.userRepository.reset();
    this.themeColors.initColors();
  }

  /**
   * Zeroes the stored version and applies it before upgradeDatabase receives the same preferences,
   * so that call reads version 0; the reset event is posted afterwards so subscribers act on the
   * rebuilt database.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DataResetEvent event) {
    SyncService.stopSync(this.app);
    DownloadImagesService.stop(this.app);
    this.preferences.edit().setDatabaseVersion(0).apply();
    DBProvider.upgradeDatabase(this.app, this.preferences);
    this.eventBus.post(new DBProvider.DatabaseResetEvent());
    App app = this.app;
    app.startActivity(this.clubSettings.getLoginIntent(app)
        .addFlags(32768)
        .addFlags(268435456));
  }
}
