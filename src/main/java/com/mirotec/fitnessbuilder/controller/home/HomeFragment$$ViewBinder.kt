package com.mirotec.fitnessbuilder.controller.home

import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R

/**
 * Binds the hub pager, its tab strip and the touch-blocking view.
 */
open class `HomeFragment$$ViewBinder`<T : HomeFragment> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        // Optional views: a layout without the id leaves the (nullable) field null.
        target.hubViewPager = finder.castView(finder.findOptionalView(source, R.id.hubViewPager, null) as android.view.View?, R.id.hubViewPager, "field 'hubViewPager'") as androidx.viewpager.widget.ViewPager?
        target.hubTabs = finder.castView(finder.findOptionalView(source, R.id.hubTabs, null) as android.view.View?, R.id.hubTabs, "field 'hubTabs'") as com.mirotec.fitnessbuilder.view.SlidingTabLayout?
        target.touchView = finder.castView(finder.findOptionalView(source, R.id.touchView, null) as android.view.View?, R.id.touchView, "field 'touchView'") as android.view.View?
    }
    override fun unbind(target: T) {
        target.hubViewPager = null
        target.hubTabs = null
        target.touchView = null
    }
}
