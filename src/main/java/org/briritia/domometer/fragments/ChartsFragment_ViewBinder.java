/*
 * ButterKnife ViewBinder for ChartsFragment: bind returns a new ChartsFragment_ViewBinding built
 * from the target, finder and source as the Unbinder.
 */
package org.briritia.domometer.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChartsFragment_ViewBinder implements ViewBinder<ChartsFragment> {
    @Override
    public Unbinder bind(Finder finder, ChartsFragment target, Object source) {
        return new ChartsFragment_ViewBinding<>(target, finder, source);
    }
}
