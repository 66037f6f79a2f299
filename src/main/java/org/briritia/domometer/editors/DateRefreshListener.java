/*
 * Dialog result callback that ignores its dialog argument and calls clearDate on the date editor
 * it holds.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;

final
class DateRefreshListener implements BaseDialog.ResultCallback {
    private final DateEditor editor;
    DateRefreshListener(DateEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.clearDate();
    }
}
