/*
 * Dismiss-button handler that reports the owning dialog to the result callback if one was given;
 * without a callback the click has no effect in this class.
 */
package org.briritia.domometer.dialog;

import android.content.DialogInterface;

final class DialogDismissListener<TDialog> implements DialogInterface.OnClickListener {

    private final BaseDialog dialog;
    private final BaseDialog.ResultCallback callback;

    DialogDismissListener(final BaseDialog dialog, final BaseDialog.ResultCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (callback != null) {
            callback.onResult(dialog);
        }
    }
}
