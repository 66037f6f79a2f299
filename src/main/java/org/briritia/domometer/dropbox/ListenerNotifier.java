/*
 * Delivers a status change to the storage's listener; notifyListener posts it to the main looper
 * so the callback runs on the UI thread.
 */
package org.briritia.domometer.dropbox;

final class ListenerNotifier implements Runnable {

    private final DropboxStorage storage;
    private final boolean isEnabled;

    ListenerNotifier(DropboxStorage storage, boolean isEnabled) {
        this.storage = storage;
        this.isEnabled = isEnabled;
    }

    @Override
    public final void run() {
        this.storage.listener.onStatusChanged(this.isEnabled);
    }

}
