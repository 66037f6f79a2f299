/*
 * Edits a month packed into one int as year*100 + month. It starts at the current month and is
 * changed through a DateTimeDialog with the day and time hidden. setMonthYear stores the number,
 * shows it through Formatter.formatMonth and notifies listeners; it does not check the range.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import java.util.Calendar;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.dialog.DateTimeDialog;

public class MonthYearEditor extends EditorBase {
    protected int monthYear = 0;

    public MonthYearEditor(Context context) {
        super(context);
        initToCurrentMonth();
    }

    public MonthYearEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initToCurrentMonth();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MonthYearEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initToCurrentMonth();
    }

    private void initToCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1: the third month (index 2) of year Y becomes
        // Y*100 + 3.
        int value = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1;
        // Because this runs in the constructor, a context that implements EditorValueListener is
        // notified during construction.
        setMonthYear(value);
    }

    @Override
    public final void openDialog() {
        new DateTimeDialog(getContext())
                .setMonthYear(getMonthYear())
                .setMessage(dialogTitle)
                .setPositiveButton( okText, new MonthYearValueListener(this))
                .setNeutralButton(cancelText)
                .setTimeVisible(false)
                .setDayVisible(false)
                .show();
    }

    public int getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(int newDate) {
        monthYear = newDate;
        txtValue.setText(Formatter.formatMonth(getContext(), monthYear));
        notifyValueChanged();
    }
}
