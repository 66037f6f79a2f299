/*
 * Looks up the alarm screen's required views in the given source and stores them, typed, in the
 * target activity's fields, and unbind clears those fields again. The constructor needs a layout
 * that already holds every id, because each lookup is required. Unbind works once per binder: it
 * nulls the stored target, and a second call throws.
 */
package org.briritia.domometer;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.DaysListEditor;
import org.briritia.domometer.editors.RingtonesListEditor;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.editors.TimeEditor;

public final class AlarmBinder<T extends AlarmActivity> implements Unbinder {
    protected T target;

    public AlarmBinder(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing or the view has
        // another type, so a layout change must keep all six ids and their classes.
        target.layoutControls = finder.findRequiredViewAsType(source, R.id.controls, "field 'layoutControls'", LinearLayout.class);
        target.editEnabled = finder.findRequiredViewAsType(source, R.id.editEnabled, "field 'editEnabled'", BooleanValueEditor.class);
        target.editDays = finder.findRequiredViewAsType(source, R.id.editDays, "field 'editDays'", DaysListEditor.class);
        target.editTime = finder.findRequiredViewAsType(source, R.id.editTime, "field 'editTime'", TimeEditor.class);
        target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", TextValueEditor.class);
        target.editSound = finder.findRequiredViewAsType(source, R.id.editSound, "field 'editSound'", RingtonesListEditor.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        // The last step of this method leaves target null, so a repeated unbind lands here and
        // throws instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layoutControls = null;
        target.editEnabled = null;
        target.editDays = null;
        target.editTime = null;
        target.editText = null;
        target.editSound = null;

        this.target = null;
    }
}
