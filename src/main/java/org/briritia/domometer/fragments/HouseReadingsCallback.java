/*
 * Dialog result handler that ignores the object it receives and deletes the captured house by its
 * accountId through a Tasks job. The finish step calls loadHouses(false), and errors open a
 * database error dialog.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.model.Account2;

final class HouseReadingsCallback implements BaseDialog.ResultCallback {

    private final HousesListFragment fragment;
    private final Account2 house;

    HouseReadingsCallback(HousesListFragment fragment, Account2 house) {
        this.fragment = fragment;
        this.house = house;
    }

    @Override
    public final void onResult(final Object dialog) {
        final long accountId = house.accountId;
        Tasks.taskOf(() -> HousesListFragment.deleteHouse(accountId))
                .onFinish(new HousesHideProgressCallbackB(fragment))
                .onError(new HousesErrorCallbackB(fragment))
                .execute(fragment.getContext());
    }

}
