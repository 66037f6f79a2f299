/*
 * Success action of the save task. It reloads the counters with loadCounters(false), so the list
 * refreshes without the progress indicator.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Action;

final class ReloadCountersAfterSaveAction implements Action {
    private final CountersListFragmentBase owner;

    ReloadCountersAfterSaveAction(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadCounters(false);
    }
}
