/*
 * Dialog with one text field that reads and writes a decimal number. getValue parses the field and
 * falls back to defaultValue. setDefaultValue sets that fallback, and setValue also passes it to
 * formatDouble. setFormat caps input with a max-value filter, and setAllowNegative picks a key
 * listener and input type that do or do not admit the minus sign.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.model.NumberFormat;

public class DoubleInputDialog extends BaseDialog<DoubleInputDialog> {

    private static final String TAG = DoubleInputDialog.class.getSimpleName();

    protected EditText valueInput; //text field for input
    /**
     * Returned by getValue when the field is empty or does not parse; set it before setValue,
     * which reads it.
     */
    protected double defaultValue = 0.0;

    public DoubleInputDialog(final Context context) {
        this(context, R.layout.double_dialog);
    }

    protected DoubleInputDialog(final Context context, final int contentViewResId) {
        super(context, contentViewResId);
        valueInput = (EditText) contentView.findViewById(R.id.txtValue);
    }

    public final double getValue() {
        // Accepts a comma as the decimal separator, so "3,5" becomes "3.5" and parses to 3.5.
        final String value = valueInput.getText().toString().replace(",", ".");
        double result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            // Text that still fails, such as "1,2,3" turned into "1.2.3", throws here and leaves
            // result at defaultValue.
            try {
                result = Double.parseDouble(value);
            } catch (final Exception e) {
            }
        }
        return result;
    }

    public final DoubleInputDialog setFormat(final NumberFormat format) {
        final double maxValue = format.maxValue();
        // setFilters replaces every filter on the field, including the decimal filter
        // setAllowNegative installs on Samsung devices, so the order of these two calls matters.
        valueInput.setFilters(new InputFilter[] { new Formatter.MaxValueFilter(maxValue) });
        if (maxValue > getValue()) {
            setValue(maxValue);
        }
        return this;
    }

    public final DoubleInputDialog setAllowNegative(final boolean allow) {
        new StringBuilder("setAllowNegative(").append(allow).append(")");
        if (allow) {
            // Samsung: text input type with phone raw input type and a filter for the minus sign
            if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                valueInput.setInputType(InputType.TYPE_CLASS_TEXT);
                valueInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
                valueInput.setFilters(new InputFilter[] { new Formatter.DecimalInputFilter() });
            } else {
                valueInput.setKeyListener(DigitsKeyListener.getInstance("-0123456789."));
                valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
        } else {
            // Neither the digit set nor the input type includes a sign here, so negative numbers
            // cannot be typed.
            valueInput.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        return this;
    }

    public final DoubleInputDialog setDefaultValue(final double value) {
        defaultValue = value;
        return this;
    }

    public final DoubleInputDialog setValue(final double value) {
        valueInput.setText(formatDouble(value, defaultValue));
        selectEnd(valueInput);
        return this;
    }
}
