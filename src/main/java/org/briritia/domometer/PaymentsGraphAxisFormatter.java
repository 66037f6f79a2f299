/*
 * Labels the payments graph's x axis: each axis value is taken as an index into the readings list
 * and shown as that report's formatted month.
 */
package org.briritia.domometer;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

import org.briritia.domometer.model.Calculation;

final class PaymentsGraphAxisFormatter implements IAxisValueFormatter {

    private final PaymentsGraphActivity activity;
    private final List readings;

    PaymentsGraphAxisFormatter(PaymentsGraphActivity activity, List readings) {
        this.activity = activity;
        this.readings = readings;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        PaymentsGraphActivity context = activity;
        List readings = this.readings;
        // Truncated toward zero, so 2.7 becomes index 2 and -0.5 becomes 0; with 3 readings, 3.0
        // is out of range and gets an empty label.
        int n = (int) value;
        return (n >= 0 && n < readings.size()) ? Formatter.formatMonth(context, ((Calculation)readings.get(n)).serial) : "";
    }
}
