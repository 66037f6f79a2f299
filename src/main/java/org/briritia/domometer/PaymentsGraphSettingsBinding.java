/*
 * Binds the legend toggle, meter type check list and from and to month editors of the graph
 * settings screen onto the activity, keeping the activity as target until unbind nulls them.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.CheckListEditor;
import org.briritia.domometer.editors.MonthYearEditor;

public final class PaymentsGraphSettingsBinding<T extends PaymentsGraphSettingsActivity> implements Unbinder {
    /**
     * Set to null by unbind; a null target means the binding has been released.
     */
    protected T target;

    /**
     * No listeners are attached here, so unbind has only fields to clear.
     */
    public PaymentsGraphSettingsBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.editLegend = finder.findRequiredViewAsType(source, R.id.editLegend, "field 'editLegend'", BooleanValueEditor.class);
        target.editCounterTypes = finder.findRequiredViewAsType(source, R.id.editCounterTypes, "field 'editCounterTypes'", CheckListEditor.class);
        target.editFromMonth = finder.findRequiredViewAsType(source, R.id.editFromMonth, "field 'editFromMonth'", MonthYearEditor.class);
        target.editToMonth = finder.findRequiredViewAsType(source, R.id.editToMonth, "field 'editToMonth'", MonthYearEditor.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        // Calling unbind twice throws IllegalStateException instead of clearing an already cleared
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editLegend = null;
        target.editCounterTypes = null;
        target.editFromMonth = null;
        target.editToMonth = null;

        this.target = null;
    }
}
