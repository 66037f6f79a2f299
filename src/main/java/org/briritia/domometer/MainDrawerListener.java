/*
 * Task action holding an activity and a flag. When run with the flag set, it passes the activity
 * to a support library helper; otherwise it does nothing.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;

final class MainDrawerListener implements Tasks.Action {
    private final MainActivity activity;
    private final boolean open;

    MainDrawerListener(MainActivity activity, boolean open) {
        this.activity = activity;
        this.open = open;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // The flag is fixed at construction, so whether run acts is decided when the listener is
        // created.
        if (open) {
            android.support.v7.app.r.a(activity);
        }
    }
}
