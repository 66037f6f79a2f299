/*
 * Dialog with one field holding an integer: getValue parses it and setValue writes it through
 * formatDouble, and both use defaultValue.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import org.briritia.domometer.R;

public final class IntegerInputDialog extends BaseDialog<IntegerInputDialog> {

    protected EditText valueInput;
    protected int defaultValue = 0;

    public IntegerInputDialog(final Context context) {
        super(context, R.layout.integer_dialog);
        valueInput = (EditText) contentView.findViewById(R.id.txtValue);
    }

    public final int getValue() {
        final String value = valueInput.getText().toString();
        // Empty text, a decimal such as "2.5", or a value outside the int range makes parseInt
        // throw, which leaves defaultValue as the result.
        int result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (final Exception e) {
            }
        }
        return result;
    }

    /**
     * Set this before setValue, which passes it to formatDouble.
     */
    public final IntegerInputDialog setDefaultValue(final int value) {
        defaultValue = value;
        return this;
    }

    public final IntegerInputDialog setValue(final int value) {
        valueInput.setText(formatDouble(value, defaultValue));
        selectEnd(valueInput);
        return this;
    }
}
