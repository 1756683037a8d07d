/*
 * Gates the app behind sign-in through the companion fitness app. On every resume, a background
 * task asks the account controller for the user's identity status and posts the result on the
 * event bus. onRebuildUIEvent stores that status and picks a title, message and button for it;
 * showState then draws either the normal login panel or, when the current profile is deprecated, a
 * deprecation panel. The action buttons call onAction, which chooses SSO, the companion app's
 * login, the plain app, its gym finder or the store page from the stored status. pendingLogin and
 * ssoFailedAttempts carry the flow across trips to the companion app and are saved with the
 * instance state.
 */
package com.mirotec.fitnessbuilder.product.af.controller;

import app.account.AccountController;
import app.account.AccountController.AccountStatus;
import app.ui.ProgressDialogFragment;
import app.events.DataRefreshEvent;
import org.greenrobot.eventbus.Subscribe;
import app.helpers.DateFormats;
import app.helpers.DeviceInfo;
import app.helpers.ExternalAppLauncher;
import app.helpers.SubscriptionNotifier;
import app.sso.SsoLoginDisabled;
import app.auth.AuthSuccessEvent;
import app.sso.SsoLoginFailed;
import app.model.Deprecation;
import app.model.DeprecationLevel;
import app.model.UserProfile;
import app.network.WorkoutActionHandler;
import app.data.PreferenceStore;
import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Splash screen of the application.
 * Also Login Activity for SSO with the companion app.
 */
public class AnytimeFitnessLoginActivity extends ToolbarActivity {
	/**
	 * Extra key for an optional follow-up intent. Its presence forces pendingLogin on a fresh
	 * start, and getPostIntents hands it to performSsoLogin.
	 */
	private static final String extraPostLoginIntent = "post_intent";

	@Bind(R.id.screen) View screen;
	@Bind(R.id.deprecationSection) View deprecationSection;
	@Bind(R.id.deprecation_title) TextView depTitle;
	@Bind(R.id.deprecation_description) TextView depDescription;
	@Bind(R.id.deprecation_button) Button gotoAfApp;
	@Bind(R.id.deprecation_action) TextView depAction;
	@Bind(R.id.deprecation_app_version) TextView depAppVersion;
	@Bind(R.id.main_container) View container;
	@Bind(R.id.textTitle) TextView textTitle;
	@Bind(R.id.textActionInfo) TextView textActionInfo;
	@Bind(R.id.buttonAction) Button buttonAction;
	@Bind(R.id.appVersion) TextView appVersion;
	/**
	 * Stays null until the first status event or a restore. While it is null, onAction opens the
	 * store page even if the companion app is installed.
	 */
	private AccountStatus identityStatus;
	/**
	 * Set whenever the user is sent out to the companion app or the store. When the next Success
	 * status arrives, onRebuildUIEvent clears it and starts SSO without another tap.
	 */
	private boolean pendingLogin;
	/**
	 * Counts retries reported by SsoLoginFailed. After the first one, onAction opens the
	 * companion app instead of retrying SSO.
	 */
	private int ssoFailedAttempts;

	/**
	 * Package-private so that LoginActivityInjector can assign them. They are used from
	 * initMainHandler onward, after getAppComponent().inject(this).
	 */
	AccountController identityManager;
	PreferenceStore taskRunner;
	ExternalAppLauncher appLauncher;

	/**
	 * Returns a one-element array holding the extra, or null when no follow-up intent was passed;
	 * null is forwarded to performSsoLogin unchanged.
	 */
	private Intent[] getPostIntents() {
		Intent intent = getIntent().getParcelableExtra(extraPostLoginIntent);
		return intent != null ? new Intent[] { intent } : null;
	}

	public static Intent createIntent(Context source) {
		return createIntentWithPost(source, null);
	}

	/**
	 * postLoginIntent may be null, as createIntent passes. In that case getPostIntents returns
	 * null and initMainHandler does not force pendingLogin.
	 */
	public static Intent createIntentWithPost(Context source, Intent postLoginIntent) {
		Intent intent = new Intent(source, AnytimeFitnessLoginActivity.class);
		intent.putExtra(extraPostLoginIntent, postLoginIntent);
		return intent;
	}

