/*
 * Finds the note and subject edit fields by id in the source and assigns them to NoteActivity's
 * fields. Both are required, so bind fails if either id is absent from the layout.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class NoteActivity$$ViewBinder<T extends NoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.note_text, "field 'noteEditText'");
    target.noteEditText = finder.castView(view, R.id.note_text, "field 'noteEditText'");
    view = finder.findRequiredView(source, R.id.subject_text, "field 'subjectEditText'");
    target.subjectEditText = finder.castView(view, R.id.subject_text, "field 'subjectEditText'");
  }

  /**
   * Drops both references so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.noteEditText = null;
    target.subjectEditText = null;
  }
}
