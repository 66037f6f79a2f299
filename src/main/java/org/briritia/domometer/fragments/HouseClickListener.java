/*
 * Click handler for one house row: it keeps the fragment and that row's Account2, and on any click
 * it passes the house to the fragment's openHouse.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Account2;

final class HouseClickListener implements View.OnClickListener {

    private final HousesListFragment fragment;
    private final Account2 house;

    HouseClickListener(HousesListFragment fragment, Account2 house) {
        this.fragment = fragment;
        this.house = house;
    }

    @Override
    public final void onClick(View view) {
        fragment.openHouse(house);
    }

}
