/*
 * Dialog result handler that casts its result to Account2 and runs HousesListFragment.saveHouse on
 * it as a Tasks job. On success the fragment's loadHouses(false) runs, and a failure opens a
 * database error dialog.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.CallbackRegistry;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Account2;

final class HouseDeleteCallback implements CallbackRegistry.ResultCallback {

    private final HousesListFragment fragment;

    HouseDeleteCallback(HousesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object result) {
        final Account2 house = (Account2) result;
        Tasks.taskOf(() -> HousesListFragment.saveHouse(house))
                .onSuccess(new HousesHideProgressCallback(fragment))
                .onError(new HousesErrorCallback(fragment))
                .execute(fragment.getContext());
    }

}
