/*
 * Stream predicate over Storage that keeps an entry only when BackupManager.isStorageAvailable
 * reports it available.
 */
package org.briritia.domometer.core;

import android.content.Context;

import org.briritia.domometer.dropbox.Storage;

final class BackupFilter implements com.annimon.stream.function.Predicate<Storage> {

    private final Context context;

    BackupFilter(Context context) {
        this.context = context;
    }

    @Override
    public final boolean test(Storage obj) {
        return BackupManager.isStorageAvailable((Storage) obj);
    }
}
