/*
 * Tasks action that calls the fragment's loadHouses(false); HouseReadingsCallback runs it as the
 * finish step of its delete.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class HousesHideProgressCallbackB implements Tasks.Action {

    private final HousesListFragment fragment;

    HousesHideProgressCallbackB(HousesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadHouses(false);
    }

}
