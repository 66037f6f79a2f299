/*
 * Finish action after a tariff save: reloads the tariff list with the loading indicator shown.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class RefreshTariffsCallback implements Tasks.Action {
    private final TariffsListFragment fragment;

    RefreshTariffsCallback(TariffsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.reloadItems(true);
    }
}
