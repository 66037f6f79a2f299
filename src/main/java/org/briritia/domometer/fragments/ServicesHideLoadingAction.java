/*
 * Task action that calls setToolbarVisible(false) on the readings fragment;
 * ServicesShowLoadingAction is its counterpart and passes true.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class ServicesHideLoadingAction implements Tasks.Action {

    private final ReadingsListFragment fragment;

    ServicesHideLoadingAction(ReadingsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setToolbarVisible(false);
    }
}
