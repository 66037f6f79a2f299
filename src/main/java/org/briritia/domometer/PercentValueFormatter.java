package org.briritia.domometer;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Percentage formatter
 */
final class PercentValueFormatter implements IValueFormatter {

    private final PaymentsDiagramActivity context;

    PercentValueFormatter(PaymentsDiagramActivity context) {
        this.context = context;
    }

    @Override
    public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Uses the activity's precision. The percent sign is appended after the number.
        return Formatter.formatNumber(context.precision, value) + "%";
    }
}
