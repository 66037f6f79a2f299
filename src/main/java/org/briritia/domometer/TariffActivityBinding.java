/*
 * Binds the tariff screen's toolbar and editors into fields of the given activity, and clears them
 * again on unbind. The editors are tariff type, limit type, base rate and two limit/rate pairs.
 * The constructor fills every field in one pass. unbind nulls them and drops the target, so a
 * second unbind throws.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.editors.DoubleValueEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.editors.RateEditor;

public final class TariffActivityBinding<T extends TariffActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails if the id is missing from source or the view is not of the given class, and
   * the quoted text names the field in that error.
   */
  public TariffActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
    target.editTariffType = finder.findRequiredViewAsType(source, R.id.editTariffType, "field 'editTariffType'", RadioListEditor.class);
    target.editLimitType = finder.findRequiredViewAsType(source, R.id.editLimitType, "field 'editLimitType'", RadioListEditor.class);
    target.editRate = finder.findRequiredViewAsType(source, R.id.editRate, "field 'editRate'", RateEditor.class);
    target.editLimit1 = finder.findRequiredViewAsType(source, R.id.editLimit1, "field 'editLimit1'", DoubleValueEditor.class);
    target.editRate1 = finder.findRequiredViewAsType(source, R.id.editRate1, "field 'editRate1'", RateEditor.class);
    target.editLimit2 = finder.findRequiredViewAsType(source, R.id.editLimit2, "field 'editLimit2'", DoubleValueEditor.class);
    target.editRate2 = finder.findRequiredViewAsType(source, R.id.editRate2, "field 'editRate2'", RateEditor.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and a second clear is treated as an error rather
    // than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbarLayout = null;
    target.editTariffType = null;
    target.editLimitType = null;
    target.editRate = null;
    target.editLimit1 = null;
    target.editRate1 = null;
    target.editLimit2 = null;
    target.editRate2 = null;

    // Dropping the reference frees the activity from this binding and arms the check above for any
    // later unbind.
    this.target = null;
  }
}
