/*
 * Long-press handler for a bill row. It stores the statement and its row in the fragment's
 * selectedBill and expandedRow for the context menu code to read. It returns false so the long
 * click is not consumed and the view goes on to its context menu.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.controls.ListItemExpandable;
import org.briritia.domometer.model.Statement;

final class BillLongClickListener2 implements View.OnLongClickListener {
  private final PaymentsListFragment fragment;
  private final Statement bill;
  private final ListItemExpandable expandable;

  BillLongClickListener2(final PaymentsListFragment fragment, final Statement statement, final ListItemExpandable listItem) {
    this.fragment = fragment;
    this.bill = statement;
    this.expandable = listItem;
  }

  @Override
  public final boolean onLongClick(final View view) {
    final PaymentsListFragment f = this.fragment;
    final Statement p = this.bill;
    final ListItemExpandable e = this.expandable;
    f.selectedBill = p;
    f.expandedRow = e;
    return false;
  }
}
