/*
 * Edits a price and an optional discount, with the discount capped at 100 by a MaxValueFilter. A
 * checkbox controls the discount field's visibility through RateCheckedListener. The getters parse
 * the fields' text and fall back to 0 when it is not a number.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;

public final class RateDialog extends BaseDialog<RateDialog> {

    protected AppCompatCheckBox discountCheck;

    protected EditText discountInput;
    protected EditText priceInput;

    public RateDialog(Context context) {
        super(context, R.layout.rate_dialog);
        priceInput = contentView.findViewById(R.id.txtPrice);
        discountCheck = contentView.findViewById(R.id.chkHasDiscount);
        discountInput = contentView.findViewById(R.id.txtDiscount);
        discountCheck.setOnCheckedChangeListener(new RateCheckedListener(this));
        InputFilter filter = new Formatter.MaxValueFilter(100.0);
        discountInput.setFilters(new InputFilter[] {
                filter
        });
    }

    public final double getPrice() {
        // Empty or non-numeric text, such as "" or ".", gives 0 instead of an exception.
        try {
            return Double.valueOf(priceInput.getText().toString());
        } catch (Exception ex) {
            return 0;
        }
    }

    final void setDiscountVisible(boolean visible) {
        discountInput.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    public final RateDialog setValues(double price, double discount) {
        // A zero price or discount shows as an empty field through formatDouble.
        priceInput.setText(formatDouble(price));
        selectEnd(priceInput);
        discountInput.setText(formatDouble(discount));
        selectEnd(discountInput);
        // A positive discount checks the box, which also shows the field through the listener; a
        // discount of 0 leaves the box unchecked.
        discountCheck.setChecked(discount > 0.0);
        return this;
    }

    public final double getDiscount() {
        // An unchecked box yields 0 even if the hidden field still holds text.
        if (discountCheck.isChecked()) {
            try {
                return Double.valueOf(discountInput.getText().toString());
            } catch (Exception ex) {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
