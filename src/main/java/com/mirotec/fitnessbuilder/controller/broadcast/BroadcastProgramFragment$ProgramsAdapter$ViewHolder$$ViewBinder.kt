/*
 * Binds the seven nullable view fields of a workout row holder to views found by id in a source
 * object, and clears them again. bind looks up each id as optional, so a row layout that lacks an
 * id leaves that field null instead of failing. It then casts the view to the field's type and
 * passes the field name along as its description. unbind nulls every field that bind set.
 */
package com.mirotec.fitnessbuilder.controller.broadcast

import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R

/**
 * Binds a workout row of the program's list.
 */
open class `BroadcastProgramFragment$ProgramsAdapter$ViewHolder$$ViewBinder`<T : BroadcastProgramFragment.ProgramsAdapter.ViewHolder> : ButterKnife.ViewBinder<T> {
    /**
     * Each lookup takes the id twice: once to find the view in the source, and once so castView
     * can name it if the view has the wrong type.
     */
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any) {
        // Optional views: a layout without the id leaves the (nullable) field null.
        target.caloriesTextView = finder.castView(finder.findOptionalView(source, R.id.txt_calories, null) as android.view.View?, R.id.txt_calories, "field 'caloriesTextView'") as android.widget.TextView?
        target.imgFavorite = finder.castView(finder.findOptionalView(source, R.id.img_favorite, null) as android.view.View?, R.id.img_favorite, "field 'imgFavorite'") as android.widget.ImageView?
        target.nameTextView = finder.castView(finder.findOptionalView(source, R.id.txt_title, null) as android.view.View?, R.id.txt_title, "field 'nameTextView'") as android.widget.TextView?
        target.ratingView = finder.castView(finder.findOptionalView(source, R.id.rating, null) as android.view.View?, R.id.rating, "field 'ratingView'") as com.mirotec.fitnessbuilder.view.RatingView?
        target.stopwatch = finder.castView(finder.findOptionalView(source, R.id.stopwatch, null) as android.view.View?, R.id.stopwatch, "field 'stopwatch'") as com.mirotec.fitnessbuilder.view.IconTextView?
        target.timeTextView = finder.castView(finder.findOptionalView(source, R.id.txt_time, null) as android.view.View?, R.id.txt_time, "field 'timeTextView'") as android.widget.TextView?
        target.workoutLastLogged = finder.castView(finder.findOptionalView(source, R.id.txt_date, null) as android.view.View?, R.id.txt_date, "field 'workoutLastLogged'") as android.widget.TextView?
    }
    /**
     * Nulls the same seven fields that bind sets, so a field added to bind needs a matching line
     * here.
     */
    override fun unbind(target: T) {
        target.caloriesTextView = null
        target.imgFavorite = null
        target.nameTextView = null
        target.ratingView = null
        target.stopwatch = null
        target.timeTextView = null
        target.workoutLastLogged = null
    }
}
