package com.mirotec.fitnessbuilder.controller.broadcast

import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R

/**
 * Binds the program's workout list.
 */
open class `BroadcastProgramFragment$$ViewBinder`<T : BroadcastProgramFragment> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        // Optional views: a layout without the id leaves the (nullable) field null.
        target.programsRecyclerView = finder.castView(finder.findOptionalView(source, R.id.recycler_list, null) as android.view.View?, R.id.recycler_list, "field 'programsRecyclerView'") as androidx.recyclerview.widget.RecyclerView?
    }
    override fun unbind(target: T) {
        target.programsRecyclerView = null
    }
}
