/*
 * Looks up ProSettingsFragment's logo image and its two company-name fields by resource id, then
 * attaches click handlers that call onLogoClick and onSaveClick. Each lookup is required, so
 * binding stops with an error if the layout lacks a view. DebouncingOnClickListener drops extra
 * clicks that arrive in quick succession, so a double tap on save or on the logo runs its handler
 * once. unbind nulls the three fields but leaves the click listeners on the views.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class ProSettingsFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.user.ProSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296751, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, 2131296751, "field 'imgLogo'");
    view = finder.findRequiredView(source, 2131296595, "field 'etFullName'");
    target.etFullName = finder.castView(view, 2131296595, "field 'etFullName'");
    view = finder.findRequiredView(source, 2131296594, "field 'etDisplayName'");
    target.etDisplayName = finder.castView(view, 2131296594, "field 'etDisplayName'");
    // The logo click listener is set on the view with the onLogoClick id, not on the imgLogo view,
    // so taps anywhere on that view start the logo flow.
    view = finder.findRequiredView(source, 2131296741, "method 'onLogoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoClick();
      }
    });
    view = finder.findRequiredView(source, 2131296392, "method 'onSaveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imgLogo = null;
    target.etFullName = null;
    target.etDisplayName = null;
  }
}
