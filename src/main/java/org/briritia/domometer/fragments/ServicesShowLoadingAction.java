/*
 * Task action that calls setToolbarVisible(true) on the readings fragment;
 * ServicesHideLoadingAction reverses it with false.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class ServicesShowLoadingAction implements Tasks.Action {

    private final ReadingsListFragment fragment;

    ServicesShowLoadingAction(ReadingsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setToolbarVisible(true);
    }
}
