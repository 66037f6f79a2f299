/*
 * Success action of the sort-order update. It reloads the counters with loadCounters(false), so
 * the list refreshes without the progress indicator.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Action;

final class ReloadCountersAfterSortAction implements Action {
    private final CountersListFragmentBase owner;

    ReloadCountersAfterSortAction(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadCounters(false);
    }
}
