/*
 * Implements ButterKnife's ViewBinder for ListItemExpandable by returning a new
 * ListItemExpandableBinder over the target, finder and source.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ListItemExpandable_ViewBinder implements ViewBinder<ListItemExpandable> {
  @Override public Unbinder bind(Finder finder, ListItemExpandable target, Object source) {
    return new ListItemExpandableBinder<>(target, finder, source);
  }
}
