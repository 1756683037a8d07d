/*
 * Binds the footer of the share list: the instruction spinner, the comment field, the two
 * checkboxes and the info icon. It connects their events to the footer holder. A spinner selection
 * passes only the selected position to onInstructionItemSelected, and checkbox taps call their
 * handlers. The info icon gets a click listener but is never stored on the holder.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ShareWorkoutFragment$EmailAdapter$ViewHolderFooter$$ViewBinder<T extends ShareWorkoutFragment.EmailAdapter.ViewHolderFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinnerInstruction, "field 'spinnerInstruction' and method 'onInstructionItemSelected'");
    target.spinnerInstruction = finder.castView(view, R.id.spinnerInstruction, "field 'spinnerInstruction'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onInstructionItemSelected(p2);
      }

      // Clearing the selection changes nothing, so the last chosen message stays in the request.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        
      }
    });
    view = finder.findRequiredView(source, R.id.editTextInstruction, "field 'editTextInstruction'");
    target.editTextInstruction = finder.castView(view, R.id.editTextInstruction, "field 'editTextInstruction'");
    view = finder.findRequiredView(source, R.id.checkboxPublic, "field 'checkBoxPublic' and method 'onCheckBoxPublic'");
    target.checkBoxPublic = finder.castView(view, R.id.checkboxPublic, "field 'checkBoxPublic'");
    // A checkbox toggles before its click listener runs, so the handler reads the new checked
    // state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxPublic();
      }
    });
    view = finder.findRequiredView(source, R.id.checkboxNotify, "field 'checkBoxNotify' and method 'onCheckBoxNotify'");
    target.checkBoxNotify = finder.castView(view, R.id.checkboxNotify, "field 'checkBoxNotify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxNotify();
      }
    });
    view = finder.findRequiredView(source, R.id.iconPublic, "method 'onPublicInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublicInfo();
      }
    });
  }

  /**
   * Only the four stored views are cleared, because the info icon was never kept on the holder.
   */
  @Override public void unbind(T target) {
    target.spinnerInstruction = null;
    target.editTextInstruction = null;
    target.checkBoxPublic = null;
    target.checkBoxNotify = null;
  }
}
