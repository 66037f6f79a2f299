/*
 * Writes the number entered in a DoubleInputDialog into a Statement as amountDue, fills in a title
 * when the bill has none, and hands the bill to PaymentsListFragment.saveBill with true.
 */
package org.briritia.domometer.fragments;

import android.text.TextUtils;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.DoubleInputDialog;
import org.briritia.domometer.model.Statement;

final class BillSaveHandler implements BaseDialog.ResultCallback {

    private final PaymentsListFragment fragment;
    private final Statement bill;

    BillSaveHandler(PaymentsListFragment fragment, Statement bill) {
        this.fragment = fragment;
        this.bill = bill;
    }

    @Override
    public final void onResult(final Object sender) {
        final PaymentsListFragment fragment = this.fragment;
        final Statement bill = this.bill;

        // The cast assumes this callback is only attached to a DoubleInputDialog; any other sender
        // throws ClassCastException.
        bill.amountDue = ((DoubleInputDialog) sender).getValue();
        // A null or empty title becomes today's date string from Formatter.
        if (TextUtils.isEmpty(bill.title)) {
            bill.title = Formatter.todayDateString();
        }

        fragment.saveBill(bill, true);
    }
}
