package com.mirotec.fitnessbuilder.controller.broadcast

import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R

/**
 * Binds the footer with the program's notes.
 */
open class `BroadcastProgramFragment$ProgramsAdapter$ViewHolderFooter$$ViewBinder`<T : BroadcastProgramFragment.ProgramsAdapter.ViewHolderFooter> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        // Optional views: a layout without the id leaves the (nullable) field null.
        target.descriptionTextView = finder.castView(finder.findOptionalView(source, R.id.txt_description, null) as android.view.View?, R.id.txt_description, "field 'descriptionTextView'") as android.widget.TextView?
    }
    override fun unbind(target: T) {
        target.descriptionTextView = null
    }
}