	@Override public int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override protected void initMainHandler(Bundle savedState) {
		super.initMainHandler(savedState);
		Intent intent = getIntent();
		// close if started by mistake from Android Launcher.
		if (!isTaskRoot() && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction()))
			finish();
		else {
			// Injection and binding must come before the setText calls below and before any
			// handler that touches appLauncher, identityManager or the views.
			getAppComponent().inject(this);
			ButterKnife.bind(this);

			appVersion.setText(DeviceInfo.getVersionLabel(this));
			depAppVersion.setText(DeviceInfo.getVersionLabel(this));

			// After recreation, the flow state comes from the bundle written by
			// onSaveInstanceState, so a pending login or a failure count survives rotation.
			if (savedState != null) {
				pendingLogin = savedState.getBoolean("pending_login");
				ssoFailedAttempts = savedState.getInt("sso_failed_attempts");
				identityStatus = (AccountStatus)savedState.getSerializable("identity_status");
			} else {
				// On a fresh start, pendingLogin is true if force_login is set or a follow-up
				// intent is present. The container is hidden, so the first showState call fades it
				// in.
				pendingLogin = getIntent().getBooleanExtra("force_login", false);
				if (getIntent().getParcelableExtra(extraPostLoginIntent) != null)
					pendingLogin = true;
				container.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void showAppMissing() {
		showState(
				R.string.login_normal_title,
				R.string.login_app_missing_message,
				R.string.af_app_download,
				R.drawable.login_af_app_download_icon);
	}

	/**
	 * Sets pendingLogin, so returning from the companion app with a Success status triggers SSO in
	 * onRebuildUIEvent.
	 */
	private void launchLogin() {
		appLauncher.launchAppWithOptions(this,
				"com.anytimefitness.app",
				"com.anytimefitness.app.intent.action.LOGIN",
				true);
		pendingLogin = true;
	}

	/**
	 * Clears pendingLogin first. Every branch that leaves this screen sets it again, while the
	 * direct SSO branch does not, because the authenticate task is already running.
	 */
	@OnClick({ R.id.buttonAction, R.id.deprecation_action }) public void onAction() {
		pendingLogin = false;
		// without a known identity status the store page is opened, as when the app is missing
		if (appLauncher.isPackageInstalled("com.anytimefitness.app") && identityStatus != null)
			switch (identityStatus) {
				case NoIdentity:
					launchLogin();
					break;
				case Success:
					// Only the first attempt goes straight to SSO. The SsoLoginFailed handler
					// increments the counter.
					if (ssoFailedAttempts == 0)
						taskRunner.run(() -> identityManager.performSsoLogin(this, getPostIntents()), "authenticate");
					else // ssoFailedAttempts>0, SSO failed once, open app
						launchLogin();
					break;
				// NoAccess opens the companion app with no specific action.
				case NoAccess:
					appLauncher.launchApp(this, "com.anytimefitness.app");
					pendingLogin = true;
					break;
				// MembershipInactive opens the companion app's FIND_GYM action, with the last flag
				// false where launchLogin passes true.
				case MembershipInactive:
					appLauncher.launchAppWithOptions(this,
							"com.anytimefitness.app",
							"com.anytimefitness.app.intent.action.FIND_GYM",
							false);
					pendingLogin = true;
					break;
				// Any status value other than the four handled here throws.
				default:
					throw new IllegalStateException("Unsupported state.");
			}
		else {
			// Reached when the app is not installed or no status is known yet.
			appLauncher.openInPlayStore(this, "com.anytimefitness.app");
			pendingLogin = true;
		}
	}

	/**
	 * Posted for task runner changes. It re-checks whether the authenticate task is running and
	 * shows or dismisses the progress dialog to match.
	 */
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PreferenceStore.TaskRunnerEvent event) {
		showAuthDialog();
	}

	/**
	 * Shows SubscriptionNotifier. Despite its name, it does not launch the companion app here.
	 */
	@OnClick(R.id.deprecation_button) public void onGotoAfApp() {
		SubscriptionNotifier.INSTANCE.show(this);
	}

	/**
	 * Takes pendingLogin only from the new intent's force_login extra. setIntent makes
	 * getPostIntents read the new intent's follow-up extra.
	 */
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		pendingLogin = intent.getBooleanExtra("force_login", false);
		setIntent(intent);
	}

