/*
 * Builds an unshown wait dialog that displays the dialog_wait string; the caller shows and
 * dismisses it.
 */
package org.briritia.domometer.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatDialog;
import android.widget.TextView;

import org.briritia.domometer.R;

public final class WaitDialogFactory {

    public static Dialog createWaitDialog(Context context) {
        // On API 21 and later, a non-cancelable ProgressDialog carries the message. Below that, an
        // AppCompatDialog uses the wait_dialog layout with the message set in its text view, and
        // its cancelable setting stays at the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ProgressDialog dlg = new ProgressDialog(context);
            dlg.setCancelable(false);
            dlg.setMessage(context.getString(R.string.dialog_wait));
            return dlg;
        } else {
            AppCompatDialog dlg = new AppCompatDialog(context);
            dlg.setContentView(R.layout.wait_dialog);
            TextView txtText = dlg.findViewById(R.id.text);
            txtText.setText(R.string.dialog_wait);
            return dlg;
        }
    }

}
