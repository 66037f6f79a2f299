/*
 * Background work of a backup export. get() passes the fragment's context, the target URI and the
 * full flag to BackupManager.createBackup and returns the result unchanged. BackupResultHandler
 * later reads that result as a boolean.
 */
package org.briritia.domometer.fragments;

import android.net.Uri;

import org.briritia.domometer.core.BackupManager;
import org.briritia.domometer.core.Tasks;

final class BackupExportTask implements Tasks.ThrowingSupplier {
    private final BackupFileFragment fragment;
    private final Uri uri;
    private final boolean full;

    BackupExportTask(BackupFileFragment fragment, Uri uri, boolean full) {
        this.fragment = fragment;
        this.uri = uri;
        this.full = full;
    }

    @Override
    public final Object get() {
        return BackupManager.createBackup(fragment.getContext(), uri, full);
    }
}