	/**
	 * Receives AccountStatus objects from the onResume task on the main thread. It is also called
	 * directly from the DataRefreshEvent handler.
	 */
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRebuildUIEvent(AccountStatus identityStatus) {
		// Stored before branching, so onAction, showState and the pending-login check below all
		// see the new value.
		this.identityStatus = identityStatus;
		// if the companion app is not installed, show the download screen
		if (appLauncher.isPackageInstalled("com.anytimefitness.app"))
			switch (this.identityStatus) {
				case NoIdentity:
				case Success:
					showState(
							R.string.login_normal_title,
							R.string.login_normal_message,
							R.string.af_app_sign_in,
							R.drawable.login_af_app_sign_in_icon);
					break;
				case NoAccess:
					showState(
							R.string.login_no_access_title,
							R.string.login_no_access_message,
							R.string.af_app_sign_in,
							R.drawable.login_af_app_sign_in_icon);
					break;
				case MembershipInactive:
					showState(
							R.string.login_member_inactive_title,
							R.string.login_member_inactive_message,
							R.string.af_app_renew,
							R.drawable.login_af_app_sign_in_icon);
					break;
				default:
					throw new IllegalStateException("Unsupported state.");
			}
		else
			showAppMissing();
		// continue a pending login once the identity is available
		if (pendingLogin && this.identityStatus == AccountStatus.Success) {
			// Cleared before starting SSO, so a later status event does not start a second login
			// while this one runs.
			pendingLogin = false;
			taskRunner.run(() -> identityManager.performSsoLogin(this, getPostIntents()), "authenticate");
		}
	}

	/**
	 * Re-queries on every resume, for example after returning from the companion app. The result
	 * comes back through the event bus. A user who is still current is posted as AuthSuccessEvent
	 * rather than as a status.
	 */
	@Override protected void onResume() {
		super.onResume();
		if (appLauncher.isPackageInstalled("com.anytimefitness.app")) {
			// The user is read on the main thread and captured by the task. If no user is logged
			// in, the task falls through to getIdentityStatus.
			final UserProfile user = getLastLoggedUser();
			taskRunner.run(() -> {
				Object result = user != null && identityManager.isCurrentUser(user)
						? new AuthSuccessEvent(user, this)
						: identityManager.getIdentityStatus();
				// Either an AuthSuccessEvent or an AccountStatus is posted; the AccountStatus
				// reaches onRebuildUIEvent.
				eventBus.post(result);
			}, "authenticate");
		} else
			showAppMissing();
	}

