/*
 * Hosts the app's main screen: a navigation drawer, a content frame where a home fragment stays at
 * the bottom while other screens are placed on top, an agreement frame and a branded header.
 * Static intent builders put an action and extras on an intent. On first creation
 * resolveStartFragment turns them into the opening screen, and showFragment later swaps screens,
 * posts FragmentSelectedEvent and refreshes the header. Header state depends on the logged user's
 * branding and on companyInfoExpanded, which the company logo's image callbacks set. Event bus
 * subscribers react to sync and picture events.
 */
package com.mirotec.fitnessbuilder.controller;

import app.auth.LogoutRequestEvent;

import app.data.DataSyncManager;

import app.helpers.VideoCache;

import app.helpers.ExternalAppLauncher;
import app.helpers.ImageUrls;
import app.helpers.PictureLoader;

import app.model.Plan;
import app.model.UserProfile;

import app.annotation.Route;

import app.ui.ProgressDialogFragment;
import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.plan.SelectFitnessLevelFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import org.greenrobot.eventbus.Subscribe;

import dagger.Lazy;
import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class MainActivity extends ToolbarActivity implements FrescoImageView.FrescoListener {

    /** No placeholder logo is configured; 0 leaves the logo image as it is. */
    private static final int LOGO_PLACEHOLDER_RES_ID = 0;

    /**
     * Posted on the event bus by showFragment each time a screen is selected, even when the same
     * screen class was already shown and no transaction ran.
     */
    public static class FragmentSelectedEvent {
        public final BaseFragment fragment;

        public FragmentSelectedEvent(BaseFragment fragment) { this.fragment = fragment; }
    }

    /**
     * Created in setupDrawer; onPostCreate and onConfigurationChanged dereference it, so
     * setupDrawer must run in initMainHandler before either is called.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Set true when the company logo image loads and false when it fails; updateHeaderVisibility
     * uses it to keep the company info container visible even when there is no display name.
     */
    private boolean companyInfoExpanded;

    /**
     * Lazy, so the launcher is created only at the first get() call in openUrl.
     */
    @Inject Lazy<ExternalAppLauncher> helperProvider;
    /**
     * Queried by showPendingDialogs for its isSyncing state.
     */
    @Inject DataSyncManager sessionManager;

    /**
     * Maps the launching intent's action to the opening screen, or to HomeFragment when there is
     * no action or the action is unknown or not allowed. Example: createWorkoutsHubIntent(ctx, 2)
     * sets action show_workouts_hub with page 2, so WorkoutsHubFragment.newInstance(2) is
     * returned; a missing page extra gives 0.
     */
    private BaseFragment resolveStartFragment() {
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            // The action is cleared so it is used once; any later read of this intent finds no
            // action and yields home.
            getIntent().setAction(null);
            // An intent replayed from the recents list skips the switch, so the activity opens on
            // home even though the action was set.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)
                switch (action) {
                    case ACTION_BUILDER:
                        return BuilderFragment.newInstance((BuilderFragment.BuilderType) getIntent().getSerializableExtra(BUILDER_TYPE), (Plan) getIntent().getParcelableExtra("workout"));
                    case ACTION_CLIENTS:
                        // Without pro features the case breaks out of the switch and falls through
                        // to home.
                        if (getLastLoggedUser().hasProFeatures())
                            return ClientsFragment.newInstance();
                        break;
                    case ACTION_SCHEDULE:
                        // A null date is passed for the plain schedule action.
                        return ScheduleFragment.newInstanceForDate(null);
                    case ACTION_SCHEDULE_FOR_DATE:
                        return ScheduleFragment.newInstanceForDate((LocalDateTime) getIntent().getSerializableExtra("extra_selected_date"));
                    case ACTION_SYNC:
                        return new SyncFragment();
                    case ACTION_PLAN:
                        return new SelectFitnessLevelFragment();
                    case ACTION_WORKOUTS:
                        return WorkoutsHubFragment.newInstance(getIntent().getIntExtra(PAGE, 0));
                    case ACTION_LOGS:
                        return LogListFragment.newInstance(null);
                }
        }
        return HomeFragment.create();
    }

    @Override
    public
    int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Action names shared by the intent builders and resolveStartFragment; PAGE and BUILDER_TYPE
     * are extra keys read back there.
     */
    private static final String ACTION_SCHEDULE = "show_schedule";
    private static final String ACTION_SCHEDULE_FOR_DATE = "show_schedule_for_date";
    private static final String ACTION_CLIENTS = "show_clients";
    private static final String ACTION_SYNC = "show_sync";
    private static final String ACTION_PLAN = "show_plan";
    private static final String ACTION_BUILDER = "show_builder";
    private static final String ACTION_WORKOUTS = "show_workouts_hub";
    private static final String ACTION_LOGS = "show_logs";
    private static final String PAGE = "page";
    private static final String BUILDER_TYPE = "builder_type";

    public static Intent createIntent(Context context) {
        return createIntentWithAction(context, null);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this activity in
     * the task. A null action makes resolveStartFragment choose home.
     */
    public static Intent createIntentWithAction(Context context, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(action);
        return intent;
    }

    /**
     * The plan is read back with getParcelableExtra and the type with getSerializableExtra in the
     * builder case of resolveStartFragment.
     */
    public static Intent createBuilderIntent(Context context, BuilderFragment.BuilderType builderType, Plan workout) {
        Intent intent = createIntentWithAction(context, ACTION_BUILDER);
        intent.putExtra("workout", workout);
        intent.putExtra(BUILDER_TYPE, builderType);
        return intent;
    }

    public static Intent createClientsIntent(Context context) {
        return createIntentWithAction(context, ACTION_CLIENTS);
    }

    public static Intent createScheduleIntent(Context context) {
        return createIntentWithAction(context, ACTION_SCHEDULE);
    }

    /**
     * The date goes under the key that the schedule-for-date case reads back with
     * getSerializableExtra.
     */
    public static Intent createScheduleForDateIntent(Context context, LocalDateTime date) {
        Intent intent = createIntentWithAction(context, ACTION_SCHEDULE_FOR_DATE);
        intent.putExtra("extra_selected_date", date);
        return intent;
    }

    public static Intent createSyncIntent(Context context) {
        return createIntentWithAction(context, ACTION_SYNC);
    }

    public static Intent createWorkoutsHubIntent(Context context, int page) {
        Intent intent = createIntentWithAction(context, ACTION_WORKOUTS);
        intent.putExtra(PAGE, page);
        return intent;
    }

    /**
     * Shows the placeholder rather than a remote logo unless there is a logged, non-free user and
     * a brand with a logo file. A placeholder id of 0 means none is configured, and the image
     * is left as it was.
     */
    private void updateLogo() {
        if (getLastLoggedUser() == null || getLastLoggedUser().isFree() || getLastLoggedUser().branding == null || TextUtils.isEmpty(getLastLoggedUser().branding.rectLogoFileName)) {
            // free user doesn't have logo
            if (LOGO_PLACEHOLDER_RES_ID != 0) {
                logoImageView.setImagePlaceHolder(LOGO_PLACEHOLDER_RES_ID);
            }
            return;
        }

        // The remote logo URL is built from the brand id and the rectangular logo file name.
        String url = ImageUrls.plImageUrl(getLastLoggedUser().branding.brandId, getLastLoggedUser().branding.rectLogoFileName);
        logoImageView.loadImage(url);
    }

    /**
     * Shows the end user agreement for a logged user when needed.
     */
    private void showAgreementIfNeeded() {
        // A user with no auth token, or one whose GDPR acceptance is already recorded for its
        // userId, sees no agreement.
        if (getLastLoggedUser() != null && !TextUtils.isEmpty(getLastLoggedUser().authToken)
                && !accountStore.isGdprAccepted(getLastLoggedUser().userId)) {
            showEndUserAgreement();
        }
    }

    private void showEndUserAgreement() {
        // The agreement goes into its own frame, so the content frame's fragments stay in place;
        // removeAgreementFragment takes it out again.
        replaceFragment(R.id.agreementFrame, new EndUserAgreementFragment(), false);
    }

    @Bind(R.id.logoContainer) View logoContainer;
    @Bind(R.id.logoImageView) FrescoImageView logoImageView;
    @Bind(R.id.companyLogoImageView) FrescoImageView companyLogoImageView;
    @Bind(R.id.companyNameTextView) TextView companyNameTextView;
    @Bind(R.id.drawerLayout) DrawerLayout drawerLayout;
    @Bind(R.id.companyInfoContainer) LinearLayout companyInfoContainer;

    /**
     * Ties the drawer to the toolbar's toggle. Closing the drawer recomputes the header for the
     * current screen, and opening it posts a ProfileRefreshEvent on the event bus.
     */
    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_menu, R.string.close_menu) {
            @Override
            public void onDrawerClosed(View arg0) {
                super.onDrawerClosed(arg0);
                updateHeaderVisibility(HomeFragment.class.isInstance(getCurrentFragment()));
            }

            @Override
            public void onDrawerOpened(View arg0) {
                super.onDrawerOpened(arg0);
                eventBus.post(new NavigationFragment.ProfileRefreshEvent());
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Notification posting is a runtime permission only from Android 13 (TIRAMISU) on, so earlier
     * versions skip the request. Request code 1 is matched again in onRequestPermissionsResult.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // A toast appears only when the first permission is explicitly denied; an empty result
            // array, which Android returns when the request is interrupted, shows nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast(getString(R.string.permissions_denied), Toast.LENGTH_LONG);
            }
        }
    }


    /**
     * Sets header visibility from three inputs: whether home is showing, whether the user has a
     * company display name, and companyInfoExpanded. Example: on home with a display name and the
     * company logo not yet loaded, the main logo is GONE, the company container and name are
     * VISIBLE, the company logo is transparent, the logo container is VISIBLE and the name is set
     * in black.
     */
    private void updateHeaderVisibility(boolean homeFragment) {
        // With the placeholder id at 0 the second operand is false, so the logo counts as visible
        // only on home with a branded logo file name.
        boolean logoVisible = homeFragment && (getLastLoggedUser() != null && getLastLoggedUser().branding != null && !TextUtils.isEmpty(getLastLoggedUser().branding.rectLogoFileName)
                || LOGO_PLACEHOLDER_RES_ID != 0);
        boolean companyInfoVisible = getLastLoggedUser() != null && !TextUtils.isEmpty(getLastLoggedUser().companyDisplayName);

        logoImageView.setVisibility(companyInfoVisible ? View.GONE : View.VISIBLE);

        companyInfoContainer.setVisibility(companyInfoExpanded || companyInfoVisible ? View.VISIBLE : View.GONE);
        // Alpha 0 hides the company logo while keeping its space in the layout.
        companyLogoImageView.setAlpha(companyInfoExpanded ? 1 : 0);
        // INVISIBLE rather than GONE keeps the name's space in the container when only the company
        // logo is shown.
        companyNameTextView.setVisibility(companyInfoVisible ? View.VISIBLE : View.INVISIBLE);

        if (!companyInfoExpanded && !companyInfoVisible) {
            logoContainer.setVisibility(logoVisible ? View.VISIBLE : View.GONE);
        } else {
            logoContainer.setVisibility(homeFragment ? View.VISIBLE : View.GONE);
            // The display name is colored black through settingsStore before it is set.
            companyNameTextView.setText(settingsStore.colorText(getLastLoggedUser().companyDisplayName, Color.BLACK));
        }
    }

    /**
     * ButterKnife.bind must come before setupDrawer, which reads drawerLayout, and before any of
     * the view work below. The early returns skip fragment setup, sync and cache trimming.
     */
    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);

        ButterKnife.bind(this);
        getAppComponent().inject(this);

        setupDrawer();

        if (navigator.isLoginAvailable() && !hasAccounts()) {
            // Show login if accounts manager was cleared
            logoutAndRestart();
            return;
        }

        // Without a logged user, a logout is requested through the event bus and the rest of setup
        // is skipped.
        if (getLastLoggedUser() == null) {
            eventBus.post(new LogoutRequestEvent());
            return;
        }

        // On first creation the fragments are added here; after recreation the fragment manager
        // restores them, so only the header is recomputed for whichever fragment is on top.
        if (savedInstanceState == null) {
            showInitialFragments();
            showAgreementIfNeeded();
        } else {
            updateHeaderVisibility(HomeFragment.class.isInstance(getCurrentFragment()));
        }

        // When the showing date is due, the prompt is shown once and the next showing is set
        // from the current time, so it isn't shown on every start.
        if (!navigator.isLoginAvailable() && !new LocalDateTime().isBefore(accountStore.getFbEndOfSupportShowingDate())) {
            new GetPlusAccessDialog().show(getSupportFragmentManager());
            accountStore.edit().setFbEndOfSupportShowingDate(new LocalDateTime().plusDays(14)).apply();
        }

        requestNotificationPermission();

        // Start sync
        SyncService.startSync(MainActivity.this);
        // Trims the FitnessBuilderVideo folder under the cache root on every creation that gets
        // this far.
        VideoCache.trimCache(new File(VideoCache.getCacheRoot(this), "FitnessBuilderVideo"));

        // This listener drives companyInfoExpanded through onImageLoaded and
        // onImageLoadFailed.
        companyLogoImageView.setFrescoListener(this);
    }


    /**
     * Adds the navigation drawer and the start screen in a single transaction. When the start
     * screen is not home, home is added first so it sits beneath the start screen and back can
     * return to it.
     */
    private void showInitialFragments() {
        BaseFragment fragment = resolveStartFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Menu fragment to left
        ft.add(R.id.navigation_drawer, new NavigationFragment(), NavigationFragment.TAG);

        if (!HomeFragment.class.isInstance(fragment)) {
            // Keep the home fragment underneath the requested one
            ft.add(R.id.contentMainFrame, HomeFragment.create(), HomeFragment.TAG);
            updateHeaderVisibility(false);
        } else {
            // Home as start screen is tracked as "home"; showFragment tracks home's @Route value
            // instead.
            analyticsTracker.trackScreen("home");
            updateHeaderVisibility(true);
        }

        // The start fragment is tagged with its screen name; when it is home, this is home's only
        // add.
        ft.add(R.id.contentMainFrame, fragment, fragment.getScreenName());
        ft.commit();
    }

    /**
     * Returns the fragment most recently added to the content frame, which is the top screen; the
     * cast requires every fragment placed there to be a BaseFragment.
     */
    public BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentMainFrame);
    }

    /**
     * drawerLayout stays null until ButterKnife.bind has run.
     */
    public void closeDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * commitAllowingStateLoss lets the removal run even after the activity state was saved; the
     * change is then lost if the activity is recreated.
     */
    public void removeAgreementFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.agreementFrame);

        if (fragment != null)
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Home is never removed or added again here. Choosing home only removes the screen above it,
     * and any other target replaces the previous non-home screen. Example: from schedule, choosing
     * workouts removes schedule and adds workouts; choosing home then removes workouts and leaves
     * the existing home showing. Choosing the class already shown runs no transaction but still
     * posts the event, closes the drawer and updates the header.
     */
    public void showFragment(BaseFragment targetFragment) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment oldFragment = fm.findFragmentById(R.id.contentMainFrame);

        if (oldFragment == null || oldFragment.getClass() != targetFragment.getClass()) {
            FragmentTransaction ft = fm.beginTransaction();

            if (oldFragment != null && !HomeFragment.class.isInstance(oldFragment)) {
                ft.remove(oldFragment);
            }

            if (!(targetFragment instanceof HomeFragment)) {
                ft.add(R.id.contentMainFrame, targetFragment, targetFragment.getScreenName());
            } else {
                // Home is tracked by its @Route value, and only when that value is non-empty.
                Route routeAnnotation = targetFragment.getClass().getAnnotation(Route.class);

                if (routeAnnotation != null && !routeAnnotation.value().isEmpty()) {
                    analyticsTracker.trackScreen(routeAnnotation.value());
                }
            }

            ft.commitAllowingStateLoss();
        }

        // Home stays attached beneath other screens, so its touch is turned off while another
        // screen covers it and turned back on when home is chosen.
        HomeFragment fragment = (HomeFragment) fm.findFragmentByTag(HomeFragment.TAG);

        if (fragment != null) {
            fragment.setTouchEnabled(targetFragment instanceof HomeFragment);
        }

        eventBus.post(new FragmentSelectedEvent(targetFragment));

        drawerLayout.closeDrawer(GravityCompat.START);

        updateHeaderVisibility(HomeFragment.class.isInstance(targetFragment));

        // Home shows no title of its own: the toolbar reads again the title it had when home first opened.
        if (targetFragment instanceof HomeFragment && !((HomeFragment) targetFragment).showsTitle()) {
            getSupportActionBar().setTitle(getTitle());
        }
    }

    @Override
    public void onImageLoadFailed(int resId) {
        companyInfoExpanded = false;
        updateHeaderVisibility(HomeFragment.class.isInstance(getCurrentFragment()));
    }

    public void openUrl(String url) {
        // A null or empty URL is ignored; otherwise the launcher opens it.
        if (!TextUtils.isEmpty(url)) {
            helperProvider.get().launchApp(this, url);
        }
    }

    /**
     * Back first closes an open drawer, then does nothing on a screen that requires Plus, then
     * returns from any other screen to home, and performs the default back only on home.
     */
    @Override public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if (getSupportFragmentManager() != null) {
            BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentMainFrame);

            if (currentFragment != null && currentFragment.requiresPlus()) {
                return;
            }
        }

        if (!HomeFragment.class.isInstance(getCurrentFragment())) {
            showFragment(HomeFragment.create());
        } else {
            super.onBackPressed();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is passed configuration changes so its toolbar icon stays in step with the
        // drawer.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
        showPendingDialogs();
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after restoration so the toggle icon matches whether the drawer came back
        // open or closed.
        drawerToggle.syncState();
    }

    @Override protected void onRestart() {
        // Repeats the accounts check from initMainHandler on return from the background, sending
        // the user to login if the accounts were cleared in the meantime.
        super.onRestart();
        if (navigator.isLoginAvailable() && !hasAccounts()) {
            logoutAndRestart();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // The company logo is reloaded on every resume, so a changed local path or URL is picked
        // up.
        updateCompanyLogo();
    }

    @Override protected void onStart() {
        // Each start refreshes the branded logo and the sync progress dialog before the superclass
        // onStart runs.
        updateLogo();
        showPendingDialogs();

        super.onStart();
    }

    private void showPendingDialogs() {
        // The syncing flag decides whether showOrDismiss opens the dialog or closes it, so this
        // one call does both.
        ProgressDialogFragment.showOrDismiss(getSupportFragmentManager(), sessionManager.isSyncing());
    }


    @Override
    public void onImageLoaded(int resId) {
        // A successful company logo load sets companyInfoExpanded, which keeps the company info
        // container visible and makes the company logo opaque.
        companyInfoExpanded = true;
        updateHeaderVisibility(HomeFragment.class.isInstance(getCurrentFragment()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PictureLoader.PictureEvent event) {
        // Only COMPANY_LOGO picture events reload the company logo; other types are ignored.
        switch (event.type) {
            case COMPANY_LOGO: updateCompanyLogo(); break;
        }
    }

    private void updateCompanyLogo() {
        UserProfile user = getLastLoggedUser();
        // Uses the user's local logo path and falls back to the loader's company logo URL when
        // there is no user or the path is empty.
        String path = user != null && !TextUtils.isEmpty(user.localCompanyLogo) ? user.localCompanyLogo : tracker.getCompanyLogoUrl();
        // The load result reaches onImageLoaded or onImageLoadFailed through the listener set in
        // initMainHandler.
        companyLogoImageView.loadImageWithSize(path, null, null);
    }
}
