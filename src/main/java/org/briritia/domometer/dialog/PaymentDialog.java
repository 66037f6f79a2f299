/*
 * Amount-entry dialog on the payment_dialog layout, built on DoubleInputDialog with negative
 * amounts disallowed. setPrice stores a price and shows it, with the currency, in the input hint.
 * Tapping the icon copies that price into the input through updateText.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.widget.ImageView;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.settings.AppSettings;

public final class PaymentDialog extends DoubleInputDialog {

    protected double price = 0;
    /**
     * Format string from payed_hint; setPrice fills its placeholder with the formatted amount.
     */
    protected String hint = null;

    public PaymentDialog(Context context) {
        super(context, R.layout.payment_dialog);
        setAllowNegative(false);
        // price
        ImageView ic = contentView.findViewById(R.id.icPayment);
        ic.setOnClickListener(new PaymentClickListener(this));
        ViewUtils.tintImageView(ic);
        // hint
        hint = context.getString(R.string.payed_hint);
    }

    final void updateText() {
        // update textEdit
        valueInput.setText(Formatter.formatDecimal(price));
    }

    public final PaymentDialog setPrice(double price) {
        this.price = price;
        // update hint
        AppSettings settings = AppSettings.getInstance(getContext());
        String value = Formatter.formatAmount(this.price, settings.getCurrency());
        valueInput.setHint(String.format(hint, value));
        return this;
    }

}
