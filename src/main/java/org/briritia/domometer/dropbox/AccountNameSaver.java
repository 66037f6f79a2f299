/*
 * Success step of the account lookup: adopts the new token and the returned email on the storage,
 * saves both in app settings so the constructor reloads them on the next start, then reports
 * backup as enabled.
 */
package org.briritia.domometer.dropbox;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.settings.AppSettings;

final class AccountNameSaver implements Tasks.Consumer {

    private final DropboxStorage storage;
    private final String accessSecret;

    AccountNameSaver(DropboxStorage storage, String accessSecret) {
        this.storage = storage;
        this.accessSecret = accessSecret;
    }

    @Override
    public final void accept(Object result) {
        // Setting the token is what turns isBackupEnabled true; until this runs, a fresh login
        // leaves backup disabled.
        this.storage.accessToken = this.accessSecret;
        this.storage.accountName = (String) result;

        // save tokens and keys
        AppSettings.getInstance(storage.context).putString("DropBox.AccessToken",
                storage.accessToken);
        AppSettings.getInstance(storage.context).putString("DropBox.AccountName",
                storage.accountName);

        this.storage.notifyListener(true);
    }

}
