/*
 * Persists app settings in the default SharedPreferences. Scalars are stored directly, objects as
 * Gson JSON strings, and date-times as epoch milliseconds with -1 meaning absent. Getters read
 * straight from the store. Writes go through an AppPreferencesEditor obtained from edit(), whose
 * setters queue changes on one SharedPreferences.Editor and take effect only when apply() is
 * called. Keys are PreferenceKey constant names, and a few settings append a region code or user
 * id to keep one value per region or user.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.adapters.LocalDateAdapter;
import app.adapters.LocalDateTimeAdapter;
import app.helpers.NumberParser;
import app.model.ItemSelection;
import app.model.MeasurementEntry;
import app.model.NotificationSettings;
import app.model.PaymentStatus;
import app.model.PriceList;
import app.model.PrintConfig;
import app.model.Settings;
import app.model.UserProfile;
import com.google.common.base.Joiner;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class AppPreferences {
  /**
   * Configured with Joda LocalDate and LocalDateTime adapters so objects holding those fields
   * round-trip through the JSON string settings; the editor serializes with this same instance.
   */
  private final Gson gson;

  private final SharedPreferences preferences;

  public AppPreferences(Context context) {
    Gson gson = new GsonBuilder().registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter()).create();
    this.gson = gson;
    // The default preferences for the context, distinct from the separate file ImageUrlCache uses,
    // so clearing one leaves the other intact.
    this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Treats any negative value, including the -1 written for null, as unset, so an instant before
   * the epoch cannot be stored and reads back as null. new LocalDateTime(long) interprets the
   * instant in the default time zone, matching toDate() in the editor, so after a device zone
   * change the same stored millis read back as a different local time.
   */
  private LocalDateTime readDateTime(String key) {
    long value = this.preferences.getLong(key, -1L);
    return (value < 0L) ? null : new LocalDateTime(value);
  }

  /**
   * Each constant's name() is its storage key, so renaming a constant orphans the value already
   * saved under the old name. EULA, GDPR and BANNER_DISMISSED are prefixes that get a region code
   * or user id appended.
   */
  private enum PreferenceKey {
    LOGGED_IN_USER, SUBSCRIPTION, SUBSCRIPTION_PRICES, LAST_LOGGED_IN_EMAIL, CONTENT_LAST_SYNC_DATE,
    USER_CONTENT_LAST_SYNC_DATE, LAST_SYNC_STATUS_EVENT, LAST_DOWNLOAD_IMAGES_STATUS_EVENT,
    FILTER_GENDER, STARTED_WORKOUTS, PRINT_CONFIG_V2, SHARE_WORKOUT_CONFIG, EMAIL_WORKOUT_LOG_CONFIG,
    SHARE_WORKOUT_LOG_TO_FACEBOOK, LAST_TAB_IN_WORKOUTS_HUB, LAST_TAB_IN_CLIENTS_WORKOUTS_HUB, EULA,
    IMAGES_AUTO_DOWNLOADING, DATABASE_VERSION, SHOW_REST_TIMER, BODY_STAT_VISIBILITY, SCHEDULE_EVENT_FILTER,
    SCHEDULE_EVENT_FILTER_FOR_PAIR_TRAINING, GDPR, DB_LOCALE_REGION_CODE, FB_END_OF_SUPPORT_SHOWING_DATE,
    DEPRECATION_BANNER_REGION, DEPRECATION_BANNER_START_DATE, DEPRECATION_BANNER_END_DATE, DEPRECATION_GLOBAL,
    SEED_FILE_NAME, DATABASE_SEED_TIME, BANNER_DISMISSED;
  }

  /**
   * Gson returns null for the empty-string default, so every JSON getter here yields null when
   * nothing was saved; a stored string that does not parse as the target class makes fromJson
   * throw.
   */
  public Settings getShareWorkoutConfig() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.SHARE_WORKOUT_CONFIG
          .name(), ""), Settings.class);
  }

  public PaymentStatus getSubscription() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.SUBSCRIPTION
          .name(), ""), PaymentStatus.class);
  }

  public PriceList getSubscriptionPrices() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.SUBSCRIPTION_PRICES
          .name(), ""), PriceList.class);
  }

  public LocalDateTime getUserContentLastSyncDate() {
    return readDateTime(PreferenceKey.USER_CONTENT_LAST_SYNC_DATE.name());
  }

  /**
   * Defaults to true when unset; AuthEventHandler also writes true when a different account logs
   * in.
   */
  public boolean isImagesAutoDownloading() {
    return this.preferences.getBoolean(PreferenceKey.IMAGES_AUTO_DOWNLOADING.name(), true);
  }

  public boolean isShareWorkoutLogToFacebook() {
    return this.preferences.getBoolean(PreferenceKey.SHARE_WORKOUT_LOG_TO_FACEBOOK.name(), false);
  }

  public boolean isShowRestTimer() {
    return this.preferences.getBoolean(PreferenceKey.SHOW_REST_TIMER.name(), true);
  }

  /**
   * Returns a fresh editor on each call; changes made through it stay invisible to these getters
   * until its apply() runs.
   */
  public AppPreferencesEditor edit() {
    return new AppPreferencesEditor();
  }

  /**
   * Keyed per region: for regionCode "US" the flag is stored under "EULAUS". A null regionCode is
   * concatenated as the text "null".
   */
  public boolean isEulaAccepted(String regionCode) {
    return this.preferences.getBoolean(PreferenceKey.EULA.name() + regionCode, false);
  }

  public boolean isBannerDismissed(String userId) {
    return this.preferences.getBoolean(PreferenceKey.BANNER_DISMISSED.name() + userId, false);
  }

  /**
   * Acceptance is stored as a timestamp rather than a boolean; 0, the default and what setGdpr
   * writes for a null date, means not accepted, and any other value means accepted.
   */
  public boolean isGdprAccepted(String regionCode) {
    return (this.preferences.getLong(PreferenceKey.GDPR.name() + regionCode, 0L) != 0L);
  }

  /**
   * Parses the comma-separated numbers written by setBodyStatVisibility, skipping any that
   * buildByValue maps to null. Returns null, not an empty list, when the key is missing or empty,
   * so saving an empty list reads back as null; a stored "1,2" yields the types buildByValue
   * returns for 1 and 2.
   */
  public ArrayList getBodyStatVisibility() {
    String values = this.preferences.getString(PreferenceKey.BODY_STAT_VISIBILITY.name(), null);
    if (TextUtils.isEmpty(values))
      return null; 
    ArrayList<MeasurementEntry.MeasurementType> result = new ArrayList<MeasurementEntry.MeasurementType>();
    for (String valueString : values.split(",")) {
      MeasurementEntry.MeasurementType type = MeasurementEntry.MeasurementType.buildByValue(NumberParser.parseIntOrZero(valueString));
      if (type != null)
        result.add(type); 
    } 
    return result;
  }

  public LocalDateTime getContentLastSyncDate() {
    return readDateTime(PreferenceKey.CONTENT_LAST_SYNC_DATE.name());
  }

  public String getDbLocaleRegionCode() {
    return this.preferences.getString(PreferenceKey.DB_LOCALE_REGION_CODE.name(), "");
  }

  /**
   * Defaults to 0 when unset; AuthEventHandler writes 0 before calling DBProvider.upgradeDatabase
   * on a data reset.
   */
  public int getDatabaseVersion() {
    return this.preferences.getInt(PreferenceKey.DATABASE_VERSION.name(), 0);
  }

  /**
   * Deprecation dates are stored via DateTime.getMillis, an absolute instant, so unlike the
   * LocalDateTime keys they go through no default-zone conversion; negative means unset.
   */
  public DateTime getDeprecationBannerEndDate() {
    long value = this.preferences.getLong(PreferenceKey.DEPRECATION_BANNER_END_DATE.name(), -1L);
    return (value < 0L) ? null : new DateTime(value);
  }

  public String getDeprecationBannerRegion() {
    return this.preferences.getString(PreferenceKey.DEPRECATION_BANNER_REGION.name(), "");
  }

  public DateTime getDeprecationBannerStartDate() {
    long value = this.preferences.getLong(PreferenceKey.DEPRECATION_BANNER_START_DATE.name(), -1L);
    return (value < 0L) ? null : new DateTime(value);
  }

  /**
   * Boxes a primitive read, so the result is never null and is false when unset.
   */
  public Boolean getDeprecationGlobal() {
    return Boolean.valueOf(this.preferences.getBoolean(PreferenceKey.DEPRECATION_GLOBAL.name(), false));
  }

  public NotificationSettings getEmailWorkoutLogConfig() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.EMAIL_WORKOUT_LOG_CONFIG
          .name(), ""), NotificationSettings.class);
  }

  /**
   * When no date was saved it returns one second before now, so an unset date compares as already
   * past at the moment of the call.
   */
  public LocalDateTime getFbEndOfSupportShowingDate() {
    LocalDateTime value = readDateTime(PreferenceKey.FB_END_OF_SUPPORT_SHOWING_DATE.name());
    return (value != null) ? value : new LocalDateTime().minusSeconds(1);
  }

  public UserProfile.Gender getFilterGender() {
    return UserProfile.Gender.buildByValue(this.preferences.getString(PreferenceKey.FILTER_GENDER
          .name(), null));
  }

  public DownloadImagesService.DownloadImagesProgress getLastDownloadImagesStatusEvent() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.LAST_DOWNLOAD_IMAGES_STATUS_EVENT
          .name(), ""), DownloadImagesService.DownloadImagesProgress.class);
  }

  public String getLastLoggedInEmail() {
    return this.preferences.getString(PreferenceKey.LAST_LOGGED_IN_EMAIL.name(), "");
  }

  public SyncProgress getLastSyncStatusEvent() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.LAST_SYNC_STATUS_EVENT
          .name(), ""), SyncProgress.class);
  }

  public int getLastTabInClientsWorkoutsHub() {
    return this.preferences.getInt(PreferenceKey.LAST_TAB_IN_CLIENTS_WORKOUTS_HUB
        .name(), 0);
  }

  public int getLastTabInWorkoutsHub() {
    return this.preferences.getInt(PreferenceKey.LAST_TAB_IN_WORKOUTS_HUB.name(), 0);
  }

  public UserProfile getLoggedInUser() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.LOGGED_IN_USER
          .name(), ""), UserProfile.class);
  }

  public PrintConfig getPrintConfigV2() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.PRINT_CONFIG_V2
          .name(), ""), PrintConfig.class);
  }

  public ItemSelection getScheduleEventFilter() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.SCHEDULE_EVENT_FILTER
          .name(), ""), ItemSelection.class);
  }

  public ItemSelection getScheduleEventFilterForPairTraining() {
    return this.gson.fromJson(this.preferences.getString(PreferenceKey.SCHEDULE_EVENT_FILTER_FOR_PAIR_TRAINING
          .name(), ""), ItemSelection.class);
  }

  /**
   * Accumulates changes on one SharedPreferences.Editor taken at construction. Each setter returns
   * this so calls chain, and nothing is stored until apply(). The private constructor means
   * instances come only from AppPreferences.edit().
   */
  public class AppPreferencesEditor {
    private SharedPreferences.Editor editor = AppPreferences.this.preferences.edit();

    public AppPreferencesEditor setScheduleEventFilterForPairTraining(ItemSelection filter) {
      this.editor.putString(AppPreferences.PreferenceKey.SCHEDULE_EVENT_FILTER_FOR_PAIR_TRAINING.name(), AppPreferences.this.gson.toJson(filter));
      return this;
    }

    public AppPreferencesEditor setShareWorkoutConfig(Settings config) {
      this.editor.putString(AppPreferences.PreferenceKey.SHARE_WORKOUT_CONFIG.name(), AppPreferences.this.gson.toJson(config));
      return this;
    }

    public AppPreferencesEditor setShareWorkoutLogToFacebook(boolean value) {
      this.editor.putBoolean(AppPreferences.PreferenceKey.SHARE_WORKOUT_LOG_TO_FACEBOOK.name(), value);
      return this;
    }

    public AppPreferencesEditor setShowRestTimer(boolean value) {
      this.editor.putBoolean(AppPreferences.PreferenceKey.SHOW_REST_TIMER.name(), value);
      return this;
    }

    private AppPreferencesEditor() {}

    public AppPreferencesEditor setSubscription(PaymentStatus status) {
      this.editor.putString(AppPreferences.PreferenceKey.SUBSCRIPTION.name(), AppPreferences.this.gson.toJson(status));
      return this;
    }

    public AppPreferencesEditor setSubscriptionPrices(PriceList prices) {
      this.editor.putString(AppPreferences.PreferenceKey.SUBSCRIPTION_PRICES.name(), AppPreferences.this.gson.toJson(prices));
      return this;
    }

    /**
     * Null writes -1, which readDateTime turns back into null; AuthEventHandler clears the sync
     * date this way when the account changes.
     */
    public AppPreferencesEditor setUserContentLastSyncDate(LocalDateTime lastSyncDate) {
      this.editor.putLong(AppPreferences.PreferenceKey.USER_CONTENT_LAST_SYNC_DATE.name(), (lastSyncDate != null) ? lastSyncDate
          .toDate().getTime() : -1L);
      return this;
    }

    /**
     * SharedPreferences.Editor.apply updates the in-memory values at once and writes to disk
     * asynchronously, so reads right after this already see the new values.
     */
    public void apply() {
      this.editor.apply();
    }

    /**
     * Takes a raw key string, so callers must pass a PreferenceKey name, or that name plus its
     * suffix for per-region and per-user entries.
     */
    public AppPreferencesEditor remove(String key) {
      this.editor.remove(key);
      return this;
    }

    /**
     * Removes the four banner keys together so the getters fall back to their defaults: empty
     * region, null start and end dates, and a false global flag.
     */
    public AppPreferencesEditor clearDeprecationBanner() {
      remove(AppPreferences.PreferenceKey.DEPRECATION_BANNER_REGION.name());
      remove(AppPreferences.PreferenceKey.DEPRECATION_BANNER_START_DATE.name());
      remove(AppPreferences.PreferenceKey.DEPRECATION_BANNER_END_DATE.name());
      remove(AppPreferences.PreferenceKey.DEPRECATION_GLOBAL.name());
      return this;
    }

    public AppPreferencesEditor setEula(String regionCode, boolean accepted) {
      this.editor.putBoolean(AppPreferences.PreferenceKey.EULA.name() + regionCode, accepted);
      return this;
    }

    public AppPreferencesEditor setBannerDismissed(String userId, boolean dismissed) {
      this.editor.putBoolean(AppPreferences.PreferenceKey.BANNER_DISMISSED.name() + userId, dismissed);
      return this;
    }

    /**
     * A null date stores 0, which isGdprAccepted reads as not accepted; setGdpr("US", now) writes
     * the current millis under "GDPRUS" and marks that region accepted.
     */
    public AppPreferencesEditor setGdpr(String regionCode, Date date) {
      this.editor.putLong(AppPreferences.PreferenceKey.GDPR.name() + regionCode, (date != null) ? date
          .getTime() : 0L);
      return this;
    }

    /**
     * Joins the type values with commas, so types with values 1 and 3 become "1,3"; a null or
     * empty list stores "", which getBodyStatVisibility reads back as null.
     */
    public AppPreferencesEditor setBodyStatVisibility(List<MeasurementEntry.MeasurementType> bodyStatVisibility) {
      List<MeasurementEntry.MeasurementType> visibility = (bodyStatVisibility == null) ? new ArrayList<MeasurementEntry.MeasurementType>() : bodyStatVisibility;
      String values = Joiner.on(",").join(Lists.transform(visibility, type -> type.value));
      this.editor.putString(AppPreferences.PreferenceKey.BODY_STAT_VISIBILITY.name(), values);
      return this;
    }

    public AppPreferencesEditor setContentLastSyncDate(LocalDateTime lastSyncDate) {
      this.editor.putLong(AppPreferences.PreferenceKey.CONTENT_LAST_SYNC_DATE.name(), (lastSyncDate != null) ? lastSyncDate
          .toDate().getTime() : -1L);
      return this;
    }

    public AppPreferencesEditor setSeedFileName(String seedFileName) {
      this.editor.putString(AppPreferences.PreferenceKey.SEED_FILE_NAME.name(), seedFileName);
      return this;
    }

    /**
     * Uses the same -1-for-null millisecond encoding as the other LocalDateTime setters.
     */
    public AppPreferencesEditor setDatabaseSeedTime(LocalDateTime seedTime) {
      this.editor.putLong(AppPreferences.PreferenceKey.DATABASE_SEED_TIME.name(), (seedTime != null) ? seedTime
          .toDate().getTime() : -1L);
      return this;
    }

    public AppPreferencesEditor setDbLocaleRegionCode(String regionCode) {
      this.editor.putString(AppPreferences.PreferenceKey.DB_LOCALE_REGION_CODE.name(), regionCode);
      return this;
    }

    public AppPreferencesEditor setDatabaseVersion(int version) {
      this.editor.putInt(AppPreferences.PreferenceKey.DATABASE_VERSION.name(), version);
      return this;
    }

    public AppPreferencesEditor setDeprecationBannerEndDate(DateTime value) {
      this.editor.putLong(AppPreferences.PreferenceKey.DEPRECATION_BANNER_END_DATE.name(), (value != null) ? value
          .getMillis() : -1L);
      return this;
    }

    public AppPreferencesEditor setDeprecationBannerRegion(String value) {
      this.editor.putString(AppPreferences.PreferenceKey.DEPRECATION_BANNER_REGION.name(), value);
      return this;
    }

    public AppPreferencesEditor setDeprecationBannerStartDate(DateTime value) {
      this.editor.putLong(AppPreferences.PreferenceKey.DEPRECATION_BANNER_START_DATE.name(), (value != null) ? value
          .getMillis() : -1L);
      return this;
    }

    /**
     * The Boolean is unboxed, so value must not be null.
     */
    public AppPreferencesEditor setDeprecationGlobal(Boolean value) {
      this.editor.putBoolean(AppPreferences.PreferenceKey.DEPRECATION_GLOBAL.name(), value.booleanValue());
      return this;
    }

    public AppPreferencesEditor setEmailWorkoutLogConfig(NotificationSettings config) {
      this.editor.putString(AppPreferences.PreferenceKey.EMAIL_WORKOUT_LOG_CONFIG.name(), AppPreferences.this.gson.toJson(config));
      return this;
    }

    public AppPreferencesEditor setFbEndOfSupportShowingDate(LocalDateTime date) {
      this.editor.putLong(AppPreferences.PreferenceKey.FB_END_OF_SUPPORT_SHOWING_DATE.name(), (date != null) ? date
          .toDate().getTime() : -1L);
      return this;
    }

    /**
     * Stores gender.value, so gender must not be null; getFilterGender turns the string back
     * through Gender.buildByValue.
     */
    public AppPreferencesEditor setFilterGender(UserProfile.Gender gender) {
      this.editor.putString(AppPreferences.PreferenceKey.FILTER_GENDER.name(), gender
          .value);
      return this;
    }

    public AppPreferencesEditor setImagesAutoDownloading(boolean value) {
      this.editor.putBoolean(AppPreferences.PreferenceKey.IMAGES_AUTO_DOWNLOADING.name(), value);
      return this;
    }

    public AppPreferencesEditor setLastDownloadImagesStatusEvent(DownloadImagesService.DownloadImagesProgress event) {
      this.editor.putString(AppPreferences.PreferenceKey.LAST_DOWNLOAD_IMAGES_STATUS_EVENT.name(), AppPreferences.this.gson.toJson(event));
      return this;
    }

    /**
     * AuthEventHandler compares this email with the next authenticated user's email to decide
     * whether to wipe the previous account's local data.
     */
    public AppPreferencesEditor setLastLoggedInEmail(String email) {
      this.editor.putString(AppPreferences.PreferenceKey.LAST_LOGGED_IN_EMAIL.name(), email);
      return this;
    }

    public AppPreferencesEditor setLastSyncStatusEvent(SyncProgress event) {
      this.editor.putString(AppPreferences.PreferenceKey.LAST_SYNC_STATUS_EVENT.name(), AppPreferences.this.gson.toJson(event));
      return this;
    }

    public AppPreferencesEditor setLastTabInClientsWorkoutsHub(int hub) {
      this.editor.putInt(AppPreferences.PreferenceKey.LAST_TAB_IN_CLIENTS_WORKOUTS_HUB.name(), hub);
      return this;
    }

    public AppPreferencesEditor setLastTabInWorkoutsHub(int hub) {
      this.editor.putInt(AppPreferences.PreferenceKey.LAST_TAB_IN_WORKOUTS_HUB.name(), hub);
      return this;
    }

    public AppPreferencesEditor setLoggedInUser(UserProfile user) {
      this.editor.putString(AppPreferences.PreferenceKey.LOGGED_IN_USER.name(), AppPreferences.this.gson.toJson(user));
      return this;
    }

    public AppPreferencesEditor setPrintConfigV2(PrintConfig config) {
      this.editor.putString(AppPreferences.PreferenceKey.PRINT_CONFIG_V2.name(), AppPreferences.this.gson.toJson(config));
      return this;
    }

    public AppPreferencesEditor setScheduleEventFilter(ItemSelection filter) {
      this.editor.putString(AppPreferences.PreferenceKey.SCHEDULE_EVENT_FILTER.name(), AppPreferences.this.gson.toJson(filter));
      return this;
    }
  }
}
