/*
 * Builds the home hub: a pager with an activity tab and two broadcast tabs, then wires it to a
 * sliding tab strip in onActivityCreated. Two cursor loaders then query the program list, one with
 * queryByActive false and one with true. Each finished load tells the pager adapter whether its
 * list has rows. When the adapter reports a change, the strip is rebound and shown only while
 * there is more than one page. A view laid over the hub is hidden once setup is done, so the hub
 * takes touches.
 */
package com.mirotec.fitnessbuilder.controller.home

import adapter.HubPagerAdapter
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.viewpager.widget.ViewPager
import app.annotation.Route
import app.db.tables.Tables
import butterknife.Bind
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.BaseFragment
import com.mirotec.fitnessbuilder.controller.home.activity.HomeActivityFragment
import com.mirotec.fitnessbuilder.controller.home.broadcast.BroadcastProgramsFragment
import com.mirotec.fitnessbuilder.view.SlidingTabLayout
import app.helpers.TabColors
import app.helpers.setVisible

@Route("home")
class HomeFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    @JvmField
    @Bind(R.id.hubViewPager)
    var hubViewPager: ViewPager? = null
    /**
     * Null until setupTabs runs in onActivityCreated; while null, onLoadFinished changes nothing.
     */
    private var pagerAdapter: HubPagerAdapter? = null
    @JvmField
    @Bind(R.id.hubTabs)
    var hubTabs: SlidingTabLayout? = null

    @JvmField
    @Bind(R.id.touchView)
    var touchView: View? = null

    override fun getScreenName(): String {
        return TAG
    }

    fun showsTitle(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.screen_home, container, false)
        ButterKnife.bind(this, v)

        return v
    }

    private fun setupTabs() {
        // Tabs are added in display order, and only the activity tab passes true as the third
        // addTab argument.
        val adapter = HubPagerAdapter(childFragmentManager, settingsStore.createTextColorList(R.color.selectable_text_normal))

        // Activity tab
        val title = getString(R.string.home_hub_activity)
        val fragment = HomeActivityFragment.newInstance()
        adapter.addTab(title, fragment, true)

        // Broadcast workouts tab
        val titleWorkouts = getString(R.string.home_hub_broadcast_workouts)

        val broadcastWorkoutsFragment = BroadcastProgramsFragment.newInstance(false)
        adapter.addTab(titleWorkouts, broadcastWorkoutsFragment, false)

        // Broadcast programs tab
        val titlePrograms = getString(R.string.home_hub_broadcast_programs)

        // The same fragment class serves both broadcast tabs; the flag given to newInstance is the
        // only difference between them.
        val broadcastProgramsFragment = BroadcastProgramsFragment.newInstance(true)
        adapter.addTab(titlePrograms, broadcastProgramsFragment, false)

        // Done
        pagerAdapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupTabs()

        // setupTabs has to run first, otherwise pagerAdapter is still null here and the pager gets
        // no pages.
        hubViewPager?.adapter = pagerAdapter
        hubTabs?.setTabViewResource(R.layout.item_tab_text, R.id.textView)
        hubTabs?.setSmoothScrollingEnabled(true)
        hubTabs?.setCustomTabColorizer(TabColors(settingsStore.primaryColor, 0))
        // Attached last, so the strip meets a pager that already has its adapter and the strip its
        // styling.
        hubTabs?.setViewPager(hubViewPager)

        // Passing true hides touchView, so the hub takes touches.
        setTouchEnabled(true)

        // restartLoader drops any existing loader with the same id and starts a fresh query, so
        // each pass through onActivityCreated reloads both lists.
        loaderManager.restartLoader(LOADER_BROADCAST_WORKOUTS, null, this)
        loaderManager.restartLoader(LOADER_BROADCAST_PROGRAMS, null, this)
    }

    /**
     * Adjust visibility of the touch-blocking view: shown while touches are not enabled.
     */
    fun setTouchEnabled(enabled: Boolean) {
        val touchView = touchView ?: return
        touchView.setVisible(!enabled)
    }

    fun refresh() {
    }

    override fun onCreateLoader(id: Int, args: Bundle?): androidx.loader.content.Loader<Cursor> {
        // Id 2 queries with true; any other id, including LOADER_BROADCAST_WORKOUTS (1), queries
        // with false.
        val programs = id == LOADER_BROADCAST_PROGRAMS
        return Tables.PROGRAM_LIST_QUERY.queryByActive(programs).loader(context)
    }

    override fun onLoadFinished(loader: androidx.loader.content.Loader<Cursor>, cursor: Cursor?) {
        // A null cursor counts as zero rows, so its tab is reported as having no items.
        val itemCount = cursor?.count ?: 0
        val anyItems = itemCount > 0

        // Update adapter
        val adapter = pagerAdapter
        // Only a true result from updateTab rebuilds the strip; a null adapter or a false result
        // leaves the tabs as they are.
        if (adapter?.updateTab(loader.id, anyItems) == true) {
            // Reset tabs
            hubTabs?.setViewPager(hubViewPager)

            // Set visibility
            hubTabs?.let {
                // For example, a count of 1 hides the strip, while 2 or more shows it.
                it.setVisible((pagerAdapter?.count ?: 0) > 1)
            }
        }
    }

    override fun onLoaderReset(loader: androidx.loader.content.Loader<Cursor>) {

    }

    companion object {

        @JvmField
        val TAG: String = "javaClass"
        private const val LOADER_BROADCAST_WORKOUTS = 1
        private const val LOADER_BROADCAST_PROGRAMS = 2

        @JvmStatic
        fun create(): HomeFragment {
            val fragment = HomeFragment()
            return fragment
        }
    }
}
