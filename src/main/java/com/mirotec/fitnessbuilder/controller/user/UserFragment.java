/*
 * Shows and edits one profile: the logged-in user's own profile when client is null, or a client
 * record passed in the arguments when it is not. onActivityCreated restores state from the saved
 * bundle or the arguments and builds the working copy editedUser. It then fills the views and
 * attaches listeners. Focusing a field, tapping a gender icon or choosing the edit menu item
 * enters edit mode. The save item then runs collectFormData followed by saveUser or saveClient,
 * and the client path leaves edit mode only when its sticky ProfileChangedEvent arrives. Activity
 * and fitness levels are saved as soon as they are picked in a list dialog, and a loader refreshes
 * the client once from the database.
 */
package com.mirotec.fitnessbuilder.controller.user;

import app.ui.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.R;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.CustomDatePicker;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;
import com.mirotec.fitnessbuilder.view.IconTextView;

import javax.inject.Inject;

import app.ui.CropImageActivity;
import app.account.AccountController;
import app.db.tables.ClientTable;
import app.db.tables.Tables;
import app.model.DeprecationLevel;
import app.model.Deprecation;
import app.model.IdUtils;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.resources.UserResourcesKt;
import app.helpers.DateFormats;
import app.helpers.DistanceFormatter;
import app.helpers.EditorDoneListener;
import app.helpers.KeyboardUtils;
import app.helpers.SubscriptionNotifier;
import access.AccessChecker;
import app.events.DataRefreshEvent;
import app.data.DataSyncManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * The main logic for showing the user profile there. After any user profile change the server sync should hapen automatically in background.
 */
public class UserFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ListDialogFragment.OnSpinnerDialogSelectedListener, MessageDialogFragment.Listener {
    /**
     * Used in updateViews to print the birthday into birthDateEditText while not in edit mode.
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateFormats.mediumDateFormatter();

    public static final String TAG = UserFragment.class.getName();

    /**
     * EXTRA_CLIENT and EXTRA_EDIT_MODE are read from both the arguments set in newInstance and the
     * saved instance state. The other keys appear only in the saved state written by
     * onSaveInstanceState.
     */
    private static final String EXTRA_CLIENT = "EXTRA_CLIENT";
    private static final String EXTRA_EDIT_MODE = "extra_edit_mode";
    private static final String EXTRA_IS_EDIT_MODE = "extra_is_in_edit_mode";
    private static final String EXTRA_IS_SHOW_TOUCH_VIEW = "extra_is_schow_touch_view";
    private static final String EXTRA_EDIT_USER = "extra_edit_user";
    private static final String EXTRA_SELECT_PHOTO_TYPE = "extra_select_photo_type";
    private static final String EXTRA_IS_CHANGE_WEIGHT_HEIGHT = "extra_is_change_weight_height";
    private static final String EXTRA_IS_CHANGE_BIRTHDAY = "extra_is_change_birthday";

    /**
     * Stored in photoSelectType by startPhotoSelect and read by onPhotoSelected. The value 0 set
     * on a fresh start matches neither constant, so an image arriving then is ignored.
     */
    private static final int CROP_ICON = 1;
    private static final int CROP_BANNER = 2;

    /**
     * Passed to ListDialogFragment and returned as viewId in onSpinnerItemSelected. They share
     * values with the crop constants but are never compared with them.
     */
    private static final int ACTIVITY_LEVEL_DIALOG_ID = 1;
    private static final int FITNESS_LEVEL_DIALOG_ID = 2;

    /**
     * Of these request codes, onActivityResult acts only on EMAIL_EDIT_REQUEST. LOGOUT_REQUEST is
     * the code of the delete-account dialog and is handled in onPositiveClicked.
     */
    private static final int EMAIL_EDIT_REQUEST = 3;
    private static final int PASSWORD_EDIT_REQUEST = 4;
    private static final int LOGOUT_REQUEST = 5;

    /**
     * Null means the screen shows the logged-in user's own profile. Many branches switch on this:
     * banner, password and email frame only for the own profile, phone field only for a client.
     * Its imagePath holds the phone text gathered in collectFormData.
     */
    private UserProfileUpdate client;
    private boolean isInEditMode = false;
    /**
     * Together with isInEditMode, decides whether the transparent views over the date and
     * height/weight pickers are shown. Tapping one hides both and marks that picker as changed,
     * and scrolling shows them again.
     */
    private boolean showTouchViews = true;

    /**
     * Working copy of the form values. It is replaced through UserProfile.Builder, never mutated,
     * and is the only source updateViews reads from.
     */
    private UserProfile editedUser;
    private int photoSelectType;

    /**
     * Picker values are copied into editedUser and saved only while these flags are true. Without
     * them a save would store the picker defaults, for example today's date from a birthday picker
     * initialised with no birthday. Nothing in this class resets them to false after they are set.
     */
    private boolean changeWeightHeight = false;
    private boolean changeBirthday = false;
    /**
     * PHONE_NUMBER makes updateEditModeViews focus the phone field with the keyboard up, and makes
     * onStickyEvent leave the screen after a client save.
     */
    private EditMode editMode;

    @Bind(R.id.rootScroll) ScrollView rootScrollView;
    @Bind(R.id.root_layout) LinearLayout rootView;

    @Bind(R.id.bannerView) FrameLayout bannerContainer;
    @Bind(R.id.banner) FrescoImageView bannerImageView;
    @Bind(R.id.bannerEditButton) TextView bannerEditButton;
    @Bind(R.id.photoEditButton) ImageView photoEditButton;
    @Bind(R.id.frameUserImage) View frameUserImage;

    @Bind(R.id.tvForum) TextView deprecationLabel;
    @Bind(R.id.firstNameLabel) TextView firstNameLabel;
    @Bind(R.id.firstNameEditText) EditText firstNameEditText;
    @Bind(R.id.lastNameLabel) TextView lastNameLabel;
    @Bind(R.id.lastNameEditText) EditText lastNameEditText;
    @Bind(R.id.editTextEmailTitle) TextView emailEditLabel;
    @Bind(R.id.editTextEmail) EditText emailEditText;
    @Bind(R.id.clientEmailEditText) EditText clientEmailEditText;

    @Bind(R.id.frameEmail) FrameLayout frameEmail;
    @Bind(R.id.editEmailView) View editEmailView;

