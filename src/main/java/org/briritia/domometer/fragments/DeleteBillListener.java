/*
 * Confirmation callback that deletes a bill once the user accepts the dialog. It runs
 * PaymentsListFragment.deleteBill through Tasks, showing a wait dialog at start and dismissing it
 * on success. When the task finishes the fragment notifies its listener, and an error opens the
 * database error dialog.
 */
package org.briritia.domometer.fragments;

import android.app.Dialog;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.WaitDialogFactory;
import org.briritia.domometer.model.Statement;

final class DeleteBillListener implements BaseDialog.ResultCallback {
  private final PaymentsListFragment fragment;
  private final Statement bill;

  DeleteBillListener(final PaymentsListFragment fragment, final Statement statement) {
    this.fragment = fragment;
    this.bill = statement;
  }

  @Override
  public final void onResult(final Object result) {
    final PaymentsListFragment f = this.fragment;
    final Statement s = this.bill;
    final Dialog waitDialog = WaitDialogFactory.createWaitDialog(f.getContext());
    Tasks
      .taskOf(() -> PaymentsListFragment.deleteBill(s))
      .onStart(() -> waitDialog.show())
      .onSuccess(waitDialog::dismiss)
      .onFinish(() -> f.notifyListener())
      .onError(new PaymentsDialogErrorHandler(f))
      .execute(f.getContext());
  }
}
