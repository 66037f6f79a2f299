/*
 * On confirmation, erases only the payment of a bill. The paid amount becomes 0 and the payment
 * date text, kept in title, becomes empty; the statement is then saved with recalculation.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.model.Statement;

final class DeletePaymentListener implements BaseDialog.ResultCallback {
  private final PaymentsListFragment fragment;
  private final Statement bill;

  DeletePaymentListener(final PaymentsListFragment fragment, final Statement statement) {
    this.fragment = fragment;
    this.bill = statement;
  }

  @Override
  public final void onResult(final Object result) {
    this.bill.amountDue = 0.0;
    this.bill.title = "";
    this.fragment.saveBill(this.bill, true);
  }
}
