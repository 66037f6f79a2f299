/*
 * Click handler for tariff rows that are not simply tarified: shows the without-tariff explanation
 * as a toast and opens nothing.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.Toaster;

final class WithoutTariffClickListener implements View.OnClickListener {
    private final TariffsListFragment fragment;

    WithoutTariffClickListener(TariffsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Toaster.show(fragment.getContext(), R.string.without_tariff_explanation);
    }
}
