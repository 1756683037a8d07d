/*
 * Keeps the signed-in user's profile and a set of user choices for the session, backed by
 * AppPreferences. The constructor loads the profile, gender, subscription status and price list
 * into fields once, and their setters update the field and write it back. Other settings are never
 * cached: they are read from or written to AppPreferences on each call, with getters filling in a
 * default when nothing is stored. Each setter opens its own edit and applies it, so reset issues
 * one write per setting, and trackingEnabled lives only in memory.
 */
package app.session;

import java.util.ArrayList;
import java.util.List;

import app.model.BrandConfig;
import app.model.ItemSelection;
import app.model.MeasurementEntry;
import app.model.NotificationSettings;
import app.model.PaymentStatus;
import app.model.PriceList;
import app.model.PrintConfig;
import app.model.Settings;
import app.model.UserProfile;

import app.profile.ProfileEditor;

public class MeasurementPresenter {
    private final static UserProfile.Gender DEFAULT_GENDER = UserProfile.Gender.MALE;
    /**
     * Held in memory and persisted only through setProfile2; setProfile alone changes just this
     * field.
     */
    private UserProfile profile;
    /**
     * Not stored in AppPreferences, so it starts as true for every new presenter and returns to
     * true on reset.
     */
    private boolean trackingEnabled = true;
    /**
     * This field and measurementMode cache the stored subscription and price list. Their setters
     * update field and preference together, so a preference written elsewhere leaves these stale
     * until a new presenter is built.
     */
    private PaymentStatus unitSystem;
    private PriceList measurementMode;
    private UserProfile.Gender gender;

    private final AppPreferences source;

    /**
     * Reads the stored values once. A null stored gender becomes MALE in the field but is not
     * written back until setGender runs.
     */
    public MeasurementPresenter(AppPreferences session)
    {
        this.source = session;

        setProfile(session.getLoggedInUser());

        gender = resolveGender(session.getFilterGender());

        unitSystem = session.getSubscription();

        measurementMode = session.getSubscriptionPrices();
    }

    private void setProfile(UserProfile profile)
    {
        this.profile = profile;
    }

    /**
     * A null gender yields MALE; any non-null value is returned unchanged.
     */
    private UserProfile.Gender resolveGender(UserProfile.Gender gender) {
        if (gender != null)
            return gender;
        else
            return DEFAULT_GENDER;
    }

    public void setSkinfoldSettings(Settings skinfoldSettings) {
       source.edit().setShareWorkoutConfig(skinfoldSettings).apply();
    }

