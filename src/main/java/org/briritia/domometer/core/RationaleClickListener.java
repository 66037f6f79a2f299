/*
 * Callback for the rationale dialog's next button; it asks the system for the request's permission
 * under the request's own code, so the answer still matches in handleResult.
 */
package org.briritia.domometer.core;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import org.briritia.domometer.dialog.BaseDialog;

final class RationaleClickListener implements BaseDialog.ResultCallback {

    private final PermissionRequest request;
    private final Activity activity;

    RationaleClickListener(PermissionRequest request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        ActivityCompat.requestPermissions(activity, new String[] { request.permission }, request.requestCode);
    }
}
