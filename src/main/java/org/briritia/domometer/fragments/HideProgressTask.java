/*
 * Action that hides the fragment's toolbar by calling setToolbarVisible(false) when run as a Tasks
 * callback.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class HideProgressTask implements Tasks.Action {
  private final PaymentsListFragment fragment;

  HideProgressTask(final PaymentsListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    this.fragment.setToolbarVisible(false);
  }
}
