/*
 * Binds a ListItemExpandable's expander image and expanded-content LinearLayout by id, and nulls
 * both in unbind. A second unbind throws IllegalStateException.
 */
package org.briritia.domometer.controls;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class ListItemExpandableBinder<T extends ListItemExpandable> implements Unbinder {
  protected T target;

  public ListItemExpandableBinder(T target, Finder finder, Object source) {
    this.target = target;

    // Both views are required. A missing id or a view of the wrong class throws during
    // construction.
    target.mExpanderImage = finder.findRequiredViewAsType(source, R.id.expander, "field 'mExpanderImage'", ImageView.class);
    target.mExpandedContentArea = finder.findRequiredViewAsType(source, R.id.expandedContent, "field 'mExpandedContentArea'", LinearLayout.class);
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mExpanderImage = null;
    target.mExpandedContentArea = null;

    this.target = null;
  }
}
