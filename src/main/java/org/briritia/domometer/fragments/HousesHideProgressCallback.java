/*
 * Tasks action that calls the fragment's loadHouses(false); HouseDeleteCallback runs it after its
 * save task succeeds.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class HousesHideProgressCallback implements Tasks.Action {

    private final HousesListFragment fragment;

    HousesHideProgressCallback(HousesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadHouses(false);
    }

}
