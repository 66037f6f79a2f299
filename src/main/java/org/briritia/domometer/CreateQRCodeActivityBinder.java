/*
 * Extends ToolbarLongClickBinder to bind the toolbar layout and the month, bill and amount editors
 * of a CreateQRCodeActivity, and sends debounced clicks on the create button to onCreateClicked.
 * The superclass constructor runs first with the same target, finder and source, and it supplies
 * the target field that unbind() reads.
 */
package org.briritia.domometer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.PriceEditor;
import org.briritia.domometer.editors.RadioListEditor;

public final class CreateQRCodeActivityBinder<T extends CreateQRCodeActivity> extends ToolbarLongClickBinder<T> {
  /**
   * Held so unbind() can remove the button's listener.
   */
  private View createButtonView;

  public CreateQRCodeActivityBinder(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.toolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", ToolbarLayout.class);
    target.editMonth = finder.findRequiredViewAsType(source, R.id.editMonth, "field 'editMonth'", MonthYearEditor.class);
    target.editBill = finder.findRequiredViewAsType(source, R.id.editBill, "field 'editBill'", RadioListEditor.class);
    target.editAmount = finder.findRequiredViewAsType(source, R.id.editAmount, "field 'editAmount'", PriceEditor.class);
    View view = finder.findRequiredView(source, R.id.btnCreate, "method 'onCreateClicked'");
    createButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onCreateClicked(v);
      }
    });
  }

  @Override
  public final void unbind() {
    // target is copied to a local before super.unbind() runs, and the clearing below works on that
    // local.
    T target = this.target;
    super.unbind();
    target.toolbarLayout = null;
    target.editMonth = null;
    target.editBill = null;
    target.editAmount = null;
    createButtonView.setOnClickListener(null);
    createButtonView = null;
  }
}
