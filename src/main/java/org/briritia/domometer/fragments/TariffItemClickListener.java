/*
 * Click handler for a tariff row: asks the fragment to open the full tariff editor screen for that
 * row's tariff.
 */
package org.briritia.domometer.fragments;

import android.view.View;

final class TariffItemClickListener implements View.OnClickListener {
    private final TariffsListFragment fragment;
    private final TariffsListFragment.TariffListItem item;

    TariffItemClickListener(TariffsListFragment fragment, TariffsListFragment.TariffListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        fragment.openTariffEditor(item);
    }
}
