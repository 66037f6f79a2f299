/*
 * Takes a Settings2 result, stores it on the activity and reloads; the settings are stored first
 * so they are in place when reload() runs.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Settings2;

final class DifferenceGraphRangeCallback implements CallbackRegistry.ResultCallback {
    private final DifferenceGraphActivity activity;

    DifferenceGraphRangeCallback(DifferenceGraphActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object settings) {
        this.activity.settings = (Settings2)settings;
        this.activity.reload();
    }
}
