/*
 * Connects BuilderFragment's view fields and click handlers to a laid-out view tree. bind looks up
 * each view in source by its numeric id, casts it to the field's type and stores it on the target.
 * For the tabs and the hints overlay it also attaches a DebouncingOnClickListener that calls the
 * matching handler on the target. unbind sets every field stored here back to null, while the
 * listeners stay on the views. Every lookup is required, so a layout lacking any of these ids
 * makes the whole bind fail.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T may be BuilderFragment or a subclass; the target is final so the anonymous listeners below can
 * call back into it after bind returns.
 */
public class BuilderFragment$$ViewBinder<T extends BuilderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the description when the id is absent, and
    // castView reports a type mismatch the same way, so the description names the field involved.
    view = finder.findRequiredView(source, 2131296626, "field 'filterTextView'");
    target.filterTextView = finder.castView(view, 2131296626, "field 'filterTextView'");
    view = finder.findRequiredView(source, 2131297230, "field 'tabs'");
    target.tabs = finder.castView(view, 2131297230, "field 'tabs'");
    // One view is both the field and the click source, so the listener is attached to the very
    // view just stored on the target.
    view = finder.findRequiredView(source, 2131297221, "field 'tabFilterBodyPart' and method 'onTabFilterBodyPartClick'");
    target.tabFilterBodyPart = finder.castView(view, 2131297221, "field 'tabFilterBodyPart'");
    // The debouncing listener ignores clicks that arrive before a reset it posts to the main
    // thread has run, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTabFilterBodyPartClick();
      }
    });
    view = finder.findRequiredView(source, 2131296620, "field 'filterBodyPartBadge'");
    target.filterBodyPartBadge = finder.castView(view, 2131296620, "field 'filterBodyPartBadge'");
    view = finder.findRequiredView(source, 2131297223, "field 'tabFilterEquipment' and method 'onTabFilterEquipmentClick'");
    target.tabFilterEquipment = finder.castView(view, 2131297223, "field 'tabFilterEquipment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTabFilterEquipmentClick();
      }
    });
    view = finder.findRequiredView(source, 2131296623, "field 'filterEquipmentBadge'");
    target.filterEquipmentBadge = finder.castView(view, 2131296623, "field 'filterEquipmentBadge'");
    view = finder.findRequiredView(source, 2131297222, "field 'tabFilterCategory' and method 'onTabFilterCategoryClick'");
    target.tabFilterCategory = finder.castView(view, 2131297222, "field 'tabFilterCategory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTabFilterCategoryClick();
      }
    });
    view = finder.findRequiredView(source, 2131296621, "field 'filterCategoryBadge'");
    target.filterCategoryBadge = finder.castView(view, 2131296621, "field 'filterCategoryBadge'");
    view = finder.findRequiredView(source, 2131297229, "field 'tabSearch' and method 'onTabSearchClick'");
    target.tabSearch = finder.castView(view, 2131297229, "field 'tabSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTabSearchClick();
      }
    });
    view = finder.findRequiredView(source, 2131296628, "field 'filterSearchBadge'");
    target.filterSearchBadge = finder.castView(view, 2131296628, "field 'filterSearchBadge'");
    view = finder.findRequiredView(source, 2131297225, "field 'genderIcon'");
    target.genderIcon = finder.castView(view, 2131297225, "field 'genderIcon'");
    view = finder.findRequiredView(source, 2131296630, "field 'filterSearchView'");
    target.filterSearchView = finder.castView(view, 2131296630, "field 'filterSearchView'");
    view = finder.findRequiredView(source, 2131296629, "field 'filterSearchDivider'");
    // Fields declared as plain View take the found view directly, with no cast needed.
    target.filterSearchDivider = view;
    view = finder.findRequiredView(source, 2131297078, "field 'recyclersContainer'");
    target.recyclersContainer = view;
    view = finder.findRequiredView(source, 2131296708, "field 'hintsContainer'");
    target.hintsContainer = view;
    view = finder.findRequiredView(source, 2131296709, "field 'hintsOverlay' and method 'onHintsOverlayClick'");
    // hintsOverlay is a plain View as well, yet it still receives a click handler.
    target.hintsOverlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHintsOverlayClick();
      }
    });
    view = finder.findRequiredView(source, 2131296624, "field 'filterFrame'");
    target.filterFrame = finder.castView(view, 2131296624, "field 'filterFrame'");
    view = finder.findRequiredView(source, 2131297130, "field 'screensRecyclerView'");
    target.screensRecyclerView = finder.castView(view, 2131297130, "field 'screensRecyclerView'");
    view = finder.findRequiredView(source, 2131297386, "field 'workoutScreensRecyclerView'");
    target.workoutScreensRecyclerView = finder.castView(view, 2131297386, "field 'workoutScreensRecyclerView'");
    view = finder.findRequiredView(source, 2131296531, "field 'dragImageView'");
    target.dragImageView = finder.castView(view, 2131296531, "field 'dragImageView'");
    view = finder.findRequiredView(source, 2131297227, "field 'tabNewExercise' and method 'onTabNewExerciseClick'");
    target.tabNewExercise = finder.castView(view, 2131297227, "field 'tabNewExercise'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTabNewExerciseClick();
      }
    });
    // The gender tab is only wired to its handler and no field keeps it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, 2131297224, "method 'onTabGenderClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTabGenderClick();
      }
    });
  }

  /**
   * Only the fields are cleared here; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.filterTextView = null;
    target.tabs = null;
    target.tabFilterBodyPart = null;
    target.filterBodyPartBadge = null;
    target.tabFilterEquipment = null;
    target.filterEquipmentBadge = null;
    target.tabFilterCategory = null;
    target.filterCategoryBadge = null;
    target.tabSearch = null;
    target.filterSearchBadge = null;
    target.genderIcon = null;
    target.filterSearchView = null;
    target.filterSearchDivider = null;
    target.recyclersContainer = null;
    target.hintsContainer = null;
    target.hintsOverlay = null;
    target.filterFrame = null;
    target.screensRecyclerView = null;
    target.workoutScreensRecyclerView = null;
    target.dragImageView = null;
    target.tabNewExercise = null;
  }
}
