/*
 * Fills the four settings editors of a BillsGraphSettingsActivity from the view source and clears
 * them again on unbind. The stored target also records whether unbind has run: after the first
 * unbind it is null, and a second call throws.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.RadioListEditor;

public final class BillsGraphSettingsActivityUnbinder<T extends BillsGraphSettingsActivity> implements Unbinder {
    protected T target;

    public BillsGraphSettingsActivityUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup throws if its view id is missing, and names the field in the message.
        target.editFromMonth = finder.findRequiredViewAsType(source, R.id.editFromMonth, "field 'editFromMonth'", MonthYearEditor.class);
        target.editToMonth = finder.findRequiredViewAsType(source, R.id.editToMonth, "field 'editToMonth'", MonthYearEditor.class);
        target.editBill = finder.findRequiredViewAsType(source, R.id.editBill, "field 'editBill'", RadioListEditor.class);
        target.editLegend = finder.findRequiredViewAsType(source, R.id.editLegend, "field 'editLegend'", BooleanValueEditor.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editFromMonth = null;
        target.editToMonth = null;
        target.editBill = null;
        target.editLegend = null;

        // Clearing the target makes any later unbind call fail with the exception above.
        this.target = null;
    }
}
