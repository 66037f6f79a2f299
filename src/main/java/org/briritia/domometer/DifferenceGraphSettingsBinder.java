/*
 * Fills the graph settings activity's four editor fields from views with matching ids, and clears
 * them on unbind. Both month fields use MonthYearEditor, so the type check would not catch swapped
 * from and to ids. Unbind throws if it has already run.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.RadioListEditor;

public final class DifferenceGraphSettingsBinder<T extends DifferenceGraphSettingsActivity> implements Unbinder {
    protected T target;

    public DifferenceGraphSettingsBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.editLegend = finder.findRequiredViewAsType(source, R.id.editLegend, "field 'editLegend'", BooleanValueEditor.class);
        target.editCounter = finder.findRequiredViewAsType(source, R.id.editCounter, "field 'editCounter'", RadioListEditor.class);
        // A missing id or a view of another class makes the constructor throw, naming the field in
        // the message.
        target.editFromMonth = finder.findRequiredViewAsType(source, R.id.editFromMonth, "field 'editFromMonth'", MonthYearEditor.class);
        target.editToMonth = finder.findRequiredViewAsType(source, R.id.editToMonth, "field 'editToMonth'", MonthYearEditor.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        // The last step below sets target to null, so a second unbind fails here rather than
        // touching the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editLegend = null;
        target.editCounter = null;
        target.editFromMonth = null;
        target.editToMonth = null;

        this.target = null;
    }
}
