/*
 * Task action that calls setToolbarVisible(false) on the payments fragment; BillsShowLoadingAction
 * is its counterpart and passes true.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;

final class BillsHideLoadingAction implements Tasks.Action {

    private final PaymentsListFragment fragment;

    BillsHideLoadingAction(PaymentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setToolbarVisible(false);
    }
}
