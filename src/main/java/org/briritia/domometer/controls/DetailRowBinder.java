/*
 * Binds a DetailRowBase's title, value, container and icon views by id and nulls them again in
 * unbind. Calling unbind twice throws IllegalStateException.
 */
package org.briritia.domometer.controls;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class DetailRowBinder<T extends DetailRowBase> implements Unbinder {
  protected T target;

  /**
   * All four lookups are required and type-checked. A missing id or a view of the wrong class
   * throws before any later field is assigned.
   */
  public DetailRowBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.txtTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
    target.txtValue = finder.findRequiredViewAsType(source, R.id.value, "field 'txtValue'", TextView.class);
    target.mWhole = finder.findRequiredViewAsType(source, R.id.whole, "field 'mWhole'", LinearLayout.class);
    target.mIcon = finder.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Only the row's fields are cleared, because this binder attaches no listeners and holds no
    // view references of its own.
    target.txtTitle = null;
    target.txtValue = null;
    target.mWhole = null;
    target.mIcon = null;

    this.target = null;
  }
}
