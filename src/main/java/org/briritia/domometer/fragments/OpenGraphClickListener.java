/*
 * Click handler for a tariff row's graph button. It opens the tariff graph screen for the row's
 * counter id and tariff index.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.TariffGraphActivity;

final class OpenGraphClickListener implements View.OnClickListener {
    private final TariffsListFragment fragment;
    private final TariffsListFragment.TariffListItem item;

    OpenGraphClickListener(TariffsListFragment fragment, TariffsListFragment.TariffListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        TariffGraphActivity.start(fragment.getContext(), item.tariff.counterId, item.index);
    }
}
