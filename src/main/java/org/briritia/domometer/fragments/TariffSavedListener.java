/*
 * Result callback of the tariff editor screen. It casts the returned value to a Tariff and saves
 * it for the row's counter id and tariff index; saveTariff then reloads the list.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.CallbackRegistry;
import org.briritia.domometer.model.Tariff;

final class TariffSavedListener implements CallbackRegistry.ResultCallback {
    private final TariffsListFragment fragment;
    private final TariffsListFragment.TariffListItem item;

    TariffSavedListener(TariffsListFragment fragment, TariffsListFragment.TariffListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void accept(Object arg) {
        Tariff tariff = (Tariff)arg;
        fragment.saveTariff(item.tariff.counterId, item.index, tariff);
    }
}
