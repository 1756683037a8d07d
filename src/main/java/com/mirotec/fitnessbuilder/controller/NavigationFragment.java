/*
 * Builds and runs the app's navigation drawer. A header shows the logged-in user's name, avatar,
 * access badges and partner app above a list of destinations, and each destination either shows a
 * fragment in MainActivity or runs a callback. onCreateView binds the views, onActivityCreated
 * builds the header and item list and attaches them, and onStart selects the item for
 * MainActivity's current fragment and asks for a sync. Event bus subscriptions keep the selection,
 * the sync item's visibility and the header up to date. The facebookOpening flag is saved across
 * recreation and links the progress dialog shown before opening Facebook to its dismissal on
 * resume.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.NavigationListAdapter;
import com.mirotec.fitnessbuilder.controller.ask.AskFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.plan.SelectFitnessLevelFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;

import javax.inject.Inject;

import access.AccessChecker;
import app.annotation.Route;
import app.auth.LogoutEvent;
import org.greenrobot.eventbus.Subscribe;
import app.helpers.DeviceInfo;
import app.helpers.FacebookHelper;
import app.helpers.NetworkUtils;
import app.helpers.ShareUtils;
import app.model.UserProfile;
import org.greenrobot.eventbus.ThreadMode;
import app.resources.UserResourcesKt;
import app.session.AppPreferences;
import app.ui.ProgressDialogFragment;

@Route("navMenu")
public class NavigationFragment extends BaseFragment implements NavigationListAdapter.OnItemClickListener {


    public static final String TAG = NavigationFragment.class.getName();
    @Bind(R.id.navigation_list) ListView navigationListView;
    @Bind(R.id.version_label) TextView versionTextView;
    @Inject AppPreferences syncController;

    @Inject AccessChecker accessManager;

    private NavigationListAdapter navigationAdapter;

    /**
     * Read by the sync item's visibility lambda. updateSyncStatus sets it and refreshes the
     * adapter so the item appears or hides.
     */
    private boolean syncRunning = false;
    private NavigationHeaderViewHolder headerViewHolder;
    /**
     * Applies the last stored sync event so the sync item is right before any new SyncProgress
     * event arrives.
     */
    private void refreshSyncState(){
        updateSyncStatus(syncController.getLastSyncStatusEvent());
    }

    /**
     * True from startFacebookLogin until the next onResume. onSaveInstanceState keeps it across
     * recreation, so the progress dialog is still dismissed after the fragment is rebuilt.
     */
    private boolean facebookOpening = false;

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Handles the choice of a fragment-backed item. For Home, the instance already registered
     * under its screen name, if any, is refreshed before it is shown. Body stats go through the
     * profile check, and every other fragment is shown directly.
     */
    @Override
    public void onFragmentSelected(final BaseFragment item) {
        if (item instanceof HomeFragment){
            final HomeFragment fragById = (HomeFragment) getFragmentManager().findFragmentByTag(item.getScreenName());
            if (fragById != null)
                fragById.refresh();
        }
        if (item instanceof BodyStatListFragment){
            navigateWithAccessCheck(item);
        }else{
            ((MainActivity) getActivity()).showFragment(item);
        }
    }

    /**
     * Body stats need a gender, a positive height and a birthday; with all three the fragment is
     * shown at once. Otherwise a dialog that can't be cancelled forces a choice. Edit opens the
     * access manager's profile URI when it has one, or else UserActivity; cancel shows the stats
     * screen anyway.
     */
    private void navigateWithAccessCheck(final BaseFragment item) {
        final UserProfile user = getLastLoggedUser();
        if (user.gender != null && user.height > 0 && user.birthday != null) {
            ((MainActivity) getActivity()).showFragment(item);
        } else {
            settingsStore.colorDialogButtons(new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.user_profile_not_completed_msg, getString(R.string.screen_body_stats)))
                    .setPositiveButton(R.string.btn_edit, (dialog, which) -> {
                        final Uri accessUri = accessManager.getProfileUri();
                        if (accessUri != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, accessUri));
                        } else {
                            startActivity(UserActivity.createIntent(getContext()));
                            goForward();
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                        ((MainActivity) getActivity()).showFragment(item);
                    })
                    .setCancelable(false)
                    .show());
        }
    }

    /**
     * The order of these calls is the drawer order. Clients appears only with pro features (as MainActivity requires for it),
     * Twitter and Facebook only when access isn't restricted, and logout only when not logged in
     * via a provider. These conditions are read each time the list is built in onActivityCreated.
     */
    private void setupNavigationItems(){
        // Each call to onActivityCreated creates a new adapter, which replaces any earlier one.
        navigationAdapter = new NavigationListAdapter(getActivity(), settingsStore, this);
        navigationAdapter.addItem("home", R.string.nav_draw_home, HomeFragment.create());
        if (getLastLoggedUser().hasProFeatures()){
            navigationAdapter.addItemWithTitle("clients", getString(UserResourcesKt.clientsStringRes(getLastLoggedUser())), ClientsFragment.newInstance());
        }
        navigationAdapter.addItem("barbell", R.string.nav_draw_workouts, new WorkoutsHubFragment());
        navigationAdapter.addItem("builder", R.string.nav_draw_builder, BuilderFragment.newInstance(BuilderFragment.BuilderType.NEW, null));
        navigationAdapter.addItem("schedule", R.string.nav_draw_schedule, ScheduleFragment.newInstanceForDate(null));
        navigationAdapter.addItem("plans", R.string.nav_draw_plans, new SelectFitnessLevelFragment());
        navigationAdapter.addItem("logs", R.string.nav_draw_workout_log, LogListFragment.newInstance(null));
        navigationAdapter.addItem("stats", R.string.nav_draw_stats, BodyStatListFragment.newInstance(null));
        navigationAdapter.addItem("exercises", R.string.nav_draw_exercises, new MyExercisesListFragment());
        // The sync item is always added, but whether it shows is read from syncRunning through
        // this lambda rather than fixed here.
        navigationAdapter.addItemWithVisibility("sync", R.string.nav_draw_sync, new SyncFragment(), () -> syncRunning);
        if (!accessManager.isRestricted(getLastLoggedUser())){
            navigationAdapter.addItemWithCallback("twitter", R.string.nav_draw_twitter, () -> NavigationFragment.this.openTwitter());
            navigationAdapter.addItemWithCallback("facebook", R.string.nav_draw_facebook, () -> NavigationFragment.this.startFacebookLogin());
        }
        navigationAdapter.addItem("ask", R.string.nav_draw_ask, new AskFragment());
        if (!accessManager.isLoginAvailable())
            navigationAdapter.addItemWithCallback("logout", R.string.nav_draw_logout, () -> showLogoutDialog());

    }

    /**
     * Holds the header's views and binds user data into them. As an inner class it uses the
     * fragment's accessManager, settingsStore, tracker and getContext/getActivity, so it only
     * works while the fragment is attached.
     */
    public class NavigationHeaderViewHolder{
        @Bind(R.id.profile_user_name) TextView emailText;
        @Bind(R.id.user_drawee) SimpleDraweeView userDrawee;
        @Bind(R.id.partner_app_label) TextView partnerApp;
        @Bind(R.id.access_level_label) TextView accessLevel;
        @Bind(R.id.access_status_label) TextView accessStatus;
        @Bind(R.id.access_button) View accessButton;

        final View rootView;

        public NavigationHeaderViewHolder(View rootView, final UserProfile user) {
            this.rootView = rootView;
            // Views must be bound first, because the placeholder setup and bindUser below read
            // them.
            ButterKnife.bind(this, rootView);

            // The placeholder is tinted with the light colour before it is set on the avatar's
            // hierarchy.
            final Drawable placeholder = ContextCompat.getDrawable(getContext(), R.drawable.ic_account_circle_white_24dp);
            settingsStore.tintDrawable(placeholder, ContextCompat.getColor(getContext(), R.color.light));
            final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) userDrawee.getHierarchy();
            hierarchy.setPlaceholderImage(placeholder);

            bindUser(user);
        }



        /**
         * Null or empty text hides the label entirely instead of leaving a blank row.
         */
        private void setInfoText(final String text, TextView target){
            if (!TextUtils.isEmpty(text)) {
                target.setVisibility(View.VISIBLE);
                target.setText(text);
            }else{
                target.setVisibility(View.GONE);
            }
        }

        public void bindUser(final UserProfile user){
            emailText.setText(user.getFullName());
            // getBadgeLabels must return at least two entries: index 0 goes to the level label,
            // index 1 to the status label.
            final String[] accessText = accessManager.getBadgeLabels(user);
            setInfoText(accessText[0], accessLevel);
            setInfoText(accessText[1], accessStatus);

            // A non-null bundle supplies the label text under "title" and the "package" value that
            // a tap passes to MainActivity.openUrl. A null bundle hides the label.
            final Bundle extras = accessManager.getAppBundle();
            if (extras != null){
                partnerApp.setVisibility(View.VISIBLE);
                partnerApp.setText(extras.getString("title"));
                partnerApp.setOnClickListener((v) -> ((MainActivity)getActivity()).openUrl(extras.getString("package")));
            }else{
                partnerApp.setVisibility(View.GONE);
            }

            final String avatarPath = tracker.getUserPicUrl();
            userDrawee.setImageURI(avatarPath);

            // The button shows only for an unrestricted user at the FREE level; a restricted user
            // or any other level hides it.
            accessButton.setVisibility(accessManager.isRestricted(user) || user.accessLevel != UserProfile.AccessLevel.FREE ? View.GONE : View.VISIBLE);
        }

        @OnClick(R.id.access_button)
        public void onAccessButtonClick(){
           // Both access click targets go through launchAccessIntent, which does the null-intent
           // and restriction checks.
           launchAccessIntent();
        }

        @OnClick(R.id.container_access)
        public void onAccessContainerClick(){
            launchAccessIntent();
        }

        @OnClick(R.id.user_profile_view_container)
        public void onUserProfileView(){
            startIntentAndClose(UserActivity.createIntent(getContext()));
        }
    }

    /**
     * navigationListView must already be bound by onCreateView, because the header inflation and
     * the adapter both use it. The header must be created before addHeaderView, and it is added
     * before the adapter is set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the Facebook flag so onResume can still dismiss the progress dialog after
        // recreation.
        if (savedInstanceState != null){
            facebookOpening = savedInstanceState.getBoolean(EXTRA_FACEBOOK_OPENING, false);
        }
        setupVersionText();
        createHeaderView();
        setupNavigationItems();

        navigationListView.addHeaderView(headerViewHolder.rootView);
        navigationListView.setAdapter(navigationAdapter);
    }

    private void createHeaderView(){
        final UserProfile user = getLastLoggedUser();
        // Inflating against the list without attaching it gives the header the list's layout
        // params. addHeaderView attaches it afterwards.
        final View headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_navigation_header, navigationListView, false);
        headerViewHolder = new NavigationHeaderViewHolder(headerView, user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection in onCreate fills syncController and accessManager before onActivityCreated
        // and onStart use them.
        getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears navigationListView and versionTextView through their binder.
        ButterKnife.unbind(this);
    }

    /**
     * Highlights the item whose id matches the screen name of the fragment carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainActivity.FragmentSelectedEvent event) {
        selectNavigationItem(event.fragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncProgress syncStatus){
        updateSyncStatus(syncStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileRefreshEvent event){
        // Drops the cached user picture, then rebinds the header with the latest user.
        tracker.evictUserPic();
        headerViewHolder.bindUser(getLastLoggedUser());
    }

    private static final String EXTRA_FACEBOOK_OPENING = "extra_facebook_opening";

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the delayed dismissal, so the progress dialog is dismissed
        // once per Facebook launch.
        if (facebookOpening) {
            facebookOpening = false;
            ProgressDialogFragment.dismissDelayed(getFragmentManager());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_FACEBOOK_OPENING, facebookOpening);
        super.onSaveInstanceState(outState);
    }

    /**
     * For example, with one header, position 0 is the header and is ignored, and position 3
     * becomes adapter item 2.
     */
    @OnItemClick(R.id.navigation_list)
    public void onNavigationItemClick(final int position){
        // Offset to remove listview header
        if (position >= navigationListView.getHeaderViewsCount()) {
            navigationAdapter.onItemClick(position - navigationListView.getHeaderViewsCount());
        }
    }

    @Override
    public void onStart() {
        // Matches the highlighted item to MainActivity's current fragment and the sync item to the
        // last stored status, then posts a request for a new sync.
        super.onStart();
        selectNavigationItem(((MainActivity)getActivity()).getCurrentFragment());
        refreshSyncState();
        eventBus.post(new SyncService.SyncRequestEvent());
    }

    private void showLogoutDialog(){
        // Only the positive button posts LogoutEvent; cancel just closes the dialog.
        settingsStore.colorDialogButtons(new AlertDialog.Builder(getActivity())
                .setMessage(R.string.logout_description)
                .setPositiveButton(R.string.logout_title, (dialog, which) ->
                        eventBus.post(new LogoutEvent()))
                .setNegativeButton(R.string.btn_cancel, null)
                .show());
    }

    private void startFacebookLogin(){
        // The flag is set before the page opens, so on return onResume dismisses the spinner shown
        // here.
        facebookOpening = true;
        ProgressDialogFragment.showWithoutMessage(getFragmentManager());
        FacebookHelper.openFacebookPage(getActivity(), getLastLoggedUser());
    }

    private void setupVersionText(){
        // The label gets its text but stays hidden.
        versionTextView.setVisibility(View.GONE);
        versionTextView.setText(DeviceInfo.getVersionLabel(getActivity()));
    }

    /**
     * Does nothing when there is no intent or the user is restricted; otherwise it starts the
     * intent and closes the drawer.
     */
    private void launchAccessIntent() {
        final Intent intent = accessManager.createPlusIntent(getActivity());
        if (intent != null && !accessManager.isRestricted(this.getLastLoggedUser()))
            startIntentAndClose(intent);

    }

    private void openTwitter(){
        ShareUtils.shareTwitter(getActivity(), getLastLoggedUser());
    }

    /**
     * A null fragment leaves the current selection unchanged.
     */
    private void selectNavigationItem(BaseFragment fragment){
        if (fragment != null)
            navigationAdapter.setSelectedId(fragment.getScreenName());
    }

    private void startIntentAndClose(final Intent intent){
        startActivity(intent);
        goForward();
        ((MainActivity)getActivity()).closeDrawer();
    }

    private void updateSyncStatus(final SyncProgress syncStatus){
        // The sync item shows only when an event exists, has a status, reports running and the
        // device is connected. For example, a running sync while offline still hides it.
        // notifyDataSetChanged makes the adapter read syncRunning again.
        syncRunning = syncStatus != null && syncStatus.status != null && syncStatus.status.isRunning && NetworkUtils.isConnected(getActivity());
        navigationAdapter.notifyDataSetChanged();
    }

    /**
     * Posting this event makes the drawer evict the cached user picture and rebind the header with
     * the latest user.
     */
    public static class ProfileRefreshEvent {

    }


}
