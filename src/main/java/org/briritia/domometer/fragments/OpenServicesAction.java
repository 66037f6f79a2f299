/*
 * Stateless button handler shared through its single instance. It asks MonthsListFragment to post
 * the services drawer item on the EventBus.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dialog.BaseDialog;

final class OpenServicesAction implements BaseDialog.ResultCallback {

    static final BaseDialog.ResultCallback instance = new OpenServicesAction();

    private OpenServicesAction() {
    }

    @Override
    public final void onResult(Object result) {
        MonthsListFragment.openServicesDrawerItem();
    }

}
