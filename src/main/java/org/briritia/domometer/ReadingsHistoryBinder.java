/*
 * View binder for the readings history screen. The constructor finds the content list, the
 * empty-list text and the toolbar in source and writes them into the activity's fields, and unbind
 * sets those fields back to null. A lookup fails if its view is missing or has a different type.
 */
package org.briritia.domometer;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;

/** @noinspection ALL*/
public final class ReadingsHistoryBinder<T extends ReadingsHistoryActivity> implements Unbinder {
  protected T target;

  public ReadingsHistoryBinder(final T target, final Finder finder, final Object source) {
    this.target = target;

    target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", RecyclerView.class);
    target.mEmptyListText = finder.findRequiredViewAsType(source, R.id.emptyListText, "field 'mEmptyListText'", TextView.class);
    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    // target also serves as the bound flag, so a second unbind finds it null and throws instead of
    // clearing the fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mContentView = null;
    target.mEmptyListText = null;
    target.mToolbarLayout = null;

    this.target = null;
  }
}
