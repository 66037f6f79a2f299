/*
 * Binds the house editor's name, description and address editors to the activity fields and clears
 * them on unbind. All three share one editor class, so the type check cannot catch swapped ids.
 * Unbind works once and throws if repeated.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.TextValueEditor;

public final class HouseBinder<T extends HouseActivity> implements Unbinder {
    protected T target;

    public HouseBinder(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not a TextValueEditor.
        target.editName = finder.findRequiredViewAsType(source, R.id.editName, "field 'editName'", TextValueEditor.class);
        target.editDescription = finder.findRequiredViewAsType(source, R.id.editDescription, "field 'editDescription'", TextValueEditor.class);
        target.editAddress = finder.findRequiredViewAsType(source, R.id.editAddress, "field 'editAddress'", TextValueEditor.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editName = null;
        target.editDescription = null;
        target.editAddress = null;

        this.target = null;
    }
}
