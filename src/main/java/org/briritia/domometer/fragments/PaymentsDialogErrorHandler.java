/*
 * Tasks error callback for the payments fragment's dialog actions: any Throwable is shown as a
 * database error dialog in the fragment's context.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;

final class PaymentsDialogErrorHandler implements Tasks.Consumer<Throwable> {
  private final PaymentsListFragment fragment;

  PaymentsDialogErrorHandler(final PaymentsListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void accept(final Throwable ex) {
    ErrorDialog.showDatabaseError(this.fragment.getContext(), ex);
  }
}
