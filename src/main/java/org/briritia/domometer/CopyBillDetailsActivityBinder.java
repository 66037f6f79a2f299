/*
 * Looks up the RecyclerView with id content and the toolbar layout and assigns them to a
 * CopyBillDetailsActivity. No listeners are attached, so unbind() only nulls the two fields and
 * the target, and a second unbind() throws IllegalStateException.
 */
package org.briritia.domometer;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;

public final class CopyBillDetailsActivityBinder<T extends CopyBillDetailsActivity> implements Unbinder {
  protected T target;

  public CopyBillDetailsActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", RecyclerView.class);
    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mContentView = null;
    target.mToolbarLayout = null;
    this.target = null;
  }
}
