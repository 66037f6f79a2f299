/*
 * Start action of loadCounters. It turns loading on only when built with showProgress true, so
 * resume and event reloads show the indicator while the other reloads do not.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Action;

final class ShowProgressIfRequestedAction implements Action {
    private final CountersListFragmentBase owner;
    private final boolean showProgress;

    ShowProgressIfRequestedAction(CountersListFragmentBase owner,
                                  boolean showProgress) {
        this.owner = owner;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {
        if (showProgress)
            owner.setLoading(true);
    }
}
