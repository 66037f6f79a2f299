/*
 * Dialog result callback that reads the integer from an IntegerInputDialog and stores it through
 * the integer editor's setValue; any other dialog type fails the cast.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.IntegerInputDialog;

final
class IntegerValueListener implements BaseDialog.ResultCallback {
    private final IntegerValueEditor editor;
    IntegerValueListener(IntegerValueEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.setValue(((IntegerInputDialog)dialog).getValue());
    }
}
