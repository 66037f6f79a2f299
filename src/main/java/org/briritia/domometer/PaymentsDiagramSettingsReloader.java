/*
 * Task callback that ignores the result it receives and refreshes the diagram settings activity's
 * views through refreshViews.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;

final class PaymentsDiagramSettingsReloader implements Tasks.Consumer {

    private final PaymentsDiagramSettingsActivity activity;

    PaymentsDiagramSettingsReloader(PaymentsDiagramSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object result) {
        activity.refreshViews();
    }
}
