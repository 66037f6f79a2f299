/*
 * Reacts to a bill row expanding or collapsing. On expand it first fills the row's editors through
 * bindExpandedBill, so collapsed rows never fill them, and then records the statement's timestamp
 * in the fragment's expandedBillIds. On collapse it removes that timestamp, and bindView uses the
 * set to restore the row's state the next time the row is bound.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.controls.ListItemExpandable;
import org.briritia.domometer.model.Statement;

final class BillExpandListener implements ListItemExpandable.OnExpandedListener {
  private final PaymentsListFragment fragment;
  private final ListItemExpandable expandable;
  private final Statement bill;

  BillExpandListener(final PaymentsListFragment fragment, final ListItemExpandable listItem, final Statement statement) {
    this.fragment = fragment;
    this.expandable = listItem;
    this.bill = statement;
  }

  @Override
  public final void onExpandedChanged(final boolean isExpanded) {
    if (isExpanded) {
      this.fragment.bindExpandedBill(this.expandable, this.bill);
    }
    if (isExpanded) {
      this.fragment.expandedBillIds.add(this.bill.timestamp);
    } else {
      this.fragment.expandedBillIds.remove(this.bill.timestamp);
    }
  }
}
