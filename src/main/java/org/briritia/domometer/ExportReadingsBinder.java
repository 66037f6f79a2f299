/*
 * Adds the export screen's month range editors, counters editor and export button to the toolbar
 * long-click binding of the base class. The constructor chains to the base first, so the layout
 * must also contain the toolbar. Unbind grabs the target before the base unbind clears it.
 */
package org.briritia.domometer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.CheckListEditor;
import org.briritia.domometer.editors.MonthYearEditor;

public final class ExportReadingsBinder<T extends ExportReadingsActivity> extends ToolbarLongClickBinder<T> {
    private View exportButton;

    public ExportReadingsBinder(T target, Finder finder, Object source) {
        super(target, finder, source);

        target.editFromMonth = finder.findRequiredViewAsType(source, R.id.editFromMonth, "field 'editFromMonth'", MonthYearEditor.class);
        target.editToMonth = finder.findRequiredViewAsType(source, R.id.editToMonth, "field 'editToMonth'", MonthYearEditor.class);
        target.editCounters = finder.findRequiredViewAsType(source, R.id.editCounters, "field 'editCounters'", CheckListEditor.class);

        // The button has no field in the activity, so this binder keeps the view itself in order
        // to detach its listener on unbind.
        View view = finder.findRequiredView(source, R.id.btnExport, "method 'onExportClicked'");
        exportButton = view;
        // The debouncing listener ignores a rapid repeat tap, so one tap starts one export.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view1) {
                target.onExportClicked(view1);
            }
        });
    }

    @Override
    public final void unbind() {
        // Read before super.unbind(), which sets this.target to null. The base call also throws on
        // a second unbind, before these fields are touched.
        ExportReadingsActivity target = (ExportReadingsActivity) this.target;
        super.unbind();
        target.editFromMonth = null;
        target.editToMonth = null;
        target.editCounters = null;

        exportButton.setOnClickListener(null);
        exportButton = null;
    }
}
