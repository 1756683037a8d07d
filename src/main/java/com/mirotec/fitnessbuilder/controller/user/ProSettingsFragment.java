/*
 * Edits the company's full name, display name and logo, then writes them into the user profile and
 * starts a sync. Logo state lives in logoPath (a local path or picked URI string, null for none),
 * logoChanged, and showLogoWarning, which is true after an image has loaded and false after a load
 * failure or a removal. Tapping the logo calls pickLogo directly, or, if showLogoWarning is set,
 * first shows a message dialog whose positive button removes the logo and whose neutral button
 * calls pickLogo. A picked image arrives from ProSettingsActivity as a UriEvent. logoPath and
 * logoChanged survive re-creation through the saved-state bundle.
 */
package com.mirotec.fitnessbuilder.controller.user;

import app.ui.CropImageActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import org.greenrobot.eventbus.Subscribe;

import app.model.UserProfile;

import org.greenrobot.eventbus.ThreadMode;

import app.helpers.EditorDoneListener;
import app.helpers.CursorToEndOnFocus;

public class ProSettingsFragment extends BaseFragment implements MessageDialogFragment.Listener, FrescoImageView.FrescoListener {

    private static final String TAG = ProSettingsFragment.class.getCanonicalName();
    @Bind(R.id.pro_logo) FrescoImageView imgLogo;
    @Bind(R.id.displayed_company_name) EditText etDisplayName;
    @Bind(R.id.official_company_name) EditText etFullName;

    private String logoPath;
    private boolean logoChanged;
    private boolean showLogoWarning;

    public ProSettingsFragment() {
        logoChanged = false;
        showLogoWarning = false;
    }

    private void fillFields() {
        final UserProfile x = getLastLoggedUser();
        etFullName.setText(x.companyFullName);
        etDisplayName.setText(x.companyDisplayName);
    }

    /**
     * With no local logoPath, the image falls back to the tracker's company logo URL. The fragment
     * registers itself as listener, so each load result updates showLogoWarning.
     */
    private void setupLogo() {
        imgLogo.setFrescoListener(this);
        imgLogo.loadImage(TextUtils.isEmpty(logoPath) ? tracker.getCompanyLogoUrl() : logoPath);
    }

    @Override public String getScreenName() {
        return TAG;
    }

    private void setShowLogoWarning(boolean showLogoWarning) {
        this.showLogoWarning = showLogoWarning;
    }

    /**
     * Code 0 is the request code onLogoClick gives the dialog. Clearing logoPath while marking it
     * changed makes onSaveClick store a null logo with hasCompanyLogo false.
     */
    @Override public void onPositiveClicked(int code) {
        if (code == 0) {
            logoPath = null;
            logoChanged = true;
            setShowLogoWarning(false);
            imgLogo.loadImage(null);
        }
    }

    @Override public void onNegativeClicked(int code) {

    }

    /**
     * The neutral button goes to pickLogo, the same step a tap takes when no warning is needed.
     */
    @Override public void onNeutralClicked(int code) {
        if (code == 0) {
            pickLogo();
        }
    }

    /**
     * showLogoWarning follows the last load result, so the warning dialog appears only while a
     * logo is actually shown.
     */
    @Override public void onImageLoadFailed(int code) {
        setShowLogoWarning(false);
    }

    @Override public void onImageLoaded(int code) {
        setShowLogoWarning(true);
    }

    @Override public void onCancelled(int code) {

    }

    /**
     * Injection runs before every other step here. logoPath comes from the saved bundle on
     * re-creation, or otherwise from the profile's localCompanyLogo. The text fields are filled
     * only on first creation because EditText restores its own text, which keeps unsaved edits
     * from being overwritten.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getAppComponent().inject(this);
        logoPath = savedInstanceState != null ? savedInstanceState.getString("extra_local_company_logo") : getLastLoggedUser().localCompanyLogo;
        logoChanged = savedInstanceState != null ? savedInstanceState.getBoolean("extra_is_company_log_changed") : logoChanged;
        if (savedInstanceState == null) {
            fillFields();
        }
        setupLogo();
        etDisplayName.setOnFocusChangeListener(new CursorToEndOnFocus());
        etFullName.setOnFocusChangeListener(new CursorToEndOnFocus());
        etDisplayName.setOnEditorActionListener(new EditorDoneListener(getActivity()));
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pro_settings, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * It runs on the main thread because it updates imgLogo. The warning flag is set at once,
     * before the load finishes; a failed load then resets it through onImageLoadFailed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProSettingsActivity.UriEvent uriEvent) {
        logoPath = uriEvent.uri;
        logoChanged = true;
        setShowLogoWarning(true);
        imgLogo.loadImage(logoPath);
    }

    /**
     * pickLogo only sets a 1:1 aspect ratio on the hosting CropImageActivity, so the cast requires
     * that host type.
     */
    private void pickLogo() {
        ((CropImageActivity) getActivity()).setAspectRatio(1, 1);
    }

    @OnClick(R.id.imageContainer) public void onLogoClick() {
        if (showLogoWarning) {
            final MessageDialogFragment dialog = MessageDialogFragment.newInstanceFull(0, getString(R.string.replace_your_logo_switch_to_the_free_version_of_the_app_you_will_have_to_upgrade_again_to_include_your_logo), getString(R.string.needs_supercase_next_upgrade), R.string.keep_changes, R.string.cancel, R.string.discard_changes);
            dialog.show(getChildFragmentManager());
        } else
            pickLogo();
    }

    /**
     * Names are trimmed before saving, so "  Acme Gym " is stored as "Acme Gym". The logo is
     * written only if it changed: hasCompanyLogo is true exactly when logoPath is non-empty, and
     * the tracker's cached logo is then evicted. Sync starts after both profile updates, and the
     * screen then closes.
     */
    @OnClick(R.id.save) public void onSaveClick() {
        userManager.updateProfile(viewProfileBuilder -> viewProfileBuilder.setCompanyFullName(etFullName.getText().toString().trim())
                .setCompanyDisplayName(etDisplayName.getText().toString().trim()));
        if (logoChanged) {
            userManager.updateProfile(viewProfileBuilder -> viewProfileBuilder.setLocalCompanyLogo(logoPath).setHasCompanyLogo(!TextUtils.isEmpty(logoPath)));
            tracker.evictCompanyLogo();
        }
        SyncService.startSync(getActivity());
        getActivity().onBackPressed();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Only the logo state is saved here, because the text fields keep their own text.
        outState.putString("extra_local_company_logo", logoPath);
        outState.putBoolean("extra_is_company_log_changed", logoChanged);
        super.onSaveInstanceState(outState);
    }
}
