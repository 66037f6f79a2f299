/*
 * Free-text entry dialog on the text_dialog layout. The setters only record the length limit and
 * digit-only mode. The ShowListener registered in the constructor turns them into input filters
 * when show() runs, so they may be set in any order before showing.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;

import org.briritia.domometer.R;

public final class TextDialog extends BaseDialog<TextDialog> {

    protected boolean digitsOnly = false;
    /**
     * -1 means no length limit.
     */
    protected int maxLength = -1;
    protected EditText input;

    public TextDialog(Context context) {
        super(context, R.layout.text_dialog);
        input = contentView.findViewById(R.id.txtValue);
        // setFilters replaces the field's whole filter list with this one, which holds at most a
        // LengthFilter followed by DigitsOnlyFilter.
        setShowListener(() -> {
            ArrayList<InputFilter> filters = new ArrayList<>();
            if (maxLength != -1) {
                filters.add(new InputFilter.LengthFilter(maxLength));
            }
            if (digitsOnly) {
                filters.add(DigitsOnlyFilter.instance);
                // Runs at show time, after any setInputMode call, so digit mode replaces the input
                // type chosen there.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            InputFilter[] array = new InputFilter[filters.size()];
            filters.toArray(array);
            input.setFilters(array);
        });
    }

    public final String getValue() {
        return input.getText().toString();
    }

    public final TextDialog setInputMode(int lines) {
        // More than one line uses the multi-line flag, otherwise the no-suggestions flag;
        // single-line input scrolls horizontally instead of wrapping.
        input.setInputType(
                (lines > 1) ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setHorizontallyScrolling((lines <= 1));
        input.setLines(lines);
        return this;
    }

    public final TextDialog setValue(String value) {
        input.setText(value);
        selectEnd(input);
        return this;
    }

    public final TextDialog setDigitsOnly(boolean digitsOnly) {
        this.digitsOnly = digitsOnly;
        return this;
    }

    public final TextDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }
}
