/*
 * Copies one bill field to the clipboard on click by passing the label and value of the BillField
 * it was built with to the activity's copyToClipboard.
 */
package org.briritia.domometer;

import android.view.View;

final class CopyBillDetailsClickListener implements View.OnClickListener {
    private final CopyBillDetailsActivity activity;
    private final CopyBillDetailsActivity.BillField binder;

    CopyBillDetailsClickListener(CopyBillDetailsActivity activity, CopyBillDetailsActivity.BillField binder) {
        this.activity = activity;
        this.binder = binder;
    }

    @Override
    public final void onClick(View view) {
        this.activity.copyToClipboard(this.binder.label, this.binder.value);
    }
}
