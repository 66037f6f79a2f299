/*
 * Start action of the delete task. It calls setToolbarVisible(true), and HideDeleteLoadingAction
 * undoes this at finish.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks.Action;

final class ShowDeleteLoadingAction implements Action {
    private final CountersListFragmentBase owner;

    ShowDeleteLoadingAction(CountersListFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setToolbarVisible(true);
    }
}
