/*
 * Handles the Uri returned by the save-file screen. A null Uri means the user canceled. Otherwise
 * the readings are turned into CSV text and written to that Uri, and on success the format code
 * decides whether to share the file, open it or just report completion.
 */
package org.briritia.domometer;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.core.ReportExporter;
import org.briritia.domometer.dialog.Toaster;

final class ExportResultListener implements CallbackRegistry.ResultCallback {
    private final ExportReadingsActivity activity;
    private final int format;
    private final ArrayList readings;

    ExportResultListener(ExportReadingsActivity activity, int format, ArrayList readings) {
        this.activity = activity;
        this.format = format;
        this.readings = readings;
    }

    // format: 0 - save only, 1 - save and open, 2 - save and send
    @Override
    public final void accept(Object value) {
        ExportReadingsActivity activity = this.activity;
        int format = this.format;
        ArrayList readings = this.readings;
        Uri uri = (Uri) value;
        if (uri == null) {
            Toaster.show(activity, R.string.action_canceled);
        } else if (!DomoFileUtils.writeTextToUri(activity, uri, ReportExporter.toCsv(activity, readings))) {
            Toaster.show(activity, R.string.export_readings_error);
        } else if (format == 2) {
            // Sends the written file as a stream attachment, and the chooser lets the user pick
            // the receiving app.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/csv");
            intent.putExtra("android.intent.extra.STREAM", uri);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_choose)));
        } else if (format == 1) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "text/csv");
            // The view intent carries the Uri as its data, so read access is granted to the apps
            // that can handle it before the chooser opens.
            DomoFileUtils.grantUriPermissionToTargets(activity, intent, uri);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open)));
        } else if (format == 0) {
            Toaster.show(activity, R.string.export_done);
        }
    }
}
