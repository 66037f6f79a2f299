/*
 * View binder for the Saures schedule screen. It looks up the enabled and notify boolean editors,
 * the day list editor, the time editor and the controls container in source, stores them in the
 * activity's fields, and sets all five to null on unbind. A missing view, or one of a different
 * type, makes its lookup fail.
 */
package org.briritia.domometer;

import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.DaysListEditor;
import org.briritia.domometer.editors.TimeEditor;

/** @noinspection ALL*/
public final class SauresScheduleBinder<T extends SauresScheduleActivity> implements Unbinder {
  protected T target;

  public SauresScheduleBinder(final T target, final Finder finder, final Object source) {
    this.target = target;

    target.editEnabled = finder.findRequiredViewAsType(source, R.id.editEnabled, "field 'editEnabled'", BooleanValueEditor.class);
    target.editDays = finder.findRequiredViewAsType(source, R.id.editDays, "field 'editDays'", DaysListEditor.class);
    target.editTime = finder.findRequiredViewAsType(source, R.id.editTime, "field 'editTime'", TimeEditor.class);
    target.editNotify = finder.findRequiredViewAsType(source, R.id.editNotify, "field 'editNotify'", BooleanValueEditor.class);
    target.layControls = finder.findRequiredViewAsType(source, R.id.controls, "field 'layControls'", ViewGroup.class);
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    // target also serves as the bound flag: null means the bindings were already cleared, so a
    // second unbind throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.editEnabled = null;
    target.editDays = null;
    target.editTime = null;
    target.editNotify = null;
    target.layControls = null;

    this.target = null;
  }
}
