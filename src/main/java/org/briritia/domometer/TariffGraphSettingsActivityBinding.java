/*
 * Binds the graph settings screen's counter picker and from/to month editors into the activity's
 * fields, and clears them on unbind.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.editors.RadioListEditor;

public final class TariffGraphSettingsActivityBinding<T extends TariffGraphSettingsActivity> implements Unbinder {
  protected T target;

  /**
   * Each view is required. A missing id or a view of the wrong class fails here, with the quoted
   * field name in the error.
   */
  public TariffGraphSettingsActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.editCounter = finder.findRequiredViewAsType(source, R.id.editCounter, "field 'editCounter'", RadioListEditor.class);
    target.editFromMonth = finder.findRequiredViewAsType(source, R.id.editFromMonth, "field 'editFromMonth'", MonthYearEditor.class);
    target.editToMonth = finder.findRequiredViewAsType(source, R.id.editToMonth, "field 'editToMonth'", MonthYearEditor.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editCounter = null;
    target.editFromMonth = null;
    target.editToMonth = null;

    this.target = null;
  }
}