	/**
	 * These keys must match the ones read in initMainHandler.
	 */
	@Override protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("pending_login", pendingLogin);
		outState.putInt("sso_failed_attempts", ssoFailedAttempts);
		outState.putSerializable("identity_status", identityStatus);
		super.onSaveInstanceState(outState);
	}

	@Override protected void onStart() {
		// Runs before super.onStart, so a progress dialog reappears after recreation if the
		// authenticate task is still running.
		showAuthDialog();
		super.onStart();
	}

	/**
	 * The task name must match the "authenticate" name passed to every taskRunner.run call in this
	 * class.
	 */
	private void showAuthDialog() {
		ProgressDialogFragment.showOrDismiss(getSupportFragmentManager(), taskRunner.isTaskRunning("authenticate"));
	}

	/**
	 * Parameters describe the normal panel. In the deprecated case they are used only by the final
	 * else branch, for the action label and icon.
	 */
	private void showState(@StringRes int titleRes, @StringRes int infoRes, @StringRes int buttonRes,
								  @DrawableRes int imageRes) {
		Deprecation df = identityManager.currentProfile();
		// A deprecated profile replaces the normal panel with the deprecation panel, and the text
		// depends on the phase and identityStatus.
		if (df.isDeprecated()) {
			// The deprecation item's start date is formatted as a day-month date and inserted into
			// deprecation_message_1.
			String date = DateFormats.dayMonthFormatter().print(df.getDeprecationItem().getStartDate());
			// new screen
			screen.setBackground(ContextCompat.getDrawable(this, R.drawable.deprecate_background));
			// main screen: hidden
			container.setVisibility(View.GONE);
			// deprecation view: common
			depTitle.setVisibility(View.GONE);
			// Visible by default; only the final phase hides it again.
			depAction.setVisibility(View.VISIBLE);
			// cases
			if (identityStatus != null && df.getPhase() == DeprecationLevel.DEPRECATION)
				switch (identityStatus) {
					// NoIdentity and Success show both messages with the sign-in label.
					case NoIdentity:
					case Success:
						depDescription.setText(TextUtils.concat(
								Html.fromHtml(getString(R.string.deprecation_message_1, date)),
								Html.fromHtml(getString(R.string.deprecation_message_2))));
						depAction.setText(R.string.af_app_sign_in);
						break;
					// NoAccess also shows the title, but only the first message.
					case NoAccess:
						depTitle.setVisibility(View.VISIBLE);
						depDescription.setText(TextUtils.concat(
								Html.fromHtml(getString(R.string.deprecation_message_1, date))));
						depAction.setText(R.string.af_app_sign_in);
						break;
					// MembershipInactive pairs the first message with the shorter second one and
					// the renew label.
					case MembershipInactive:
						depDescription.setText(TextUtils.concat(
								Html.fromHtml(getString(R.string.deprecation_message_1, date)),
								Html.fromHtml(getString(R.string.deprecation_message_2_small))));
						depAction.setText(R.string.af_app_renew);
						break;
					default:
						throw new IllegalStateException("Unsupported state.");
				}
			else if (df.getPhase() == DeprecationLevel.FINAL_DEPRECATION) {
				// The final phase shows a centered message and no action, so the user cannot start
				// a login from this panel.
				depDescription.setText(Html.fromHtml(getString(R.string.deprecation_final)));
				depDescription.setGravity(Gravity.CENTER);
				depAction.setVisibility(View.GONE);
			}
			else {
				// Reached for any phase other than the two above, or for DEPRECATION while
				// identityStatus is still null. It uses the caller's button text and icon.
				depDescription.setText(TextUtils.concat(
						Html.fromHtml(getString(R.string.deprecation_message_1, date)),
						Html.fromHtml(getString(R.string.deprecation_message_2))));
				depAction.setText(buttonRes);
				depAction.setCompoundDrawablesWithIntrinsicBounds(getDrawableById(imageRes), null, null, null);
			}
			// Fades in only when the panel is hidden, so repeated status events do not restart the
			// animation.
			if (deprecationSection.getVisibility() != View.VISIBLE) {
				deprecationSection.setAlpha(0f);
				deprecationSection.setVisibility(View.VISIBLE);
				deprecationSection.animate()
						.alpha(1f)
						.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
						.start();
			}
		} else {
			// Non-deprecated profile: the deprecation panel is hidden and the default background
			// restored before the normal panel is filled.
			deprecationSection.setVisibility(View.GONE);
			screen.setBackground(null);
			textTitle.setText(titleRes);
			textActionInfo.setText(infoRes);
			buttonAction.setText(buttonRes);
			buttonAction.setCompoundDrawablesWithIntrinsicBounds(getDrawableById(imageRes), null, null, null);
			// Same fade-in rule as the deprecation panel, tied to the INVISIBLE set on a fresh
			// start.
			if (container.getVisibility() != View.VISIBLE) {
				container.setAlpha(0f);
				container.setVisibility(View.VISIBLE);
				container.animate()
						.alpha(1f)
						.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
						.start();
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SsoLoginFailed event) {
		// Post-increment: the first failure compares 0 < 1, opens the companion login and leaves
		// the count at 1. The second compares 1 < 1, shows the toast and leaves 2. From then on,
		// onAction's Success branch also skips SSO.
		if (ssoFailedAttempts++ < 1)
			launchLogin();
		else // SSO failed twice, show message
			showToastById(R.string.message_no_user);
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SsoLoginDisabled event) {
		// SSO refused outright gets its own message and no retry.
		showToastById(R.string.message_login_failed);
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(WorkoutActionHandler.ErrorEvent event) {
		// API errors only show a toast; the screen state is unchanged.
		showToastById(R.string.message_errorApi);
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataRefreshEvent event) {
		// A refresh redraws the screen with the known status, or NoIdentity if none has arrived.
		// SSO starts only for a stored Success with a pending login.
		if (event.isRefresh())
			onRebuildUIEvent(identityStatus != null ? identityStatus : AccountStatus.NoIdentity);
	}
}
