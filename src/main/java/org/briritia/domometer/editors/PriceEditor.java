/*
 * Displays a DoubleValueEditor value as an amount with a currency symbol, optionally with an
 * explicit plus sign. Both setters redraw through the overridden updateText without notifying
 * listeners, because the value itself does not change.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import org.briritia.domometer.Formatter;

public class PriceEditor extends DoubleValueEditor {
    // Текстовое обозначение валюты
    protected String currencySymbol = "руб.";

    // ПОказывать ли знак плюс перед числом?
    protected boolean displayPositiveSign = false;

    public PriceEditor(Context context) {
        super(context);
    }

    public PriceEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PriceEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void updateText() {
        // The default value still shows notSpecifiedText. Otherwise displayPositiveSign chooses
        // Formatter.formatSignedWithUnit over Formatter.formatAmount, and both receive
        // currencySymbol.
        txtValue.setText(value == defaultValue ?
                notSpecifiedText :
                displayPositiveSign ?
                        Formatter.formatSignedWithUnit(value, currencySymbol) :
                        Formatter.formatAmount(value, currencySymbol)
        );
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
        updateText();
    }

    public void setDisplayPositiveSign(boolean displayPositiveSign) {
        this.displayPositiveSign = displayPositiveSign;
        updateText();
    }
}
