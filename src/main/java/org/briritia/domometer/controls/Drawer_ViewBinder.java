/*
 * Binding entry point for the drawer: casts the target to Drawer and returns a DrawerBinder made
 * from target, finder and source.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butterknife. Do not modify!
public final class Drawer_ViewBinder implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    Drawer drawer = (Drawer) target;
    return new DrawerBinder<>(drawer, finder, source);
  }
}
