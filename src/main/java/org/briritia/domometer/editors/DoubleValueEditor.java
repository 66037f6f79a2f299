/*
 * Edits a double that is shown in the row and changed through a DoubleInputDialog, whose positive
 * button gets a ValueBinder bound to this editor. XML attributes can set defaultValue and
 * allowNegative, and openDialog hands both to the dialog together with the current value. A value
 * equal to defaultValue is shown as notSpecifiedText, so 0 reads as not specified unless the
 * default is changed.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import org.briritia.domometer.AppResources;
import org.briritia.domometer.dialog.DoubleInputDialog;

public class DoubleValueEditor extends EditorBase {
    protected double value = 0;
    protected double defaultValue = 0;
    protected boolean allowNegative = false;

    public DoubleValueEditor(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public DoubleValueEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DoubleValueEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleables.DoubleValueEditor);
            for(int i=0;i<a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 1:
                        // The attribute is read as a float and widened to double, so a default
                        // given in XML carries only float precision.
                        defaultValue = a.getFloat(attr, 0);
                        break;

                    case 0:
                        allowNegative = a.getBoolean(attr, false);
                        break;
                }
            }
            a.recycle();
        }

        updateText();
    }

    @Override
    public final void openDialog() {
        // Создаем диалог и настраиваем его
        DoubleInputDialog dlgInput = new DoubleInputDialog(getContext());
        dlgInput.setDefaultValue(defaultValue).setAllowNegative(allowNegative).setValue(getValue())
                .setMessage(dialogTitle).setPositiveButton( okText, new ValueBinder(this)).setNeutralButton(cancelText).show();
    }

    protected void updateText() {
        // The comparison is exact: with defaultValue 0, a value of 0.0 shows notSpecifiedText
        // while 0.5 shows "0.5". PriceEditor overrides this method, which loadAttributes,
        // setDefaultValue and setValue all call.
        txtValue.setText(value == defaultValue ? notSpecifiedText : String.valueOf(value));
    }

    public double getValue() {
        return value;
    }

    public void setDefaultValue(final double value) {
        // Changing the default only redraws the row; listeners are not notified because value
        // itself has not changed.
        defaultValue = value;
        updateText();
    }

    public void setValue(final double value) {
        this.value = value;
        updateText();
        notifyValueChanged();
    }
}
