/*
 * View binder for the houses screen. It copies the toolbar, the content list and the progress bar
 * found in source into the activity's fields and sets them to null on unbind. A lookup fails if
 * its view is missing or has a different type, and a second unbind throws.
 */
package org.briritia.domometer;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;

/** @noinspection ALL*/
public final class SauresHousesBinder<T extends SauresHousesActivity> implements Unbinder {
  protected T target;

  public SauresHousesBinder(final T target, final Finder finder, final Object source) {
    this.target = target;

    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
    target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", RecyclerView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mToolbarLayout = null;
    target.mContentView = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
