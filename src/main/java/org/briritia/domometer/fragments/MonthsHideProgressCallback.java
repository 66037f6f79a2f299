/*
 * Tasks action that calls loadMonths(false), so the list reloads without setting the loading
 * state; it runs after a successful delete.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class MonthsHideProgressCallback implements Tasks.Action {

    private final MonthsListFragment fragment;

    MonthsHideProgressCallback(MonthsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.loadMonths(false);
    }

}
