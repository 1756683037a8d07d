/*
 * Wires the fragment's view fields and its filter-button click handler to views found under the
 * given source, after the base tab binder has bound its own fields. unbind reverses this by
 * clearing the same four fields after the base class clears its own.
 */
package com.mirotec.fitnessbuilder.controller.home.broadcast

import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.home.`HomeTabFragment$$ViewBinder`

open class `BroadcastProgramsFragment$$ViewBinder`<T : BroadcastProgramsFragment> : `HomeTabFragment$$ViewBinder`<T>() {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        super.bind(finder, target, source)
        // The first three views are optional: if the layout lacks an id, findOptionalView yields
        // null and the field stays null, which is why the fragment reaches them through safe
        // calls.
        target.recyclerView = finder.castView(finder.findOptionalView(source, R.id.recycler_view, null) as android.view.View?, R.id.recycler_view, "field 'recyclerView'") as androidx.recyclerview.widget.RecyclerView?
        target.genderSwitch = finder.castView(finder.findOptionalView(source, R.id.gender_switch, null) as android.view.View?, R.id.gender_switch, "field 'genderSwitch'") as com.mirotec.fitnessbuilder.view.GenderSwitch?
        target.filterSearchView = finder.castView(finder.findOptionalView(source, R.id.filter_search_view, null) as android.view.View?, R.id.filter_search_view, "field 'filterSearchView'") as com.mirotec.fitnessbuilder.view.UnfocusableSearchView?
        val view = finder.findRequiredView(source, R.id.filter_button, "method 'onFilterClick'") as android.view.View
        target.filterButton = finder.castView(view, R.id.filter_button, "field 'filterButton'") as com.mirotec.fitnessbuilder.view.ForegroundTextView?
        view.setOnClickListener(object: butterknife.internal.DebouncingOnClickListener() {
          override fun doClick(v: android.view.View) {
            target.onFilterClick()
          }
        })
    }
    /**
     * Nulling the fields stops the fragment from keeping references to views after they are torn
     * down.
     */
    override fun unbind(target: T) {
        super.unbind(target)
        target.recyclerView = null
        target.genderSwitch = null
        target.filterSearchView = null
        target.filterButton = null
    }
}
