package org.briritia.domometer;

import com.a.a.a.g;

import org.briritia.domometer.model.Calculation;

final class RangeFilter implements g {

    private final PaymentsGraphActivity activity;

    RangeFilter(PaymentsGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a(Object report) {
        PaymentsGraphActivity context = activity;
        // Both bounds are inclusive. With fromMonth equal to toMonth, only reports with that
        // serial pass.
        return ((Calculation)report).serial >= context.options.fromMonth && ((Calculation)report).serial <= context.options.toMonth;
    }
}
