/*
 * Long-click handler for a tariff row. It records the row as the fragment's selected item and
 * returns the fragment's answer on whether the click was consumed.
 */
package org.briritia.domometer.fragments;

import android.view.View;

final class TariffItemLongClickListener implements View.OnLongClickListener {
    private final TariffsListFragment fragment;
    private final TariffsListFragment.TariffListItem item;

    TariffItemLongClickListener(TariffsListFragment fragment, TariffsListFragment.TariffListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return fragment.onItemLongClick(item);
    }
}
