/*
 * Runnable whose only state is the Drawer given to its constructor.
 */
package org.briritia.domometer.controls;

@SuppressWarnings("WeakerAccess")
final class DrawerIdleTask implements Runnable {
  private final Drawer drawer;

  DrawerIdleTask(final Drawer drawer) {
    this.drawer = drawer;
  }

  @Override
  public void run() {
  }
}
