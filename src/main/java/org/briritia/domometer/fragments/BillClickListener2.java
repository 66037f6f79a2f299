/*
 * Click listener for a bill row. A tap opens the fragment's paid-amount dialog for the statement
 * captured when the row was bound.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Statement;

final class BillClickListener2 implements View.OnClickListener {
  private final PaymentsListFragment fragment;
  private final Statement bill;

  BillClickListener2(final PaymentsListFragment fragment, final Statement statement) {
    this.fragment = fragment;
    this.bill = statement;
  }

  @Override
  public final void onClick(final View view) {
    this.fragment.showPayedDialog(bill);
  }
}
