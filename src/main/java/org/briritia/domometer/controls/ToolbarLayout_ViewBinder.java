/*
 * Implements ButterKnife's ViewBinder for ToolbarLayout by returning a new ToolbarLayoutUnbinder
 * over the target, finder and source.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ToolbarLayout_ViewBinder implements ViewBinder<ToolbarLayout> {
  @Override public Unbinder bind(Finder finder, ToolbarLayout target, Object source) {
    return new ToolbarLayoutUnbinder<>(target, finder, source);
  }
}
