/*
 * Finish action of the save task. It calls setToolbarVisible(false), pairing with
 * ShowLoadingAction at start.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Action;

final class HideLoadingAction implements Action {
    private final CountersListFragmentBase owner;

    HideLoadingAction(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setToolbarVisible(false);
    }
}
