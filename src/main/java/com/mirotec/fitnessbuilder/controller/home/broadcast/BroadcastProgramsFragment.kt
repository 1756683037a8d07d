/*
 * Lists broadcast programs from a cursor loader whose query is rebuilt from one shared FilterSpec
 * and a products-only flag taken from the fragment arguments. The filter is changed in two ways:
 * the search view sets its query text, and the filter activity returns a new spec through
 * onActivityResult. Every change restarts loader 0, so onCreateLoader builds a fresh query and
 * onLoadFinished hands the cursor to the adapter. Views are bound in onCreateView before
 * onActivityCreated creates the adapter and runs the first load. Tapping a program opens either a
 * multi-entry program screen or a single workout.
 */
package com.mirotec.fitnessbuilder.controller.home.broadcast

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.Bind
import butterknife.ButterKnife
import butterknife.OnClick
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.broadcast.BroadcastProgramActivity
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment
import com.mirotec.fitnessbuilder.controller.workout.FilterWorkoutActivity
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity
import com.mirotec.fitnessbuilder.view.ForegroundTextView
import com.mirotec.fitnessbuilder.view.GenderSwitch
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView
import app.db.tables.Tables
import decoration.DividerItemDecoration
import app.model.FilterSpec
import app.model.Plan
import app.model.WorkoutSummary
import app.helpers.setVisible

class BroadcastProgramsFragment : HomeTabFragment(), 
        LoaderManager.LoaderCallbacks<Cursor>,
        BroadcastProgramsAdapter.OnProgramClickListener,
        SearchView.OnQueryTextListener  {
    
    @Bind(R.id.recycler_view)
    @JvmField
    var recyclerView: RecyclerView? = null

    @Bind(R.id.gender_switch)
    @JvmField
    var genderSwitch: GenderSwitch? = null

    @Bind(R.id.filter_search_view)
    @JvmField
    var filterSearchView: UnfocusableSearchView? = null

    private var adapter: BroadcastProgramsAdapter? = null
    /**
     * Set from the arguments in onActivityCreated and passed to every query, so it must be read
     * before the first restartLoader.
     */
    private var onlyShowProducts: Boolean = false
    @Bind(R.id.filter_button)
    @JvmField
    var filterButton: ForegroundTextView? = null

    override fun getScreenName(): String = classKey

    /**
     * Only one instance exists, and it is changed in place by copyFrom and the query setter, so
     * the loader always reads the latest values. It is saved and restored across state loss.
     */
    private var workoutFilter = FilterSpec()

    companion object {

        @JvmField
        val classKey = "javaClass"

        // Stores the flag under "only_show_products", the key onActivityCreated reads; if the
        // arguments are missing, the flag defaults to false.
        fun newInstance(onlyShowProducts: Boolean): BroadcastProgramsFragment = BroadcastProgramsFragment().apply {
            arguments   = Bundle().apply { 
                putBoolean("only_show_products", onlyShowProducts) 
            }
        }
        
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onlyShowProducts = arguments?.getBoolean("only_show_products") ?: false

        adapter = BroadcastProgramsAdapter(requireContext(), settingsStore, lastLoggedUser).apply {
            listener = this@BroadcastProgramsFragment
        }

        recyclerView?.adapter = adapter
        
        // A saved filter replaces the default one; on a first start the empty FilterSpec is kept,
        // and the search text and button state are then synced to it.
        workoutFilter = savedInstanceState?.getParcelable<FilterSpec>("workout_filter") ?: workoutFilter
        filterSearchView?.setQuery(workoutFilter.query)
        filterButton?.isSelected = workoutFilter.isFiltering

        restartLoader()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 7774 is the request code that onFilterClick passes, so only results from the filter
        // activity are applied here.
        if (resultCode == RESULT_OK && requestCode == 7774 && data != null) {
            val newFilter = data.getParcelableExtra<FilterSpec?>("EXTRA_WORKOUT_FILTER")
            workoutFilter.copyFrom(newFilter)
            filterButton?.isSelected = workoutFilter.isFiltering

            restartLoader()
        }
    }

    /**
     * The id and args are ignored; the query comes entirely from the current workoutFilter and
     * onlyShowProducts.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> =
            Tables.PROGRAMS_QUERY.queryByFilter(workoutFilter, onlyShowProducts).loader(context)

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        adapter?.changeCursor(cursor)
    }

    /**
     * The adapter's cursor is left as it is when the loader resets.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_broadcast_programs, container, false).also {
            ButterKnife.bind(this, it)
        }

        // recyclerView may be null when the layout lacks it, so each setup call is null-safe.
        with(recyclerView) { 
            this?.setHasFixedSize(true)
            this?.layoutManager = LinearLayoutManager(this@BroadcastProgramsFragment.context)
            this?.addItemDecoration(DividerItemDecoration(this@BroadcastProgramsFragment.context))
        }

        // The gender switch is always hidden on this screen.
        genderSwitch?.setVisible(false)
        filterSearchView?.setOnQueryTextListener(this)

        return v
    }

    @OnClick(R.id.filter_button)
    fun onFilterClick() {
        startActivityForResult(FilterWorkoutActivity.createIntent(context, 7774, workoutFilter),
                7774)
        goForward()
    }

    /**
     * Both callbacks return false so the search view keeps its default handling, and each
     * keystroke restarts the loader with the new text.
     */
    override fun onQueryTextSubmit(query: String?) = false.also { applyQuery(query) }
    override fun onQueryTextChange(query: String?) = false.also { applyQuery(query) }

    private fun applyQuery(query: String?) {
        workoutFilter.query = query
        restartLoader()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("workout_filter", workoutFilter)
        super.onSaveInstanceState(outState)
    }

    /**
     * With more than one entry, the program screen opens; otherwise the first entry is cast to
     * Plan, which throws if entries is empty or that entry is not a Plan.
     */
    override fun onProgramSelected(program: WorkoutSummary) {
        if (program.hasMultipleEntries()) {
            startActivity(BroadcastProgramActivity.createIntent(requireContext(), program))
        } else {
            startActivity(WorkoutActivity.newIntent(context, program.entries.first() as Plan))
        }
        goForward()
    }

    /**
     * Restarting id 0 discards the previous load and calls onCreateLoader again, which is how
     * filter changes reach the list.
     */
    private fun restartLoader() {
        loaderManager.restartLoader(0, null, this)
    }
}
