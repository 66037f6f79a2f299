/*
 * Runnable that sets a view's visibility when run. The one constructor fixes the value at VISIBLE,
 * so running it always shows the view.
 */
package org.briritia.domometer;

import android.view.View;

final class ViewVisibilityRunnable implements Runnable {
  private final View view;
  private final int visibility;

  ViewVisibilityRunnable(View view) {
    this.view = view;
    this.visibility = View.VISIBLE;
  }

  @Override
  public final void run() {
    view.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : visibility);
  }
}
