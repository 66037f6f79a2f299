/*
 * Binds a MainPageFragment by returning a MainPageFragmentBinding built from the fragment, finder
 * and source as its Unbinder.
 */
package org.briritia.domometer.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainPageFragment_ViewBinder implements ViewBinder<MainPageFragment> {
	@Override
	public Unbinder bind(Finder finder, MainPageFragment fragment, Object source) {
		return new MainPageFragmentBinding<>(fragment, finder, source);
	}
}
