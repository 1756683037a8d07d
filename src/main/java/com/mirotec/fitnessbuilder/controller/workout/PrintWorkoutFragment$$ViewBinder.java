/*
 * Wires the print-options screen of PrintWorkoutFragment to its layout. bind looks up each view by
 * resource id and stores it in the fragment's package-visible field. For the row layouts and the
 * create-PDF button, bind also attaches a click listener that calls the matching fragment handler.
 * unbind nulls the same fields. The fragment calls bind from onCreateView, right after inflating,
 * and unbind from onDestroyView, so the fields are only usable between those two calls.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class PrintWorkoutFragment$$ViewBinder<T extends PrintWorkoutFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is missing from source, so a
   * layout that drops a view breaks at bind time with the field and handler named. Each
   * DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
   * handled, so a double tap on a row runs its handler once.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.workout_print_size_large_layout, "field 'printLayoutSizeLarge' and method 'onClickPrintSize1'");
    target.printLayoutSizeLarge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickPrintSize1();
      }
    });
    view = finder.findRequiredView(source, R.id.workout_print_size_medium_layout, "field 'printLayoutSizeMedium' and method 'onClickPrintSize2'");
    target.printLayoutSizeMedium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickPrintSize2();
      }
    });
    view = finder.findRequiredView(source, R.id.workout_print_size_small_layout, "field 'printLayoutSizeSmall' and method 'onClickPrintSize3'");
    target.printLayoutSizeSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickPrintSize3();
      }
    });
    // The three size images get no listener. castView checks the found view against the ImageView
    // field type and fails with the description if the layout holds another type.
    view = finder.findRequiredView(source, R.id.workout_print_size_large_image, "field 'printSizeLargeImage'");
    target.printSizeLargeImage = finder.castView(view, R.id.workout_print_size_large_image, "field 'printSizeLargeImage'");
    view = finder.findRequiredView(source, R.id.workout_print_size_medium_image, "field 'printSizeMediumImage'");
    target.printSizeMediumImage = finder.castView(view, R.id.workout_print_size_medium_image, "field 'printSizeMediumImage'");
    view = finder.findRequiredView(source, R.id.workout_print_size_small_image, "field 'printSizeSmallImage'");
    target.printSizeSmallImage = finder.castView(view, R.id.workout_print_size_small_image, "field 'printSizeSmallImage'");
    // Clicks land on the four layout rows, not on their checkboxes. The fragment's setLayoutOption
    // then clears all four checkboxes and checks the one that matches.
    view = finder.findRequiredView(source, R.id.workout_layout_square1_layout, "field 'layoutOptions1' and method 'onClickLayoutOption1'");
    target.layoutOptions1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickLayoutOption1();
      }
    });
    view = finder.findRequiredView(source, R.id.workout_layout_square2_layout, "field 'layoutOptions2' and method 'onClickLayoutOption2'");
    target.layoutOptions2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickLayoutOption2();
      }
    });
    view = finder.findRequiredView(source, R.id.workout_layout_square3_layout, "field 'layoutOptions3' and method 'onClickLayoutOption3'");
    target.layoutOptions3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickLayoutOption3();
      }
    });
    view = finder.findRequiredView(source, R.id.workout_layout_square4_layout, "field 'layoutOptions4' and method 'onClickLayoutOption4'");
    target.layoutOptions4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickLayoutOption4();
      }
    });
    // The checkboxes are only stored, with no listeners of their own, so their checked state
    // changes only through the row handlers above.
    view = finder.findRequiredView(source, R.id.workout_layout_square1, "field 'cbLayoutOptions1'");
    target.cbLayoutOptions1 = finder.castView(view, R.id.workout_layout_square1, "field 'cbLayoutOptions1'");
    view = finder.findRequiredView(source, R.id.workout_layout_square2, "field 'cbLayoutOptions2'");
    target.cbLayoutOptions2 = finder.castView(view, R.id.workout_layout_square2, "field 'cbLayoutOptions2'");
    view = finder.findRequiredView(source, R.id.workout_layout_square3, "field 'cbLayoutOptions3'");
    target.cbLayoutOptions3 = finder.castView(view, R.id.workout_layout_square3, "field 'cbLayoutOptions3'");
    view = finder.findRequiredView(source, R.id.workout_layout_square4, "field 'cbLayoutOptions4'");
    target.cbLayoutOptions4 = finder.castView(view, R.id.workout_layout_square4, "field 'cbLayoutOptions4'");
    // The paper rows follow the same pattern: row 1 calls onClickPaperSize1, which selects LETTER,
    // and row 2 calls onClickPaperSize2, which selects A4.
    view = finder.findRequiredView(source, R.id.workout_print_paper_size1_layout, "field 'paperSize1' and method 'onClickPaperSize1'");
    target.paperSize1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickPaperSize1();
      }
    });
    view = finder.findRequiredView(source, R.id.workout_print_paper_size2_layout, "field 'paperSize2' and method 'onClickPaperSize2'");
    target.paperSize2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickPaperSize2();
      }
    });
    view = finder.findRequiredView(source, R.id.workout_print_paper_size1_checkbox, "field 'cbPaperSize1'");
    target.cbPaperSize1 = finder.castView(view, R.id.workout_print_paper_size1_checkbox, "field 'cbPaperSize1'");
    view = finder.findRequiredView(source, R.id.workout_print_paper_size2_checkbox, "field 'cbPaperSize2'");
    target.cbPaperSize2 = finder.castView(view, R.id.workout_print_paper_size2_checkbox, "field 'cbPaperSize2'");
    // The create-PDF button is not kept in a field; only its click is wired, to onClickPrint.
    view = finder.findRequiredView(source, R.id.workout_print_create_pdf_button, "method 'onClickPrint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickPrint();
      }
    });
  }

  /**
   * Clears exactly the fields that bind assigned. The click listeners stay on the views and go
   * away with the fragment's view.
   */
  @Override public void unbind(T target) {
    target.printLayoutSizeLarge = null;
    target.printLayoutSizeMedium = null;
    target.printLayoutSizeSmall = null;
    target.printSizeLargeImage = null;
    target.printSizeMediumImage = null;
    target.printSizeSmallImage = null;
    target.layoutOptions1 = null;
    target.layoutOptions2 = null;
    target.layoutOptions3 = null;
    target.layoutOptions4 = null;
    target.cbLayoutOptions1 = null;
    target.cbLayoutOptions2 = null;
    target.cbLayoutOptions3 = null;
    target.cbLayoutOptions4 = null;
    target.paperSize1 = null;
    target.paperSize2 = null;
    target.cbPaperSize1 = null;
    target.cbPaperSize2 = null;
  }
}
