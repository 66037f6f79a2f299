/*
 * Takes the directory picker's result and stores it as the local backup folder only if it resolves
 * to a file-system path; otherwise it shows a not-writable toast.
 */
package org.briritia.domometer.dropbox;

import android.app.Activity;
import android.net.Uri;

import org.briritia.domometer.CallbackRegistry;
import org.briritia.domometer.R;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.settings.AppSettings;

final class FolderPickCallback implements CallbackRegistry.ResultCallback {

    private final LocalStorage storage;
    private final Activity activity;

    FolderPickCallback(LocalStorage storage, Activity activity) {
        this.storage = storage;
        this.activity = activity;
    }

    @Override
    public void accept(Object result) {
        LocalStorage destination = this.storage;
        Activity activity = this.activity;
        // The result is cast to Uri; a null result leaves the stored folder unchanged.
        Uri whatIsInside = (Uri) result;

        if (whatIsInside != null)
            if (DomoFileUtils.getPathFromUri(destination.context, whatIsInside) == null)
                Toaster.show(activity, R.string.folder_not_writable);
            else {
                destination.uri = whatIsInside;
                // Saved under the key that LocalStorage's constructor reads, so the folder
                // survives a restart; no listener is notified here.
                AppSettings.getInstance(destination.context).putString("LocalStorage.Uri", destination.uri.toString());
            }
    }
}
