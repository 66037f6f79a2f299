/*
 * Binds five views of a ToolbarLayout to its fields and clears them on unbind. A second unbind
 * throws, because target is then null.
 */
package org.briritia.domometer.controls;

import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class ToolbarLayoutUnbinder<T extends ToolbarLayout> implements Unbinder {
  protected T target;

  public ToolbarLayoutUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView only checks that the id exists, since mWholeView and mShadow are plain
    // Views. The typed lookups also check the class, and the ViewGroup check accepts any
    // container.
    target.mWholeView = finder.findRequiredView(source, R.id.whole, "field 'mWholeView'");
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarProgress = finder.findRequiredViewAsType(source, R.id.toolbarProgress, "field 'mToolbarProgress'", ProgressBar.class);
    target.mShadow = finder.findRequiredView(source, R.id.shadow, "field 'mShadow'");
    target.mToolbarCustomLayout = finder.findRequiredViewAsType(source, R.id.toolbarCustomLayout, "field 'mToolbarCustomLayout'", ViewGroup.class);
  }

  @Override public final void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWholeView = null;
    target.mToolbar = null;
    target.mToolbarProgress = null;
    target.mShadow = null;
    target.mToolbarCustomLayout = null;

    this.target = null;
  }
}
