/*
 * The no answer of the unsaved changes dialog: finishes the activity directly, bypassing
 * canFinish.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;

final class SaveConfirmNoListener implements BaseDialog.ResultCallback {
    private final SaveConfirmActivity activity;

    SaveConfirmNoListener(SaveConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        activity.finish();
    }
}
