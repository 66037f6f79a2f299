/*
 * Called when OK is pressed in the binding dialog. It stores the chosen flat id for the active
 * house in a background task, then reloads the list.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.SingleChoiceDialog;

final class BindHouseSelectedListener implements BaseDialog.ResultCallback {

    private final SauresListFragment fragment;

    BindHouseSelectedListener(SauresListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object sender) {
        SauresListFragment fragment = this.fragment;
        // The value is the Long id from the dialog's list, so 0 comes from the no-binding entry.
        long houseId = (Long) ((SingleChoiceDialog)sender).getSelected();

        Tasks.taskOf(() -> SauresListFragment.saveActiveHouse(houseId))
                .onSuccess(new BindDoneCallback(fragment)).execute(fragment.getActivity());
    }
}
