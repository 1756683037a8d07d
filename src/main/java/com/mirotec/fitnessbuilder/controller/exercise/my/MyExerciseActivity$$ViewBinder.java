/*
 * Attaches MyExerciseActivity's view fields and click handlers to the views found by numeric id in
 * the given source, and clears those fields again on unbind. bind must run after the layout is in
 * place. Each lookup is required, and the Finder gets a text that names the field or method to
 * report if the view is missing. unbind nulls only the eight fields and leaves the click listeners
 * on their views.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class MyExerciseActivity$$ViewBinder<T extends MyExerciseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The lookup and the cast are separate steps, so the view is first found by id and then
    // checked against the field's type. Both steps report against the same field description.
    target.screenImage = (FrescoImageView) finder.castView((View) finder.findRequiredView(source, 2131296604,
        "field 'screenImage'"), 2131296604, "field 'screenImage'");
    target.nameEdit = (EditText) finder.castView((View) finder.findRequiredView(source, 2131296949, "field 'nameEdit'"),
        2131296949, "field 'nameEdit'");
    // One lookup serves both the field and its click handler, which is why the description names
    // both. The same View is cast into tipText and also receives the listener.
    View tipView = (View) finder.findRequiredView(source, 2131297291, "field 'tipText' and method 'onTipClick'");
    target.tipText = (TextView) finder.castView(tipView, 2131297291, "field 'tipText'");
    // The debouncing listener forwards a click to doClick and drops a second click that arrives
    // before the first has been handled, so a quick double tap opens the note screen only once.
    tipView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipClick();
      }
    });
    View equipmentView = (View) finder.findRequiredView(source, 2131296590,
        "field 'equipmentText' and method 'onEquipmentClick'");
    target.equipmentText = (TextView) finder.castView(equipmentView, 2131296590, "field 'equipmentText'");
    equipmentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEquipmentClick();
      }
    });
    View bodyPartView = (View) finder.findRequiredView(source, 2131296376,
        "field 'bodyPartText' and method 'onBodyPartClick'");
    target.bodyPartText = (TextView) finder.castView(bodyPartView, 2131296376, "field 'bodyPartText'");
    bodyPartView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBodyPartClick();
      }
    });
    View categoryView = (View) finder.findRequiredView(source, 2131296410,
        "field 'categoryText' and method 'onCategoryClick'");
    target.categoryText = (TextView) finder.castView(categoryView, 2131296410, "field 'categoryText'");
    categoryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCategoryClick();
      }
    });
    target.videoUrlEdit = (EditText) finder.castView((View) finder.findRequiredView(source, 2131297356,
        "field 'videoUrlEdit'"), 2131297356, "field 'videoUrlEdit'");
    target.rootLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, 2131297100,
        "field 'rootLayout'"), 2131297100, "field 'rootLayout'");
    ((View) finder.findRequiredView(source, 2131296741, "method 'onImageContainerClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      // The image container is looked up only for its click, so no field holds it and unbind has
      // nothing to clear for it.
      @Override
      public void doClick(View v) {
        target.onImageContainerClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled. The listeners set in bind stay attached to their views.
    target.screenImage = null;
    target.nameEdit = null;
    target.tipText = null;
    target.equipmentText = null;
    target.bodyPartText = null;
    target.categoryText = null;
    target.videoUrlEdit = null;
    target.rootLayout = null;
  }
}
