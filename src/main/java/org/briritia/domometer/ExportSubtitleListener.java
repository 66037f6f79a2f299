/*
 * Sets the account's number as the subtitle of the export screen's toolbar once the account has
 * been loaded.
 */
package org.briritia.domometer;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Account2;

final class ExportSubtitleListener implements Tasks.Consumer {
    private final ExportReadingsActivity activity;

    ExportSubtitleListener(ExportReadingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        ExportReadingsActivity activity = this.activity;
        // The activity's layout must hold toolbarLayout, and that view must be a ToolbarLayout for
        // the cast to reach its toolbar.
        Account2 account = (Account2) value;
        ((ToolbarLayout) activity.findViewById(R.id.toolbarLayout)).getToolbar().setSubtitle(account.number);
    }
}
