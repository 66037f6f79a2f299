/*
 * Assigns the toolbar layout and the RecyclerView with id content to a CheckAndSortActivity,
 * failing if either id is missing or has the wrong type. unbind() nulls both fields and the
 * target, and throws on a second call.
 */
package org.briritia.domometer;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;

public final class CheckAndSortActivityBinder<T extends CheckAndSortActivity> implements Unbinder {
  protected T target;

  public CheckAndSortActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.content, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mToolbarLayout = null;
    target.mRecyclerView = null;
    // Clearing target last lets the check above reject any further unbind.
    this.target = null;
  }
}
