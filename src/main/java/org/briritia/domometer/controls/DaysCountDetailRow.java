/*
 * Detail row titled with the days_count string whose number starts as Formatter.daysInMonth of
 * Formatter.currentMonth(). Each constructor fills it in through refresh, and setValue replaces
 * the number and hides the base row's icon.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;

public class DaysCountDetailRow extends DetailRowBase {

    public DaysCountDetailRow(Context context) {
        super(context);
        refresh();
    }

    public DaysCountDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    @TargetApi(11)
    public DaysCountDetailRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    private void refresh() {
        txtTitle.setText(R.string.days_count);
        // Computed once at construction; the number stays as it is until setValue is called.
        setValue(Formatter.daysInMonth(Formatter.currentMonth()));
    }

    public void setValue(int value) {
        txtValue.setText(String.valueOf(value));
        mIcon.setVisibility(GONE);
    }
}
