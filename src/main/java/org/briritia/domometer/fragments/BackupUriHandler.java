/*
 * Receives the URI picked on the save-file screen. A null URI means the pick was canceled, so only
 * a toast is shown. Otherwise the backup export runs in the background behind a wait dialog, and
 * its outcome goes to BackupResultHandler or BackupErrorHandler.
 */
package org.briritia.domometer.fragments;

import android.app.Dialog;
import android.net.Uri;

import org.briritia.domometer.CallbackRegistry;
import org.briritia.domometer.R;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.dialog.WaitDialogFactory;

final class BackupUriHandler implements CallbackRegistry.ResultCallback {
    private final BackupFileFragment fragment;
    private final boolean full;
    private final int format;

    BackupUriHandler(BackupFileFragment fragment, boolean full, int format) {
        this.fragment = fragment;
        this.full = full;
        this.format = format;
    }

    @Override
    public final void accept(Object arg) {
        Uri uri = (Uri) arg;
        if (uri == null)
            Toaster.show(fragment.getContext(), R.string.action_canceled);
        else {
            // The dialog is created before the task so that the start and finish lambdas share one
            // instance: it is shown when the task starts and dismissed when it finishes.
            Dialog dialog = WaitDialogFactory.createWaitDialog(fragment.getContext());
            Tasks.taskWithResult(new BackupExportTask(fragment, uri, full))
                    .onStart((Tasks.Action) () -> dialog.show())
                    .onFinish(() -> dialog.dismiss())
                    .onSuccess(new BackupResultHandler(fragment, format, uri))
                    .onError(new BackupErrorHandler(fragment))
                    .execute(fragment.getContext());
        }
    }
}
