/*
 * Permission request listener that sets the reading activity's requestPending flag back to false
 * when its action fires.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.PermissionRequest;

final class ReadingResetCallback implements PermissionRequest.PermissionListener {

    private final ReadingActivity activity;

    ReadingResetCallback(ReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        activity.requestPending = false;
    }
}
