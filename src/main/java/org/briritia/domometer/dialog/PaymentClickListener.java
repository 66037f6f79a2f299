/*
 * Tapping the payment icon calls PaymentDialog.updateText, which fills the amount field with the
 * dialog's stored price.
 */
package org.briritia.domometer.dialog;

import android.view.View;

final class PaymentClickListener
        implements View.OnClickListener {

    //region Fields and Constants
    private final PaymentDialog dialog;

    //endregion

    PaymentClickListener(PaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.updateText();
    }

}
