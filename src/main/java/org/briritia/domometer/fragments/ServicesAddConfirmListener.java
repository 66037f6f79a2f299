/*
 * Runs when the add-items picker is confirmed. It reads the selected ids from the
 * MultiChoiceDialog and creates readings for them with ReadingsListFragment.createReadings inside
 * a Tasks job. The Services show and hide actions run at start and finish, notifyListener follows
 * success and ServicesLoadErrorHandler reports failure.
 */
package org.briritia.domometer.fragments;

import java.util.List;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.MultiChoiceDialog;

final class ServicesAddConfirmListener implements BaseDialog.ResultCallback {

    private final ReadingsListFragment fragment;

    ServicesAddConfirmListener(ReadingsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object sender) {
        final ReadingsListFragment fragment = this.fragment;
        final List<Long> list = ((MultiChoiceDialog) sender).getSelectedValues();
        Tasks.taskOf(() -> fragment.createReadings(list))
                .onStart(new ServicesShowLoadingAction(fragment))
                .onFinish(new ServicesHideLoadingAction(fragment))
                .onSuccess(() -> fragment.notifyListener())
                .onError(new ServicesLoadErrorHandler(fragment))
                .execute(fragment.getContext());
    }
}
