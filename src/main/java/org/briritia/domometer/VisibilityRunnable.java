/*
 * Runs a deferred visibility change: run applies the stored visibility value to the stored view.
 */
package org.briritia.domometer;

import android.view.View;

final class VisibilityRunnable implements Runnable {

  private final View view;

  private final int visibility;

  VisibilityRunnable(View view, int visibility) {
    this.view = view;
    this.visibility = visibility;
  }

  @Override
  public final void run() {
    view.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : visibility);
  }
}
