/*
 * Binds a ListItem's checkbox container, AppCompat checkbox and handler image by id, and clears
 * them in unbind. No listeners are attached here.
 */
package org.briritia.domometer.controls;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class ListItemBinder<T extends ListItem> implements Unbinder {
  protected T target;

  public ListItemBinder(T target, Finder finder, Object source) {
    this.target = target;

    // The checkbox layout is checked only as a ViewGroup, so any layout class in the XML passes.
    target.mCheckboxLayout = finder.findRequiredViewAsType(source, R.id.checkboxLayout, "field 'mCheckboxLayout'", ViewGroup.class);
    target.mCheckbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", AppCompatCheckBox.class);
    target.mHandlerView = finder.findRequiredViewAsType(source, R.id.handler, "field 'mHandlerView'", ImageView.class);
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    // Guards against a second unbind, which throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mCheckboxLayout = null;
    target.mCheckbox = null;
    target.mHandlerView = null;

    this.target = null;
  }
}
