/*
 * Shared base for the app's fragments, mirroring BaseActivity. onCreate injects collaborators,
 * onStart and onStop register with EventBus unless usesEventBus returns false, and onResume
 * reports the screen to analytics. A cached last-seen profile is saved in onSaveInstanceState and
 * restored in onActivityCreated. Helpers route dialogs, toasts and transitions through the host
 * activity, which must be a BaseActivity for getActionBarCompat, goBack and goForward.
 * onCreateAnimation loads the fragment animation itself when the framework gives none, and keeps a
 * hardware layer on the view while it runs.
 */
package com.mirotec.fitnessbuilder.controller;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;

import app.analytics.AnalyticsTracker;
import app.analytics.ScreenNameResolver;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.helpers.PictureLoader;
import app.helpers.ProfileImageUrls;
import app.helpers.ThemeColors;
import app.logging.Logger;
import app.model.UserProfile;
import app.session.MeasurementPresenter;
import app.session.ViewInjector;

public abstract class BaseFragment extends Fragment {
    protected ThemeColors settingsStore;
    protected EventBus eventBus;
    protected AnalyticsTracker analyticsTracker;
    protected ProfileImageUrls preferences;
    protected MeasurementPresenter userManager;
    protected PictureLoader tracker;
    private UserProfile lastLoggedUser = null;

    /**
     * BaseActivity.replaceFragment uses this as both the fragment tag and the back-stack name.
     */
    public abstract String getScreenName();

    /**
     * Returns the live profile when there is one and caches it; otherwise returns the cached or
     * restored profile, or null.
     */
    protected UserProfile getLastLoggedUser() {
        UserProfile loggedUser = userManager.getProfile();
        if (loggedUser != null) {
            lastLoggedUser = loggedUser;
        }
        return lastLoggedUser;
    }

    protected boolean usesEventBus() {
        return true;
    }

    /** Never posted: it gives every subscriber a @Subscribe method, which EventBus.register requires. */
    private static final class NoEvent {
    }

    @Subscribe
    public void onEvent(NoEvent event) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("Fragment [%s]", getClass().getSimpleName());

        // This runs after onCreate and restores the saved profile only when getLastLoggedUser has
        // not cached one before it.
        if (savedInstanceState != null && lastLoggedUser == null) {
            lastLoggedUser = savedInstanceState.getParcelable(StateKeys.EXTRA_LAST_LOGGED_USER);
        }
    }

    /**
     * Injected fields stay null until this runs, so they must not be used in earlier callbacks.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().injectController(BaseFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // NavigationFragment and HomeFragment are skipped. Every other fragment reports its screen
        // on each resume, using the host activity to resolve the name.
        if (!(this instanceof NavigationFragment || this instanceof HomeFragment)) {
            analyticsTracker.trackScreen(ScreenNameResolver.resolve(requireActivity(), this.getClass()));
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(StateKeys.EXTRA_LAST_LOGGED_USER, lastLoggedUser);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (usesEventBus()) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (usesEventBus()) {
            eventBus.unregister(this);
        }
    }

    protected ActionBar getActionBarCompat() {
        // The cast throws ClassCastException if the host is not a BaseActivity.
        return ((BaseActivity) requireActivity()).getSupportActionBar();
    }
	/**
	 * Defaults to false; nothing in this class reads it.
	 */
	public boolean requiresPlus() {
        return false;
    }

    protected ViewInjector getAppComponent() {
        // Called from onCreate, after attach, so getActivity is non-null there.
        return App.getAppComponent(getActivity());
    }

    public void goBack() {
        ((BaseActivity) requireActivity()).overrideBackTransition();
    }

    public void goForward() {
        ((BaseActivity) requireActivity()).overrideForwardTransition();
    }


    /**
     * dialogId is returned to the Listener callbacks, so one host can tell several dialogs apart.
     */
    public void showMessageDialog(int dialogId, String title, String body, int positiveId) {
        MessageDialogFragment
                .newInstance(dialogId, title, body, positiveId)
                .show(requireFragmentManager());
    }

    public void showGetPlusAccessDialog() {
        new GetPlusAccessDialog().show(requireFragmentManager());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation s = super.onCreateAnimation(transit, enter, nextAnim);
        final View v = getView();

        // The framework returns null for resource animations set through setCustomAnimations, such
        // as R.anim.slide_right_in in replaceFragment, so the animation is loaded here from
        // nextAnim.
        if (s == null && nextAnim != 0) {
            s = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        // With no view yet, the animation is returned without a layer change.
        if (s != null && v != null) {
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            s.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Drops the hardware layer once the animation ends, so it is held only while
                    // the view moves.
                    v.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do nothing
                }
            });
        }
        return s;
    }

    private void showToastWithGravity(String text, int length) {
        Toast toast = Toast.makeText(getContext(), text, length);
        // Centers the toast on screen instead of using the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showLongToast(int stringId) {
        showToastWithGravity(getString(stringId), Toast.LENGTH_LONG);
    }

    public void showShortToast(int stringId) {
        showToastWithGravity(getString(stringId), Toast.LENGTH_SHORT);
    }

    private interface StateKeys {
        String EXTRA_LAST_LOGGED_USER = "extra_last_logged_is_user";
    }
}
