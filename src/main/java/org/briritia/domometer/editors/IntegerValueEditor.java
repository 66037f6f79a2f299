/*
 * Edits an int through an IntegerInputDialog whose positive button gets an IntegerValueListener. A
 * value equal to defaultValue is displayed as notSpecifiedText, so with the initial 0 and 0 the
 * row reads as not specified. setValue redraws and notifies listeners, while setDefaultValue only
 * redraws.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import org.briritia.domometer.dialog.IntegerInputDialog;

public class IntegerValueEditor extends EditorBase {
    protected int value = 0;
    protected int defaultValue = 0;

    public IntegerValueEditor(Context context) {
        super(context);
        updateText();
    }

    public IntegerValueEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IntegerValueEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateText();
    }

    // Задаем отображаемый на экране текст для значения
    private void updateText() {
        // For example, after setDefaultValue(5), a value of 5 shows notSpecifiedText and a value
        // of 0 shows "0".
        txtValue.setText(value == defaultValue ? notSpecifiedText : String.valueOf(value));
    }

    @Override
    public final void openDialog() {
        // Создаем диалог и настраиваем его
        IntegerInputDialog dlgInput = new IntegerInputDialog(getContext());
        dlgInput.setDefaultValue(defaultValue).setValue(getValue()).setMessage(dialogTitle)
                .setPositiveButton( okText, new IntegerValueListener(this)).setNeutralButton(cancelText).show();
    }

    public int getValue() {
        return value;
    }

    public void setDefaultValue(final int value) {
        defaultValue = value;
        updateText();
    }

    public void setValue(final int value) {
        this.value = value;
        updateText();
        notifyValueChanged();
    }
}
