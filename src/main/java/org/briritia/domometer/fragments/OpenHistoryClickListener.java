/*
 * Click handler for a tariff row's history button. It asks the fragment to open the history screen
 * for that row's tariff.
 */
package org.briritia.domometer.fragments;

import android.view.View;

final class OpenHistoryClickListener implements View.OnClickListener {
    private final TariffsListFragment fragment;
    private final TariffsListFragment.TariffListItem item;

    OpenHistoryClickListener(TariffsListFragment fragment, TariffsListFragment.TariffListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        fragment.openHistory(item);
    }
}