    @Bind(R.id.phoneNumberTitle) TextView clientPhoneLabel;
    @Bind(R.id.clientPhoneEditText) EditText clientPhoneEditText;

    @Bind(R.id.textViewPasswordTitle) TextView passwordLabel;
    @Bind(R.id.editTextPassword) EditText passwordEditText;
    @Bind(R.id.framePassword) FrameLayout framePassword;
    @Bind(R.id.editPasswordView) View editPasswordView;

    @Bind(R.id.flUnit) FrameLayout unitFrame;
    @Bind(R.id.tvUnit) TextView unitLabel;
    @Bind(R.id.etUnit) EditText unitEditText;

    @Bind(R.id.genderMaletextView) IconTextView genderMaleIconText;
    @Bind(R.id.genderFemaletextView) IconTextView genderFemaleIconText;
    @Bind(R.id.genderDivider) View genderDivider;

    @Bind(R.id.fitnessLevelTextView) ForegroundTextView fitnessLevelTextView;
    @Bind(R.id.activityLevelTextView) ForegroundTextView activityLevelTextView;

    @Bind(R.id.heightWeightEditText) EditText heightWeightEditText;
    @Bind(R.id.heightWeightTitle) TextView heightWeightLabel;

    @Bind(R.id.birthdayTitle) TextView birthDateLabel;
    @Bind(R.id.editTextBirthDate) EditText birthDateEditText;
    @Bind(R.id.datePicker) CustomDatePicker birthDatePicker;
    @Bind(R.id.view_for_birthdate_picker) View birthDatePickerTouchView;
    @Bind(R.id.profile_text_view) TextView profileTextView;
    @Bind(R.id.user_image) FrescoImageView userImageView;
    @Bind(R.id.heightWeightPickerView) HeightWeightPickerView heightWeightPickerView;
    @Bind(R.id.view_for_height_weight_picker) View heightWeightPickerViewTouchView;

    @Bind(R.id.tvProSettings) TextView tvProSettings;

    @Bind(R.id.btDeleteAccount)
    Button btDeleteAccount;

    /**
     * Used for the restriction check behind canEditProfile, for login availability, profile URIs
     * and the email and password edit intents. updateDeprecationLabel also casts it to
     * AccountController.
     */
    @Inject
    AccessChecker userRepository;

    /**
     * Runs tasks that receive a context, a ContentResolver and an EventBus, and reports through
     * isSyncing whether a sync is in progress.
     */
    @Inject
    DataSyncManager clientDataStore;

    public enum EditMode {
        NOT_DEFINED, PHONE_NUMBER
    }

    /**
     * Chooses the scroll offset in scrollToField.
     */
    private enum FocusTarget {
        BIRTH_DATE, HEIGHT_WEIGHT, GENDER
    }

    public UserFragment() {
    }

    /**
     * Validates before building anything: an empty first name aborts with an error dialog, and an
     * email is checked against Patterns.EMAIL_ADDRESS only when it is not empty. On success the
     * provider write is handed to clientDataStore.
     */
    private void saveClient() {

        if (TextUtils.isEmpty(editedUser.firstName)) {
            ((BaseActivity) getActivity()).showMessageDialog(getString(R.string.error),
                    getString(R.string.add_first_name));
            return;
        }
        if (!TextUtils.isEmpty(editedUser.email)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(editedUser.email).matches()) {
                ((BaseActivity) getActivity()).showMessageDialog(getString(R.string.error),
                        getString(R.string.wrong_email));
                return;
            }
        }

        if (editedUser.localImageUri != null) {
            tracker.evictClientPic(client);
        }

        LocalDateTime nowTime = new LocalDateTime();

        // The existing local image is kept unless a new one was picked. The username comes from
        // the edited email, and imagePath comes from client because collectFormData already wrote
        // the phone text there.
        final UserProfileUpdate.Builder clientBuilder =
                new UserProfileUpdate.Builder(client)
                        .setLocalImageUri(editedUser.localImageUri != null ? editedUser.localImageUri : client.localImageUri)
                        .setLastName(editedUser.lastName)
                        .setFirstName(editedUser.firstName)
                        .setUsername(editedUser.email)
                        .setImagePath(client.imagePath)
                        .setGender(editedUser.gender);
        // Birthday, height and weight are copied only when their pickers were touched, so a
        // client's stored values survive a save that did not change them.
        if (isBirthDateChanged()) {
            clientBuilder.setBirthday(editedUser.birthday);
        }
        if (isHeightWeightChanged()) {
            clientBuilder
                    .setHeight(editedUser.height)
                    .setWeight(editedUser.weight);
        }
        // nowTime serves as the end time and, when the client has no start time yet, also as the
        // start time. A first save therefore gets equal start and end.
        final UserProfileUpdate updatedClient = (UserProfileUpdate) clientBuilder
                .setNeedSync(true)
                .withStartAt(client.startAt != null ? client.startAt : nowTime)
                .withEndAt(nowTime)
                .build();


