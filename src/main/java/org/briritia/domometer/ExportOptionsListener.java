/*
 * Consumes the loaded readings list. An empty list only shows a toast; otherwise a bottom dialog
 * offers three export choices, and the chosen id flows through ExportFormatListener to
 * ExportResultListener.
 */
package org.briritia.domometer;

import java.util.ArrayList;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.OptionsBottomDialog;
import org.briritia.domometer.dialog.Toaster;

final class ExportOptionsListener implements Tasks.Consumer {
    private final ExportReadingsActivity activity;

    ExportOptionsListener(ExportReadingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        ExportReadingsActivity activity = this.activity;
        ArrayList list = (ArrayList) value;
        if (list.size() == 0) {
            Toaster.show(activity, R.string.readings_history_empty);
        } else {
            // The option ids 0, 1 and 2 are the format codes ExportResultListener switches on, so
            // their values must stay in step with that class.
            new OptionsBottomDialog(activity).setTitle(R.string.export).addOption(0, R.string.save_only, R.drawable.ic_download).addOption(1, R.string.save_and_open, R.drawable.ic_open).addOption(2, R.string.save_and_send, R.drawable.ic_share).setListener(new ExportFormatListener(activity, list)).show();
        }
    }
}
