/*
 * Task action that calls setToolbarVisible(false) on the readings fragment;
 * CountersShowLoadingAction is its counterpart and passes true.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class CountersHideLoadingAction implements Tasks.Action {

    private final ReadingsListFragment fragment;

    CountersHideLoadingAction(ReadingsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setToolbarVisible(false);
    }
}
