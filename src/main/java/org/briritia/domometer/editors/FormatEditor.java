/*
 * Edits a NumberFormat through a FormatDialog whose positive button gets a FormatValueListener.
 * The editor owns one NumberFormat instance: setFormat copies decimals and digits into it instead
 * of keeping the caller's object. The row shows Formatter.formatZero of that format.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.dialog.FormatDialog;
import org.briritia.domometer.model.NumberFormat;

public class FormatEditor extends EditorBase {
    protected NumberFormat format = new NumberFormat();

    public FormatEditor(Context context) {
        super(context);
        initFormat();
    }

    public FormatEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFormat();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FormatEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFormat();
    }

    private void initFormat() {
        // Passing the owned instance to setFormat copies it onto itself, so the call only renders
        // the initial text and notifies. That notification reaches the context if it implements
        // EditorValueListener.
        setFormat(format);
    }

    @Override
    public final void openDialog() {
        new FormatDialog(getContext())
            .setFormat(getFormat())
            .setMessage(dialogTitle)
            .setPositiveButton(okText, new FormatValueListener(this))
            .setNeutralButton(cancelText)
            .show();
    }

    public NumberFormat getFormat() {
        // Returns the owned instance, so changes the caller makes to it alter this editor's state
        // without redrawing the row.
        return format;
    }

    public void setFormat(NumberFormat format) {
        this.format.decimals = format.decimals;
        this.format.digits = format.digits;
        txtValue.setText(Formatter.formatZero(this.format));
        notifyValueChanged();
    }
}
