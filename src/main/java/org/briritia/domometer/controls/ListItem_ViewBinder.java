/*
 * Implements ButterKnife's ViewBinder for ListItem by returning a new ListItemBinder built over
 * the given target, finder and source.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ListItem_ViewBinder implements ViewBinder<ListItem> {
  @Override public Unbinder bind(Finder finder, ListItem target, Object source) {
    return new ListItemBinder<>(target, finder, source);
  }
}
