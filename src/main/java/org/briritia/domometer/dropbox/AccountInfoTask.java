/*
 * Background step of the account lookup started by reset: gets the storage's shared client, built
 * with the new token if none exists yet, and returns the current account's email as the result.
 */
package org.briritia.domometer.dropbox;

import com.dropbox.core.DbxException;

import org.briritia.domometer.core.Tasks;

final class AccountInfoTask implements Tasks.ThrowingSupplier {

    private final DropboxStorage storage;
    private final String accessSecret;

    AccountInfoTask(DropboxStorage storage, String accessSecret) {
        this.storage = storage;
        this.accessSecret = accessSecret;
    }

    @Override
    public final Object get() throws DbxException {
        return this.storage.getClient(this.accessSecret).users().getCurrentAccount().getEmail();
    }

}
