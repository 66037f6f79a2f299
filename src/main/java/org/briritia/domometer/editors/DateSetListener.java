/*
 * Dialog result callback that applies a DateTimeDialog captured at construction to the date
 * editor; the dialog object passed to onResult is not read, only the captured one.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.DateTimeDialog;

final
class DateSetListener implements BaseDialog.ResultCallback {
    private final DateEditor editor;
    private final DateTimeDialog dateValue;

    DateSetListener(DateEditor editor, DateTimeDialog dateValue)
    {
        this.editor = editor;
        this.dateValue = dateValue;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.applyDialogDate(dateValue);
    }
}
