/*
 * Finish action for tariff list reloads: turns the fragment's loading indicator off once the
 * reload task ends.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class ListLoadDoneCallback implements Tasks.Action {
    private final TariffsListFragment fragment;

    ListLoadDoneCallback(TariffsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setLoading(false);
    }
}
