/*
 * Dialog result callback that reads the selected item from a SingleChoiceDialog and makes it the
 * radio-list editor's checked value through setCheckedValue.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.SingleChoiceDialog;

final
class RadioListValueListener implements BaseDialog.ResultCallback {
    private final RadioListEditor editor;
    RadioListValueListener(RadioListEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.setCheckedValue(((SingleChoiceDialog)dialog).getSelected());
    }
}
