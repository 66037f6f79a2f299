/*
 * Dialog result callback that ignores the dialog it receives and simply calls reset on the
 * app-choosing editor it was built with.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;

final
class ChooseAppRefreshListener implements BaseDialog.ResultCallback {
    private final ChooseAppEditor editor;
    ChooseAppRefreshListener(ChooseAppEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.reset();
    }
}
