/*
 * Failure step of the account lookup started by reset: logs the throwable passed as the result and
 * reports to the listener that backup is not enabled.
 */
package org.briritia.domometer.dropbox;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.log.Logger;

final class AccountErrorHandler implements Tasks.Consumer {

    private final DropboxStorage storage;

    AccountErrorHandler(DropboxStorage storage) {
        this.storage = storage;
    }

    @Override
    public final void accept(Object result) {
        Logger.error(DropboxStorage.TAG, "Unable to get account name.",
                (Throwable) result);
        this.storage.notifyListener(false);
    }

}
