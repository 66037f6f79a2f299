/*
 * Action that shows the fragment's toolbar by calling setToolbarVisible(true) when run as a Tasks
 * callback.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class ShowProgressTask implements Tasks.Action {
  private final PaymentsListFragment fragment;

  ShowProgressTask(final PaymentsListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    this.fragment.setToolbarVisible(true);
  }
}
