/*
 * Dialog that edits a NumberFormat's digit and decimal counts through two text fields. The digits
 * field gets a RangeInputFilter with bounds 3 and 8, and the decimals field one with bounds 0 and
 * 5. setFormat fills the fields, and getFormat builds a new NumberFormat from them.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.model.NumberFormat;

public final class FormatDialog extends BaseDialog<FormatDialog> {
	protected EditText digitsInput;
    protected EditText decimalsInput;

	public FormatDialog(final Context context) {
        super(context, R.layout.format_dialog);
        digitsInput = (EditText) contentView.findViewById(R.id.txtDigits);
        decimalsInput = (EditText) contentView.findViewById(R.id.txtDecimals);
        digitsInput.setFilters(new InputFilter[] { new Formatter.RangeInputFilter(3, 8) });
        decimalsInput.setFilters(new InputFilter[] { new Formatter.RangeInputFilter(0, 5) });
    }

    public final FormatDialog setFormat(final NumberFormat format){
        digitsInput.setText(formatInt(format.digits));
        decimalsInput.setText(formatInt(format.decimals));
        selectEnd(digitsInput);
        selectEnd(decimalsInput);
        return this;
    }

    public final NumberFormat getFormat() {
        int digits;
        try {
            // Empty or non-numeric text makes valueOf throw, so a cleared field yields 6 digits.
            digits = Integer.valueOf(digitsInput.getText().toString());
        } catch (final Exception e) {
            digits = 6;
        }
        int decimals;
        try {
            decimals = Integer.valueOf(decimalsInput.getText().toString());
        } catch (final Exception e) {
            // A cleared decimals field yields 0, so two empty fields give a format of 6 digits and
            // 0 decimals.
            decimals = 0;
        }

        final NumberFormat result = new NumberFormat();
        result.digits = digits;
        result.decimals = decimals;
        return result;
    }
}
