package org.briritia.domometer;

import com.a.a.a.g;

import org.briritia.domometer.model.Resource;

final class SelectedItemFilter implements g {

    private final PaymentsGraphActivity activity;

    SelectedItemFilter(PaymentsGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a(Object meter) {
        PaymentsGraphActivity context = activity;
        // Returns true only for meters in options.types. The match relies on Resource equality.
        return context.options.types.contains((Resource)meter);
    }
}
