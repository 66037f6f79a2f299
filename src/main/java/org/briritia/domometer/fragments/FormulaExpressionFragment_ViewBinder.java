/*
 * ButterKnife ViewBinder for FormulaExpressionFragment: bind returns a new
 * FormulaExpressionFragment_ViewBinding built from the target, finder and source as the Unbinder.
 */
package org.briritia.domometer.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FormulaExpressionFragment_ViewBinder implements ViewBinder<FormulaExpressionFragment> {
  @Override
  public Unbinder bind(Finder finder, FormulaExpressionFragment target, Object source) {
    return new FormulaExpressionFragment_ViewBinding<>(target, finder, source);
  }
}
