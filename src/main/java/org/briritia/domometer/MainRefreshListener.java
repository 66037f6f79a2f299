/*
 * Task success action that refreshes the main activity, passing true.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;

final class MainRefreshListener implements Tasks.Action {
    private final MainActivity activity;

    MainRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refresh(true);
    }
}
