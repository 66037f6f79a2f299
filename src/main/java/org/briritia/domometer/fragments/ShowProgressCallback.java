/*
 * Start action for tariff list reloads. It turns the loading indicator on only when the reload
 * asked for it, so filter changes can refresh the list without it.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class ShowProgressCallback implements Tasks.Action {
    private final TariffsListFragment fragment;
    private final boolean showProgress;

    ShowProgressCallback(TariffsListFragment fragment, boolean showProgress) {
        this.fragment = fragment;
        this.showProgress = showProgress;
    }

    @Override
    public final void run() {
        if (showProgress)
            fragment.setLoading(true);
    }
}
