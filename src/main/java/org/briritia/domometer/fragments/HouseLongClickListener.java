/*
 * Long-click handler for one house row: it passes that row's Account2 to setSelectedHouse and
 * returns that call's answer as the consumed flag.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Account2;

final class HouseLongClickListener implements View.OnLongClickListener {

    private final HousesListFragment fragment;
    private final Account2 house;

    HouseLongClickListener(HousesListFragment fragment, Account2 house) {
        this.fragment = fragment;
        this.house = house;
    }

    @Override
    public final boolean onLongClick(View view) {
        return fragment.setSelectedHouse(house);
    }

}
