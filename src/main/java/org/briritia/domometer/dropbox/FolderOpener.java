/*
 * Runnable posted by LocalStorage.connect that opens the directory picker from the main thread,
 * passing a FolderPickCallback that will store the chosen folder.
 */
package org.briritia.domometer.dropbox;

import android.app.Activity;

import org.briritia.domometer.OpenDirectoryActivity;

final class FolderOpener implements Runnable {

    private final LocalStorage storage;
    private final Activity activity;

    FolderOpener(LocalStorage storage, Activity activity) {
        this.storage = storage;
        this.activity = activity;
    }

    @Override
    public void run() {
        LocalStorage storage = this.storage;
        Activity activity = this.activity;

        // The same storage and activity are handed on, so the callback writes into this
        // LocalStorage instance.
        OpenDirectoryActivity.pickDirectory(
            activity,
            new FolderPickCallback(storage, activity)
        );
    }
}
