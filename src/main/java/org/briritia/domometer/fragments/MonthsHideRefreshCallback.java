/*
 * Tasks action that calls setLoading(false) on the months fragment; loadMonths attaches it as the
 * finish step of every load.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class MonthsHideRefreshCallback implements Tasks.Action {

    private final MonthsListFragment fragment;

    MonthsHideRefreshCallback(MonthsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setLoading(false);
    }

}
