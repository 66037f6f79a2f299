/*
 * Turns an axis position into a month label for the Charge at that list position, formatted from
 * its tariffIndex.
 */
package org.briritia.domometer;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

import org.briritia.domometer.model.Charge;

final class DifferenceGraphAxisFormatter implements IAxisValueFormatter {
    private final DifferenceGraphActivity activity;
    private final List values;

    DifferenceGraphAxisFormatter(DifferenceGraphActivity activity, List values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axisBase) {
        // The cast truncates toward zero: 2.9 gives index 2 and -0.5 gives 0; an index outside the
        // list yields an empty label.
        final int index = (int)value;
        return (index >= 0 && index < this.values.size()) ? Formatter.formatMonth(this.activity, ((Charge)this.values.get(index)).tariffIndex) : "";
    }
}
