/*
 * Binds the template list screen's list, empty-list text and toolbar into the activity, and nulls
 * them again on unbind.
 */
package org.briritia.domometer;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;

public final class TemplatesListActivityBinding<T extends TemplatesListActivity> implements Unbinder {
  protected T target;

  /**
   * All three views are required. A missing id or a view of another class fails binding, with the
   * quoted field name in the error.
   */
  public TemplatesListActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", RecyclerView.class);
    target.mEmptyListText = finder.findRequiredViewAsType(source, R.id.emptyListText, "field 'mEmptyListText'", TextView.class);
    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the target is nulled at the end below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContentView = null;
    target.mEmptyListText = null;
    target.mToolbarLayout = null;

    this.target = null;
  }
}
