/*
 * Dialog callback that opens this app's system settings page and then finishes the activity,
 * through PermissionRequest.openSettingsAndFinish.
 */
package org.briritia.domometer.core;

import android.app.Activity;

import org.briritia.domometer.dialog.BaseDialog;

final class SettingsClickListener implements BaseDialog.ResultCallback {

    private final Activity activity;

    SettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        PermissionRequest.openSettingsAndFinish(activity);
    }
}
