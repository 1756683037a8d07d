/*
 * Builds a three-tab pager of workout lists and passes the add-workout flow's client, add type and
 * date, each possibly null, to every tab's factory. onCreateView finds the pager and tab views,
 * and onActivityCreated wires them, so it relies on those fields being set first. The selected tab
 * is written through userManager.setGoalValue and read back as the default page, so the hub
 * reopens where it was left unless a page argument overrides it. The filter is created on first
 * request.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import adapter.HubPagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.helpers.TabColors;
import app.model.FilterSpec;
import app.model.UserProfileUpdate;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.SlidingTabLayout;

import org.joda.time.LocalDateTime;

/**
 * The workouts hub: tab 0 the programmes (ProductsFragment), tab 1 the user's workouts
 * (AddClientWorkoutFragment), tab 2 the received and shared workouts (SharedWorkoutsFragment).
 * In the add-workout flow the client, add type and date are handed on to every tab. The tabs
 * share one FilterSpec, held here.
 */
public class WorkoutsHubFragment extends BaseFragment {
    private static final String TAG = WorkoutsHubFragment.class.getName();

    ViewPager viewPager;
    SlidingTabLayout tabs;

    private FilterSpec workoutFilter;

    /**
     * Outside the add-workout flow: no client, add type or date reach the tabs, and with no
     * "color" argument the tabs take the settings' primary colour.
     */
    public static WorkoutsHubFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        WorkoutsHubFragment fragment = new WorkoutsHubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For the add-workout flow. No "page" is stored, so the hub opens on the remembered tab.
     */
    public static WorkoutsHubFragment newInstance(int color, UserProfileUpdate client, AddWorkoutActivity.WorkoutAddType addType, LocalDateTime selectedDate) {
        Bundle args = new Bundle();
        args.putInt("color", color);
        args.putParcelable("client", client);
        args.putSerializable("workout_add_type", addType);
        args.putSerializable("selected_date", selectedDate);
        WorkoutsHubFragment fragment = new WorkoutsHubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onActivityCreated reads settingsStore and userManager.
        getAppComponent().injectWorkoutsHubFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_workouts_hub, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.workoutsHubViewPager);
        tabs = (SlidingTabLayout) v.findViewById(R.id.workoutsHubTabs);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments count as an empty bundle: client, add type and date become null, and
        // each getInt falls back to its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        UserProfileUpdate client = args.getParcelable("client");
        AddWorkoutActivity.WorkoutAddType addType = (AddWorkoutActivity.WorkoutAddType) args.getSerializable("workout_add_type");
        LocalDateTime selectedDate = (LocalDateTime) args.getSerializable("selected_date");

        // The child fragment manager ties the tab fragments to this hub. The order of addTab fixes
        // the page indexes 0 to 2 that the "page" argument and the stored value refer to.
        HubPagerAdapter adapter = new HubPagerAdapter(getChildFragmentManager(), settingsStore.createTextColorList(R.color.selectable_text_normal));
        adapter.addTab(getString(R.string.workouts_tab_programs), ProductsFragment.newInstance(true, client, addType, selectedDate), true);
        adapter.addTab(getString(R.string.workouts_tab_mine), AddClientWorkoutFragment.newInstance(client, addType, selectedDate), true);
        adapter.addTab(getString(R.string.workouts_tab_shared), SharedWorkoutsFragment.newInstance(client, addType, selectedDate), true);

        viewPager.setAdapter(adapter);
        tabs.setTabViewResource(R.layout.item_tab_text, R.id.textView);
        // The tab colour comes from the "color" argument when present, otherwise from the
        // settings' primary colour.
        tabs.setCustomTabColorizer(new TabColors(args.getInt("color", settingsStore.getPrimaryColor()), 0));
        tabs.setViewPager(viewPager);
        // Without a page argument the hub reopens on the tab last shown.
        if (savedInstanceState == null) {
            // Skipped on restore so the pager keeps its saved page. For example, newInstance(2)
            // opens the shared tab whatever value was stored.
            viewPager.setCurrentItem(args.getInt("page", userManager.getGoalValue()));
        }
        // Added after the initial setCurrentItem, so the opening page is not written back; every
        // later page change is stored.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                userManager.setGoalValue(position);
            }
        });
    }

    /**
     * Lazily created, so a caller gets a FilterSpec the first time without one being set. It
     * returns null only if setWorkoutFilter stored null, which the next call then replaces with a
     * fresh one.
     */
    public FilterSpec getWorkoutFilter() {
        if (workoutFilter == null) {
            workoutFilter = new FilterSpec();
        }
        return workoutFilter;
    }

    public void setWorkoutFilter(FilterSpec filter) {
        workoutFilter = filter;
    }
}
