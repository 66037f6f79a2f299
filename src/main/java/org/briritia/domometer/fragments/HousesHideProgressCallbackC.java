/*
 * Tasks action that calls loadHouses(false) on the houses fragment it was built with, whenever the
 * task runs it.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class HousesHideProgressCallbackC implements Tasks.Action {

    private final HousesListFragment fragment;

    HousesHideProgressCallbackC(HousesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadHouses(false);
    }

}
