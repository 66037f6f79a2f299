/*
 * Runnable that LocalStorage.reset posts to the main looper; it reports enabled, which is always
 * true, to the listener read at run time.
 */
package org.briritia.domometer.dropbox;

final class ConnectedNotifier implements Runnable {

    private final LocalStorage storage;
    private final boolean enabled;

    ConnectedNotifier(LocalStorage storage) {
        this.storage = storage;
        this.enabled = true;
    }

    @Override
    public void run() {
        LocalStorage storage = this.storage;
        boolean enabled = this.enabled;
        // The listener field is read when the runnable runs, not when it was posted.
        storage.listener.onStatusChanged(enabled);
    }
}