    /**
     * Writes the flag that isRoundingEnabled reads back.
     */
    public void setBmiEnabled(boolean bmiEnabled) {
        source.edit().setShareWorkoutLogToFacebook(bmiEnabled).apply();
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public void setShowRestTimer(boolean showRestTimer) {
        source.edit().setShowRestTimer(showRestTimer).apply();
    }

    public void setUnitSystem(PaymentStatus unitSystem) {
        this.unitSystem = unitSystem;

        source.edit().setSubscription(this.unitSystem).apply();
    }

    public void setMeasurementMode(PriceList measurementMode) {
        this.measurementMode = measurementMode;

        source.edit().setSubscriptionPrices(this.measurementMode).apply();
    }

    /**
     * Does nothing when no profile is held. Otherwise it copies the profile into a builder, lets
     * the editor change it, marks it as needing sync and persists it with setProfile2, which also
     * records the profile's email as the last signed-in one.
     */
    public void updateProfile(ProfileEditor editor) {
        UserProfile.Builder builder;

        if (profile == null)
            return;

        builder = new UserProfile.Builder(profile);

        editor.edit(builder);
        // Set after the editor runs, so the result is always marked for sync whatever the editor
        // did to that flag.
        builder.setNeedSync(true);

        setProfile2(builder.build());
    }

    /**
     * Clears the profile first, so getSkinfoldSettings afterwards falls back to a default with
     * notifications off. Gender is stored as MALE rather than cleared, both tab values become 0,
     * and the rest-timer flag is stored as true.
     */
    public void reset()
    {
        setProfile2(null);
        setUnitSystem(null);
        setMeasurementMode(null);
        setGender(DEFAULT_GENDER);
        setTrackingSettings(null);
        setLeftMeasurements(null);
        setRightMeasurements(null);
        setSkinfoldSettings(null);
        setUserSettings(null);
        setBmiEnabled(false);
        setTrackingEnabled(true);
        setGoalValue(0);
        setStepCount(0);
        setShowRestTimer(true);
        setMeasurementTypes(null);
    }

    /**
     * With nothing stored, returns a new list of 20 types in this order. The default list is built
     * fresh on each call and is not saved, so changes to it persist only when passed to
     * setMeasurementTypes.
     */
    public ArrayList getMeasurementTypes() {
        ArrayList<MeasurementEntry.MeasurementType> measurementTypes = source.getBodyStatVisibility();

        if (measurementTypes == null) {
            measurementTypes = new ArrayList();
            measurementTypes.add(MeasurementEntry.MeasurementType.PHOTO);
            measurementTypes.add(MeasurementEntry.MeasurementType.WEIGHT);
            measurementTypes.add(MeasurementEntry.MeasurementType.MANUAL_BMI);
            measurementTypes.add(MeasurementEntry.MeasurementType.MANUAL_BMR);
            measurementTypes.add(MeasurementEntry.MeasurementType.NAVY);
            measurementTypes.add(MeasurementEntry.MeasurementType.BP);
            measurementTypes.add(MeasurementEntry.MeasurementType.RESTING_HR);
            measurementTypes.add(MeasurementEntry.MeasurementType.UPPER_ARMS);
            measurementTypes.add(MeasurementEntry.MeasurementType.RIGHT_UPPER_ARM);
            measurementTypes.add(MeasurementEntry.MeasurementType.LEFT_FOREARM);
            measurementTypes.add(MeasurementEntry.MeasurementType.RIGHT_FOREARM);
            measurementTypes.add(MeasurementEntry.MeasurementType.THIGH);
            measurementTypes.add(MeasurementEntry.MeasurementType.RIGHT_THIGH);
            measurementTypes.add(MeasurementEntry.MeasurementType.CALF);
            measurementTypes.add(MeasurementEntry.MeasurementType.RIGHT_CALF);
            measurementTypes.add(MeasurementEntry.MeasurementType.ABDOMEN);
            measurementTypes.add(MeasurementEntry.MeasurementType.WAIST);
            measurementTypes.add(MeasurementEntry.MeasurementType.HIP);
            measurementTypes.add(MeasurementEntry.MeasurementType.NECK);
            measurementTypes.add(MeasurementEntry.MeasurementType.CHEST);
        }

        return measurementTypes;
    }

    /**
     * Returns the branding of the current profile, or null when no profile is held.
     */
    public BrandConfig getUserSettings() {
        return profile != null
                ?
                profile.branding
                :
                null;
    }

    /**
     * With nothing stored, builds defaults with emailing off and empty lists. A stored object
     * whose emailsClientNotify is null is copied with an empty list instead; that repaired copy is
     * returned but not saved.
     */
    public NotificationSettings getPreferences() {
        NotificationSettings notificationSettings = source.getEmailWorkoutLogConfig();

        if (notificationSettings == null) {
            notificationSettings =
                    new NotificationSettings.NotificationSettingsBuilder()
                    .setEmailMeThisLog(false)
                    .setEmails(new ArrayList<>())
                    .setEmailsClientNotify(new ArrayList<>())
                    .build();
        }

        if (notificationSettings.emailsClientNotify == null)
            notificationSettings =
                    new NotificationSettings.NotificationSettingsBuilder(notificationSettings)
                    .setEmailsClientNotify(new ArrayList<>())
                    .build();

        return notificationSettings;
    }

    public UserProfile.Gender getGender() {
        return gender;
    }

    /**
     * Reads the same int that setStepCount writes; reset sets it to 0.
     */
    public int getStepCount() {
        return source.getLastTabInClientsWorkoutsHub();
    }

    /**
     * Reads the same int that setGoalValue writes; reset sets it to 0.
     */
    public int getGoalValue() {
        return source.getLastTabInWorkoutsHub();
    }

    public UserProfile getProfile() {
        return profile;
    }

    /**
     * With nothing stored, the default is tracking-tip printing at medium image size on letter
     * paper.
     */
    public PrintConfig getTrackingSettings() {
        PrintConfig printConfig = source.getPrintConfigV2();

        if (printConfig == null)
            printConfig = new PrintConfig(
                    PrintConfig.PrintOptions.TRACKING_TIP,
                    PrintConfig.ImageSize.MEDIUM,
                    PrintConfig.PaperType.LETTER);

        return printConfig;
    }

    /**
     * An empty ItemSelection stands in when nothing is stored, so this method and
     * getRightMeasurements never return null.
     */
    public ItemSelection getLeftMeasurements() {
        ItemSelection service = source.getScheduleEventFilter();
        return service == null ? new ItemSelection() : service;
    }

    public ItemSelection getRightMeasurements() {
        ItemSelection appointmentForPairTraining = source.getScheduleEventFilterForPairTraining();
        return appointmentForPairTraining == null ? new ItemSelection() : appointmentForPairTraining;
    }

    /**
     * The default depends on the profile: with no profile, or one whose isPlus is false,
     * notifications are off, and with a plus profile they are on. The profile is marked private in
     * both cases.
     */
    public Settings getSkinfoldSettings() {
        Settings config = source.getShareWorkoutConfig();

        if (config == null) {
            config = new Settings.SettingsBuilder()
                    .setNotificationsEnabled(profile != null && profile.isPlus())
                    .setPrivateProfile(true)
                    .build();
        }

        return config;
    }

    public PriceList getMeasurementMode() {
        return measurementMode;
    }

    public boolean isRoundingEnabled() {
        return source.isShareWorkoutLogToFacebook();
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public boolean isShowRestTimer() {
        return source.isShowRestTimer();
    }

    public void setMeasurementTypes(List bodyStatVisibility) {
        source.edit().setBodyStatVisibility(bodyStatVisibility).apply();
    }

    public void setUserSettings(NotificationSettings emailWorkoutLogConfig) {
        source.edit().setEmailWorkoutLogConfig(emailWorkoutLogConfig).apply();
    }

    /**
     * Passing null stores MALE, so this setter never leaves null in the field or the preference.
     */
    public void setGender(UserProfile.Gender gender) {
        this.gender = resolveGender(gender);

        source.edit().setFilterGender(this.gender).apply();
    }

    public void setStepCount(int stepCount) {
        source.edit().setLastTabInClientsWorkoutsHub(stepCount).apply();
    }

    public void setGoalValue(int goalValue) {
        source.edit().setLastTabInWorkoutsHub(goalValue).apply();
    }

    /**
     * Updates the field and the stored user in a single edit. The last-email preference is
     * overwritten only for a non-null profile, so clearing the user with null leaves the previous
     * email in place.
     */
    public void setProfile2(UserProfile profile)
    {
        setProfile(profile);

        AppPreferences.AppPreferencesEditor editor = source.edit().setLoggedInUser(profile);

        if (profile != null)
            editor.setLastLoggedInEmail(profile.email);

        editor.apply();
    }

    public void setTrackingSettings(PrintConfig printConfig) {
        source.edit().setPrintConfigV2(printConfig).apply();
    }

    public void setLeftMeasurements(ItemSelection measurements) {
        source.edit().setScheduleEventFilter(measurements).apply();
    }

    public void setRightMeasurements(ItemSelection measurements) {
        source.edit().setScheduleEventFilterForPairTraining(measurements).apply();
    }
}
