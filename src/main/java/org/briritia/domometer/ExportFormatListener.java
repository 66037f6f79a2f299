/*
 * Receives the export option picked in the bottom dialog and opens the save-file screen for a CSV
 * named Readings.csv. It hands the option and the readings on to ExportResultListener, which
 * writes the file once a location is returned.
 */
package org.briritia.domometer;

import java.util.ArrayList;

import org.briritia.domometer.dialog.OptionsBottomDialog;

final class ExportFormatListener implements OptionsBottomDialog.OptionSelectedListener {
    private final ExportReadingsActivity activity;
    private final ArrayList readings;

    ExportFormatListener(ExportReadingsActivity activity, ArrayList readings) {
        this.activity = activity;
        this.readings = readings;
    }

    @Override
    public final void onOptionSelected(int option) {
        ExportReadingsActivity activity = this.activity;
        ArrayList readings = this.readings;
        // option is the id 0, 1 or 2 added by ExportOptionsListener, and it becomes
        // ExportResultListener's format code.
        SaveFileActivity.start(activity, "Readings.csv", "text/csv", new ExportResultListener(activity, option, readings));
    }
}
