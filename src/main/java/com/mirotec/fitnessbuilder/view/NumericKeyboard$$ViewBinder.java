/*
 * Connects a NumericKeyboard to the views inside its layout. bind looks up each required view in
 * the source by resource id and stores four of them in the keyboard's fields. It gives every view
 * it finds a click listener that forwards to onKeyClick, and it also gives the delete view a
 * long-click listener that forwards to onKeyLongClick. unbind clears the four stored fields. The
 * description string passed with each lookup names the field or method involved, and it is used in
 * the error reported when a required view is absent.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by NumericKeyboard so the binder can write the keyboard's package-private view
 * fields and call its key handlers directly.
 */
public class NumericKeyboard$$ViewBinder<T extends NumericKeyboard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The delete view is kept as a plain View because it only needs listeners. It is the one view
    // wired to both click and long-click.
    view = finder.findRequiredView(source, 2131296824, "field 'keyDeleteView', method 'onKeyClick', and method 'onKeyLongClick'");
    target.keyDeleteView = view;
    // ButterKnife's debouncing listener forwards a click to doClick and ignores further clicks
    // that arrive before it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    // The keyboard's result is returned unchanged. onKeyLongClick always returns true, so
    // releasing after a long press does not also deliver a click.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onKeyLongClick();
      }
    });
    view = finder.findRequiredView(source, 2131296825, "field 'keyDividerTextView' and method 'onKeyClick'");
    // castView narrows the found view to TextView for the field, while the untyped view variable
    // is still used to attach the listener.
    target.keyDividerTextView = finder.castView(view, 2131296825, "field 'keyDividerTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296826, "field 'keyDoneView' and method 'onKeyClick'");
    target.keyDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296828, "field 'keyPrevView' and method 'onKeyClick'");
    target.keyPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    // From here on the views are wired only to onKeyClick and are not stored. onKeyClick tells
    // them apart by view id through its key code table.
    view = finder.findRequiredView(source, 2131296814, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296815, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296816, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296817, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296818, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296819, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296820, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296821, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296822, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296823, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296827, "method 'onKeyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyClick(p0);
      }
    });
  }

  /**
   * Only the four stored fields are cleared. The listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.keyDeleteView = null;
    target.keyDividerTextView = null;
    target.keyDoneView = null;
    target.keyPrevView = null;
  }
}
