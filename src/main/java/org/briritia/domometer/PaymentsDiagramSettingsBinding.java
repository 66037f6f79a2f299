/*
 * Binds the legend toggle, month editor and show-labels toggle of the diagram settings screen onto
 * the activity's fields, keeping the activity as target until unbind clears them.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.MonthYearEditor;

public final class PaymentsDiagramSettingsBinding<T extends PaymentsDiagramSettingsActivity> implements Unbinder {
    /**
     * Holds the bound activity; unbind sets it to null, which marks this binding as released.
     */
    protected T target;

    public PaymentsDiagramSettingsBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.editLegend = finder.findRequiredViewAsType(source, R.id.editLegend, "field 'editLegend'", BooleanValueEditor.class);
        target.editMonth = finder.findRequiredViewAsType(source, R.id.editMonth, "field 'editMonth'", MonthYearEditor.class);
        target.editShowLabels = finder.findRequiredViewAsType(source, R.id.editShowLabels, "field 'editShowLabels'", BooleanValueEditor.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws IllegalStateException instead of clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editLegend = null;
        target.editMonth = null;
        target.editShowLabels = null;

        this.target = null;
    }
}
