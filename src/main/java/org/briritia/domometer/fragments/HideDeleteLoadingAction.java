/*
 * Finish action of the delete task. It calls setToolbarVisible(false), pairing with
 * ShowDeleteLoadingAction at start.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Action;

final class HideDeleteLoadingAction implements Action {
    private final CountersListFragmentBase owner;

    HideDeleteLoadingAction(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setToolbarVisible(false);
    }
}
