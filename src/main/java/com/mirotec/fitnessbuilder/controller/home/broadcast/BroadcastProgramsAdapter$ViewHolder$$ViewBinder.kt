/*
 * A ButterKnife binder for the broadcast row holder. bind looks up each view id in the given
 * source through the finder and stores the view in the holder's matching nullable field, and
 * unbind sets the same fields back to null. The class is open, so a subclass binder can extend it
 * and call these methods through super.
 */
package com.mirotec.fitnessbuilder.controller.home.broadcast

import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R

/**
 * Binds a row of the broadcast list.
 */
open class `BroadcastProgramsAdapter$ViewHolder$$ViewBinder`<T : BroadcastProgramsAdapter.ViewHolder> : ButterKnife.ViewBinder<T> {
    /**
     * castView checks each found view against the field's type and names the quoted field when it
     * reports a mismatch. The time icon is the one field whose name, timeIconView, differs from
     * its id, timeIcon. Three of the fields take project views (RatingView, RatioFrameLayout,
     * FrescoImageView); the rest are TextView or plain View.
     */
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        // Optional views: a layout without the id leaves the (nullable) field null.
        target.ratingView = finder.castView(finder.findOptionalView(source, R.id.ratingView, null) as android.view.View?, R.id.ratingView, "field 'ratingView'") as com.mirotec.fitnessbuilder.view.RatingView?
        target.textViewTime = finder.castView(finder.findOptionalView(source, R.id.textViewTime, null) as android.view.View?, R.id.textViewTime, "field 'textViewTime'") as android.widget.TextView?
        target.ratioFrameLayout = finder.castView(finder.findOptionalView(source, R.id.ratioFrameLayout, null) as android.view.View?, R.id.ratioFrameLayout, "field 'ratioFrameLayout'") as com.mirotec.fitnessbuilder.view.RatioFrameLayout?
        target.frameTime = finder.castView(finder.findOptionalView(source, R.id.frameTime, null) as android.view.View?, R.id.frameTime, "field 'frameTime'") as android.view.View?
        target.nameTextView = finder.castView(finder.findOptionalView(source, R.id.nameTextView, null) as android.view.View?, R.id.nameTextView, "field 'nameTextView'") as android.widget.TextView?
        target.nameTextView2 = finder.castView(finder.findOptionalView(source, R.id.nameTextView2, null) as android.view.View?, R.id.nameTextView2, "field 'nameTextView2'") as android.widget.TextView?
        target.imageView = finder.castView(finder.findOptionalView(source, R.id.imageView, null) as android.view.View?, R.id.imageView, "field 'imageView'") as com.mirotec.fitnessbuilder.view.FrescoImageView?
        target.timeIconView = finder.castView(finder.findOptionalView(source, R.id.timeIcon, null) as android.view.View?, R.id.timeIcon, "field 'timeIconView'") as android.view.View?
        target.senderImageView = finder.castView(finder.findOptionalView(source, R.id.senderImageView, null) as android.view.View?, R.id.senderImageView, "field 'senderImageView'") as com.mirotec.fitnessbuilder.view.FrescoImageView?
        target.weekIconView = finder.castView(finder.findOptionalView(source, R.id.weekIconView, null) as android.view.View?, R.id.weekIconView, "field 'weekIconView'") as android.view.View?
        target.divider = finder.castView(finder.findOptionalView(source, R.id.divider, null) as android.view.View?, R.id.divider, "field 'divider'") as android.view.View?
        target.shadow = finder.castView(finder.findOptionalView(source, R.id.shadow, null) as android.view.View?, R.id.shadow, "field 'shadow'") as android.view.View?
        target.indicator = finder.castView(finder.findOptionalView(source, R.id.indicator, null) as android.view.View?, R.id.indicator, "field 'indicator'") as android.view.View?
    }
    /**
     * Clears the same thirteen fields that bind sets, so the holder keeps no view references after
     * unbinding; a field added to bind needs a matching line here. Nothing here touches the views
     * themselves.
     */
    override fun unbind(target: T) {
        target.ratingView = null
        target.textViewTime = null
        target.ratioFrameLayout = null
        target.frameTime = null
        target.nameTextView = null
        target.nameTextView2 = null
        target.imageView = null
        target.timeIconView = null
        target.senderImageView = null
        target.weekIconView = null
        target.divider = null
        target.shadow = null
        target.indicator = null
    }
}
