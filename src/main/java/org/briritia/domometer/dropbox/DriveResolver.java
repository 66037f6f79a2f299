/*
 * Connects the Drive client as a background action. If the connection fails, it either starts the
 * Play services resolution flow or records the error and reports the storage as disabled.
 */
package org.briritia.domometer.dropbox;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.log.Logger;

final class DriveResolver implements Tasks.ThrowingAction {

    private final GoogleDriveStorage storage;
    private final Activity activity;

    DriveResolver(GoogleDriveStorage storage, Activity activity) {
        this.storage = storage;
        this.activity = activity;
    }

    @Override
    public void run() {
        GoogleDriveStorage storage = this.storage;
        Activity activity = this.activity;
        final ConnectionResult result;
        // blockingConnect waits for the outcome; success needs nothing here, because
        // GoogleDriveStorage.onConnected turns backup on.
        if (!(result = storage.getApiClient().blockingConnect()).isSuccess())
            if (result.hasResolution())
                try {
                    // GoogleDriveStorage.onActivityResult matches 11278 and reconnects the client
                    // once the resolution returns a success result.
                    result.startResolutionForResult(activity, 11278);
                }
                catch (Exception ex) {
                    // If the resolution cannot start, backup is turned off only in memory; the
                    // persisted switch is left as it was.
                    this.storage.backupEnabled = false;
                    this.storage.lastError = ex.getMessage();
                    Logger.error(GoogleDriveStorage.TAG, this.storage.lastError, ex);
                    this.storage.notifyListener(false);
                }
            else {
                // Without a resolution, backupEnabled keeps its value, but the listener is still
                // told false.
                this.storage.lastError = result.getErrorMessage();
                Logger.error(GoogleDriveStorage.TAG, "" + this.storage.lastError);
                this.storage.notifyListener(false);
            }
    }
}
