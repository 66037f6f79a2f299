/*
 * Binds a FormulaVariablesFragment by building a FormulaVariablesFragment_ViewBinding from the
 * fragment, finder and source, and returns it as the Unbinder.
 */
package org.briritia.domometer.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FormulaVariablesFragment_ViewBinder implements ViewBinder<FormulaVariablesFragment> {
	@Override
	public Unbinder bind(Finder finder, FormulaVariablesFragment fragment, Object source) {
		return new FormulaVariablesFragment_ViewBinding<>(fragment, finder, source);
	}
}
