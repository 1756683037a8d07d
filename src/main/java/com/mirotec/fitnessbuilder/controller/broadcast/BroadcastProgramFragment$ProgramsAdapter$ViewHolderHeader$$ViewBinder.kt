package com.mirotec.fitnessbuilder.controller.broadcast

import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R

/**
 * Binds the header with the program's image.
 */
open class `BroadcastProgramFragment$ProgramsAdapter$ViewHolderHeader$$ViewBinder`<T : BroadcastProgramFragment.ProgramsAdapter.ViewHolderHeader> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        // Optional views: a layout without the id leaves the (nullable) field null.
        target.imageView = finder.castView(finder.findOptionalView(source, R.id.img_workout, null) as android.view.View?, R.id.img_workout, "field 'imageView'") as com.mirotec.fitnessbuilder.view.FrescoImageView?
    }
    override fun unbind(target: T) {
        target.imageView = null
    }
}
