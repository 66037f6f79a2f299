/*
 * Finish action of loadCounters. It calls setLoading(false) whether or not the start action turned
 * loading on.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Action;

final class HideProgressAction implements Action {
    private final CountersListFragmentBase owner;

    HideProgressAction(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setLoading(false);
    }
}
