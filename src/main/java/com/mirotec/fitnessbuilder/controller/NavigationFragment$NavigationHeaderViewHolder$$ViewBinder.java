/*
 * Looks up the drawer header's partner, level and status labels, access button, user name text and
 * avatar by id in the given source view, and stores them in the holder's fields. It also attaches
 * click handlers for the access button, the profile container and the access container, each
 * calling the matching holder method. Every lookup is required, so bind fails on a layout that
 * lacks any of these ids. unbind clears the six fields.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotec.fitnessbuilder.R;

public class NavigationFragment$NavigationHeaderViewHolder$$ViewBinder<T extends NavigationFragment.NavigationHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.partner_app_label, "field 'partnerApp'");
    target.partnerApp = finder.castView(view, R.id.partner_app_label, "field 'partnerApp'");
    view = finder.findRequiredView(source, R.id.access_level_label, "field 'accessLevel'");
    target.accessLevel = finder.castView(view, R.id.access_level_label, "field 'accessLevel'");
    view = finder.findRequiredView(source, R.id.access_status_label, "field 'accessStatus'");
    target.accessStatus = finder.castView(view, R.id.access_status_label, "field 'accessStatus'");
    view = finder.findRequiredView(source, R.id.access_button, "field 'accessButton' and method 'onAccessButtonClick'");
    target.accessButton = view;
    // The debouncing listener ignores a click that arrives right after another handled click, so a
    // quick double tap runs onAccessButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onAccessButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_user_name, "field 'emailText'");
    target.emailText = finder.castView(view, R.id.profile_user_name, "field 'emailText'");
    view = finder.findRequiredView(source, R.id.user_drawee, "field 'userDrawee'");
    target.userDrawee = finder.castView(view, R.id.user_drawee, "field 'userDrawee'");
    // This container and container_access below get click handlers only. No field holds them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.user_profile_view_container, "method 'onUserProfileView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onUserProfileView();
      }
    });
    view = finder.findRequiredView(source, R.id.container_access, "method 'onAccessContainerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onAccessContainerClick();
      }
    });
  }

  /**
   * The listeners set in bind stay on the views; only the holder's references are dropped.
   */
  @Override public void unbind(T target) {
    target.partnerApp = null;
    target.accessLevel = null;
    target.accessStatus = null;
    target.accessButton = null;
    target.emailText = null;
    target.userDrawee = null;
  }
}