        // Edit mode is not left here. That happens in onStickyEvent once saveClientToProvider has
        // posted ProfileChangedEvent.
        clientDataStore.execute((context, contentResolver, eventPoster) -> saveClientToProvider(this, updatedClient, context, contentResolver, eventPoster));
    }

    /**
     * Starts from the last logged-in user so fields absent from the form are kept. Email is not
     * set here because the own email changes only through the email editor and onActivityResult.
     */
    private void saveUser() {
        final UserProfile.Builder userBuilder = new UserProfile.Builder(getLastLoggedUser())
                .setLocalImageUri(editedUser.localImageUri != null ? editedUser.localImageUri : null)
                .setLocalBannerImageUri(editedUser.localBannerImageUri != null ? editedUser.localBannerImageUri : null)
                .setLastName(editedUser.lastName)
                .setFirstName(editedUser.firstName)
                .setGender(editedUser.gender)
                .setNeedSync(true);
        if (isBirthDateChanged()) {
            userBuilder.setBirthday(editedUser.birthday);
        }
        // Units go with height and weight because the picker values are expressed in the picker's
        // current unit system.
        if (isHeightWeightChanged()) {
            userBuilder
                    .setUnits(editedUser.units)
                    .setHeight(editedUser.height)
                    .setWeight(editedUser.weight);
        }
        final UserProfile editedUserData = userBuilder.build();
        // Unlike saveClient this stores the profile, starts a sync and leaves edit mode
        // synchronously, with no validation of the first name.
        userManager.setProfile2(editedUserData);
        SyncService.startSync(getContext());
        exitEditMode();
    }


    /**
     * Scrolls 100 ms later by a fraction of the content height. For example, with rootView 2400 px
     * tall, a birth date target scrolls to 800 and a height/weight or gender target to 1200.
     */
    private void scrollToField(final FocusTarget target) {

        rootScrollView.postDelayed(() -> {

            int height;
            switch (target) {
                case BIRTH_DATE:
                    height = rootView.getHeight() / 3;
                    break;
                case HEIGHT_WEIGHT:
                case GENDER:
                    height = rootView.getHeight() / 2;
                    break;
                default:
                    height = 0;
            }
            rootScrollView.smoothScrollTo(0, height);
        }, 100);
    }

    /**
     * Listeners are attached only when the profile may be edited, and the banner ones only for the
     * own profile (canEditBanner).
     */
    private void setupListeners() {
        if (canEditProfile()) {
            if (canEditBanner()) {
                bannerContainer.setOnClickListener(view -> editBanner());
                bannerEditButton.setOnClickListener(view -> editBanner());
            }
            frameUserImage.setOnClickListener(view -> selectUserPhoto());
            photoEditButton.setOnClickListener(view -> selectUserPhoto());
            frameEmail.setOnClickListener(view -> openEmailEdit());
            framePassword.setOnClickListener(view -> openPasswordEdit());


            // Gaining focus in any watched field enters edit mode. Birth date and height/weight
            // fields also scroll their pickers into view.
            View.OnFocusChangeListener focusChangeListener = (view, hasFocus) -> {
                if (hasFocus) {
                    enterEditMode();
                    switch (view.getId()) {
                        case R.id.editTextBirthDate:
                            scrollToField(FocusTarget.BIRTH_DATE);
                            break;
                        case R.id.heightWeightEditText:
                        case R.id.etUnit:
                            scrollToField(FocusTarget.HEIGHT_WEIGHT);
                            break;
                        case R.id.firstNameEditText:
                        case R.id.lastNameEditText:
                        case R.id.clientEmailEditText:
                        case R.id.clientPhoneEditText:
                            ((EditText) view).post(() -> {
                                int pos = ((EditText) view).getText().length();
                                ((EditText) view).setSelection(pos);
                            });
                            break;
                    }
                }
            };

            firstNameEditText.setOnFocusChangeListener(focusChangeListener);
            lastNameEditText.setOnFocusChangeListener(focusChangeListener);
            birthDateEditText.setOnFocusChangeListener(focusChangeListener);
            unitEditText.setOnFocusChangeListener(focusChangeListener);
            heightWeightEditText.setOnFocusChangeListener(focusChangeListener);
            clientPhoneEditText.setOnFocusChangeListener(focusChangeListener);
            clientEmailEditText.setOnFocusChangeListener(focusChangeListener);

            // Switching units in the picker counts as a height/weight change, so the converted
            // values are saved even if the user never taps the picker overlay.
            heightWeightPickerView.setOnChangeUnitsListener(units -> {
                showTouchViews = false;
                changeWeightHeight = true;
                updateTouchViews();
            });
        }
    }

    /**
     * Overlays show only when editing and showTouchViews is set. The first tap on either overlay
     * hides both, sets the matching change flag and lets later touches reach the picker. Listeners
     * are reattached on every call.
     */
    private void updateTouchViews() {
        final int visibility = isInEditMode && showTouchViews ? View.VISIBLE : View.GONE;
        birthDatePickerTouchView.setVisibility(visibility);
        heightWeightPickerViewTouchView.setVisibility(visibility);

        View.OnClickListener birthDateClickListener = view -> {
            showTouchViews = false;
            changeBirthday = true;
            updateTouchViews();
        };

        View.OnClickListener heightWeightClickListener = view -> {
            showTouchViews = false;
            changeWeightHeight = true;
            updateTouchViews();
        };

        birthDatePickerTouchView.setOnClickListener(birthDateClickListener);
        heightWeightPickerViewTouchView.setOnClickListener(heightWeightClickListener);
        // The height/weight picker itself gets the same listener, so a click on it also marks
        // height and weight as changed.
        heightWeightPickerView.setOnClickListener(heightWeightClickListener);
    }


    /**
     * Does nothing when login is unavailable, leaving the label as laid out. It relies on
     * userRepository being an AccountController, and a deprecated profile shows one of two
     * messages depending on its phase.
     */
    private void updateDeprecationLabel() {
        if (userRepository.isLoginAvailable()) {
            final Deprecation deprecation = ((AccountController) userRepository).currentProfile();
            if (deprecation.isDeprecated()) {
                // The DEPRECATION phase shows premiumHasFinished with the deprecation item's start
                // date in day-month form. Any other deprecated phase shows premiumActive.
                final Spanned spannedMessage =
                        deprecation.getPhase() == DeprecationLevel.DEPRECATION ?
                                Html.fromHtml(getString(R.string.premiumHasFinished, DateFormats.dayMonthFormatter().print(deprecation.getDeprecationItem().getStartDate()))) :
                                Html.fromHtml(getString(R.string.premiumActive));
                deprecationLabel.setText(spannedMessage);
                deprecationLabel.setVisibility(View.VISIBLE);
                deprecationLabel.setOnClickListener(view -> SubscriptionNotifier.INSTANCE.show(requireContext()));
            } else {
                deprecationLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the progress dialog while clientDataStore is syncing and dismisses it otherwise. It
     * runs in onStart and on every ExercisesChangedEvent.
     */
    private void showSyncStatus() {
        ProgressDialogFragment.showOrDismiss(getFragmentManager(), clientDataStore.isSyncing());
    }

    /**
     * A banner exists only on the own profile, where a locally picked banner takes priority over
     * the remote URL. The text colour is updated in every case.
     */
    private void updateBannerImage() {
        if (client == null) {
            if (TextUtils.isEmpty(editedUser.localBannerImageUri)) {
                bannerImageView.loadImage(tracker.getBannerUrl());
            } else {
                bannerImageView.loadImage(editedUser.localBannerImageUri);
            }
        }
        updateProfileTextColor();
    }


    /**
     * Used by the immediate level changes. Nothing is written when isGeneratedKey is true for the
     * client's id, and write failures are only printed.
     */
    private void saveClientChanges(UserProfileUpdate updatedClient) {
        if (!IdUtils.isGeneratedKey(updatedClient.userId)) {
            clientDataStore.execute((context, contentResolver, eventPoster) -> {
                try {
                    contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", Tables.CLIENT_TABLE.buildInsert(updatedClient));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * In edit mode both icons and the divider show so either gender can be picked. Outside edit
     * mode only the checked icon shows, or both plus the divider when gender is null.
     */
    private void updateGenderViews(UserProfile.Gender gender) {
        if (isInEditMode) {
            genderMaleIconText.setVisibility(View.VISIBLE);
            genderFemaleIconText.setVisibility(View.VISIBLE);
            genderDivider.setVisibility(View.VISIBLE);
        } else {
            genderMaleIconText.setVisibility((gender == null || gender == UserProfile.Gender.MALE) ? View.VISIBLE : View.GONE);
            genderFemaleIconText.setVisibility((gender == null || gender == UserProfile.Gender.FEMALE) ? View.VISIBLE : View.GONE);
            genderDivider.setVisibility(gender == null ? View.VISIBLE : View.GONE);
        }
        if (gender != null) {
            switch (gender) {
                case MALE:
                    genderMaleIconText.setChecked(true);
                    genderFemaleIconText.setChecked(false);
                    break;
                case FEMALE:
                    genderMaleIconText.setChecked(false);
                    genderFemaleIconText.setChecked(true);
                    break;
            }
        }
        // For restricted users the icons are disabled and get no listener. Otherwise a tap changes
        // only editedUser, which is saved with the rest of the form.
        if (userRepository.isRestricted(getLastLoggedUser())) {
            genderFemaleIconText.setClickable(false);
            genderMaleIconText.setClickable(false);
            genderFemaleIconText.setEnabled(false);
            genderMaleIconText.setEnabled(false);
        } else {
            genderMaleIconText.setOnClickListener(view -> {
                editedUser = new UserProfile.Builder(editedUser).setGender(UserProfile.Gender.MALE).build();
                genderMaleIconText.setChecked(true);
                genderFemaleIconText.setChecked(false);

                if (!isInEditMode) {
                    enterEditMode();
                    scrollToField(FocusTarget.GENDER);
                }
            });

            genderFemaleIconText.setOnClickListener(view -> {
                editedUser = new UserProfile.Builder(editedUser).setGender(UserProfile.Gender.FEMALE).build();
                genderFemaleIconText.setChecked(true);
                genderMaleIconText.setChecked(false);
                if (!isInEditMode) {
                    enterEditMode();
                    scrollToField(FocusTarget.GENDER);
                }
            });
        }
    }

    /**
     * A client profile also clears the text shadow, since a shadow layer with radius 0 draws none.
     */
    private void updateProfileTextColor() {
        if (client == null) {
            profileTextView.setTextColor(Color.WHITE);
        } else {
            profileTextView.setTextColor(Color.BLACK);
            profileTextView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
    }

    /**
     * A client whose id counts as generated gets a goal-based text. An own profile with both names
     * empty gets the user_name string, and every other case shows the full name.
     */
    private void updateProfileText() {
        if (client != null && IdUtils.isGeneratedKey(client.userId)) {
            profileTextView.setText(getString(R.string.user_without_sync,
                    getString(UserResourcesKt.goalStringRes(getLastLoggedUser()))));
        } else if (client == null && TextUtils.isEmpty(editedUser.lastName) && TextUtils.isEmpty(editedUser.firstName)) {
            profileTextView.setText(R.string.user_name);
        } else {
            profileTextView.setText(editedUser.getFullName());
        }
    }

    /**
     * Pushes every value of editedUser into the display views. Anything typed but not yet
     * collected by collectFormData is overwritten.
     */
    private void updateViews() {
        getActionBarCompat().setTitle(getDisplayName());
        updateProfileText();
        // Pro settings appear only with pro features, and only when branding is absent or does not
        // sync from AF.
        tvProSettings.setVisibility((editedUser.branding != null && !editedUser.branding.syncsFromAf) && editedUser.hasProFeatures()
                || editedUser.branding == null && editedUser.hasProFeatures()
                ? View.VISIBLE : View.GONE);
        // Empty text when the user is neither pro nor personal trainer.
        tvProSettings.setText(editedUser.isPro() ? getString(R.string.pro) : editedUser.isPt() ? getString(R.string.personal_trainer) : "");
        updateUserImage();
        updateBannerImage();
        LocalDateTime birthday = editedUser.getBirthday();
        firstNameEditText.setText(editedUser.firstName);
        lastNameEditText.setText(editedUser.lastName);
        emailEditText.setText(editedUser.email);
        clientEmailEditText.setText(editedUser.email);
        birthDateEditText.setText(birthday != null ? DATE_FORMATTER.print(birthday) : null);
        // The phone field shows the client's imagePath, where collectFormData stores the phone
        // text.
        clientPhoneEditText.setText(client != null ? client.imagePath : null);
        updateGenderViews(editedUser.gender);
        unitEditText.setText(editedUser.units != null ? getString(UserResourcesKt.unitSystemStringRes(editedUser.units)) : null);

        // A zero value becomes an empty string, so with height 0 the combined text starts with a
        // space before the weight.
        String height = editedUser.height != 0 ?
                DistanceFormatter.formatDistance(getContext(), editedUser.height, editedUser.units) : "";
        String weight = editedUser.weight != 0 ?
                DistanceFormatter.formatWeight(getContext(), editedUser.weight, editedUser.units) : "";
        heightWeightEditText.setText(String.format("%s %s", height, weight));

        fitnessLevelTextView.setText(editedUser.fitnessLevel != null ? getString(UserResourcesKt.experienceLevelStringRes(editedUser.fitnessLevel)) : null);

        activityLevelTextView.setText(editedUser.activityLevel != null ? getString(UserResourcesKt.activityLevelStringRes(editedUser.activityLevel)) : null);

        // Without a birthday the picker starts at the current date, which is why changeBirthday
        // guards saving it.
        birthDatePicker.initDateTime(getActivity(), birthday == null ? new LocalDateTime() : birthday);
    }

    /**
     * userImageEditVisibility is VISIBLE only in edit mode and labelEditVisibility is the
     * opposite. In edit mode the pickers replace the birth date and height/weight text, the photo
     * button appears, and the own profile also shows the password row.
     */
    private void updateEditModeViews() {

        final int userImageEditVisibility = isInEditMode ? View.VISIBLE : View.GONE;

        final int labelEditVisibility = isInEditMode ? View.GONE : View.VISIBLE;

        photoEditButton.setVisibility(userImageEditVisibility);
        bannerEditButton.setVisibility(canEditBanner() ? userImageEditVisibility : View.GONE);

        // Fields are made non-focusable for restricted users, so the focus listener in
        // setupListeners can never enter edit mode for them.
        final boolean isEnabled = canEditProfile();

        firstNameEditText.setFocusable(isEnabled);
        lastNameEditText.setFocusable(isEnabled);
        birthDateEditText.setFocusable(isEnabled);
        unitEditText.setFocusable(isEnabled);
        heightWeightEditText.setFocusable(isEnabled);
        clientEmailEditText.setFocusable(isEnabled);
        clientPhoneEditText.setFocusable(isEnabled);

        // The own profile shows its email in a frame that opens the email editor, while a client's
        // email is typed directly into clientEmailEditText.
        if (client == null) {
            frameEmail.setVisibility(View.VISIBLE);
            emailEditText.setVisibility(View.VISIBLE);
            editEmailView.setVisibility(userImageEditVisibility);
            clientEmailEditText.setVisibility(View.GONE);
        } else {
            frameEmail.setVisibility(View.GONE);
            emailEditText.setVisibility(View.GONE);
            editEmailView.setVisibility(View.GONE);
            clientEmailEditText.setVisibility(View.VISIBLE);
        }

        final int passwordViewVisibility = client == null ? userImageEditVisibility : View.GONE;

        passwordEditText.setVisibility(passwordViewVisibility);
        passwordLabel.setVisibility(passwordViewVisibility);
        editPasswordView.setVisibility(passwordViewVisibility);

        clientPhoneLabel.setVisibility(client == null ? View.GONE : View.VISIBLE);
        clientPhoneEditText.setVisibility(client == null ? View.GONE : View.VISIBLE);
        birthDateEditText.setVisibility(labelEditVisibility);
        birthDatePicker.setVisibility(userImageEditVisibility);
        unitFrame.setVisibility(client != null ? View.GONE : labelEditVisibility);
        heightWeightEditText.setVisibility(labelEditVisibility);
        heightWeightPickerView.setVisibility(userImageEditVisibility);
        updateTouchViews();

        updateGenderViews(editedUser.gender);

        // This runs on every call, including the ones made by enterEditMode and exitEditMode.
        if (editMode == EditMode.PHONE_NUMBER) {
            clientPhoneEditText.requestFocus();
            KeyboardUtils.showKeyboard(clientPhoneEditText);
        }
    }

    /**
     * A locally picked image is loaded at half the profile_image_height dimension in both
     * directions. Otherwise the remote URL of the user or client is used.
     */
    private void updateUserImage() {
        if (TextUtils.isEmpty(editedUser.localImageUri)) {

            final String uriString = (client == null)
                    ? tracker.getUserPicUrl()
                    : tracker.getClientPicUrl(client);
            userImageView.loadImage(uriString);
        } else {
            final int size = ((int) getResources().getDimension(R.dimen.profile_image_height)) / 2;
            userImageView.loadImageWithSize(editedUser.localImageUri, size, size);
        }
    }

    /**
     * Runs inside a clientDataStore task. It finds an existing row using updatedAt as the id and
     * keeps that row's userId, inserts the item, then rereads it by server id to replace the
     * fragment's client.
     */
    private void saveClientToProvider(UserFragment userFragment, UserProfileUpdate updatedClient, Context context, ContentResolver contentResolver, EventBus eventPoster) {
        try {

            final ClientTable table = Tables.CLIENT_TABLE;
            final UserProfileUpdate existentItem = (UserProfileUpdate) table.readFirst(table.queryById(updatedClient.updatedAt).query(contentResolver));
            final UserProfileUpdate itemToSave = existentItem == null
                    ? updatedClient
                    : new UserProfileUpdate.Builder(updatedClient).setUserId(existentItem.userId).build();

            contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", table.buildInsert(itemToSave));
            final UserProfileUpdate savedClient = (UserProfileUpdate) table.readFirst(table.getByServerId(itemToSave.userId).query(contentResolver));

            // When the reread finds nothing, client keeps its pre-save value.
            if (savedClient != null) userFragment.client = savedClient;

        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }

        // Sync and the sticky event run even when the batch failed, so onStickyEvent always leaves
        // edit mode after a save attempt.
        SyncService.startSync(context);
        eventPoster.postSticky(new ProfileChangedEvent());
    }

    /**
     * Visibility is updated before the values are refilled. invalidateOptionsMenu makes
     * onPrepareOptionsMenu swap the save item back to edit.
     */
    private void exitEditMode() {
        showTouchViews = false;
        isInEditMode = false;
        updateEditModeViews();
        updateViews();
        getActivity().invalidateOptionsMenu();
    }


    /**
     * Does nothing when no profile URI is available.
     */
    private void openProfileLink() {
        final Uri uri = getProfileUri();
        if (uri != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Falls back from first name to last name, then to a default for the own profile, then to the
     * goal string for a client. For example, an empty first name with a last name set shows the
     * last name.
     */
    private String getDisplayName() {
        if (!TextUtils.isEmpty(editedUser.firstName)) return editedUser.firstName;
        else if (!TextUtils.isEmpty(editedUser.lastName)) return editedUser.lastName;
        else if (client == null) return getString(R.string.profile_default_name);
        else return getString(UserResourcesKt.goalStringRes(getLastLoggedUser()));
    }

    private Uri getProfileUri() {
        return client != null ? userRepository.getClientProfileUri(client) : userRepository.getProfileUri();
    }

    /**
     * The own profile is the last logged-in user as is. A client is turned into a UserProfile with
     * the logged-in user's units. Missing units default to IMPERIAL in both cases.
     */
    private UserProfile createUserFromClient(UserProfileUpdate client) {
        UserProfile userProfile = getLastLoggedUser();

        if (client != null) {
            final UserProfile.Builder postBuilder = new UserProfile.Builder();
            // The client's local image is used only when hasLocalImage is true, and the client's
            // username becomes the email.
            postBuilder.setLocalImageUri(client.hasLocalImage() ? client.localImageUri : null)
                    .setFirstName(client.firstName)
                    .setLastName(client.lastName)
                    .setEmail(client.username)
                    .setBirthday(client.birthday)
                    .setGender(client.gender)
                    .setUnits(userProfile.units)
                    .setHeight(client.height)
                    .setWeight(client.weight)
                    .setActivityLevel(client.activityLevel)
                    .setFitnessLevel(client.fitnessLevel);

            userProfile = postBuilder.build();
        }
        if (userProfile.units == null) {
            userProfile = new UserProfile.Builder(userProfile).setUnits(UserProfile.UnitSystem.IMPERIAL).build();
        }
        return userProfile;
    }

    private boolean isBirthDateChanged() {
        return changeBirthday;
    }

    private boolean isHeightWeightChanged() {
        return changeWeightHeight;
    }

    /**
     * Banner editing exists only for the own profile and requires the same permission as any other
     * edit.
     */
    private boolean canEditBanner() {
        return client == null && canEditProfile();
    }

    private boolean canEditProfile() {
        return !userRepository.isRestricted(getLastLoggedUser());
    }

    private void editBanner() {
        startPhotoSelect(CROP_BANNER);
    }

    /**
     * Records the type for onPhotoSelected, enters edit mode and sets the crop aspect ratio on the
     * host activity, which must be a CropImageActivity or the cast fails.
     */
    private void startPhotoSelect(int selectedType) {
        photoSelectType = selectedType;
        isInEditMode = true;
        enterEditMode();

        switch (selectedType) {
            case CROP_ICON:
                ((CropImageActivity) getActivity()).setAspectRatio(1, 1);
                break;
            case CROP_BANNER:
                ((CropImageActivity) getActivity()).setAspectRatio(640, 353);
                break;
        }
    }

    private void selectUserPhoto() {
        startPhotoSelect(CROP_ICON);
    }

    public static UserFragment newInstance(UserProfileUpdate client) {
        return newInstance(client, EditMode.NOT_DEFINED);
    }

    /**
     * The client is put in the arguments only when present, so a null client yields the
     * own-profile screen. The edit mode is always stored.
     */
    public static UserFragment newInstance(UserProfileUpdate client, EditMode editMode) {
        final UserFragment fragment = new UserFragment();

        final Bundle args = new Bundle();
        if (client != null) {
            args.putParcelable(EXTRA_CLIENT, client);
        }
        args.putSerializable(EXTRA_EDIT_MODE, editMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * showTouchViews is reset to true so the picker overlays reappear each time edit mode starts.
     */
    private void enterEditMode() {
        showTouchViews = true;
        isInEditMode = true;
        updateEditModeViews();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Copies the form into editedUser and client without saving. It runs before each save and in
     * onSaveInstanceState so typed values survive recreation. Text is trimmed, and picker values
     * are taken only when their change flags are set.
     */
    private void collectFormData() {
        final UserProfile.Builder builder = new UserProfile.Builder(editedUser);
        builder.setFirstName(firstNameEditText.getText().toString().trim());
        builder.setLastName(lastNameEditText.getText().toString().trim());
        // The email is read from the form only for a client. The own email is changed solely
        // through the email editor.
        if (client != null) {
            builder.setEmail(clientEmailEditText.getText().toString().trim());
        }

        if (isBirthDateChanged()) {
            builder.setBirthday(birthDatePicker.getSelectedLocalDate());
        }

        if (isHeightWeightChanged()) {
            builder.setUnits(heightWeightPickerView.getCurrentUnit());
            builder.setHeight(heightWeightPickerView.getCurrentHeight());
            builder.setWeight(heightWeightPickerView.getCurrentWeight());
        }
        editedUser = builder.build();

        // The phone text is stored in the client's imagePath, which saveClient and updateViews
        // read back.
        if (client != null) {
            client = new UserProfileUpdate.Builder(client).setImagePath(clientPhoneEditText.getText().toString().trim()).build();
        }
    }

    /**
     * collectFormData must run first because both save paths read only editedUser and client.
     */
    private void saveForm() {
        collectFormData();
        if (client == null) {
            saveUser();
        } else {
            saveClient();
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Saved at once, even outside edit mode. The own profile goes through userManager. A client
     * is marked for sync with endAt set to now, then written if its id is not generated.
     */
    public void onActivityLevelSelected(UserProfile.ActivityLevel activityLevel) {
        // editedUser is updated as well so a later updateViews or form save keeps the new level.
        editedUser = new UserProfile.Builder(editedUser).setActivityLevel(activityLevel).build();
        if (client == null) {
            userManager.updateProfile(builder -> builder.setActivityLevel(activityLevel));
        } else {
            client = (UserProfileUpdate) new UserProfileUpdate.Builder(client)
                    .setActivityLevel(activityLevel).setNeedSync(true)
                    .withEndAt(LocalDateTime.now())
                    .build();
            saveClientChanges(client);
        }


        // Only this label is refreshed here, not the whole form, so text typed elsewhere is not
        // overwritten.
        activityLevelTextView.setText(getString(UserResourcesKt.activityLevelStringRes(activityLevel)));
        SyncService.startSync(getActivity());
    }

    /**
     * Mirrors onActivityLevelSelected for the fitness level: saved at once, through userManager
     * for the own profile or saveClientChanges for a client.
     */
    public void onFitnessLevelSelected(UserProfile.FitnessLevel fitnessLevel) {
        editedUser = new UserProfile.Builder(editedUser).setFitnessLevel(fitnessLevel).build();
        if (client == null) {
            userManager.updateProfile(builder -> builder.setFitnessLevel(fitnessLevel));
        } else {
            client = (UserProfileUpdate) new UserProfileUpdate.Builder(client)
                    .setFitnessLevel(fitnessLevel).setNeedSync(true)
                    .withEndAt(LocalDateTime.now())
                    .build();
            saveClientChanges(client);
        }
        fitnessLevelTextView.setText(getString(UserResourcesKt.experienceLevelStringRes(fitnessLevel)));
        SyncService.startSync(getActivity());
    }

    /**
     * Keeps the birthday touch view exactly as tall as the date picker, setting it only when the height
     * differs (setting it asks for another layout). The listener is never removed.
     */
    public void addBirthDateLayoutListener() {
        birthDatePickerTouchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                final ViewGroup.LayoutParams layoutParams = birthDatePickerTouchView.getLayoutParams();
                if (layoutParams.height != birthDatePicker.getHeight()) {
                    layoutParams.height = birthDatePicker.getHeight();
                    birthDatePickerTouchView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    /**
     * The position indexes values() in the same order that onActivityLevelClick and
     * onFitnessLevelClick used to build the labels. For example, position 2 picks values()[2].
     */
    @Override
    public void onSpinnerItemSelected(int viewId, int position) {
        switch (viewId) {
            case ACTIVITY_LEVEL_DIALOG_ID:
                onActivityLevelSelected(UserProfile.ActivityLevel.values()[position]);
                break;
            case FITNESS_LEVEL_DIALOG_ID:
                onFitnessLevelSelected(UserProfile.FitnessLevel.values()[position]);
                break;
        }
    }

    /**
     * LOGOUT_REQUEST is the delete-account dialog, and confirming it opens the external profile
     * link.
     */
    @Override
    public void onPositiveClicked(int requestCode) {
        switch (requestCode) {
            case LOGOUT_REQUEST:
                openProfileLink();
        }
    }

    @Override
    public void onNegativeClicked(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    /**
     * Saved state takes priority over the arguments for every restored field. On a fresh start
     * editedUser is built from the client or the logged-in user.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        client = savedInstanceState == null
                ? getArguments() != null ? getArguments().getParcelable(EXTRA_CLIENT) : null
                : savedInstanceState.getParcelable(EXTRA_CLIENT);

        editMode = savedInstanceState == null
                ? getArguments() != null ? (EditMode) getArguments().getSerializable(EXTRA_EDIT_MODE) : EditMode.NOT_DEFINED
                : (EditMode) savedInstanceState.getSerializable(EXTRA_EDIT_MODE);

        isInEditMode = savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_IS_EDIT_MODE, false);
        // On a fresh start the overlays default to shown, and photoSelectType to 0, which matches
        // no crop type.
        showTouchViews = savedInstanceState == null || savedInstanceState.getBoolean(EXTRA_IS_SHOW_TOUCH_VIEW);
        editedUser = savedInstanceState != null ? savedInstanceState.getParcelable(EXTRA_EDIT_USER) : createUserFromClient(client);
        photoSelectType = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_SELECT_PHOTO_TYPE) : 0;
        changeWeightHeight = savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_IS_CHANGE_WEIGHT_HEIGHT, false);
        changeBirthday = savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_IS_CHANGE_BIRTHDAY, false);

        final Drawable photoEditButtonDrawable = ContextCompat.getDrawable(getContext(), R.drawable.photo_edit_button);
        settingsStore.tintDrawable(photoEditButtonDrawable, Color.WHITE);
        photoEditButton.setBackground(photoEditButtonDrawable);

        final boolean isNewClient = client == null;
        // The last argument is true exactly when the own profile is shown.
        heightWeightPickerView.setValues(editedUser.height, editedUser.weight, editedUser.units, isNewClient);

        // The views are set up before the listeners are attached, and the edit-mode layout is
        // applied before the values are filled in.
        updateEditModeViews();
        updateViews();
        setupListeners();

        // Any scroll re-shows overlays hidden by an earlier tap, so after scrolling the picker
        // must be tapped again to receive input.
        rootScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (!showTouchViews) {
                showTouchViews = true;
                updateTouchViews();
            }
        });

        addBirthDateLayoutListener();

        firstNameEditText.setOnEditorActionListener(new EditorDoneListener(getActivity()));
        lastNameEditText.setOnEditorActionListener(new EditorDoneListener(getActivity()));

        // The client loader starts only on a fresh start with a client. Edit mode opens at once
        // for a client whose id counts as generated, or when an edit mode was requested.
        if (savedInstanceState == null && client != null) {
            final int CLIENT_LOADER_ID = 1;
            LoaderManager.getInstance(this).restartLoader(CLIENT_LOADER_ID, null, UserFragment.this);

            if (IdUtils.isGeneratedKey(client.userId) || editMode != EditMode.NOT_DEFINED) {
                enterEditMode();
            }
        }

        // The delete-account button shows only for free or plus users.
        UserProfile user = getLastLoggedUser();
        if (user.isFree() || user.isPlus()) {
            btDeleteAccount.setVisibility(View.VISIBLE);
        } else {
            btDeleteAccount.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.activityLevelTextView)
    public void onActivityLevelClick() {
        // The labels are built in values() order so that a dialog position maps straight back to
        // the enum in onSpinnerItemSelected.
        String activityLevels[] = new String[UserProfile.ActivityLevel.values().length];
        int i = 0;
        for (UserProfile.ActivityLevel activityLevel : UserProfile.ActivityLevel.values()) {
            activityLevels[i++] = getString(UserResourcesKt.activityLevelStringRes(activityLevel));
        }
        ListDialogFragment.newInstance(getString(R.string.activity_level), ACTIVITY_LEVEL_DIALOG_ID, activityLevels).show(getChildFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful email edit of the own profile, the new email is read back from the
        // logged-in user.
        if (resultCode == Activity.RESULT_OK && requestCode == EMAIL_EDIT_REQUEST && client == null) {
            editedUser = new UserProfile.Builder(editedUser).setEmail(getLastLoggedUser().email).build();
            updateViews();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before onViewCreated and onActivityCreated use userRepository
        // and clientDataStore.
        getAppComponent().inject(this);
        setHasOptionsMenu(true);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Requires client to be non-null. onActivityCreated starts the loader only in that case.
        return Tables.CLIENT_TABLE.queryById(client.updatedAt).createLoader(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Fills every @Bind field and @OnClick listener on the inflated view before it is
        // returned.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The refresh is skipped while editing because updateViews would overwrite text the user has
     * typed but not yet collected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncService.UserValidatedEvent event) {
        if (client == null && !isInEditMode) {
            updateViews();
        }
    }

    @OnClick(R.id.fitnessLevelTextView)
    public void onFitnessLevelClick() {
        // Same construction as onActivityLevelClick, for the fitness levels.
        String fitnessLevels[] = new String[UserProfile.FitnessLevel.values().length];
        int i = 0;
        for (UserProfile.FitnessLevel fitnessLevel : UserProfile.FitnessLevel.values()) {
            fitnessLevels[i++] = getString(UserResourcesKt.experienceLevelStringRes(fitnessLevel));
        }
        ListDialogFragment.newInstance(getString(R.string.fitness_level), FITNESS_LEVEL_DIALOG_ID, fitnessLevels).show(getChildFragmentManager());
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Save collects and stores the form. Edit and the external profile link only change mode or
     * open a browser.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                enterEditMode();
                break;
            case R.id.profile_external:
                openProfileLink();
                break;
            case R.id.save_profile:
                saveForm();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Edit and save are never visible together. Both stay hidden for restricted users, and the
     * external link shows only when login is available.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem editMenuItem = menu.findItem(R.id.edit);
        final MenuItem profileExternalMenuItem = menu.findItem(R.id.profile_external);
        final MenuItem saveProfileMenuItem = menu.findItem(R.id.save_profile);

        profileExternalMenuItem.setVisible(userRepository.isLoginAvailable());

        if (canEditProfile()) {
            editMenuItem.setVisible(!isInEditMode);
            saveProfileMenuItem.setVisible(isInEditMode);
        } else {
            editMenuItem.setVisible(false);
            saveProfileMenuItem.setVisible(false);
        }

        settingsStore.applyMenuColorFromFragment(profileExternalMenuItem, this);
        settingsStore.applyMenuColorFromFragment(editMenuItem, this);
        settingsStore.applyMenuColorFromFragment(saveProfileMenuItem, this);
    }

    @OnClick(R.id.tvProSettings)
    public void onProSettingsClick() {
        // goForward is called after the new activity starts.
        startActivity(ProSettingsActivity.createIntent(getActivity()));
        goForward();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // collectFormData runs first so unsaved input is written into EXTRA_EDIT_USER.
        collectFormData();

        if (client != null) {
            outState.putParcelable(EXTRA_CLIENT, client);
        }
        outState.putBoolean(EXTRA_IS_EDIT_MODE, isInEditMode);
        outState.putBoolean(EXTRA_IS_SHOW_TOUCH_VIEW, showTouchViews);
        outState.putParcelable(EXTRA_EDIT_USER, editedUser);
        outState.putInt(EXTRA_SELECT_PHOTO_TYPE, photoSelectType);
        outState.putBoolean(EXTRA_IS_CHANGE_WEIGHT_HEIGHT, changeWeightHeight);
        outState.putBoolean(EXTRA_IS_CHANGE_BIRTHDAY, changeBirthday);
        outState.putSerializable(EXTRA_EDIT_MODE, editMode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Restores the progress dialog to match the current sync state each time the fragment
        // starts.
        showSyncStatus();
        super.onStart();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(ProfileChangedEvent event) {
        // The sticky event is removed first so it is handled once, instead of being delivered
        // again the next time a subscriber registers.
        eventBus.removeStickyEvent(event);

        exitEditMode();

        // In PHONE_NUMBER mode a finished save closes the screen.
        if (editMode == EditMode.PHONE_NUMBER) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userRepository is already injected at this point because onCreate runs earlier.
        updateDeprecationLabel();
    }

    @OnClick(R.id.btDeleteAccount)
    public void showDeleteAccountMessage() {
        // Uses LOGOUT_REQUEST, so only the positive answer, handled in onPositiveClicked, has any
        // effect.
        MessageDialogFragment.newInstanceWithNegative(LOGOUT_REQUEST,
                                                      getString(R.string.deleteMyAccount),
                                                      getString(R.string.deleteAccountDialogMessage),
                                                      R.string.deleteAccount,
                                                      R.string.cancel)
                .show(getChildFragmentManager());
    }

    /**
     * A marker posted sticky by saveClientToProvider and consumed by onStickyEvent.
     */
    private static class ProfileChangedEvent {
    }

    public void openEmailEdit() {
        if (canEditProfile()) {
            // The result comes back to onActivityResult under EMAIL_EDIT_REQUEST.
            startActivityForResult(userRepository.createEmailEditIntent(getContext()), EMAIL_EDIT_REQUEST);
            goForward();
        }
    }

    public void openPasswordEdit() {
        if (canEditProfile()) {
            startActivityForResult(userRepository.createPasswordEditIntent(getContext()), PASSWORD_EDIT_REQUEST);
            goForward();
        }
    }

    @Override public void onNeutralClicked(int requestCode) { }

    /**
     * photoSelectType, restored from saved state, decides whether the image becomes the banner or
     * the profile picture. Any other value, such as 0, drops it.
     */
    public void onPhotoSelected(Uri imageUri) {
        switch (photoSelectType) {
            case CROP_BANNER:
                editedUser = new UserProfile.Builder(editedUser).setLocalBannerImageUri(imageUri.toString()).build();
                updateBannerImage();
                break;
            case CROP_ICON:
                editedUser = new UserProfile.Builder(editedUser).setLocalImageUri(imageUri.toString()).build();
                updateUserImage();
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        final UserProfileUpdate updatedClient = (UserProfileUpdate) Tables.CLIENT_TABLE.readFirst(data);
        final int CLIENT_LOADER_ID = 1;
        // The loader is destroyed after its first result, so later database writes such as
        // saveClientToProvider do not reload it and replace editedUser.
        LoaderManager.getInstance(this).destroyLoader(CLIENT_LOADER_ID);
        if (updatedClient != null) {
            client = updatedClient;
            // editedUser is rebuilt from the loaded client, replacing any values set before the
            // load finished.
            editedUser = createUserFromClient(client);
            updateViews();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
        showSyncStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataRefreshEvent event) {
        // The label is refreshed only for refresh events.
        if (event.isRefresh()) {
            updateDeprecationLabel();
        }
    }
}
