/*
 * Runnable that notifyListener posts to the main looper to pass the Drive backup state on; the
 * listener field is read when it runs, not when posted.
 */
package org.briritia.domometer.dropbox;

final class ListenerNotifier2 implements Runnable {

    private final GoogleDriveStorage storage;
    private final boolean enabled;

    ListenerNotifier2(GoogleDriveStorage storage, boolean enabled) {
        this.storage = storage;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        GoogleDriveStorage storage = this.storage;
        boolean enabled = this.enabled;
        storage.listener.onStatusChanged(enabled);
    }
}
