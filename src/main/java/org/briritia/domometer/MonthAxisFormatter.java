/*
 * Turns a chart x value into a month label. The value is truncated to an index into bills, and the
 * bill at that index supplies the serial that Formatter.formatMonth renders.
 */
package org.briritia.domometer;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

import org.briritia.domometer.model.Calculation;

final class MonthAxisFormatter implements IAxisValueFormatter {

    private final BillsGraphActivity activity;
    private final List<Calculation> bills;

    MonthAxisFormatter(BillsGraphActivity activity, List<Calculation> bills) {
        this.activity = activity;
        this.bills = bills;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        // Casting truncates toward zero, so 2.7 reads bill 2 and -0.5 reads bill 0; a negative
        // index or one at or past bills.size() gives an empty label.
        int n = (int) value;
        return (n >= 0 && n < bills.size()) ? Formatter.formatMonth(activity, bills.get(n).serial) : "";
    }
}
