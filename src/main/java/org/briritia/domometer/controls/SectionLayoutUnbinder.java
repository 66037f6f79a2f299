/*
 * Binds the title TextView of a SectionLayout to lblTitle and clears it on unbind. A second unbind
 * throws, because target is already null by then.
 */
package org.briritia.domometer.controls;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class SectionLayoutUnbinder<T extends SectionLayout> implements Unbinder {
  protected T target;

  public SectionLayoutUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Fails if no view with id title exists or if that view is not a TextView.
    target.lblTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'lblTitle'", TextView.class);
  }

  @Override public final void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lblTitle = null;

    this.target = null;
  }
}
