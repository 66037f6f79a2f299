/*
 * Fills the payments diagram activity with what it draws: the month to show, the currency setting,
 * the active house number and that month's report from the ReadingCache singleton.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.settings.AppSettings;

final class PaymentsDiagramLoader implements Tasks.ThrowingAction {

    private final PaymentsDiagramActivity activity;

    PaymentsDiagramLoader(PaymentsDiagramActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PaymentsDiagramActivity context = activity;
        // A month of 0 means none was chosen, so the current month is stored; the report lookup
        // below then uses that value.
        if (context.options.month == 0) {
            context.options.month = Formatter.currentMonth();
        }
        context.editor = AppSettings.getInstance(context).getCurrency();
        context.houseNumber = ReadingCache.getInstance().getActiveHouse().number;
        context.report = ReadingCache.getInstance().getRoom(context.options.month);
    }


}
