/*
 * Dialog callback that finishes the main activity whatever the result; the storage warning uses it
 * for its exit button.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;

final class MainExitListener implements BaseDialog.ResultCallback {
    private final MainActivity activity;

    MainExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        activity.finish();
    }
}
