/*
 * Success callback of a backup export. A true result with action 0 shows a toast that the file was
 * created, and with action 1 offers the file to other apps through a share chooser. A false result
 * shows a backup error toast.
 */
package org.briritia.domometer.fragments;

import android.content.Intent;
import android.net.Uri;

import org.briritia.domometer.R;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.Toaster;

final class BackupResultHandler implements Tasks.Consumer {
    private final BackupFileFragment fragment;
    private final int action;
    private final Uri uri;

    BackupResultHandler(BackupFileFragment fragment, int action, Uri uri) {
        this.fragment = fragment;
        this.action = action;
        this.uri = uri;
    }

    @Override
    public final void accept(Object o) {
        if ((boolean)o) {
            // Any action value other than 0 or 1 ends silently on success.
            if (action == 0)
                Toaster.show(fragment.getContext(), fragment.getString(R.string.file_created_successfully));
            else if (action == 1) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String type = "application/octet-stream";
                intent.setType(type);
                // The file URI travels in the standard stream extra, and the generic binary MIME
                // type set above decides which apps the chooser lists.
                intent.putExtra("android.intent.extra.STREAM", uri);

                String title = fragment.getString(R.string.send_choose);
                Intent chooser = Intent.createChooser(intent, title);
                // When the fragment is not attached, the chooser is never started and an
                // IllegalStateException is thrown instead.
                fragment.startActivity(chooser);
            }
        }
        else
            Toaster.show(fragment.getContext(), fragment.getString(R.string.backup_error));
    }
}
