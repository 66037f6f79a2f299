package org.briritia.domometer.core;

import android.content.Context;

import org.briritia.domometer.dropbox.Storage;

final class BackupFilter implements com.a.a.a.g {

    private final Context context;

    BackupFilter(Context context) {
        this.context = context;
    }

    @Override
    public final boolean a(Object obj) {
        return BackupManager.isStorageAvailable((Storage) obj);
    }
}
