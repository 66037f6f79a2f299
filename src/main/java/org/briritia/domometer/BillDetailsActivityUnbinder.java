package org.briritia.domometer;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.BottomButton;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.editors.TextValueEditor;

/**
 * Binds the payee editors, the controls layout and the scan button of the bill details screen.
 */
public final class BillDetailsActivityUnbinder<T extends BillDetailsActivity> implements Unbinder {
  protected T target;

  private View scanButtonView;

  public BillDetailsActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
    target.layoutControls = finder.findRequiredViewAsType(source, R.id.controls, "field 'layoutControls'", LinearLayout.class);
    target.editPayeeName = finder.findRequiredViewAsType(source, R.id.editPayeeName, "field 'editPayeeName'", TextValueEditor.class);
    target.editBankName = finder.findRequiredViewAsType(source, R.id.editBankName, "field 'editBankName'", TextValueEditor.class);
    target.editBic = finder.findRequiredViewAsType(source, R.id.editBic, "field 'editBic'", TextValueEditor.class);
    target.editCorrespAcc = finder.findRequiredViewAsType(source, R.id.editCorrespAcc, "field 'editCorrespAcc'", TextValueEditor.class);
    target.editPersonalAcc = finder.findRequiredViewAsType(source, R.id.editPersonalAcc, "field 'editPersonalAcc'", TextValueEditor.class);
    target.editPayeeINN = finder.findRequiredViewAsType(source, R.id.editPayeeINN, "field 'editPayeeINN'", TextValueEditor.class);
    target.editPayeeKPP = finder.findRequiredViewAsType(source, R.id.editPayeeKPP, "field 'editPayeeKPP'", TextValueEditor.class);
    target.editPersAcc = finder.findRequiredViewAsType(source, R.id.editPersAcc, "field 'editPersAcc'", TextValueEditor.class);
    target.editLastName = finder.findRequiredViewAsType(source, R.id.editLastName, "field 'editLastName'", TextValueEditor.class);
    target.editFirstName = finder.findRequiredViewAsType(source, R.id.editFirstName, "field 'editFirstName'", TextValueEditor.class);
    target.editMiddleName = finder.findRequiredViewAsType(source, R.id.editMiddleName, "field 'editMiddleName'", TextValueEditor.class);
    View view = finder.findRequiredView(source, R.id.btnScan, "field 'btnScan' and method 'btnScanClicked'");
    target.btnScan = finder.castView(view, R.id.btnScan, "field 'btnScan'", BottomButton.class);
    scanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.btnScanClicked(clicked);
      }
    });
  }

  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mToolbarLayout = null;
    target.layoutControls = null;
    target.editPayeeName = null;
    target.editBankName = null;
    target.editBic = null;
    target.editCorrespAcc = null;
    target.editPersonalAcc = null;
    target.editPayeeINN = null;
    target.editPayeeKPP = null;
    target.editPersAcc = null;
    target.editLastName = null;
    target.editFirstName = null;
    target.editMiddleName = null;
    target.btnScan = null;
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
    this.target = null;
  }
}
