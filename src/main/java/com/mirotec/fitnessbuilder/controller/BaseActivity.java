/*
 * Shared base for the app's activities. onCreate runs its setup in a fixed order: restore the
 * cached profile, set the layout from getLayoutId, inject collaborators, call the initMainHandler
 * hook, attach the keyboard listener, then compare locales. The protected collaborator fields have
 * no initializer here; BaseActivityInjector's static setters assign them, and onCreate calls
 * injectAppController before any step that reads them. EventBus registration follows onStart and
 * onStop unless usesEventBus returns false. When a tap lands outside the focused EditText, touch
 * dispatch hides the soft keyboard after a delay, using the handler made in initMainHandler.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.R;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.App;

import access.AccessChecker;
import app.annotation.AnalyticsEvents;
import app.analytics.AnalyticsTracker;
import app.analytics.ScreenNameResolver;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.auth.LogoutEvent;
import app.helpers.DeviceInfo;
import app.helpers.FormatUtils;
import app.helpers.KeyboardUtils;
import app.helpers.PictureLoader;
import app.helpers.ProfileImageUrls;
import app.helpers.ThemeColors;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import app.logging.Logger;
import app.model.UserProfile;
import app.session.AppPreferences;
import app.session.AuthEventHandler;
import app.session.MeasurementPresenter;
import app.session.ViewInjector;

public abstract class BaseActivity extends AppCompatActivity {
    protected ThemeColors settingsStore;
    protected EventBus eventBus;
    protected AnalyticsTracker analyticsTracker;
    protected AppPreferences accountStore;
    protected ProfileImageUrls preferences;
    protected PictureLoader tracker;
    protected MeasurementPresenter userManager;
    protected AccessChecker navigator;
    /**
     * Last visibility reported to onKeyboardVisibilityChanged, so the layout listener reports only
     * changes and not every layout pass.
     */
    private boolean isKeyboardVisible;
    /**
     * Cache of the last non-null profile, kept across recreation through onSaveInstanceState, so
     * getLastLoggedUser still has a value after the live profile becomes null.
     */
    private UserProfile lastLoggedUser = null;
    /*Keyboard hide on touch outside view*/
    private Handler mainHandler = null;

    /**
     * Passed to setContentView in onCreate, before injection runs.
     */
    public abstract int getLayoutId();

    /**
     * Prefers the live profile and caches it; if the manager returns null, the cached or restored
     * profile is returned instead, or null if none was ever seen.
     */
    protected UserProfile getLastLoggedUser() {
        UserProfile loggedUser = userManager.getProfile();
        if (loggedUser != null) {
            lastLoggedUser = loggedUser;
        }
        return lastLoggedUser;
    }

    /**
     * Read in both onStart and onStop, so an override must return the same value each time to keep
     * register and unregister paired.
     */
    protected boolean usesEventBus() {
        return true;
    }

    /** Never posted: it gives every subscriber a @Subscribe method, which EventBus.register requires. */
    private static final class NoEvent {
    }

    @Subscribe
    public void onEvent(NoEvent event) {
    }

    /**
     * Wraps the context with ViewPump so view inflation in this activity passes through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Called from onCreate after injection. An override must call super, because
     * dispatchTouchEvent uses mainHandler and would fail on null.
     */
    protected void initMainHandler(Bundle savedInstanceState) {
        mainHandler = new Handler(getMainLooper());
    }

    protected boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so a single tap starts at most one hide attempt.
        if (shouldHideKeyboardOnTouch() && event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Compares the raw touch point with the focused field's global visible rectangle;
                // taps inside the field leave the keyboard alone.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // Cancels any hide still pending, so quick repeated taps leave only one
                    // scheduled.
                    mainHandler.removeCallbacksAndMessages(null);
                    // The 300 ms delay gives the tap time to move focus. If focus has moved to
                    // another enabled EditText, the keyboard stays up for it.
                    mainHandler.postDelayed(() -> {
                        View focused = this.getCurrentFocus();
                        if (focused != v) {
                            if (focused instanceof EditText && focused.isEnabled()) {
                                return;
                            }
                        }
                        // Reached when focus stayed on v or moved to something that is not an
                        // enabled EditText.
                        KeyboardUtils.hideKeyboardFromView(v);
                        v.clearFocus();
                    }, 300);
                }
            }
        }
        // The event is always passed on, so the tap still reaches the view under it.
        return super.dispatchTouchEvent(event);
    }

    /**
     * True when AccountManager holds at least one account of the type named by
     * R.string.account_type.
     */
    protected boolean hasAccounts() {
        AccountManager accountManager = AccountManager.get(this.getApplicationContext());
        Account[] accounts = accountManager.getAccountsByType(this.getString(R.string.account_type));
        return accounts.length != 0;
    }

    /**
     * LogoutEvent is posted first so subscribers react before the login screen starts; finish
     * removes this activity so Back cannot return to it.
     */
    protected void logoutAndRestart() {
        eventBus.post(new LogoutEvent());
        startActivity(navigator.getLoginIntent(this));
        finish();
    }

    protected ViewInjector getAppComponent() {
        return App.getAppComponent(BaseActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("Activity [%s]", getClass().getSimpleName());
        // getParcelable gives null when the key is absent, leaving the cache empty.
        lastLoggedUser = savedInstanceState != null ? savedInstanceState.getParcelable(StateKeys.EXTRA_LAST_LOGGED_USER) : null;
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView(getLayoutId());
        // Must precede initMainHandler and checkLoggedUserChange, which read injected fields.
        getAppComponent().injectAppController(BaseActivity.this);
        initMainHandler(savedInstanceState);
        setUpKeyboardListener();
        checkLoggedUserChange();
    }

    private void setUpKeyboardListener() {
        View activityRootView = findViewById(android.R.id.content);
        // Set up keyboard listener
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Root view height minus content height. For example, root 2400 px and content 1500 px
            // at density 3 give 900 px against a 600 px threshold, so the keyboard counts as
            // shown.
            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
            // A height difference above 200dp is taken as the soft keyboard being shown
            if (heightDiff > FormatUtils.dpToPx(BaseActivity.this, 200f)) {
                if (!isKeyboardVisible) {
                    isKeyboardVisible = true;
                    onKeyboardVisibilityChanged(true);
                }
            } else {
                if (isKeyboardVisible) {
                    isKeyboardVisible = false;
                    onKeyboardVisibilityChanged(false);
                }
            }
        });
    }

    protected void onKeyboardVisibilityChanged(boolean visible) {
        /*Override to handle keyboard visibility changes*/
    }

    /**
     * Compares the device locale tag with the stored region code and posts DataResetEvent when
     * they differ. A null stored code also differs. This runs in onCreate before onStart registers
     * this activity, so this instance does not receive that event.
     */
    private void checkLoggedUserChange() {
        String localeTag = DeviceInfo.getLocaleTag();
        String dbLocaleTag = accountStore.getDbLocaleRegionCode();
        boolean shouldReset = !localeTag.equals(dbLocaleTag);
        if (shouldReset) {
            eventBus.post(new AuthEventHandler.DataResetEvent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Recorded for every item that reaches this method, before the default handling.
        analyticsTracker.track(AnalyticsEvents.event("moreMenu", "open"));
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another activity reports the screen again.
        analyticsTracker.trackScreen(ScreenNameResolver.resolve(this, this.getClass()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can restore the cache after recreation.
        outState.putParcelable(StateKeys.EXTRA_LAST_LOGGED_USER, lastLoggedUser);
        super.onSaveInstanceState(outState);
    }

    public void overrideBackTransition() {
        // overridePendingTransition only affects a transition just started or finished, so call it
        // right after finish, startActivity or super.onBackPressed.
        this.overridePendingTransition(2130772016, 2130772017);
    }

    public void overrideForwardTransition() {
        this.overridePendingTransition(2130772018, 2130772019);
    }

    public void showMessageDialog(String title, String body) {
        MessageDialogFragment
                .newInstance(0, title, body, R.string.ok)
                .show(getSupportFragmentManager());
    }

    /**
     * Only back-stack entries get slide animations and a back-stack name. The screen name also
     * becomes the fragment tag.
     */
    public void replaceFragment(int containerViewId, BaseFragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
            transaction.addToBackStack(fragment.getScreenName());
        }
        transaction.replace(containerViewId, fragment, fragment.getScreenName());
        // commitAllowingStateLoss lets the replace run even after state is saved, at the cost of
        // the change being dropped if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public void showGetPlusAccessDialog() {
        new GetPlusAccessDialog().show(getSupportFragmentManager());
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void showToastById(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    public Drawable getDrawableById(int drawableId) {
        return ContextCompat.getDrawable(this, drawableId);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (usesEventBus()) {
            // Paired with the unregister in onStop, so events reach this activity only while it is
            // started.
            eventBus.register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (usesEventBus()) {
            eventBus.unregister(this);
        }
    }

    private interface StateKeys {
        String EXTRA_LAST_LOGGED_USER = "extra_last_logged_is_user";
    }
}
