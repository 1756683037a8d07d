/*
 * Extends the editable-row binder for client rows. The parent binds the item frame, the panel and
 * the buttons first. Then the title, time and client picture views are looked up as optional, so a
 * missing view leaves its field null instead of throwing.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

public class ScheduleFragment$ScheduleEventsAdapter$ViewHolderScheduleEventClient$$ViewBinder<T extends ScheduleFragment.ScheduleEventsAdapter.ViewHolderScheduleEventClient> extends ScheduleFragment$ScheduleEventsAdapter$ViewHolderEditableItem$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The holder is bound twice. The first time is from the base constructor, before the inner
    // layout is inflated into the frame, when these views do not exist yet. The second time is
    // after inflation, and that pass fills them in.
    view = finder.findOptionalView(source, 2131296603, null);
    target.titleTextView = finder.castView(view, 2131296603, "field 'titleTextView'");
    view = finder.findOptionalView(source, 2131296602, null);
    target.dateTextView = finder.castView(view, 2131296602, "field 'dateTextView'");
    view = finder.findOptionalView(source, 2131296443, null);
    target.clientImageView = finder.castView(view, 2131296443, "field 'clientImageView'");
  }

  /**
   * The parent runs first so that the shared frame, panel and button fields are cleared as well.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.titleTextView = null;
    target.dateTextView = null;
    target.clientImageView = null;
  }
}
