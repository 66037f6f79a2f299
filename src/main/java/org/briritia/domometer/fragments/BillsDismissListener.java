/*
 * Dialog callback that calls PaymentsListFragment.payAllBills on any result; the sender argument
 * is ignored.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dialog.BaseDialog;

final class BillsDismissListener implements BaseDialog.ResultCallback {

    private final PaymentsListFragment fragment;

    BillsDismissListener(PaymentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object sender) {
        fragment.payAllBills();
    }
}
