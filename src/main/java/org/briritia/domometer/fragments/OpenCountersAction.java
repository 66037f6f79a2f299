/*
 * Stateless button handler shared through its single instance. It asks MonthsListFragment to post
 * the counters drawer item on the EventBus.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dialog.BaseDialog;

final class OpenCountersAction implements BaseDialog.ResultCallback {

    static final BaseDialog.ResultCallback instance = new OpenCountersAction();

    private OpenCountersAction() {
    }

    @Override
    public final void onResult(final Object result) {
        MonthsListFragment.openCountersDrawerItem();
    }

}
