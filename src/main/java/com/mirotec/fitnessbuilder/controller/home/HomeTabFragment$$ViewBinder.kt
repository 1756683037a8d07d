package com.mirotec.fitnessbuilder.controller.home

import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R

/**
 * Binds the pull-to-refresh layout shared by the home tabs; the tabs' binders extend this one.
 */
open class `HomeTabFragment$$ViewBinder`<T : HomeTabFragment> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        // Optional views: a layout without the id leaves the (nullable) field null.
        target.refreshLayout = finder.castView(finder.findOptionalView(source, R.id.refreshLayout, null) as android.view.View?, R.id.refreshLayout, "field 'refreshLayout'") as androidx.swiperefreshlayout.widget.SwipeRefreshLayout?
    }
    override fun unbind(target: T) {
        target.refreshLayout = null
    }
}
