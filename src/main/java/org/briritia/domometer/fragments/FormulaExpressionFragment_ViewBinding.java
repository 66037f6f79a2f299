/*
 * Binds the formula fragment's editFormula field to the required TaggedEditText with id
 * editFormula, and clears it again. Lookup fails if the layout lacks that id.
 */
package org.briritia.domometer.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;
import org.briritia.domometer.controls.TaggedEditText;

public class FormulaExpressionFragment_ViewBinding<T extends FormulaExpressionFragment> implements Unbinder {
  protected T target;

  public FormulaExpressionFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.editFormula = finder.findRequiredViewAsType(source, R.id.editFormula, "field 'editFormula'", TaggedEditText.class);
  }

  @Override
  public void unbind() {
    // unbind() works from this local, and a second call finds target null and throws, so unbind
    // may run only once.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.editFormula = null;

    this.target = null;
  }
}
