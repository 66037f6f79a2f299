/*
 * Binds an OperationsFragment by returning an OperationsFragmentUnbinder built from the fragment,
 * finder and source.
 */
package org.briritia.domometer.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OperationsFragment_ViewBinder implements ViewBinder<OperationsFragment> {
	@Override
	public Unbinder bind(Finder finder, OperationsFragment fragment, Object source) {
		return new OperationsFragmentUnbinder<>(fragment, finder, source);
	}
}
