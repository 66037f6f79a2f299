/*
 * Start action of the save task. It calls setToolbarVisible(true), and HideLoadingAction undoes
 * this at finish.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Action;

final class ShowLoadingAction implements Action {
    private final CountersListFragmentBase owner;

    ShowLoadingAction(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setToolbarVisible(true);
    }
}
