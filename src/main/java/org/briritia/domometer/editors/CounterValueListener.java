/*
 * Dialog result callback that reads the number from a DoubleInputDialog and stores it through the
 * counter editor's setValue; any other dialog type fails the cast.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.DoubleInputDialog;

final
class CounterValueListener implements BaseDialog.ResultCallback {
    private final CounterValueEditor editor;
    CounterValueListener(CounterValueEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.setValue(((DoubleInputDialog)dialog).getValue());
    }
}
