/*
 * OK handler of the reload confirmation dialog from the options menu; it reloads the list with the
 * progress indicator shown.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dialog.BaseDialog;

final class ReloadConfirmListener implements BaseDialog.ResultCallback {

    private final SauresListFragment fragment;

    ReloadConfirmListener(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object sender) {
        fragment.reload(true);
    }
}
