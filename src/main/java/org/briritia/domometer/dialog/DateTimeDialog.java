/*
 * Shows a DateTimePicker from the datetime_dialog layout inside a BaseDialog. Each setter and
 * getter is forwarded to the picker, and the setters return this for chaining; callers typically
 * read getDate or getMonthYear from a button ResultCallback.
 */
package org.briritia.domometer.dialog;

import android.content.Context;

import java.util.Date;

import org.briritia.domometer.R;
import org.briritia.domometer.controls.DateTimePicker;

public final class DateTimeDialog extends BaseDialog<DateTimeDialog> {

    //region Fields and Constants
    protected DateTimePicker picker;

    //endregion

    public DateTimeDialog(Context context) {
        super(context, R.layout.datetime_dialog);
        // The picker exists as soon as the constructor returns, so setters may be called before
        // show().
        picker = contentView.findViewById(R.id.picker);
    }

    public final int getMonthYear() {
        return picker.getMonthYear();
    }

    public final DateTimeDialog setMonthYear(int monthYear) {
        picker.setMonthYear(monthYear);
        return this;
    }

    public final DateTimeDialog setDate(Date date) {
        picker.setDate(date);
        return this;
    }

    public final DateTimeDialog setDayVisible(boolean visible) {
        picker.setDayVisible(visible);
        return this;
    }

    public final DateTimeDialog setTimeVisible(boolean visible) {
        picker.setTimeVisible(visible);
        return this;
    }

    public final Date getDate() {
        return picker.getDate();
    }

    /**
     * Unlike setDayVisible and setTimeVisible, it takes no argument and only hides.
     */
    public final DateTimeDialog hideDate() {
        picker.setDateVisible(false);
        return this;
    }

}
