/*
 * Fills the seven view fields of a workout row holder from the row's inflated view and clears them
 * on unbind. ViewHolder's constructor calls ButterKnife.bind(this, itemView), which reaches bind
 * once for each created holder. The adapter reuses a holder for any row, shared or own, so every
 * id must be present in list_item_workout even where a row hides that view.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.DownloadProgressView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class SharedWorkoutsFragment$WorkoutsAdapter$ViewHolder$$ViewBinder<T extends SharedWorkoutsFragment.WorkoutsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup fails with the quoted field description if the row layout lacks the id, and
        // castView checks the view against the field's declared type.
        target.nameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'"), R.id.nameTextView, "field 'nameTextView'");
        target.senderTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.senderTextView, "field 'senderTextView'"), R.id.senderTextView, "field 'senderTextView'");
        target.imageView = (FrescoImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageView, "field 'imageView'"), R.id.imageView, "field 'imageView'");
        target.ratingView = (RatingView) finder.castView((View) finder.findRequiredView(source, R.id.ratingView, "field 'ratingView'"), R.id.ratingView, "field 'ratingView'");
        target.senderImageView = (FrescoImageView) finder.castView((View) finder.findRequiredView(source, R.id.senderImageView, "field 'senderImageView'"), R.id.senderImageView, "field 'senderImageView'");
        target.downloadProgressView = (DownloadProgressView) finder.castView((View) finder.findRequiredView(source, R.id.downloadProgressView, "field 'downloadProgressView'"), R.id.downloadProgressView, "field 'downloadProgressView'");
        target.imgFavorite = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imgFavorite, "field 'imgFavorite'"), R.id.imgFavorite, "field 'imgFavorite'");
    }

    /**
     * After unbind the holder cannot be bound to data again, because bindWorkout and
     * bindSharedWorkout dereference these fields without checks.
     */
    @Override
    public void unbind(T target) {
        target.nameTextView = null;
        target.senderTextView = null;
        target.imageView = null;
        target.ratingView = null;
        target.senderImageView = null;
        target.downloadProgressView = null;
        target.imgFavorite = null;
    }
}
