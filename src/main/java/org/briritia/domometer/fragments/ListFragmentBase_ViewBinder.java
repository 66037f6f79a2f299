/*
 * Binds a ListFragmentBase by returning a ListFragmentBindings built from the fragment, finder and
 * source as its Unbinder.
 */
package org.briritia.domometer.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ListFragmentBase_ViewBinder implements ViewBinder<ListFragmentBase> {
	@Override
	public Unbinder bind(Finder finder, ListFragmentBase fragment, Object source) {
		return new ListFragmentBindings<>(fragment, finder, source);
	}
}
