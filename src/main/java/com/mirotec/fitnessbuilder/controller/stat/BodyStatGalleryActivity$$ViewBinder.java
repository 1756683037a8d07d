/*
 * Wires the gallery activity's views. bind looks up the recycler, the pager and the animated image
 * by id, fails if any is missing, and casts each one into the target's fields. It also reads the
 * platform's short animation time into the target. unbind clears the three view fields.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BodyStatGalleryActivity$$ViewBinder<T extends BodyStatGalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.bodyStatRecycler = finder.castView(finder.findRequiredView(source, R.id.body_stat_recycler, "field 'bodyStatRecycler'"), R.id.body_stat_recycler, "field 'bodyStatRecycler'");
    target.bodyStatPager = finder.castView(finder.findRequiredView(source, R.id.body_stat_pager, "field 'bodyStatPager'"), R.id.body_stat_pager, "field 'bodyStatPager'");
    target.animatedImage = finder.castView(finder.findRequiredView(source, R.id.animated_image, "field 'animatedImage'"), R.id.animated_image, "field 'animatedImage'");
    // This is a plain int rather than a view, so unbind leaves it unchanged.
    target.animationDuration = finder.getContext(source).getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override
  public void unbind(T target) {
    target.bodyStatRecycler = null;
    target.bodyStatPager = null;
    target.animatedImage = null;
  }
}
