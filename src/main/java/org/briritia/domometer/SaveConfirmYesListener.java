/*
 * The yes answer of the unsaved changes dialog: goes through finishAfterSave, so the activity
 * closes only if its canFinish allows it.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;

final class SaveConfirmYesListener implements BaseDialog.ResultCallback {
    private final SaveConfirmActivity activity;

    SaveConfirmYesListener(SaveConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        activity.finishAfterSave();
    }
}
