/*
 * Dialog result callback that takes the month-and-year value from a DateTimeDialog and passes it
 * to the month-year editor's setMonthYear.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.DateTimeDialog;

final
class MonthYearValueListener implements BaseDialog.ResultCallback {
    private final MonthYearEditor editor;
    MonthYearValueListener(MonthYearEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.setMonthYear(((DateTimeDialog)dialog).getMonthYear());
    }
}
