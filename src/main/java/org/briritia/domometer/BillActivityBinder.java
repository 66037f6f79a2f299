package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.BillDetailsEditor;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.CountersPickerEditor;
import org.briritia.domometer.editors.PriceEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.editors.TextValueEditor;

/**
 * Binds the editors of the bill screen.
 */
public final class BillActivityBinder<T extends BillActivity> implements Unbinder {
  protected T target;

  public BillActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.editName = finder.findRequiredViewAsType(source, R.id.editName, "field 'editName'", TextValueEditor.class);
    target.editCounters = finder.findRequiredViewAsType(source, R.id.editCounters, "field 'editCounters'", CountersPickerEditor.class);
    target.editGrouping = finder.findRequiredViewAsType(source, R.id.editGrouping, "field 'editGrouping'", RadioListEditor.class);
    target.editInitialAmount = finder.findRequiredViewAsType(source, R.id.editInitialAmount, "field 'editInitialAmount'", PriceEditor.class);
    target.editDetails = finder.findRequiredViewAsType(source, R.id.editDetails, "field 'editDetails'", BillDetailsEditor.class);
    target.editEnabled = finder.findRequiredViewAsType(source, R.id.editEnabled, "field 'editEnabled'", BooleanValueEditor.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.editName = null;
    target.editCounters = null;
    target.editGrouping = null;
    target.editInitialAmount = null;
    target.editDetails = null;
    target.editEnabled = null;
    this.target = null;
  }
}
