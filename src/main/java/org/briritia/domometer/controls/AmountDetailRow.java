/*
 * Shows a labelled money amount in a detail row whose title, value and icon views come from
 * DetailRowBase. Each constructor runs init, which sets the title from a string resource or from
 * layout attributes and then calls refresh. setAmount and setCurrencySymbol store their value and
 * call refresh again, so the shown text keeps matching both fields.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.Styleables;

public class AmountDetailRow extends DetailRowBase {
    /**
     * Starts at zero, so a row that is never given an amount still shows a formatted zero.
     */
    protected double amount = 0d;
    protected String currencySymbol = "руб.";

    public AmountDetailRow(Context context) {
        super(context);
        init(context, null);
    }

    public AmountDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public AmountDetailRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Formats amount with the current symbol through Formatter and hides the base row's icon on
     * every call.
     */
    private void refresh() {
        txtValue.setText(Formatter.formatAmount(amount, currencySymbol));
        mIcon.setVisibility(GONE);
    }

    private void init(Context context, AttributeSet attrs) {
        String title = context.getString(R.string.readings_list_item_amount);

        if (attrs != null) {
            // Index 0 of the styleable array overrides the default title; index 1 is a flag that
            // switches the title between bold and normal weight.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.DetailRowBase);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        title = a.getString(attr);
                        break;
                    case 1: {
                        boolean bold = a.getBoolean(attr, false);
                        txtTitle.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
                        break;
                    }
                }
            }
            // A TypedArray has to be recycled once read; this happens inside the null check
            // because no array exists otherwise.
            a.recycle();
        }

        txtTitle.setText(title);
        refresh();
    }

    public void setAmount(double amount) {
        this.amount = amount;
        refresh();
    }

    public void setCurrencySymbol(String symbol) {
        currencySymbol = symbol;
        refresh();
    }

    public void setTitle(int resourceId) {
        setTitle(getContext().getString(resourceId));
    }

    public void setTitle(CharSequence value) {
        txtTitle.setText(value);
    }
}
