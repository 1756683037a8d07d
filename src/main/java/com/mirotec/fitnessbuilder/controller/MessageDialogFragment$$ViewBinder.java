/*
 * Looks up MessageDialogFragment's three buttons, two text views and custom container in the
 * inflated dialog view and stores each in the fragment's field of the same name. Each button also
 * gets a click listener that calls the matching handler on the fragment, so the handlers need no
 * wiring of their own. unbind clears the six fields.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class MessageDialogFragment$$ViewBinder<T extends MessageDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All three buttons are required, so both layouts onCreateView can choose must contain each
    // id, even where a button is left unlabeled.
    view = finder.findRequiredView(source, R.id.btnPositive, "field 'btnPositive' and method 'onPositiveButtonClick'");
    target.btnPositive = finder.castView(view, R.id.btnPositive, "field 'btnPositive'");
    // DebouncingOnClickListener drops rapid repeated taps, so a double tap calls
    // onPositiveButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnNeutral, "field 'btnNeutral' and method 'onNeutralButtonClick'");
    target.btnNeutral = finder.castView(view, R.id.btnNeutral, "field 'btnNeutral'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeutralButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnNegative, "field 'btnNegative' and method 'onNegativeButtonClick'");
    target.btnNegative = finder.castView(view, R.id.btnNegative, "field 'btnNegative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.textViewTitle, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.textViewMessage, "field 'textViewMessage'");
    target.textViewMessage = finder.castView(view, R.id.textViewMessage, "field 'textViewMessage'");
    // customContainer is protected on the fragment, so subclasses can fill it after binding.
    view = finder.findRequiredView(source, R.id.customContainer, "field 'customContainer'");
    target.customContainer = finder.castView(view, R.id.customContainer, "field 'customContainer'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views.
    target.btnPositive = null;
    target.btnNeutral = null;
    target.btnNegative = null;
    target.textViewTitle = null;
    target.textViewMessage = null;
    target.customContainer = null;
  }
}
