/*
 * Dialog result callback that ignores its dialog argument and asks the counter editor it holds to
 * refresh its dialog.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;

final
class CounterRefreshListener implements BaseDialog.ResultCallback {
    private final CounterValueEditor editor;
    CounterRefreshListener(CounterValueEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.refreshDialog();
    }
}
